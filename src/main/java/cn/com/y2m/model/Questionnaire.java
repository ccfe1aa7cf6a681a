/*
 * Serializable survey with an id, name, content and an ordered list of questions. The list starts
 * empty and grows through addQuestion. getQuestions returns that same list, so any change made to
 * it shows in this object.
 */
package cn.com.y2m.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体类 存储问卷调查信息
 */
public class Questionnaire implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String content;
	/** 问卷调查的问题 */
	private List<QuestionnaireQuestion> questions = new ArrayList<QuestionnaireQuestion>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<QuestionnaireQuestion> getQuestions() {
		return questions;
	}

	public void addQuestion(QuestionnaireQuestion question) {
		questions.add(question);
	}

}
