/*
 * Holds shared codes for download states, task operations, handler messages and request sources,
 * and removes one download's records and files. deleteDownTable reads the breakpoint rows for a
 * download id and deletes the matching file in the video folder for each row. It then deletes the
 * breakpoint rows and, after closing that DAO, the download-manager row. deleteDownFile is the
 * file step of that path and can also be called on its own.
 */
package cn.com.y2m.util;

import android.content.Context;

import cn.com.y2m.dao.BreakpointDownDao;
import cn.com.y2m.dao.DownManagerDao;
import cn.com.y2m.model.BreakpointDown;

import java.io.File;
import java.text.ParseException;
import java.util.List;

/**
 * 通用数据类
 */

public class DownFileUtils {
	
	/**
	 * Handler message code; any other what-value sent to the same handler must differ from 99.
	 */
	public static final int AUTO_CREATE = 99;//唯一标识符，用于handler，切勿使用与之冲突的值
	
	//数据库
	public static final int BREAK_POINT_DOWN_STATUS_PAUSE = 0;//断点下载初始状态，为普通下载单任务暂停状态
	public static final int BREAK_POINT_DOWN_STATUS_DONE = 1;//断点下载完成（end-start《=0）
	//下载文件类型
	public static final int DOWN_FILE_TYPE_volume = 1;//文件后缀名为MP3（音调）
	public static final int DOWN_FILE_TYPE_MP3 = 2;//文件后缀名为MP3（发布使用）
	public static final int DOWN_FILE_TYPE_MP4 = 3;//文件后缀名为MP4
	public static final int DOWN_FILE_TYPE_3GP = 4;//文件后缀名为3GP
	//下载管理类下载状态定义
	public static final int DOWN_MANAGER_STATUS_UNSTART = -1;//下载管理状态，未开始
	public static final int DOWN_MANAGER_STATUS_PAUSE = 0;//下载管理状态，已经暂停
	public static final int DOWN_MANAGER_STATUS_START = 1;//下载管理状态，已经开始
	public static final int DOWN_MANAGER_STATUS_DONE = 2;//下载管理状态，下载完毕
	public static final int DOWN_MANAGER_STATUS_CONTINUE = 3;//下载管理状态，下载继续
	//下载类型
	public static final String DOWN_TYPE_VOLUME = "volume";//普通下载图书资源(智能单词进度零分课)
	public static final String DOWN_TYPE_VIDEO = "video";//下载视频资源
	public static final int DOWN_MANAGER_TYPE_VOLUME = 1;//下载类型volume
	public static final int DOWN_MANAGER_TYPE_VIDEO = 2;//下载类型video
	//下载操作
	public static final String OPERATE_SUCCESS = "success";//下载、暂停、继续、删除成功
	public static final String OPERATE_LOSE = "lose";//下载、暂停、继续、删除失败
	public static final int ADD_TASK = 5;//添加任务
	public static final int START_NEW_TASK = 4;//开始新任务
	public static final int PAUSE_TASK = 0;//暂停任务
	public static final int CONTINUE_TASK = 2;//继续任务
	public static final int DELETE_TASK = -2;//重置任务(退出下载管理时)
	//任务返回响应
	public static final int RAPLY_TO_DOWN = 1;//响应在下载
	public static final int RAPLY_TO_DOWN_DONE = 2;//响应下载完成
	public static final int RAPLY_TO_DOWN_PAUSE = 0;//响应下载暂停
	public static final int RAPLY_TO_TASK_DELETE = -2;//响应任务删除
	
	public static final int DOWN_DONE = 3;//handler，下载完成
	public static final int BIND_SERVICE = 6;//在下载管理中绑定服务
	public static final int UNBIND_SERVICE = 7;//在下载管理中解绑服务
	
	public static final int IDLE_THREAD = -1;//下载线程空闲则为-1
	/**
	 * 204800 bytes, i.e. 200 KB.
	 */
	public static final int BUFFER_SIZE = 204800;//缓冲区大小
	
	public static final int AVERAGE_DOWN = 1;//平均下载
	public static final int REQUEST_ACTIVITY_DOWNMANAGER = 0;//从下载管理界面请求
	public static final int REQUEST_ACTIVITY_SIMULATION = 1;//从智能单词视频模拟界面请求
	public static final int REQUEST_ACTIVITY_VIDEOLIST = 2;//从体验课视频列表请求

	
	private Context context;
	
	public DownFileUtils(Context context) {
		this.context = context;
	}
	
	/**
	 * 删除数据库信息
	 * @param downTableId
	 */
	public void deleteDownTable(int downTableId){
		BreakpointDownDao breakpointDownDao = new BreakpointDownDao(context);
		try {
			// The second argument 0 is passed to the DAO as is. A ParseException skips the rest of
			// the loop, but the DAO is still closed and the manager row still deleted.
			List<BreakpointDown> breakpointDownList = breakpointDownDao.getBreakpointDowns(downTableId, 0);
			for (BreakpointDown breakpointDown : breakpointDownList) {
				String filePath = FileUtils.getPathByType("video") + breakpointDown.getUrl().substring(breakpointDown.getUrl().lastIndexOf("/")+1);
				System.out.println("filePath="+filePath);
				this.deleteDownFile(filePath);
				breakpointDownDao.delete(downTableId);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Closed before the manager DAO is opened, so only one DAO is open at a time.
		breakpointDownDao.close();
		
		DownManagerDao downManagerDao = new DownManagerDao(context);
		downManagerDao.delete(downTableId);
		downManagerDao.close();
	}
	/**
	 * 删除文件
	 * @param filePath
	 */
	public boolean deleteDownFile(String filePath){
		// A file that is already gone counts as deleted and returns true; false comes only from a
		// failed delete.
		File file = new File(filePath);
		if (file.exists()) {
			return file.delete();
		}
		
		return true;
	}
}
