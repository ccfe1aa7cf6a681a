/*
 * Runs one-time setup: it copies bundled raw files and the default settings database onto the
 * device, rebuilds split asset files, installs a speech package, clears word preferences and seeds
 * a dictation course row. The file steps rely on FileUtils for folders and copying, so each target
 * path comes from getPathByType. The database copy is versioned through a SharedPreferences entry
 * and is redone only when the file is missing or the stored version differs. The speech package is
 * copied on a background thread. The handler is told about the copy before the install screen is
 * launched.
 */
package cn.com.y2m.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import cn.com.y2m.R;
import cn.com.y2m.dao.SessioncategoryDao;
import cn.com.y2m.word.InstallSvoxHandler;
import cn.com.y2m.word.WordPronBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第一次登录时的操作
 * 
 */

@SuppressWarnings("unchecked")
public class FirstSingInOperate {

	private final static String TAG = "FirstSingInOperate";

	/**
	 * Each map links raw resource ids to destination file names for one target folder;
	 * copyNormalFile copies all three.
	 */
	private static HashMap<Integer, String> bookResources = new HashMap<Integer, String>();

	private static HashMap<Integer, String> videoResources = new HashMap<Integer, String>();

	private static HashMap<Integer, String> otherResources = new HashMap<Integer, String>();

	private static void copyNormalFile(Context context) {
		copyResourceFile(context, bookResources, "book");
		copyResourceFile(context, videoResources, "video");
		copyResourceFile(context, otherResources, "other");
	}

	/**
	 * 复制指定的资源文件
	 * 
	 * @param context
	 * @param resources
	 * @param resType
	 */
	private static void copyResourceFile(Context context, HashMap<Integer, String> resources, String resType) {
		String path = FileUtils.getPathByType(resType);
		String filename = null;
		// Files already present are skipped. copyFile's 0 and -1 both log success; only 1 or 2 log
		// failure.
		for (Integer rawId : resources.keySet()) {
			try {
				filename = resources.get(rawId);
				File file = new File(path + filename);
				if (!file.exists()) {
					int cs = FileUtils.copyFile(context.getResources().openRawResource(rawId), filename, resType);
					if (cs > 0) {
						Log.w(TAG, filename + " copy failed");
					} else {
						Log.i(TAG, filename + " copy success");
					}
				}
			} catch (Exception e) {
				// An error on one resource is logged, and the loop goes on with the next.
				Log.w(TAG, filename + " copy error");
			}
		}
	}

	/**
	 * 复制默认设置数据库至手机存储空间
	 * 
	 * @param context
	 */
	public static void copyDefaultDBFile(Context context) {
		SharedPreferences spVersion = context.getSharedPreferences(FileUtils.XML_DB_VERSION, 0);
		SharedPreferences.Editor edVersion = spVersion.edit();
		File file = new File(FileUtils.JoyEnglishDBPath + FileUtils.DefaultDBFileName);
		// Recopies when the file is missing or the stored version (default 0) differs; e.g. a
		// stored 0 against DefaultDBFileVersion 2 triggers a fresh copy.
		if (file.exists() && spVersion.getInt(FileUtils.DefaultDBFileName_name, 0) == FileUtils.DefaultDBFileVersion) {
			Log.i(TAG, FileUtils.DefaultDBFileName + " exists");
		} else {
			// 先删除旧文件，删除出错则忽略
			try {
				// The old file has to be removed first, because copyFile will not overwrite and
				// would return -1.
				file.delete();
			} catch (Exception e) {
			}
			int cs = FileUtils.copyFile(context.getResources().openRawResource(R.raw.defaultsettings),
					FileUtils.DefaultDBFileName, "DataBase");
			if (cs > 0) {
				Log.w(TAG, FileUtils.DefaultDBFileName + " copy failed");
			} else {
				Log.i(TAG, FileUtils.DefaultDBFileName + " copy success");
			}
			// The version is recorded whatever cs was, so a later call recopies only if the file
			// is missing.
			edVersion.putInt(FileUtils.DefaultDBFileName_name, FileUtils.DefaultDBFileVersion);
			edVersion.commit();
		}
	}

	/**
	 * 将一批文件合并成大文件
	 * 
	 * @param c
	 *            context
	 * @param filenameName
	 *            文件名
	 * @param filenameExt
	 *            文件类型后缀（.mp4 etc.）
	 * @param resType
	 *            文件类型（video,lsn,book,other）
	 */
	public static void mergeApkAssetsFile(Context c, String filenameName, String filenameExt,String resType) {
		String path = FileUtils.getPathByType(resType);
		String pathFileName = filenameName+ filenameExt;
		// 先删除
		File file = new File(path + pathFileName);
		try {
			// Deleted first because FileUtils.mergeApkAssetsFile skips a destination that already
			// exists.
			file.delete();
		} catch (Exception e) {
		}
		try {
			// 获取以filenameName开头、以filenameExt结尾的文件
			String[] files = c.getResources().getAssets().list("");
			List<String> filelist = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				// Matches top-level asset names by prefix and suffix, then sorts them as strings
				// to set the join order; e.g. "a1.mp4" and "a2.mp4" both match "a" and ".mp4", but
				// "a10" would sort before "a2".
				if (files[i].startsWith(filenameName) && files[i].endsWith(filenameExt)) {
					filelist.add(files[i]);
					Log.i(TAG, "files[" + i + "]=" + files[i]);
				}
			}
			// 排序 让合成文件名符合要求
			Collections.sort(filelist);
			// 创建文件夹
			FileUtils.makedir(resType);
			// 合成文件
			FileUtils.mergeApkAssetsFile(c, filelist, path + pathFileName);
			Log.i(TAG, pathFileName + " copy success");
		} catch (IOException e) {
			Log.w(TAG, pathFileName + " copy failed");
			e.printStackTrace();
		}
	}

	public static void copyAndInstallSvoxFromRaw(final WordPronBase context, final int rawId,
			final InstallSvoxHandler isHandler) {
		// Order on the thread: copy, then send arg1 = 1 to the handler, then start the installer,
		// so the handler learns of the copy before the install screen opens.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = isHandler.obtainMessage();
				copySvoxFromRaw(context, rawId);
				msg.arg1 = 1;
				msg.sendToTarget();
				installSvox(context);
			}
		}).start();
	}

	/**
	 * Opens the installer on the APK that copySvoxFromRaw placed in the other folder.
	 */
	private static void installSvox(Context context) {
		File dir = new File(FileUtils.SvoxPath);
		File file2 = new File(FileUtils.SvoxPath + FileUtils.SvoxBin1);
		File file3 = new File(FileUtils.SvoxPath + FileUtils.SvoxBin2);
		File svoxFile = new File(FileUtils.OtherLocalPath + FileUtils.SvoxFileName);
		installFile(context, svoxFile);
	}

	private static void copySvoxFromRaw(Context context, int rawId) {
		// Any existing APK is deleted so that copyFile writes a fresh copy instead of returning
		// -1.
		File svoxFile = new File(FileUtils.OtherLocalPath, FileUtils.SvoxFileName);
		try {
			if (svoxFile.exists()) {
				svoxFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		FileUtils.copyFile(context.getResources().openRawResource(rawId), FileUtils.SvoxFileName, "other");
	}

	/**
	 * 清空智能单词的一些xml文件值，如果不清空，下次手动更新时，会报错，因为登录后会重新生成数据
	 */
	public static void clearWordEXML(Context context) {
		// Each of the three preference files is emptied and committed.
		clearXML(context, "wordgrade", Context.MODE_PRIVATE);
		clearXML(context, "wordplan", Context.MODE_PRIVATE);
		clearXML(context, "wordunfinished", Context.MODE_PRIVATE);
	}

	/**
	 * 清空某个xml文件值
	 * 
	 * @param context
	 * @param xmlFileName
	 * @param mode
	 *            默认为Context.MODE_PRIVATE
	 */
	private static void clearXML(Context context, String xmlFileName, int mode) {
		SharedPreferences sp = context.getSharedPreferences(xmlFileName, mode);
		SharedPreferences.Editor ed = sp.edit();
		ed.clear();
		// commit writes synchronously, so the values are gone when this returns.
		ed.commit();
	}

	/**
	 * 安装文件
	 * 
	 * @param context
	 * 
	 * @param file
	 */
	public static void installFile(Context context, File file) {
		Log.i("InstallFile", file.getName());
		Intent intent = new Intent();
		// NEW_TASK lets a non-Activity context start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file to the system package installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 插入听写主课程
	 * 
	 * @param context
	 */
	public static void insertSessioncategory(Context context) {
		SessioncategoryDao sessioncategoryDao = new SessioncategoryDao(context);
		int count = sessioncategoryDao.getCountByCode("dictation");
		// Inserts only when no dictation row exists, so repeated calls add at most one row.
		if (count == 0) {
			Map map = new HashMap();
			map.put("c_id", 9);
			map.put("level_id", 1);
			map.put("c_code", "dictation");
			map.put("c_dscr", "短文听写");
			map.put("minutes", 25);
			sessioncategoryDao.insert(map);
		}
		sessioncategoryDao.close();
	}
}
