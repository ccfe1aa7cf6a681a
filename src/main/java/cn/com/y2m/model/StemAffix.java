/*
 * Row of the stemaffix table for a word root or affix; only the key and its detail text can be
 * read back.
 */
package cn.com.y2m.model;

/**
 * 词根词缀实体类(表stemaffix)
 */
public class StemAffix {

	private int _id;
	private int num;
	private String key;
	private String detail;

	public StemAffix(int _id, int num, String key, String detail) {
		super();
		this._id = _id;
		this.num = num;
		this.key = key;
		this.detail = detail;
	}

	public String getKey() {
		return key;
	}

	public String getDetail() {
		return detail;
	}

}
