/*
 * Describes one download task that is sent to DownloadService as Message.obj and returned in its
 * replies. A paper task carries its Volume in obj; a video task carries its url. fid and table
 * identify the source record, and the service sets id once the task has a down_manager row.
 */
package cn.com.y2m.model;

/**
 * 下载任务信息, 作为Message.obj发给下载服务
 */
public class DownProperty {

	/** down_manager的_id */
	private int id;
	private String title;
	/** "volume" 或 "video" */
	private String type;
	private String url;
	/** 试卷下载时的Volume */
	private Object obj;
	/** 所属记录的Id */
	private int fid;
	/**
	 * Name of the table that fid belongs to; together with fid it finds the task's down_manager
	 * id.
	 */
	private String table;

	public DownProperty() {
		super();
	}

	/**
	 * Paper constructor: url stays null and obj holds the Volume.
	 */
	public DownProperty(String title, String type, Object obj, int fid,
			String table) {
		super();
		this.title = title;
		this.type = type;
		this.obj = obj;
		this.fid = fid;
		this.table = table;
	}

	/**
	 * Video constructor: obj stays null.
	 */
	public DownProperty(String title, String type, String url, int fid,
			String table) {
		super();
		this.title = title;
		this.type = type;
		this.url = url;
		this.fid = fid;
		this.table = table;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public Object getObj() {
		return obj;
	}

	public int getFid() {
		return fid;
	}

	public String getTable() {
		return table;
	}

}
