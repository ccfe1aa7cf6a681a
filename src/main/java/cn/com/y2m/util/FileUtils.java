/*
 * Central paths, database file names with versions, charset names, and static helpers that copy,
 * read, download and merge files. getPathByType maps a resource type word to a fixed folder, and
 * makedir, copyFile and openLocalTxt build their paths from it. copyFile writes a stream into a
 * file only when that file is absent and reports the outcome as an int code. downloadFile and
 * openOnlineTxt fetch over HTTP and use the body only on a 200 reply. The two merge methods join
 * split raw resources or assets, in list order, into one destination file and do nothing when the
 * destination already exists.
 */
package cn.com.y2m.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作工具类，复制，删除，读取，写入
 * 
 */
public class FileUtils {

	public static final String DBFileName_name = "joyenglish";
	public static final String DBFileName = "joyenglish.db";// the db's name
	public static final int DBFileVersion = 27;
	
	public static final String JOYDOWNDBNAME = "joydown";
	public static final String JOYDOWNDBFILENAME = "joydown.db";// the db
	public static final int JOYDOWNDBFILEVERSION = 2;
	
	public static final String JOYLISTENDBNAME = "joylisten";
	public static final String JOYLISTENDBFILENAME = "joylisten.db";// the db
	public static final int JOYLISTENDBFILEVERSION = 3;
	
	public static final String DefaultDBFileName_name = "defaultsettings";
	public static final String DefaultDBFileName = "defaultsettings.db";// 默认数据库
	/**
	 * FirstSingInOperate compares this against a value stored in the XML_DB_VERSION preferences
	 * and recopies the default database when they differ.
	 */
	public static final int DefaultDBFileVersion = 2;

	public static final String WordDBFileName_name = "joyenglishword";
	public static final String WordDBFileName = "joyenglishword.db";// 智能单词梳理数据库
	public static final int WordDBFileVersion = 24;

	public static final String WordEDBFileName_name = "wordexperience";//体验课db
	public static final String WordEDBFileName = "wordexperience.db";// 智能单词视频数据库
	public static final int WordEDBFileVersion = 5;
	
	public static final String PadDBFileName_name = "joyenglishnotepad";
	public static final String PadDBFileName = "joyenglishnotepad.db";// 笔记数据库
	public static final int PadDBFileVersion = 5;

	public static final String JOY_MEDIA_RESOURCE_NAME = "joyenglish_video";
	public static final String JOY_MEDIA_RESOURCE_FLIE_NAME = "joyenglish_video.db";
	public static final int JOY_MEDIA_RESOURCE_FLIE_VERSION = 1;

	public static final String DBFileName_ext = ".db";

	/**
	 * Name of the SharedPreferences file that records the versions of copied databases, keyed by
	 * the *_name constants.
	 */
	public static final String XML_DB_VERSION = "dbversion";// 智能单词

	public static final String JoyEnglishLocalPath = "/sdcard/JoyEnglish/";
	public static final String JoyEnglishDBPath = "/data/data/cn.com.y2m/databases/";
	/**
	 * Same folder as JoyEnglishDBPath, so "SDDataBase" and "DataBase" resolve to the same place.
	 */
	public static final String JoyEnglishDBSDPath = "/data/data/cn.com.y2m/databases/";//暂不保存在外部卡里
	public static final String BookLocalPath = "/sdcard/JoyEnglish/book/";
	public static final String LSNLocalPath = "/sdcard/JoyEnglish/lsn/";
	public static final String VideoLocalPath = "/sdcard/JoyEnglish/video/";
	public static final String OtherLocalPath = "/sdcard/JoyEnglish/other/";
	public static final String SvoxPath = "/sdcard/svox/";
	public static final String SvoxFileName = "com_svox_langpack_installer_1_0_1.apk";
	public static final String SvoxBin1 = "en-US_ta.bin";
	public static final String SvoxBin2 = "en-US_lh0_sg.bin";

	public static final String CODE_GBK = "GBK";
	public static final String CODE_GB2312 = "GB2312";
	public static final String CODE_BIG5 = "BIG5";
	public static final String CODE_UTF8 = "UTF-8";
	public static final String CODE_UNICODE = "Unicode";
	public static final String CODE_ISO_8859_1 = "ISO-8859-1";
	public static final String CODE_ASCII = "US-ASCII";

	/**
	 * 创建文件夹
	 * 
	 * @param resType
	 * @return
	 */
	public static boolean makedir(String resType) {
		File newPath = new File(getPathByType(resType));
		// mkdirs also returns false when the folder already exists, so false alone does not mean
		// the folder is missing.
		return newPath.mkdirs();
	}

	/**
	 * 获得资源路径
	 * 
	 * @param resType
	 * @return String
	 */
	public static String getPathByType(String resType) {
		// An unmatched type falls back to the root folder; e.g. "lsn" matches no branch and gets
		// "/sdcard/JoyEnglish/". A null resType throws NullPointerException.
		String LocalPath = JoyEnglishLocalPath;
		if (resType.equals("book")) {
			LocalPath = BookLocalPath;
		} else if (resType.equals("video")) {
			LocalPath = VideoLocalPath;
		} else if (resType.equals("DataBase")) {
			LocalPath = JoyEnglishDBPath;
		} else if (resType.equals("other")) {
			LocalPath = OtherLocalPath;
		} else if (resType.equals("SDDataBase")) {
			LocalPath = JoyEnglishDBSDPath;
		}
		return LocalPath;
	}

	/**
	 * 复制文件
	 * 
	 * @return 成功返回0，目标文件存在返回-1，I/O失败返回1，其他异常返回2
	 */
	public static int copyFile(InputStream is, String fname, String restype) {
		int result = 0;
		// Makes sure the target folder exists first; the result is ignored because an existing
		// folder also reports false.
		makedir(restype);
		String LocalPath = getPathByType(restype);
		System.out.println("-------------------copyFile()---fname=" + fname);
		System.out
				.println("-------------------copyFile()---restype=" + restype);
		try {
			String pathname = LocalPath + fname;
			File savefile = new File(pathname);
			// An existing file is never overwritten and yields -1. Callers that test cs > 0 treat
			// this the same as success.
			if (!savefile.exists()) {
				System.out.println("-------------------copyFile()---file doesnot exist");
				Log.i("copyFile", "file doesnot exist");
				FileOutputStream fos = new FileOutputStream(pathname);
				// available() is only logged; it does not size the copy.
				int flenth = is.available();
				System.out.println("-------------------copyFile()---flenth="
						+ flenth);
				byte[] buffer = new byte[1024];
				int count = 0;
				// Copies in 1 KB chunks until read returns -1 at end of stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close(); // 关闭文件输出流
				// The input is closed only on this copy path; when the file already exists, the
				// stream stays open for the caller.
				is.close();
				result = 0;
			} else {
				result = -1;
				System.out.println("-------------------copyFile()---file exists");
				Log.i("copyFile", "file exists");
			}
		} catch (IOException ex) {
			// Codes: 0 copied, -1 already present, 1 an I/O error, 2 any other exception.
			result = 1;
			System.out.println("-------------------copyFile()---IOException");
			Log.e("copyFile", "IOException");
		} catch (Exception e) {
			result = 2;
			System.out.println("-------------------copyFile()---Exception");
			Log.e("copyFile", "Exception");
		}
		return result;
	}

	/**
	 * 打开本地txt文件
	 * @param fname
	 * @return
	 */
	public static String openLocalTxt(String fname){
		// Defaults to the book folder.
		return openLocalTxt(FileUtils.getPathByType("book"),fname);
	}
	
	/**
	 * 打开本地txt文件
	 * @param fpath
	 * @param fname
	 * @return 输出文件的内容
	 */
	public static String openLocalTxt(String fpath,String fname) {
		String result = "";
		FileInputStream in = null;
		try {
			File file = new File(fpath,fname);
			in = new FileInputStream(file);
			// Reads the whole file into one array sized by length() and decodes it as GBK.
			int length = (int)file.length();  
			byte[] temp = new byte[length];  
			in.read(temp, 0, length);//字节流转化为字符串 
			result = new String(temp,"GBK");
			in.close();
		} catch (IOException e) {
			Log.e("openLocalTxt",e.toString());
			// On failure the literal text "IOException" is returned rather than null, so callers
			// always get a string.
			result = "IOException";
		}
		return result;
	}

	/**
	 * 下载文件
	 * @param urlPsth 
	 * @param outputFile
	 * @return 成功返回0，失败返回1
	 */
	public static int downloadFile(String urlPsth, File outputFile){
		int result = 0;
		try {
			URL url = new URL(urlPsth);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// Only a 200 reply writes outputFile; any other status returns 1 and writes nothing.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(outputFile);
				byte[] bt = new byte[1024];
				int i = -1;
				while ((i = is.read(bt)) > 0) {
					fos.write(bt, 0, i);
				}
				fos.flush();
				fos.close();
				is.close();
				result = 0;
			} else {
				result = 1;
			}
		} catch (FileNotFoundException fnf) {
			// An output file that cannot be opened also returns 1.
			result = 1;
		} catch (IOException ioe) {
			result = 1;
		}
		return result;
	}
	
	/**
	 * 打开在线txt文件
	 * @param urlPsth
	 * @return 输出文件的内容
	 */
	public static String openOnlineTxt(String urlPsth) {
		try{
			StringBuffer txtbuff = new StringBuffer();
			URL url = new URL(urlPsth);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// The body is collected in memory in full, then decoded as GBK.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] bt = new byte[1024];
				int i = -1;
				while ((i = is.read(bt)) > 0) {
					bos.write(bt, 0, i);
				}
				txtbuff.append(new String(bos.toByteArray(), "GBK"));
				String txtStr = txtbuff.toString(); 
				is.close();
				return txtStr;
			} else {
				Log.i("openLocalTxt", "网络异常");
				// Failures return the fixed texts "网络异常" or "I/O异常" instead of a body, so callers
				// must compare against these to detect an error.
				return "网络异常";
			}
		} catch (IOException ioe) {
			Log.e("openLocalTxt", ioe.toString());
			return "I/O异常";
		}
	}
	
	
	/**
	 * 把/res/raw 文件夹中的分割文件依次读出来，合成一个文件。
	 * 
	 * @param c
	 * @param partFileList
	 * @param dst
	 * @throws IOException
	 */
	public static void mergeApkRawFile(Context c, ArrayList <Integer> partFileList, String dst) throws IOException {
		// An existing destination is kept as is; otherwise the parts are appended in the order of
		// partFileList.
		if (!(new File(dst)).exists()) {
			Log.i("copyFile", "file doesnot exist");
			OutputStream out = new FileOutputStream(dst);
			byte buffer[] = new byte[1024];
			int readLen;
			try {
				for (int i = 0; i < partFileList.size(); i++) {

					InputStream in = c.getResources().openRawResource(partFileList.get(i));
					try {
						while ((readLen = in.read(buffer)) != -1) {
							out.write(buffer, 0, readLen);
						}
						out.flush();
					} finally {
						in.close();
					}
				}
			} catch (IOException e) {
				// On any read or write error the partial output is closed and deleted, then the
				// exception is rethrown, so no half-merged file remains.
				try {
					out.close();
				} catch (IOException ignored) {
				}
				new File(dst).delete();
				throw e;
			}
			out.close();
		} else {
			Log.i("copyFile", "file exists");
		}
	}
	
	/**
	 * 合并apk assets目录的分割文件
	 * @param c
	 * @param filelist
	 * @param dst
	 * @throws IOException
	 */
	public static void mergeApkAssetsFile(Context c, List<String> filelist, String dst) throws IOException {
		// Asset names are opened in list order and appended to dst; an existing dst is left
		// unchanged.
		if (!(new File(dst)).exists()) {
			OutputStream out = new FileOutputStream(dst);
			byte buffer[] = new byte[1024];
			int readLen;
			for (int i = 0; i < filelist.size(); i++) {
				InputStream in = c.getAssets().open(filelist.get(i));
				while ((readLen = in.read(buffer)) != -1) {
					out.write(buffer, 0, readLen);
				}
				out.flush();
				in.close();
			}
			out.close();
		} else {
			Log.i("copyFile", "file exists");
		}
	}
}
