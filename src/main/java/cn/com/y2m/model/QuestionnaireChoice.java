/*
 * One option of a questionnaire question, an id and a text, collected in QuestionnaireQuestion's
 * choices list. It carries a fixed serialVersionUID, so its serialized form keeps the same version
 * id across compatible changes.
 */
package cn.com.y2m.model;

import java.io.Serializable;

public class QuestionnaireChoice implements Serializable {

    private static final long serialVersionUID = 5217618997436683589L;

    private int cid;
    private String cdscr;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCdscr() {
        return cdscr;
    }

    public void setCdscr(String cdscr) {
        this.cdscr = cdscr;
    }

    @Override
    public String toString() {
        return "QuestionnaireChoice [cid=" + cid + ", cdscr=" + cdscr + "]";
    }

    public QuestionnaireChoice() {
        super();
    }

    public QuestionnaireChoice(int cid, String cdscr) {
        super();
        this.cid = cid;
        this.cdscr = cdscr;
    }

}
