/*
 * Serializable bean for a video resource: type, title, expert id, an HTTP url, two RTSP addresses,
 * details, add date, memo and a flag. The full constructor sets every field at once; the setters
 * change them one at a time.
 */
package cn.com.y2m.model;

import java.io.Serializable;

/**
 * 视频资源实体类(表mediaresource)
 */
public class MediaResource implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	/** media_type */
	private String type;
	private String title;
	private int expertId;
	private String url;
	private String rtsp;
	private String rtspL;
	private String detail;
	/** add_date */
	private String date;
	private String memo;
	/**
	 * Set only through the full constructor, and it has no getter.
	 */
	private int flag;

	/**
	 * Leaves every field at its default. DownloadService sets only url on such an instance before
	 * passing it to XMLManager.
	 */
	public MediaResource() {
		super();
	}

	/**
	 * addDate is stored in date, which getDate returns.
	 */
	public MediaResource(int id, String type, String title, int expertId,
			String url, String rtsp, String rtspL, String detail,
			String addDate, String memo, int flag) {
		super();
		this.id = id;
		this.type = type;
		this.title = title;
		this.expertId = expertId;
		this.url = url;
		this.rtsp = rtsp;
		this.rtspL = rtspL;
		this.detail = detail;
		this.date = addDate;
		this.memo = memo;
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getExpertId() {
		return expertId;
	}

	public void setExpertId(int expertId) {
		this.expertId = expertId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRtsp() {
		return rtsp;
	}

	public void setRtsp(String rtsp) {
		this.rtsp = rtsp;
	}

	public String getRtspL() {
		return rtspL;
	}

	public void setRtspL(String rtspL) {
		this.rtspL = rtspL;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
