/*
 * Holds a study plan: its start and modify dates, words per day and a word order index. It is
 * built from values, from "yyyy-MM-dd HH:mm:ss" strings, or from SharedPreferences, whose
 * constructor delegates to the string constructor. Both dates are parsed by one shared static
 * formatter, and the *Str getters format back to the same pattern, so a stored string round-trips.
 * A null date is written out as an empty string, and an empty string read back fails to parse and
 * becomes null again.
 */
package cn.com.y2m.model;

import android.content.SharedPreferences;

import cn.com.y2m.util.WordUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 实体类 存储学习计划信息
 * 
 */
public class PlanModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 学习计划开始时间 */
    private Date startDate;

    /** 学习计划修改时间 */
    private Date modifyDate;

    /** 学习计划每天单词 */
    private int dayWord;

    /** 单词学习序列号 */
    private int order;

    /** 用于日期和字符串转化的操作对象 */
    private static final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public PlanModel() {
    }

    public PlanModel(Date startDate, Date modifyDate, int dayWord, int order) {
        super();
        this.startDate = startDate;
        this.modifyDate = modifyDate;
        this.dayWord = dayWord;
        this.order = order;
    }

    /**
     * If either text fails to parse, both dates end up null. For example, with a valid start text
     * and "" as modify text, startDate is set first, then the ParseException from the second parse
     * resets it to null.
     */
    public PlanModel(String startDate, String modifyDate, int dayWord, int order) {
        super();
        try {
            this.setStartDate(format.parse(startDate));
            this.setModifyDate(format.parse(modifyDate));
        } catch (ParseException e) {
            this.startDate = null;
            this.modifyDate = null;
        }

        this.dayWord = dayWord;
        this.order = order;
    }

    /**
     * 构造函数，通过配置文件初始化信息
     * 
     * @param prefs
     *            配置文件信息
     */
    public PlanModel(SharedPreferences prefs) {
        // Missing keys fall back to empty date texts and the plan's default words per day and
        // order. The order is read from the key wordOrder.
        this(prefs.getString("startDate", ""), prefs.getString("modifyDate",
                ""), prefs.getInt("dayWord", WordUtil.WORD_PLAN_DAYWORD_DEFAULT), prefs.getInt("wordOrder", WordUtil.WORD_PLAN_ORDER_DEFAULT));
    }

    // 以下为getter和setter方法
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getStartDateStr() {
        return startDate == null ? "" : format.format(startDate);
    }

    /**
     * Unlike the string constructor, a parse failure here clears only startDate and leaves
     * modifyDate as it was.
     */
    public void setStartDate(String startDate) {
        try {
            this.setStartDate(format.parse(startDate));
        } catch (ParseException e) {
            this.startDate = null;
        }
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getModifyDateStr() {
        return modifyDate == null ? "" : format.format(modifyDate);
    }

    public void setModifyDate(String modifyDate) {
        try {
            this.setModifyDate(format.parse(modifyDate));
        } catch (ParseException e) {
            this.modifyDate = null;
        }
    }

    public int getDayWord() {
        return dayWord;
    }

    public void setDayWord(int dayWord) {
        this.dayWord = dayWord;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Uses the *Str forms, so a null date prints as an empty value rather than "null".
     */
    @Override
    public String toString() {
        return "PlanModel [startDate=" + getStartDateStr() + ", modifyDate="
                + getModifyDateStr() + ", dayWord=" + dayWord + ", order="
                + order + "]";
    }

}
