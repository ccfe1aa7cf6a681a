/*
 * Holds one test question: its id, text, correct answer, explanation, its list of Choice objects,
 * a display number and the answer the user picked. The two constructors differ only in whether
 * they take the choice list. qNumber and user_answer are set only through setters, so they stay 0
 * and null until a caller fills them.
 */
package cn.com.y2m.model;

import java.io.Serializable;
import java.util.List;

/**
 * 实体类 存储问题信息
 * 
 */
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 问题id */
    private int qId;

    /** 问题信息 */
    private String questionDscr;

    /** 问题答案 */
    private String answer;

    /** 问题选择 */
    private List<Choice> choice;

    /** 问题评论 */
    private String commentDesc;

    /** 问题序号 */
    private int qNumber;

    /** 用户选择的答案 */
    private String user_answer;

    public String getUser_answer() {
        return user_answer;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public int getqId() {
        return qId;
    }

    public void setqId(int qId) {
        this.qId = qId;
    }

    public int getqNumber() {
        return qNumber;
    }

    public void setqNumber(int qNumber) {
        this.qNumber = qNumber;
    }

    public String getQuestionDscr() {
        return questionDscr;
    }

    public void setQuestionDscr(String questionDscr) {
        this.questionDscr = questionDscr;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<Choice> getChoice() {
        return choice;
    }

    /**
     * Replaces the reference outright; the previous list is not merged or cleared.
     */
    public void setChoice(List<Choice> choice) {
        this.choice = choice;
    }

    /**
     * Leaves choice null, so getChoice returns null until setChoice is called.
     */
    public Question(int qId, String questionDscr, String answer,
            String commentDesc) {
        super();
        this.qId = qId;
        this.questionDscr = questionDscr;
        this.answer = answer;
        this.commentDesc = commentDesc;
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show up
     * in this question.
     */
    public Question(int qId, String questionDscr, String answer,
            String commentDesc, List<Choice> choice) {
        super();
        this.qId = qId;
        this.questionDscr = questionDscr;
        this.answer = answer;
        this.choice = choice;
        this.commentDesc = commentDesc;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public void setCommentDesc(String commentDesc) {
        this.commentDesc = commentDesc;
    }

}
