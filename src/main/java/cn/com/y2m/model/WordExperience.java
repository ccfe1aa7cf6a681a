/*
 * Records progress on one word: counters, a flag string, three spare text fields and four
 * timestamps. Each timestamp can be set either as a Date or as text in the shared "yyyy-MM-dd
 * HH:mm:ss" pattern, and read back either way. Text that fails to parse, null included, leaves the
 * field null, and a null field reads back as the empty string. So the string getters and setters
 * round-trip: null becomes "" and "" becomes null again.
 */
package cn.com.y2m.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WordExperience implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * One formatter shared by all instances for both parsing and formatting. Its output keeps
	 * whole seconds only, so a Date holding milliseconds that goes out through a Str getter and
	 * back through a string setter is truncated to the second.
	 */
	private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Candidate values for flagRT; setFlagRT and both constructors accept any string, so nothing
	 * limits the field to these two.
	 */
	public static final String FLAG_RANDOM = "R";
	public static final String FLAG_TASK = "T";
	
	private int _id;
	private int process;
	private int times;
	private int passCnt;
	private int failCnt;
	private String flagRT;
	private int startCnt;
	private int testCnt;
	private int reviewCnt;
	private String add1;
	private String add2;
	private String add3;
	
	private Date notifyDate;
	private Date startDate;
	private Date modifyDate;
	private Date finishDate;
	
	public WordExperience()
	{
	}

	/**
	 * Stores the given Date references without copying, so a caller who later mutates one of those
	 * Date objects also changes this record.
	 */
	public WordExperience(int _id, int process, int times, Date notifyDate,
			Date startDate, Date modifyDate, Date finishDate, int passCnt,
			int failCnt, String flagRT, int startCnt, int testCnt,
			int reviewCnt, String add1, String add2, String add3) {
		super();
		this._id = _id;
		this.process = process;
		this.times = times;
		this.notifyDate = notifyDate;
		this.startDate = startDate;
		this.modifyDate = modifyDate;
		this.finishDate = finishDate;
		this.passCnt = passCnt;
		this.failCnt = failCnt;
		this.flagRT = flagRT;
		this.startCnt = startCnt;
		this.testCnt = testCnt;
		this.reviewCnt = reviewCnt;
		this.add1 = add1;
		this.add2 = add2;
		this.add3 = add3;
	}
	
	/**
	 * Same fields as the Date constructor, but each timestamp is parsed from text with the shared
	 * pattern. Each of the four parses is guarded on its own, so one bad value, such as an empty
	 * string or null, clears only that date and the others are still set.
	 */
	public WordExperience(int _id, int process, int times, String notifyDate,
			String startDate, String modifyDate, String finishDate, int passCnt,
			int failCnt, String flagRT, int startCnt, int testCnt,
			int reviewCnt, String add1, String add2, String add3) {
		super();
		this._id = _id;
		this.process = process;
		this.times = times;
		try{
			this.setNotifyDate(format.parse(notifyDate));
		} catch(Exception e){
			this.notifyDate = null;
		}
		try{
			this.setStartDate(format.parse(startDate));
		} catch(Exception e){
			this.startDate = null;
		}
		try{
			this.setModifyDate(format.parse(modifyDate));
		} catch(Exception e){
			this.modifyDate = null;
		}
		try{
			this.setFinishDate(format.parse(finishDate));
		} catch(Exception e){
			this.finishDate = null;
		}
		this.passCnt = passCnt;
		this.failCnt = failCnt;
		this.flagRT = flagRT;
		this.startCnt = startCnt;
		this.testCnt = testCnt;
		this.reviewCnt = reviewCnt;
		this.add1 = add1;
		this.add2 = add2;
		this.add3 = add3;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public Date getNotifyDate() {
		return notifyDate;
	}
	
	/**
	 * Formats with the shared pattern, or returns "" for null, which setNotifyDate(String) turns
	 * back into null; the other three Str getters follow the same rule.
	 */
	public String getNotifyDateStr() {
		return notifyDate == null? "" : format.format(notifyDate);
	}

	public void setNotifyDate(Date notifyDate) {
		this.notifyDate = notifyDate;
	}

	/**
	 * Any parse failure, whether a null argument or text not matching the pattern, clears the date
	 * instead of keeping its previous value.
	 */
	public void setNotifyDate(String notifyDate) {
		try{
			this.setNotifyDate(format.parse(notifyDate));
		} catch(Exception e){
			this.notifyDate = null;
		}
	}

	public Date getStartDate() {
		return startDate;
	}
	
	public String getStartDateStr() {
		return this.startDate == null? "" : format.format(startDate);
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public void setStartDate(String startDate){
		try{
			this.setStartDate(format.parse(startDate));
		} catch(Exception e){
			this.startDate = null;
		}
	}

	public Date getModifyDate() {
		return modifyDate;
	}
	
	public String getModifyDateStr() {
		return this.modifyDate == null? "" : format.format(modifyDate);
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
	
	public void setModifyDate(String modifyDate) {
		try{
			this.setModifyDate(format.parse(modifyDate));
		} catch(Exception e){
			this.modifyDate = null;
		}
		
	}

	public Date getFinishDate() {
		return finishDate;
	}
	
	public String getFinishDateStr() {
		return this.finishDate==null? "" : format.format(finishDate);
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}
	
	public void setFinishDate(String finishDate){
		try{
			this.setFinishDate(format.parse(finishDate));
		} catch(Exception e){
			this.finishDate = null;
		}
	}

	public int getPassCnt() {
		return passCnt;
	}

	public void setPassCnt(int passCnt) {
		this.passCnt = passCnt;
	}

	public int getFailCnt() {
		return failCnt;
	}

	public void setFailCnt(int failCnt) {
		this.failCnt = failCnt;
	}

	public String getFlagRT() {
		return flagRT;
	}

	public void setFlagRT(String flagRT) {
		this.flagRT = flagRT;
	}

	public int getStartCnt() {
		return startCnt;
	}

	public void setStartCnt(int startCnt) {
		this.startCnt = startCnt;
	}

	public int getTestCnt() {
		return testCnt;
	}

	public void setTestCnt(int testCnt) {
		this.testCnt = testCnt;
	}

	public int getReviewCnt() {
		return reviewCnt;
	}

	public void setReviewCnt(int reviewCnt) {
		this.reviewCnt = reviewCnt;
	}

	public String getAdd1() {
		return add1;
	}

	public void setAdd1(String add1) {
		this.add1 = add1;
	}

	public String getAdd2() {
		return add2;
	}

	public void setAdd2(String add2) {
		this.add2 = add2;
	}

	public String getAdd3() {
		return add3;
	}

	public void setAdd3(String add3) {
		this.add3 = add3;
	}

	/**
	 * Dates are printed through the Str getters, so a missing date shows as nothing after "="
	 * rather than as "null".
	 */
	@Override
	public String toString() {
		return "WordExperience [_id=" + _id + ", process=" + process
				+ ", times=" + times + ", notifyDate=" + this.getNotifyDateStr()
				+ ", startDate=" + this.getStartDateStr() + ", modifyDate="
				+ this.getModifyDateStr() + ", finishDate=" + this.getFinishDateStr()
				+ ", passCnt=" + passCnt + ", failCnt=" + failCnt
				+ ", flagRT=" + flagRT + ", startCnt=" + startCnt
				+ ", testCnt=" + testCnt + ", reviewCnt=" + reviewCnt
				+ ", add1=" + add1 + ", add2=" + add2 + ", add3=" + add3 + "]";
	}



  }
