/*
 * Holds one record of a module visit: a log id, a module id, start and end times, the study day, a
 * study length as a double and an int network flag. The times and day are plain strings, and none
 * of them is parsed or checked here. The two-argument constructor fills only day and timeLength,
 * leaving the other fields at 0 or null.
 */
package cn.com.y2m.model;

import java.io.Serializable;

/**
 * Visit类:最近使用模块实体类.封装信息的改实体
 * 
 */
public class Visit implements Serializable {
    private int logId;// 记录id
    private String modelId;// 模块id
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String day;// 学习日期
    private double timeLength;// 学习时长
    private int netFlag;// 网络状态标志
    
    public String getDay() {
        return day;
    }
    public Visit(){
        
    }
    public Visit(String day, double timeLength) {
        super();
        this.day = day;
        this.timeLength = timeLength;
    }
    public void setDay(String day) {
        this.day = day;
    }
    public double getTimeLength() {
        return timeLength;
    }
    public void setTimeLength(double timeLength) {
        this.timeLength = timeLength;
    }
    public String getModelId() {
        return modelId;
    }
    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public int getLogId() {
        return logId;
    }
    public void setLogId(int logId) {
        this.logId = logId;
    }
    public int getNetFlag() {
        return netFlag;
    }
    public void setNetFlag(int netFlag) {
        this.netFlag = netFlag;
    }
    @Override
    public String toString() {
        // Prints only day and timeLength, matching what the two-argument constructor sets; the
        // other fields do not appear.
        return "Visit [day=" + day + ", timeLength=" + timeLength + "]";
    }
}
