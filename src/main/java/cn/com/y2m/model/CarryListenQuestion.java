/*
 * Serializable, mutable bean for one question of a listening item. It holds the question text,
 * four options, the correct answer and its analysis, and the user's answer with the time it was
 * given.
 */
package cn.com.y2m.model;

import java.io.Serializable;

/**
 * 随身听问题实体类
 */
public class CarryListenQuestion implements Serializable {

	private static final long serialVersionUID = 1L;
	private int questionId;
	private int listenId;//随身听ID
	private String questionContent;
	/**
	 * The correct answer; userAnswer holds the user's choice for the same question.
	 */
	private String rightQuestion;//正确答案
	private String questionAnalysis;
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	/**
	 * Null until setUserAnswer is called.
	 */
	private String userAnswer;
	/**
	 * Stored as a string and set through setAnswerTime.
	 */
	private String answerTime;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public int getListenId() {
		return listenId;
	}

	public void setListenId(int listenId) {
		this.listenId = listenId;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public String getRightQuestion() {
		return rightQuestion;
	}

	public void setRightQuestion(String rightQuestion) {
		this.rightQuestion = rightQuestion;
	}

	public String getQuestionAnalysis() {
		return questionAnalysis;
	}

	public void setQuestionAnalysis(String questionAnalysis) {
		this.questionAnalysis = questionAnalysis;
	}

	public String getOption1() {
		return option1;
	}

	public void setOption1(String option1) {
		this.option1 = option1;
	}

	public String getOption2() {
		return option2;
	}

	public void setOption2(String option2) {
		this.option2 = option2;
	}

	public String getOption3() {
		return option3;
	}

	public void setOption3(String option3) {
		this.option3 = option3;
	}

	public String getOption4() {
		return option4;
	}

	public void setOption4(String option4) {
		this.option4 = option4;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

}
