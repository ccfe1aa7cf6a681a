/*
 * Holds one listening item: names, description, media location, type, level, text, upload time,
 * validity flag and question list, plus the result fields right and listenDifficulty. It is
 * Serializable and Comparable, and the ordering is picked at runtime from the sortType and sort
 * strings stored on each instance. Because compareTo reads only the receiver's own sortType and
 * sort, every item in a list must carry the same pair before sorting, or comparisons disagree
 * depending on which item is the receiver.
 */
package cn.com.y2m.model;

import java.io.Serializable;
import java.util.List;

/*
 * 随身听实体类
 */
public class CarryListen implements Serializable,Comparable<CarryListen>{
	private static final long serialVersionUID = 1562221471455549863L;
	private int listenId;//ID
	private String listenZhName;//随身听名字（中）
	private String listenEnName;//随身听名字（英）
	private String listenDesc;//随身听描述
	private String listenUrl;//随身听地址
	private String  listenType;//随身听类型
	private String listenLvl;//随身听级别
	private String mediaType;//随身听媒体类型
	private String ifLong;//是否是长听
	private String listenText;//随身听文本内容
	private String modifyTime;//随身听上传时间
	private String isValid;//是否有效
	private List<CarryListenQuestion> questions;//随身听问题
    //保存做题信息
    private int right;
    private int listenDifficulty;
    /**
     * compareTo recognises exactly date, right and difficulty; any other value, including null,
     * makes it return 0.
     */
    private String sortType;//排序类型 date/right/difficulty
    /**
     * Only up and down are recognised; anything else also ends in 0.
     */
    private String sort;//排序方向 up/down
	/**
	 * Sets listenId to 0 explicitly and leaves everything else at defaults, so sortType and sort
	 * are null and all such items compare equal until both are set.
	 */
	public CarryListen(){
	  this.listenId = 0;
	}
    
	/*
	 * 构造函数
	 */
	public CarryListen(int listenId, String listenZhName, String listenEnName,
			String listenDesc, String listenUrl, String listenType,
			String listenLvl, String mediaType, String ifLong,
			String listenText, String modifyTime, String isValid,
			List<CarryListenQuestion> questions) {
		super();
		this.listenId = listenId;
		this.listenZhName = listenZhName;
		this.listenEnName = listenEnName;
		this.listenDesc = listenDesc;
		this.listenUrl = listenUrl;
		this.listenType = listenType;
		this.listenLvl = listenLvl;
		this.mediaType = mediaType;
		this.ifLong = ifLong;
		this.listenText = listenText;
		this.modifyTime = modifyTime;
		this.isValid = isValid;
		this.questions = questions;
	}
	
	/**
	 * Summary form for result lists: note the argument order, with difficulty before mediaType and
	 * right last; listenDesc, listenUrl, listenLvl, ifLong, listenText, isValid and questions stay
	 * null.
	 */
	public CarryListen(int listenId2, String listenZhName2,
			String listenEnName2, String listenType2, String modifyTime2,
			int diff, String mediaType2, int right2) {
		listenId = listenId2;
		listenZhName = listenZhName2;
		listenEnName = listenEnName2;
		listenType = listenType2;
		modifyTime = modifyTime2;
		this.right = right2;
		this.listenDifficulty = diff;
		this.mediaType = mediaType2;
	}

	public int getListenId() {
		return listenId;
	}
 
	public void setListenId(int listenId) {
		this.listenId = listenId;
	}

	public String getListenZhName() {
		return listenZhName;
	}

	public void setListenZhName(String listenZhName) {
		this.listenZhName = listenZhName;
	}
 
	public String getListenEnName() {
		return listenEnName;
	}

	public void setListenEnName(String listenEnName) {
		this.listenEnName = listenEnName;
	}

	public String getListenDesc() {
		return listenDesc;
	}

	public void setListenDesc(String listenDesc) {
		this.listenDesc = listenDesc;
	}

	public String getListenUrl() {
		return listenUrl;
	}

	public void setListenUrl(String listenUrl) {
		this.listenUrl = listenUrl;
	}

	public String getListenType() {
		return listenType;
	}

	public void setListenType(String listenType) {
		this.listenType = listenType;
	}

	public String getListenLvl() {
		return listenLvl;
	}

	public void setListenLvl(String listenLvl) {
		this.listenLvl = listenLvl;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getIfLong() {
		return ifLong;
	}

	public void setIfLong(String ifLong) {
		this.ifLong = ifLong;
	}

	public String getListenText() {
		return listenText;
	}

	public void setListenText(String listenText) {
		this.listenText = listenText;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public List<CarryListenQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(List<CarryListenQuestion> questions) {
		this.questions = questions;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public int getListenDifficulty() {
		return listenDifficulty;
	}

	public void setListenDifficulty(int listenDifficulty) {
		this.listenDifficulty = listenDifficulty;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * sortType and sort are not included in the output.
	 */
	@Override
	public String toString() {
		return "CarryListen [listenId=" + listenId + ", listenZhName="
				+ listenZhName + ", listenEnName=" + listenEnName
				+ ", listenDesc=" + listenDesc + ", listenUrl=" + listenUrl
				+ ", listenType=" + listenType + ", listenLvl=" + listenLvl
				+ ", mediaType=" + mediaType + ", ifLong=" + ifLong
				+ ", listenText=" + listenText + ", modifyTime=" + modifyTime
				+ ", isValid=" + isValid + ", questions=" + questions
				+ ", right=" + right + ", listenDifficulty=" + listenDifficulty
				+ "]";
	}

	/**
	 * up gives descending order because it subtracts this item from the argument, and down gives
	 * ascending. Example with sortType right and sort up: this.right 3 and other.right 8 return
	 * 8-3=5, so this sorts after the other and 8 comes first. Dates compare as strings, so they
	 * follow time order only when every modifyTime uses the same fixed-width format.
	 */
	@Override
	public int compareTo(CarryListen carryListen) {
		if("date".equals(sortType)){//排序类型为日期
			if("up".equals(sort)){//向上排序
			   // String.compareTo throws NullPointerException here if either item's modifyTime is
			   // null.
			   return carryListen.getModifyTime().compareTo(modifyTime);
			}else if("down".equals(sort)){//向下排序
				return modifyTime.compareTo(carryListen.getModifyTime());
			}
		}else if("right".equals(sortType)){//排序类型为正确率
			if("up".equals(sort)){
				return (carryListen.getRight() - right);
			}else if("down".equals(sort)){
				return (right - carryListen.getRight());
			}
		}else if("difficulty".equals(sortType)){//排序类型为难度
			if("up".equals(sort)){
				return (carryListen.getListenDifficulty() - listenDifficulty);
			}else if("down".equals(sort)){
				return (listenDifficulty - carryListen.getListenDifficulty());
			}
		}
		// Reached for any unrecognised sortType or sort, so a stable sort leaves such items in
		// their input order.
		return 0;
	}
    

}
