/*
 * Serializable record of one download task, holding its id and status, title and source url, a
 * type, the volume it belongs to, timestamps and file size, the key and name of a related table
 * row, and a position pointer. The five filled constructors each set a different subset of fields,
 * and any field a constructor skips keeps its Java default of 0 or null. No constructor sets
 * pointer, so it moves only through setPointer.
 */
package cn.com.y2m.model;

import java.io.Serializable;
import java.util.Date;

public class DownManager implements Serializable{//下载管理实体类

	private static final long serialVersionUID = 3898948249932876095L;
	/**
	 * Constructors without an id parameter leave it at 0, so such records carry id 0 until setId
	 * is called.
	 */
	private int id=0;// Id
	private int status;// 状态
	private String title;// 标题
	private String url;//下载地址 
	private int type;//类型
	private int volId;//卷Id
	private int levelId;//卷类型Id
	private String volCode;//卷Code
	private String volDscr;//卷描述
	private int volType;//卷类型
	private Date addDate;//添加时间
	private int fileSize;//文件大小
	private Date doneTime;//完成时间
	private Date downTime;//下载时间
	private int fid;//加固表主键ID
	private String table;//加固表表名
	/**
	 * Starts at 0 in every constructor and changes only through setPointer.
	 */
	private int pointer;//当前下载的指针
	/**
	 * Leaves every field at its default; callers fill it through setters.
	 */
	public DownManager() {
	}	
	/**
	 * Volume form without timing: addDate, fileSize, doneTime, downTime and pointer stay at their
	 * defaults.
	 */
	public DownManager(int id,int status,String title,String url,int type,int volId,int levelId,String volCode,String volDscr,
			int volType,int fid,String table) {
		this.id = id;
		this.status = status;
		this.title = title;
		this.url=url;
        this.type=type;
        this.volId=volId;
        this.levelId=levelId;
        this.volCode=volCode;
        this.volDscr=volDscr;
        this.volType=volType;
        this.fid=fid;
        this.table=table;
	}
	/**
	 * Most complete form, also taking the three dates and fileSize; only pointer is left unset.
	 */
	public DownManager(int id,int status,String title,String url,int type,int volId,int levelId,String volCode,String volDscr,
			int volType,Date addDate,int fileSize,Date doneTime,Date downTime,int fid,String table) {
		this.id = id;
		this.status = status;
		this.title = title;
		this.url=url;
        this.type=type;
        this.volId=volId;
        this.levelId=levelId;
        this.volCode=volCode;
        this.volDscr=volDscr;
        this.volType=volType;
        this.addDate=addDate;
        this.fileSize=fileSize;
        this.doneTime=doneTime;
        this.downTime=downTime;
        this.fid=fid;
        this.table=table;
	}
	/**
	 * Minimal form with an id and no volume data: volId, levelId and volType are 0 and volCode and
	 * volDscr are null.
	 */
	public DownManager(int id,int status,String title,String url,int type,int fid,String table) {
		this.id = id;
		this.status = status;
		this.title = title;
		this.url=url;
        this.type=type;
        this.fid=fid;
        this.table=table;
	}
	/**
	 * Same fields as the twelve-argument form except id, which stays 0.
	 */
	public DownManager(int status,String title,String url,int type,int volId,int levelId,String volCode,String volDscr,
			int volType,int fid,String table) {
		this.status = status;
		this.title = title;
		this.url=url;
        this.type=type;
        this.volId=volId;
        this.levelId=levelId;
        this.volCode=volCode;
        this.volDscr=volDscr;
        this.volType=volType;
        this.fid=fid;
        this.table=table;
	}
	/**
	 * Same fields as the seven-argument form except id, which stays 0.
	 */
	public DownManager(int status,String title,String url,int type,int fid,String table) {
		this.status = status;
		this.title = title;
		this.url=url;
        this.type=type;
        this.fid=fid;
        this.table=table;
	}
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getVolId() {
		return volId;
	}
	public void setVolId(int volId) {
		this.volId = volId;
	}
	public int getLevelId() {
		return levelId;
	}
	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}
	
	

	public String getVolCode() {
		return volCode;
	}
	public void setVolCode(String volCode) {
		this.volCode = volCode;
	}
	public String getVolDscr() {
		return volDscr;
	}
	public void setVolDscr(String volDscr) {
		this.volDscr = volDscr;
	}
	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this record too;
	 * the same holds for doneTime and downTime.
	 */
	public Date getAddDate() {
		return addDate;
	}
	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public Date getDoneTime() {
		return doneTime;
	}
	public void setDoneTime(Date doneTime) {
		this.doneTime = doneTime;
	}
	public Date getDownTime() {
		return downTime;
	}
	public void setDownTime(Date downTime) {
		this.downTime = downTime;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String getTable() {
		return table;
	}
	public void setTable(String table) {
		this.table = table;
	}
	
	public int getPointer() {
		return pointer;
	}
	public void setPointer(int pointer) {
		this.pointer = pointer;
	}
	public int getVolType() {
		return volType;
	}
	public void setVolType(int volType) {
		this.volType = volType;
	}
	@Override
	public String toString() {
		return "DownManager [id=" + id + ", status=" + status + ", title="
				+ title + ", url=" + url + ", type=" + type + ", volId="
				+ volId + ", levelId=" + levelId + ", volCode=" + volCode
				+ ", volDscr=" + volDscr + ", volType=" + volType
				+ ", addDate=" + addDate + ", fileSize=" + fileSize
				+ ", doneTime=" + doneTime + ", downTime=" + downTime
				+ ", fid=" + fid + ", table=" + table + ", pointer=" + pointer
				+ "]";
	}
	
	
	
}
