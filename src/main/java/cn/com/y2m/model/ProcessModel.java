/*
 * Keeps four word counts for a study plan's progress: total, remembered, in progress and left.
 * They are set from values or read from SharedPreferences under keys that match the field names.
 * The counts are stored as given; nothing here checks ranges or keeps wordSum equal to the other
 * three added together.
 */
package cn.com.y2m.model;

import android.content.SharedPreferences;

import java.io.Serializable;

/**
 * 实体类 用于储存学习计划单词进度信息
 * 
 */
public class ProcessModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 单词总数 */
    private int wordSum;

    /** 已学习的单词总数 */
    private int wordRemembered;

    /** 学习中的单词数量 */
    private int wordInProgress;

    /** 未学习单词数量 */
    private int wordLeft;

    public ProcessModel() {
        super();
    }

    public ProcessModel(int wordSum, int wordRemembered, int wordInProgress,
            int wordLeft) {
        super();
        this.wordSum = wordSum;
        this.wordRemembered = wordRemembered;
        this.wordInProgress = wordInProgress;
        this.wordLeft = wordLeft;
    }

    /**
     * 
     * 构造函数 从配置文件中初始化数据
     * 
     * @param prefs
     *            配置读取对象
     */
    public ProcessModel(SharedPreferences prefs) {
        // Each missing key defaults to 1, so an empty prefs file yields 1 for every count rather
        // than 0. The reads must stay in the four-int constructor's order: sum, remembered, in
        // progress, left.
        this(prefs.getInt("wordSum", 1), prefs.getInt("wordRemembered", 1),
                prefs.getInt("wordInProgress", 1), prefs.getInt("wordLeft", 1));
    }

    // 以下均为getter和setter方法
    public int getWordSum() {
        return wordSum;
    }

    public void setWordSum(int wordSum) {
        this.wordSum = wordSum;
    }

    public int getWordRemembered() {
        return wordRemembered;
    }

    public void setWordRemembered(int wordRemembered) {
        this.wordRemembered = wordRemembered;
    }

    public int getWordInProgress() {
        return wordInProgress;
    }

    public void setWordInProgress(int wordInProgress) {
        this.wordInProgress = wordInProgress;
    }

    public int getWordLeft() {
        return wordLeft;
    }

    public void setWordLeft(int wordLeft) {
        this.wordLeft = wordLeft;
    }

    @Override
    public String toString() {
        return "ProcessModel [wordSum=" + wordSum + ", wordRemembered="
                + wordRemembered + ", wordInProgress=" + wordInProgress
                + ", wordLeft=" + wordLeft + "]";
    }

}
