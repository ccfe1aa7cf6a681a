/*
 * Shows the main menu as a list built from the MENU table, opens the chosen screen, and logs usage
 * time through VisitDao. onCreate installs any database file that is missing or whose stored
 * version differs, builds the list, and inserts a start record for the app itself. A click on a
 * timed menu item inserts a start record for that module; the next onResume ends it and asks
 * JoyUpdateLogService to upload it. When the activity is finishing, onDestroy ends the app record
 * and asks the service to upload every pending record.
 */
package cn.com.y2m;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.y2m.dao.VisitDao;
import cn.com.y2m.help.HelpDialog;
import cn.com.y2m.help.MemberServiceActivity;
import cn.com.y2m.help.MembershipRigesterActivity;
import cn.com.y2m.help.SpecialPractiseActivity;
import cn.com.y2m.help.TrueExamActivity;
import cn.com.y2m.help.WordStudyActivity;
import cn.com.y2m.msgnotify.MsgNotifyListActivity;
import cn.com.y2m.practice.PracticeActivity;
import cn.com.y2m.service.JoyInstallService;
import cn.com.y2m.service.JoyUpdateLogService;
import cn.com.y2m.simulation.SimulationActivity;
import cn.com.y2m.util.CommonMethod;
import cn.com.y2m.util.FileUtils;
import cn.com.y2m.util.FirstSingInOperate;
import cn.com.y2m.util.KeyWord;
import cn.com.y2m.util.SystemUtil;
import cn.com.y2m.vip.application.VIPApplicationActivity;
import cn.com.y2m.vip.application.VIPDescActivity;
import cn.com.y2m.vip.doubt.DoubtListActivity;
import cn.com.y2m.vip.register.VipRegister;
import cn.com.y2m.vip.video.VideoListActivity;
import cn.com.y2m.vip.write.WriteListActivity;
import cn.com.y2m.word.WordActivity;
import cn.com.y2m.word.WordSearching;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主菜单: 打开各模块; 记录应用和各模块的使用时间(sc_visit_log), 结束的记录交给 JoyUpdateLogService 上传;
 * 首次运行时安装默认设置库、听写课程、单词库和单词学习记录库
 */
public class MainActivity extends SpreadActivity implements AdapterView.OnItemClickListener {

	/** 应用本身的模块代码 */
	private final static String MODEL_APP = "00";

	/**
	 * 菜单, 每行一项: 图标, 名称, 打开的界面, 附加参数(名, 整数值; 没有为 null), 模块代码(不记时间为 null)
	 */
	private final static Object[][] MENU = {
			{ R.drawable.word_logo, "智能单词", WordActivity.class, null, "01" },
			{ R.drawable.ic_search_gray, "单词查询", WordSearching.class, null, null },
			{ R.drawable.simulation_logo, "真题考场", SimulationActivity.class, null, "03" },
			{ R.drawable.sprint_logo, "模拟冲刺", SimulationActivity.class, new Object[] { "VolType", 3 }, "03" },
			{ R.drawable.practice_logo, "专项练习", PracticeActivity.class, null, "02" },
			{ R.drawable.video_logo, "视频课程", VideoListActivity.class, null, null },
			{ R.drawable.composition_logo, "作文批改", WriteListActivity.class, null, null },
			{ R.drawable.disabuse_logo, "名师答疑", DoubtListActivity.class, null, null },
			{ R.drawable.vip_logo, "会员介绍", VIPDescActivity.class, null, null },
			{ R.drawable.vip_apply_logo, "会员申请", VIPApplicationActivity.class, null, null },
			{ R.drawable.reg, "会员注册", VipRegister.class, null, null },
			{ R.drawable.learn_logo, "学习时间", DurationActivity.class, null, null },
			{ R.drawable.msg_notify_icon, "消息中心", MsgNotifyListActivity.class, null, null },
			{ R.drawable.feedback_logo, "意见反馈", FeedbackActivity.class, null, null },
			{ R.drawable.settings_logo, "设置", SettingActivity.class, null, null },
			{ R.drawable.help_logo, "使用帮助", HelpDialog.class, null, null },
	};

	/** 帮助对话框各行("0".."4")打开的帮助界面 */
	private final static Class<?>[] HELP_SCREENS = { MembershipRigesterActivity.class, WordStudyActivity.class,
			MemberServiceActivity.class, SpecialPractiseActivity.class, TrueExamActivity.class };

	/**
	 * Id of the app's start record, inserted in onCreate and ended in onDestroy.
	 */
	private int appVisitId;
	/** 打开中的模块的访问记录, 没有为 -1 */
	private int moduleVisitId = -1;
	/**
	 * Read once in onCreate and sent with every upload request.
	 */
	private String imei;
	/**
	 * Kept in a field so the dialog's own callback can dismiss it.
	 */
	private HelpDialog helpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The word database is merged on this thread before the menu appears. The word-experience
		// database is handed to a service and may still be installing after onCreate returns.
		installDBFiles();

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Rows are added in MENU order, so the position of a click indexes MENU directly in
		// onItemClick.
		for (Object[] item : MENU) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("list_help_img", item[0]);
			row.put("list_help_value", item[1]);
			rows.add(row);
		}
		ListView menu = new ListView(this);
		menu.setBackgroundColor(CommonMethod.getColor("ECEFF1"));
		// Each row maps its icon and name onto the two views of helplistview.
		menu.setAdapter(new SimpleAdapter(this, rows, R.layout.helplistview, new String[] { "list_help_img",
				"list_help_value" }, new int[] { R.id.list_help_img, R.id.list_help_value }));
		menu.setOnItemClickListener(this);
		setContentView(menu);

		imei = SystemUtil.getPhoneIMEI(this);
		VisitDao visitDao = new VisitDao(this);
		// Each time the activity is created, one start record with module code "00" is inserted.
		appVisitId = visitDao.insertStartTime(MODEL_APP);
		visitDao.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object[] item = MENU[position];
		// HelpDialog is a dialog, not an activity, so it is shown here instead of being started
		// with an Intent.
		if (item[2] == HelpDialog.class) {
			showHelp();
			return;
		}
		Intent intent = new Intent(this, (Class<?>) item[2]);
		// Only the mock-sprint row has an extra: it opens SimulationActivity with VolType = 3,
		// while the exam row opens the same screen without one.
		Object[] extra = (Object[]) item[3];
		if (extra != null) {
			intent.putExtra((String) extra[0], ((Integer) extra[1]).intValue());
		}
		// Rows with a null module code, such as word search, open without a visit record. The
		// practice row, for example, inserts a start record with code "02".
		if (item[4] != null) {
			VisitDao visitDao = new VisitDao(this);
			moduleVisitId = visitDao.insertStartTime((String) item[4]);
			visitDao.close();
		}
		startActivity(intent);
	}

	private void showHelp() {
		helpDialog = new HelpDialog(this, new HelpDialog.OnSureClickListener() {
			@Override
			public void getText(String text) {
				helpDialog.dismiss();
				// The dialog passes its row index as text, "0" to "4", which indexes HELP_SCREENS.
				// Any other text fails in parseInt or in the array index.
				startActivity(new Intent(MainActivity.this, HELP_SCREENS[Integer.parseInt(text)]));
			}
		}, R.style.dlg_help);
		helpDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从模块返回: 结束该模块的访问记录
		if (moduleVisitId != -1) {
			// The same id is passed as the upload id, so only this module's record is uploaded.
			endVisit(moduleVisitId, moduleVisitId);
			moduleVisitId = -1;
		}
	}

	@Override
	protected void onDestroy() {
		// 退出应用: 结束本次使用的记录, 上传所有未上传的记录(0), 离线时结束的也在内
		if (isFinishing()) {
			endVisit(appVisitId, 0);
		}
		super.onDestroy();
	}

	/**
	 * 记下结束时间, 交给 JoyUpdateLogService 上传 uploadId 的记录(0 为全部未上传的)
	 */
	private void endVisit(int visitId, int uploadId) {
		VisitDao visitDao = new VisitDao(this);
		visitDao.insertEndTime(visitId);
		visitDao.close();
		// The end time is written before the service starts, so the uploaded record includes it.
		// The service gets the id under "modelLogId" together with the IMEI.
		Intent intent = new Intent(this, JoyUpdateLogService.class);
		intent.putExtra("modelLogId", uploadId);
		intent.putExtra("imei", imei);
		startService(intent);
	}

	/**
	 * 文件不存在或版本不符时安装(版本记在 dbversion 中, 同 WelcomeActivity)
	 */
	private void installDBFiles() {
		FirstSingInOperate.copyDefaultDBFile(this);
		SharedPreferences spVersion = getSharedPreferences(FileUtils.XML_DB_VERSION, MODE_PRIVATE);
		File file = new File(FileUtils.JoyEnglishDBPath + FileUtils.WordDBFileName);
		// A missing file, or a stored version different from WordDBFileVersion, triggers a
		// reinstall. On a first run the preference reads 0, so the file is always merged.
		if (!file.exists() || spVersion.getInt(FileUtils.WordDBFileName_name, 0) != FileUtils.WordDBFileVersion) {
			FirstSingInOperate.mergeApkAssetsFile(this, FileUtils.WordDBFileName_name, FileUtils.DBFileName_ext,
					KeyWord.DataBase);
			// The version is recorded after the merge call returns, so the next start skips this
			// step.
			spVersion.edit().putInt(FileUtils.WordDBFileName_name, FileUtils.WordDBFileVersion).commit();
		}
		file = new File(FileUtils.JoyEnglishDBPath + FileUtils.WordEDBFileName);
		if (!file.exists() || spVersion.getInt(FileUtils.WordEDBFileName_name, 0) != FileUtils.WordEDBFileVersion) {
			// 先删除旧文件, JoyInstallService 不覆盖已有的文件
			file.delete();
			Intent intent = new Intent(this, JoyInstallService.class);
			intent.putExtra(KeyWord.ResId, R.raw.wordexperience);
			intent.putExtra(KeyWord.rType, KeyWord.DataBase);
			intent.putExtra(KeyWord.Fname, FileUtils.WordEDBFileName);
			startService(intent);
			// The version is stored as soon as the service is started, before the service finishes
			// installing.
			spVersion.edit().putInt(FileUtils.WordEDBFileName_name, FileUtils.WordEDBFileVersion).commit();
		}
		FirstSingInOperate.insertSessioncategory(this);
	}
}
