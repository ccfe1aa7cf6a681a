/*
 * Shows a dialog with a list of five help topics and reports which row the user taps. onCreate
 * sets the layout and binds the list to getPriorityList through a SimpleAdapter that fills each
 * row's image and text. It then forwards the tapped row's zero-based position, as a string, to
 * mListener. The order of the rows in getPriorityList therefore fixes the numbers that the
 * listener receives, from 0 for the registration row to 4 for the exam row.
 */
package cn.com.y2m.help;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.y2m.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpDialog extends Dialog {

	private ListView dlg_listview = null;
	private Context context;

	public interface OnSureClickListener {
		void getText(String text);
	}

	/**
	 * Only the three-argument constructor sets this; the other two constructors leave it null. A
	 * dialog that must report clicks has to be built with the three-argument constructor.
	 */
	public OnSureClickListener mListener;

	public HelpDialog(Context context) {
		super(context);
		this.context = context;
	}

	public HelpDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public HelpDialog(Context context, OnSureClickListener listener, int theme) {
		super(context, theme);
		this.mListener = listener;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.english_help);
		dlg_listview = (ListView) findViewById(R.id.dlg_help_lvw);
		// The key array and the id array pair up by index: "list_help_img" fills
		// R.id.list_help_img and "list_help_value" fills R.id.list_help_value. Renaming a key here
		// needs the same change in getPriorityList.
		SimpleAdapter adapter = new SimpleAdapter(context, getPriorityList(),
				R.layout.helplistview, new String[] { "list_help_img",
						"list_help_value" }, new int[] { R.id.list_help_img,
						R.id.list_help_value });
		dlg_listview.setAdapter(adapter);
		dlg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The position is zero-based and sent as text, so tapping the third row sends "2".
				mListener.getText("" + position);
			}

		});
	}

	/**
	 * Builds one map per row in display order. Each map holds a drawable resource id under the
	 * image key and a title under the value key, and SimpleAdapter uses the int id to set the row
	 * image.
	 */
	private List<HashMap<String, Object>> getPriorityList() {
		String titleString = "";
		if ("tele".equals("tele"))
			titleString = "电信会员注册流程";
		else if ("union".equals("tele"))
			titleString = "会员注册流程";
		else
			titleString = "会员注册流程";
		// The order in which rows are added is the row order, and so it sets the position numbers
		// the listener gets.
		List<HashMap<String, Object>> priorityList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("list_help_img", R.drawable.help_register);
		map.put("list_help_value", titleString);
		priorityList.add(map);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("list_help_img", R.drawable.help_wordstudy);
		map2.put("list_help_value", "单词学习");
		priorityList.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("list_help_img", R.drawable.help_memberservice);
		map3.put("list_help_value", "会员服务");
		priorityList.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("list_help_img", R.drawable.help_practise);
		map4.put("list_help_value", "专项练习");
		priorityList.add(map4);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("list_help_img", R.drawable.help_exam);
		map5.put("list_help_value", "真题考场");
		priorityList.add(map5);

		return priorityList;
	}

}
