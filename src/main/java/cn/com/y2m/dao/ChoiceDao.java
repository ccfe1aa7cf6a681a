/*
 * Reads and writes answer choices and the cross-reference table that links choices to questions,
 * through queries and statements inherited from BaseDao. Lookups go by question id directly, or by
 * section through the question table, and both are ordered by c_value. Inserting a choice and
 * linking it to a question are separate calls.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.Choice;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDao extends BaseDao{

	public ChoiceDao(Context context) {
		super(context);
	}

	/**
	 * 根据问题id获得选项列表
	 * @param q_Id
	 * @return
	 */
	public List<Choice> getChoiceByQid(int q_Id){
		List<Choice> chs = new ArrayList<Choice>();
		String[] str = {String.valueOf(q_Id)};
		Cursor cursor = rawQuery("select distinct c.* from choice c,QuestionChoiceXref x where c.ch_id=x.ch_id "
				+ "  and x.q_id=? order by c_value", str);
		if(cursor !=null){ 
			while(cursor.moveToNext()){
				chs.add(new Choice(cursor.getInt(0),cursor.getString(1),cursor.getString(2)));
			}
		}
		cursor.close();
		return chs;
	}
	
	/**
	 * 根据章节id获得选项列表
	 * @param s_id
	 * @return
	 */
	public List<Choice> getChoiceBySid(int s_id){
		List<Choice> chs = new ArrayList<Choice>();
		String[] str = {String.valueOf(s_id)};
		Cursor cursor = rawQuery("select distinct c.* from choice c,QuestionChoiceXref x,question q where c.ch_id=x.ch_id "
				+ "  and x.q_id=q.q_id and q.s_id =? order by c_value", str);
		if(cursor !=null){ 
			while(cursor.moveToNext()){
				chs.add(new Choice(cursor.getInt(0),cursor.getString(1),cursor.getString(2)));
			}
		}
		cursor.close();
		return chs;
	} 
	
	/**
	 * 添加选项
	 * @param choice
	 */
	public void insertChoice(Choice choice) {
		Object[] obj = {choice.getChId(),choice.getcValue(),choice.getDscr()};
		execSQL("Insert  Into [Choice] ([ch_id],[c_value],[dscr]) Values(?,?,?)", obj);
	}
	public void insertQuestionChoiceXref(int q_id, int ch_id) {
		// Values are listed ch_id first to match the column order in the statement.
		Object[] obj = {ch_id,q_id};
		execSQL("Insert  Into [QuestionChoiceXref] ([ch_id],[q_id]) Values(?,?)", obj);
	}
	/**
	 * Removes only the links for this question; the choice rows themselves stay until delChoice is
	 * called.
	 */
	public void delQuestionChoiceXref(int q_id) {
		execSQL("delete from QuestionChoiceXref where q_id = ?", new Object[]{q_id});
	}
	public void delChoice(int ch_id) {
		Object[] obj = {ch_id};
		execSQL("delete  FROM Choice where ch_id = ?", obj);
	}
}
