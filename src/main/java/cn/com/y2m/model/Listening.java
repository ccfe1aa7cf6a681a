/*
 * Listening section model built on Subject, adding a type string. The constructor that takes a
 * question list leaves type null. The one that takes type passes no list, so question stays null;
 * no constructor sets both.
 */
package cn.com.y2m.model;

import java.util.List;

/**
 * Listening类:听力实体类
 * 
 * <p>
 * 封装听力信息实体，用于数据传递
 * 
 */
public class Listening extends Subject {

    public Listening(int sId, int cId, String passage, int minutes,
            String cCode, String cDscr, int idxNo, String listenContent,
            List<Question> question) {
        super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent,
                question);

    }

    private String type;

    public Listening(int sId, int cId, String passage, int minutes,
            String cCode, String cDscr, int idxNo, String listenContent,
            String type) {
        super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent);
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
