/*
 * One questionnaire question: an id, a text, an int isRadio flag and a list of QuestionnaireChoice
 * options. It is filled either at once through the full constructor, or step by step with the
 * no-argument constructor and addChoice. toString prints the choices through each choice's own
 * toString.
 */
package cn.com.y2m.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体类 存储问卷调查问题信息
 * 
 */
public class QuestionnaireQuestion implements Serializable {

    private static final long serialVersionUID = 2694413290528698562L;

    /** 问题id */
    private int qid;

    /** 问题信息 */
    private String qdscr;

    /** 问卷调查的选择 */
    private List<QuestionnaireChoice> choices = new ArrayList<QuestionnaireChoice>();

    /** 问题是否是单选 */
    private int isRadio;

    public QuestionnaireQuestion() {
        super();
    }

    /**
     * The given list replaces the default empty one by reference. addChoice then appends into the
     * caller's own list, and a null list makes addChoice throw NullPointerException.
     */
    public QuestionnaireQuestion(int qid, String qdscr, int isRadio,
            List<QuestionnaireChoice> choices) {
        super();
        this.qid = qid;
        this.qdscr = qdscr;
        this.isRadio = isRadio;
        this.choices = choices;
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getQdscr() {
        return qdscr;
    }

    public void setQdscr(String qdscr) {
        this.qdscr = qdscr;
    }

    public List<QuestionnaireChoice> getChoices() {
        return choices;
    }

    public void setChoices(List<QuestionnaireChoice> choices) {
        this.choices = choices;
    }

    /**
     * Works after the no-argument constructor because choices starts as an empty ArrayList.
     */
    public void addChoice(QuestionnaireChoice choice) {
        this.choices.add(choice);
    }

    public int getIsRadio() {
        return isRadio;
    }

    public void setIsRadio(int isRadio) {
        this.isRadio = isRadio;
    }

    @Override
    public String toString() {
        return "QuestionnaireQuestion [qid=" + qid + ", qdscr=" + qdscr
                + ", isRadio=" + isRadio + ", choices=" + choices + "]";
    }

}
