/*
 * Serializable, read-only broadcast message with an id, title, content, time added and a string
 * flag. All values are set once through the constructor.
 */
package cn.com.y2m.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 广播消息实体类
 */
public class BroadcastMessage implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private Date addTime;
	/** is_flag */
	private String flag;

	public BroadcastMessage(int id, String title, String content, Date addTime,
			String flag) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.addTime = addTime;
		this.flag = flag;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public Date getAddTime() {
		return addTime;
	}

	public String getFlag() {
		return flag;
	}

}
