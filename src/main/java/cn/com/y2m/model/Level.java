/*
 * Mutable bean for a row of the level table: a numeric id, a code and a description.
 */
package cn.com.y2m.model;

/**
 * 级别实体类(表level)
 */
public class Level {

	private int levelId;
	private String levelCode;
	private String levelDscr;

	public int getLevelId() {
		return levelId;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	public String getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}

	public String getLevelDscr() {
		return levelDscr;
	}

	public void setLevelDscr(String levelDscr) {
		this.levelDscr = levelDscr;
	}

}
