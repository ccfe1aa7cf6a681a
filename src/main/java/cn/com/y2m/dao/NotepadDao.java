/*
 * Keeps notes in the notepad table through rawQuery and execSQL from BaseNotepadDao. Notes are
 * listed per block, inserted, checked by id, updated and deleted. The insert, update and delete
 * methods catch every exception, so they return normally even when the statement failed.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.Notepad;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Notes dao layer class,this level is responsible for direct access to the
 * database (add).
 */
public class NotepadDao extends BaseNotepadDao {

	/**
	 * These are the column names of the notepad table, shared as public constants.
	 */
	public static final String EXTENSION = "extension";

	public static final String NOTE_TITLE = "title";

	public static final String NOTE_CONTENT = "content";

	public static final String NOTE_BLOCK = "belongsToBlock";

	public static final String NOTE_ID = "_id";

	public static final String NOTE_LAST_OPERATION_DATE = "lastoperationdate";

	public static final String LISTENING = "1";

	private static final String TABLE_NAME = "notepad";

	public NotepadDao(Context context) {
		super(context);
	}

	/**
	 * 根据块类型取笔记
	 * 
	 * @param blockName
	 * @return
	 */
	public List<Notepad> notepads(String blockName) {
		List<Notepad> notepadList = new ArrayList<Notepad>();
		// Returns the notes of one block, oldest lastoperationdate first; a block with no notes
		// gives an empty list.
		String sql = "select  _id,title, content, belongsToBlock, extension,lastoperationdate from notepad where belongsToBlock = ? order by lastoperationdate";
		Cursor cursor = rawQuery(sql, new String[] { blockName });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Notepad np = new Notepad();
				np.set_id(cursor.getInt(0));
				np.setTitle(cursor.getString(1));
				np.setContent(cursor.getString(2));
				np.setBelongsToBlock(cursor.getString(3));
				np.setExtension(cursor.getString(4));
				np.setLastoperationdate(cursor.getString(5));

				notepadList.add(np);

			}
			cursor.close();
		}
		return notepadList;
	}

	/**
	 * 写入笔记信息
	 * 
	 * @param title
	 * @param content
	 * @param type
	 * @param date
	 */
	public void insertNote(String title, String content, String type, Date date) {
		try {
			String sql = "insert into notepad (title,content,belongsToBlock,lastoperationdate) values (?,?,?,?)";
			Object[] bindArgs = new Object[] { title, content, type, date };			
			execSQL(sql, bindArgs);
		} catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the note was saved.
			System.out.println("insert exception------------------" + e.getMessage());
		}

	}

	/**
	 * 查询指定note是否存在
	 * 
	 * @param id
	 * @return
	 */
	public Cursor selectNote(String id) {

		String[] reqArgs = new String[] { id };

		final String sql = "select _id from notepad where _id=?";

		// Returns the open cursor. The note exists when the cursor has a row, and the caller must
		// close it.
		return rawQuery(sql,reqArgs);
	}

	/**
	 * 删除指定笔记
	 * 
	 * @param id
	 */
	public void deleteNote(String id) {

		try {
			String sqlString = "delete from notepad where _id=?";
			Object[] args = { id };
			execSQL(sqlString, args);
		} catch (Exception e) {
			// As with insert, a failed delete is only printed, and an id that matches no row
			// deletes nothing.
			System.out.println("delete exception-----------" + e.getMessage());
		}

	}

	public void updateNote(String id, String title, String content, Date date) {

		// A failure here is swallowed without even printing, and an id that matches nothing
		// updates no rows.
		try {
			String sql = "update notepad set title=? , content=? , lastoperationdate=? where _id=?";
			Object[] reqArgs = new Object[] { title, content, date, id };
			execSQL(sql, reqArgs);
		} catch (Exception e) {
		}

	}

}
