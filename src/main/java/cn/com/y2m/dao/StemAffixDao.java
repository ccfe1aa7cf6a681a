/*
 * Looks up one stem or affix entry by its num in the stemaffix table through WordBaseDao's
 * rawQuery.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.StemAffix;

/**
 * 
 * 词根词缀
 * 
 *
 */
public class StemAffixDao extends WordBaseDao {
	private final static String tblName="stemaffix";
	private final static String baseSql="SELECT _id,num,key,detail FROM "+tblName;
	public StemAffixDao(Context context) {
		super(context);
	}
	
	public StemAffix getStemAffixByNum(int num){
		
		// num is concatenated into the SQL text, so no bind arguments are passed.
		String whereString=" where num="+(num);
		String querySql=baseSql+whereString;

		Cursor cursor=rawQuery(querySql, null);
		StemAffix sa=null;
		// Returns null unless exactly one row matches; zero or two matches both give null.
		if(cursor.getCount()==1){
			cursor.moveToFirst();
			sa=new StemAffix(
					cursor.getInt(0),
					cursor.getInt(1),
					cursor.getString(2),
					cursor.getString(3)
					);
		}
		cursor.close();
		return sa;
	}
}
