/*
 * Holds one section of a test: the passage and its time in minutes, the section code and title, a
 * default index, the passage's position, an audio file number for listening, and the Question
 * objects under it. Reading and Listening build on it through its two constructors. Both set the
 * same fields, except that only the second stores the question list. addTime is set by no
 * constructor and stays null until setAddTime is called.
 */
package cn.com.y2m.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Subject类:作为封装阅读部分实体类 <p>作为数据的实体中转类,便于信息的传递 使其继承Serializable接口
 * 
 */
public class Subject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 大题 */
	private int sId;

	/** 大题下的文章内容 */
	private String passage;

	/** 所需要答题的时间 */
	private int minutes;

	/** 文章添加时间 */
	private Date addTime;

	/** 用于标注听力的音频文件编号 */
	private String listenContent;

	/** 大题代码 */
	private String cCode;

	/** 大题标题 */
	private String cDscr;

	/** 本类的大题默认序号(编号) */
	private int cId;

	/** 本题是第几篇文章 */
	private int idxNo;

	/** 指定小题 */
	public List<Question> question;

	public int getcId() {
		return cId;
	}

	public void setcId(int cId) {
		this.cId = cId;
	}

	public String getcDscr() {
		return cDscr;
	}

	public void setcDscr(String cDscr) {
		this.cDscr = cDscr;
	}

	public String getcCode() {
		return cCode;
	}

	public void setcCode(String cCode) {
		this.cCode = cCode;
	}

	public String getListenContent() {
		return listenContent;
	}

	public void setListenContent(String listenContent) {
		this.listenContent = listenContent;
	}

	/**
	 * 不含小题列表的构造函数
	 */
	public Subject(int sId, int cId, String passage, int minutes, String cCode,
			String cDscr, int idxNo, String listenContent) {
		// Without a question list, question stays null, so anything reading getQuestion from such
		// a subject has to handle null.
		super();
		this.sId = sId;
		this.passage = passage;
		this.minutes = minutes;
		this.listenContent = listenContent;
		this.cCode = cCode;
		this.cDscr = cDscr;
		this.cId = cId;
		this.idxNo = idxNo;

	}

	/**
	 * 包含若干个属性的构造函数
	 * 
	 * @param sId
	 *            大题id
	 * @param passage
	 *            文章
	 * @param minutes
	 *            分钟
	 * @param cCode
	 *            考试代号
	 * @param cDscr
	 *            大题标题
	 * @param question
	 *            大题下的小题
	 */
	public Subject(int sId, int cId, String passage, int minutes, String cCode,
			String cDscr, int idxNo, String listenContent,
			List<Question> question) {
		super();
		this.sId = sId;
		this.passage = passage;
		this.minutes = minutes;
		this.cCode = cCode;
		this.cDscr = cDscr;
		// The list is kept by reference, so a caller that adds to it afterwards changes this
		// subject's questions too.
		this.question = question;
		this.cId = cId;
		this.listenContent = listenContent;
		this.idxNo = idxNo;
	}

	// 以下均为getter和setter方法
	public int getsId() {
		return sId;
	}

	public void setsId(int sId) {
		this.sId = sId;
	}

	public String getPassage() {
		return passage;
	}

	public void setPassage(String passage) {
		this.passage = passage;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes made through it reach this
	 * subject; the field is also public and can be replaced directly.
	 */
	public List<Question> getQuestion() {
		return question;
	}

	public void setQuestion(List<Question> question) {
		this.question = question;
	}

	public int getIdxNo() {
		return idxNo;
	}

	public void setIdxNo(int idxNo) {
		this.idxNo = idxNo;
	}

	/**
	 * 重写toString方法.便于数据对象中的数据的遍历
	 */
	@Override
	public String toString() {
		// Includes the whole passage text and the list's toString of every question, so the result
		// can be long for a full section.
		return "Subject [sId=" + sId + ", passage=" + passage + ", minutes="
				+ minutes + ", addTime=" + addTime + ", listenContent="
				+ listenContent + ", cCode=" + cCode + ", cDscr=" + cDscr
				+ ", cId=" + cId + ", idxNo=" + idxNo + ", question="
				+ question + "]";
	}

}
