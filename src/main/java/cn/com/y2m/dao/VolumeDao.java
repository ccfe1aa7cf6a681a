/*
 * Reads and writes the volume table. insertVolume stores a row with vol_down 0, and that row stays
 * out of getVolumesByStatus until updateVolDown sets vol_down to 1. updateVolResult later records
 * the status and the answer text. The readers turn add_date, stored as yyyy-MM-dd, back into a
 * Date and build Volume objects; getVolum finds one row by vol_id, or by c_id and level.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.model.Volume;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VolumeDao extends BaseDao {

	public VolumeDao(Context context) {
		super(context);
	}

	/***
	 * 取出记录数
	 * 
	 */
	public int count(int id) {
		// Counts rows carrying this vol_id; 0 when none exist.
		int count = 0;
		String[] bindArgs = { String.valueOf(id) };
		Cursor cursor = rawQuery("select count(vol_id) vol_id from volume where vol_id = ?",
				bindArgs);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/***
	 * 按vol_type 分页 取出当前对象
	 * 
	 */
	public List<Volume> getVolumesByStatus(int level_id, int vol_status, int startRow, int endRow,
			int volType) {
		System.out.println("getVolumesByStatus   level_id=" + level_id + "    volType=" + volType
				+ "   vol_status=" + vol_status + "   startRow=" + startRow + "    endRow="
				+ endRow);
		List<Volume> vls = new ArrayList<Volume>();
		// The last bind is a count, because SQLite reads LIMIT a,b as offset a and count b:
		// startRow 10 with endRow 20 returns rows 10 to 19.
		String[] bindArgs = { String.valueOf(level_id), String.valueOf(volType),
				String.valueOf(vol_status), String.valueOf(startRow), String.valueOf(endRow - startRow) };
		// Only downloaded volumes without a c_id are listed, newest add_date first.
		String sql = "select vol_id,level_id,vol_code,vol_dscr,vol_type,add_date,answer_status,vol_month "
				+ "from volume where level_id=? and vol_type=? and vol_status = ? "
				+ "and vol_down=1 and c_id is null order by add_date desc limit ?,?";
		Cursor cursor = rawQuery(sql, bindArgs);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Date addDate = null;
				try {
					// A null or empty add_date becomes a null Date; a date that fails to parse
					// drops that row from the list, since the add sits inside the try.
					if (cursor.getString(5) != null && !("").equals(cursor.getString(5))) {
						addDate = sdf.parse(cursor.getString(5));
					}
					// vol_status is not selected, so the value passed in is copied into each
					// Volume.
					vls.add(new Volume(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
							cursor.getString(3), cursor.getInt(4), addDate, 1, vol_status, cursor
									.getString(6), cursor.getString(7)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		cursor.close();
		return vls;
	}

	/***
	 * 添加一条新记录
	 */
	public void insertVolume(Volume volume) {
		// A null add date is stored as null; otherwise it is written as yyyy-MM-dd, the form the
		// readers parse.
		Object[] bindArgs = { volume.getVolId(), volume.getLevelId(), volume.getVolCode(),
				volume.getVolDscr(), volume.getAddDate() == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(volume.getAddDate()),
				volume.getVolType() };
		String str_sql = "Insert Into Volume (vol_id,level_id,vol_code,vol_dscr,add_date,vol_down,vol_type) Values(?,?,?,?,?,0,?)";
		execSQL(str_sql, bindArgs);
	}

	/***
	 * 根据id删除volume
	 * */
	public void delVolume(int id) {
		Object[] bindArgs = { id };
		String str_sql = "delete FROM Volume where vol_id = ?";
		execSQL(str_sql, bindArgs);
	}

	public void updateVolDown(int vol_id) {
		Object[] bindArgs = { vol_id };
		String sql = "update volume set vol_down=1 where vol_id=?";
		execSQL(sql, bindArgs);
	}

	public void updateVolResult(int vol_status, String answer_status, int logId) {
		Object[] bindArgs = { vol_status, answer_status, logId };
		// logId is matched against vol_id.
		String str_sql = "update volume set vol_status=?,answer_status=? where vol_id=?";
		execSQL(str_sql, bindArgs);
	}

	/**
	 * 根据cId
	 * 
	 * @param cId
	 * @param level_id
	 * @return
	 */
	public Volume getVolum(String cId, int level_id) {
		Volume volume = null;
		// A null cId is bound as the text "null".
		String[] bindArgs = { String.valueOf(cId), String.valueOf(level_id) };
		Cursor cursor = rawQuery("select vol_id,level_id,vol_code,vol_dscr,vol_type,add_date,"
				+ "answer_status,vol_month from volume where c_id = ? and level_id=? ", bindArgs);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Only the first matching row is used; the result is null when none matches or when its
		// add_date fails to parse.
		if (cursor != null && cursor.moveToFirst()) {
			Date addDate = null;
			try {
				if (cursor.getString(5) != null && !("").equals(cursor.getString(5))) {
					addDate = sdf.parse(cursor.getString(5));
				}
				volume = new Volume(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor
						.getString(3), cursor.getInt(4), addDate, 1, 1, cursor.getString(6), cursor
						.getString(7));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return volume;
	}

	/***
	 * 按vol_id 取得唯一的
	 */
	public Volume getVolum(int vol_id) {
		Volume volume = null;
		String[] bindArgs = { String.valueOf(vol_id) };
		Cursor cursor = rawQuery("select vol_id,level_id,vol_code,vol_dscr,vol_type,add_date,"
				+ "answer_status,vol_month from volume where vol_id = ? ", bindArgs);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Mapped like the c_id lookup: null when no row matches or when add_date does not parse.
		if (cursor != null && cursor.moveToFirst()) {
			Date addDate = null;
			try {
				if (cursor.getString(5) != null && !("").equals(cursor.getString(5))) {
					addDate = sdf.parse(cursor.getString(5));
				}
				volume = new Volume(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor
						.getString(3), cursor.getInt(4), addDate, 1, 1, cursor.getString(6), cursor
						.getString(7));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		return volume;
	}
}
