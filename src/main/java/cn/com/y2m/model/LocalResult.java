/*
 * Read-only row of the localResult table for one attempt at a paper. It holds start and end times,
 * elapsed time, the current subject id, a status and a score. Only the result id, elapsed time and
 * current subject id have getters.
 */
package cn.com.y2m.model;

import java.util.Date;

/**
 * 本地成绩实体类(表localResult)
 */
public class LocalResult {

	private int resultId;
	private int volId;
	private Date startTime;
	private Date endTime;
	/** 已用时间, 毫秒 */
	private int elapsedMinutes;
	/** 当前试题id */
	private int currentSid;
	private int status;
	private double scores;

	public LocalResult(int resultId, int volId, Date startTime, Date endTime,
			int elapsedMinutes, int currentSid, int status, double scores) {
		super();
		this.resultId = resultId;
		this.volId = volId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.elapsedMinutes = elapsedMinutes;
		this.currentSid = currentSid;
		this.status = status;
		this.scores = scores;
	}

	public int getResultId() {
		return resultId;
	}

	public int getElapsedMinutes() {
		return elapsedMinutes;
	}

	public int getCurrentSid() {
		return currentSid;
	}

}
