/*
 * Read-only row of breakpoint_down that holds the resume state of one downloaded file.
 * DownloadService stores the bytes reached in pointer as a decimal string, the full length in
 * endPos, the file URL and a status. It uses fid to tie the row to its down_manager task. time has
 * no getter.
 */
package cn.com.y2m.model;

import java.util.Date;

/**
 * 断点下载记录(表breakpoint_down)
 */
public class BreakpointDown {

	private int id;
	private int type;
	private String pointer;
	private long startPos;
	private long endPos;
	private String url;
	private Date time;
	private int status;
	/** 记录所属的Id */
	private int fid;

	public BreakpointDown(int id, int type, String pointer, long startPos,
			long endPos, String url, Date time, int status, int fid) {
		super();
		this.id = id;
		this.type = type;
		this.pointer = pointer;
		this.startPos = startPos;
		this.endPos = endPos;
		this.url = url;
		this.time = time;
		this.status = status;
		this.fid = fid;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getPointer() {
		return pointer;
	}

	public long getStartPos() {
		return startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public String getUrl() {
		return url;
	}

	public int getStatus() {
		return status;
	}

	public int getFid() {
		return fid;
	}

}
