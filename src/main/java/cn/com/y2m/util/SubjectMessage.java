/*
 * Holds an exam paper in progress between screens: the paper, its questions, the current question
 * index, the dropdown texts, the answers per question, the elapsed time, the viewed indices and
 * how the screen was reached. It only stores and returns values through paired getters and
 * setters, with no checks. Being Serializable, it can only be written out whole if the Volume,
 * Subject and Answer objects and the lists and map put into it are serializable too.
 */
package cn.com.y2m.util;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import cn.com.y2m.model.Answer;
import cn.com.y2m.model.Subject;
import cn.com.y2m.model.Volume;

/**
 * 
 * 答题过程中在界面之间传递的试卷信息
 * @ClassName: SubjectMessage
 */
public class SubjectMessage implements Serializable {

	/**
	 * A fixed version id keeps earlier serialized forms readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** 试卷 */
	private Volume volume;
	/** 试题 */
	private List<Subject> subjects;
	/** 当前试题序号 */
	private int currentSubject;
	/** 试题下拉列表的文字 */
	private List<String> subjectCategorys;
	/** 用户答案, 按试题s_id */
	private Map<Integer, List<Answer>> answerAll;
	/** 已用时间, 毫秒 */
	private long subjectTime;
	/** 已看过的试题序号 */
	private List<Integer> subjectedIds;
	/** 请求来源 */
	private String requestType;
	/** 切换试题的方式 */
	private String subjectRequestType;

	public Volume getVolume() {
		return volume;
	}

	public void setVolume(Volume volume) {
		this.volume = volume;
	}

	public List<Subject> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<Subject> subjects) {
		this.subjects = subjects;
	}

	public int getCurrentSubject() {
		return currentSubject;
	}

	public void setCurrentSubject(int currentSubject) {
		this.currentSubject = currentSubject;
	}

	public List<String> getSubjectCategorys() {
		return subjectCategorys;
	}

	public void setSubjectCategorys(List<String> subjectCategorys) {
		this.subjectCategorys = subjectCategorys;
	}

	/**
	 * Returns the map itself, not a copy, so a caller's changes are seen by anyone holding this
	 * same object.
	 */
	public Map<Integer, List<Answer>> getAnswerAll() {
		return answerAll;
	}

	public void setAnswerAll(Map<Integer, List<Answer>> answerAll) {
		this.answerAll = answerAll;
	}

	public long getSubjectTime() {
		return subjectTime;
	}

	public void setSubjectTime(long subjectTime) {
		this.subjectTime = subjectTime;
	}

	public List<Integer> getSubjectedIds() {
		return subjectedIds;
	}

	public void setSubjectedIds(List<Integer> subjectedIds) {
		this.subjectedIds = subjectedIds;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getSubjectRequestType() {
		return subjectRequestType;
	}

	public void setSubjectRequestType(String subjectRequestType) {
		this.subjectRequestType = subjectRequestType;
	}

}
