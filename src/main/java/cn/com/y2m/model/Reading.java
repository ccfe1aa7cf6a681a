package cn.com.y2m.model;

import java.util.List;

/**
 * Reading类:阅读部分实体类.便于数据传输
 * 
 */
public class Reading extends Subject {

    /**
     * Reading declares its own serialVersionUID. Changing it makes previously serialized Reading
     * objects unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 构造函数
     * 
     * @param sId
     *            大题id
     * @param cId
     *            指定考试题序号
     * @param passage
     *            指定文章内容
     * @param minutes
     *            答题时间
     * @param cCode
     *            大标题编号
     * @param cDscr
     *            大标题描述
     * @param idxNo
     *            本题是第几篇文章
     * @param listenContent
     *            音频编号
     */
    public Reading(int sId, int cId, String passage, int minutes, String cCode,
            String cDscr, int idxNo, String listenContent) {
        super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent);

    }

    /**
     * Same as the form above, plus the question list, which Subject stores by reference without
     * copying.
     */
    public Reading(int sId, int cId, String passage, int minutes, String cCode,
            String cDscr, int idxNo, String listenContent,
            List<Question> question) {
        super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent,
                question);
    }
}
