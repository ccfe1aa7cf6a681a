/*
 * Holds one user answer: the question id, its number in the paper, and the chosen answer. Only the
 * answer can be changed after construction.
 */
package cn.com.y2m.model;

import java.io.Serializable;

/**
 * 用户答案实体类
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 问题id */
	private int qId;
	/** 题号 */
	private int qNumber;
	/** 用户选择的答案 */
	private String answer;

	public Answer(int qId, int qNumber, String answer) {
		super();
		this.qId = qId;
		this.qNumber = qNumber;
		this.answer = answer;
	}

	public int getqId() {
		return qId;
	}

	public int getqNumber() {
		return qNumber;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

}
