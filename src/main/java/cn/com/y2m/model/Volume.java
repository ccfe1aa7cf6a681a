/*
 * Holds one test paper's data: ids, code, title, dates, level, status, month, download count, type
 * and score. Two extra settings steer compareTo. A list of volumes can be sorted by month text or
 * by download count, ascending or descending, once sortType and the flag behind isSort are set
 * through setSortType and setSort. With no sort type set, compareTo treats every pair as equal.
 */
package cn.com.y2m.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Volume类:试卷实体类,封装数据的类 <p>使其实现Serializable接口,可将数据进行持久化存储 在读取数据时不需要自己恢复为本对象
 * 
 */
public class Volume implements Serializable, Comparable<Volume> {

    /**
     * 实现Serializable的SerialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** 试卷id */
    private int volId;

    /** 编号 */
    private String volCode;

    /** 试卷标题 */
    private String volDscr;

    /** 试卷添加时间 */
    private Date addDate;

    /** 试卷适用年级 */
    private int levelId;

    /** 试卷状态 */
    private int volStatus;

    /** 答题状态 */
    private String answerStatus;

    /** 试卷月份版本 */
    private String volMonth;

    /** 试卷下载次数 */
    private int volDown;

    /** 试卷类型 */
    private int volType;

    /** 试卷分数 */
    private int scores;

    /** 排序类型 管理返回结果集的排序 有down和month两种 */
    private String sortType;

    /** 判断排序是否为倒序 */
    private boolean isSort;

    // getter和setter方法 开放日期,编号等set和get
    public int getVolDown() {
        return volDown;
    }

    public void setVolDown(int volDown) {
        this.volDown = volDown;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /** 试卷练习时间 */
    private Date date;

    public Volume() {

    }

    /**
     * scores, date, sortType and isSort are not arguments here, so a volume built this way has a 0
     * score, a null date, a null sortType and isSort false. compareTo returns 0 for it until
     * setSortType is called.
     */
    public Volume(int volId, int levelId, String volCode, String volDscr,
            int volType, Date addDate, int volDown, int volStatus,
            String answerStatus, String volMonth) {
        super();
        this.volId = volId;
        this.volCode = volCode;
        this.volDscr = volDscr;
        this.volType = volType;
        this.addDate = addDate;
        this.volDown = volDown;
        this.volStatus = volStatus;
        this.answerStatus = answerStatus;
        this.levelId = levelId;
        this.volMonth = volMonth;
    }

    public int getVolId() {
        return volId;
    }

    public void setVolId(int volId) {
        this.volId = volId;
    }

    public String getVolCode() {
        return volCode;
    }

    public void setVolCode(String volCode) {
        this.volCode = volCode;
    }

    public String getVolDscr() {
        return volDscr;
    }

    public void setVolDscr(String volDscr) {
        this.volDscr = volDscr;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getVolStatus() {
        return volStatus;
    }

    public void setVolStatus(int volStatus) {
        this.volStatus = volStatus;
    }

    public String getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(String answerStatus) {
        this.answerStatus = answerStatus;
    }

    public String getVolMonth() {
        return volMonth;
    }

    public void setVolMonth(String volMonth) {
        this.volMonth = volMonth;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /**
     * Returns the descending flag that compareTo reads, not whether a sort has taken place.
     */
    public boolean isSort() {
        return isSort;
    }

    public void setSort(boolean isSort) {
        this.isSort = isSort;
    }

    public int getVolType() {
        return volType;
    }

    public void setVolType(int volType) {
        this.volType = volType;
    }

    /**
     * 重写CompareTo方法 用于排序,分为按月份排序和按下载次数排序 方法内部根据需要区分
     */
    @Override
    public int compareTo(Volume another) {
        // Only this volume's sortType and isSort are read, never the other volume's, so a list
        // sorts consistently only when every element carries the same settings.
        if ("month".equals(getSortType())) {

            if (this.isSort) {

                // Swapping the operands gives descending text order. With this month "B" and
                // another "A", "A".compareTo("B") is negative, so this volume comes first. Both
                // volMonth values must be non-null, since compareTo is called on them.
                return another.getVolMonth().compareTo(getVolMonth());
            } else {

                return getVolMonth().compareTo(another.getVolMonth());
            }
        } else if ("down".equals(sortType)) {
            if (this.isSort) {

                // The subtraction gives descending counts. With this volume at 5 downloads and
                // another at 12, 12 - 5 = 7 is positive, so this volume sorts after the one with
                // more downloads.
                return another.getVolDown() - this.volDown;
            } else {

                // The same subtraction turned around gives ascending order: 5 - 12 = -7 puts the
                // 5-download volume first.
                return this.volDown - another.getVolDown();
            }
        } else {
            // Any other sort type, null included, makes all volumes compare equal, so a stable
            // sort keeps the list in its input order.
            return 0;
        }
    }

    /**
     * 重写toString方法
     */
    @Override
    public String toString() {
        return "Volume [volId=" + volId + ", volCode=" + volCode
                + ", volDscr=" + volDscr + ", volType=" + volType
                + ", addDate=" + addDate + ", levelId=" + levelId + ", scores="
                + scores + ", date=" + date + ", volDown=" + volDown
                + ", volStatus=" + volStatus + ", answerStatus=" + answerStatus
                + ", volMonth=" + volMonth + ", sortType=" + sortType
                + ", isSort=" + isSort + "]";
    }

}
