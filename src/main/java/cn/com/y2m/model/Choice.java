/*
 * Serializable holder for one answer option, made of an id, a value string and a description. It
 * has no no-argument constructor, so each instance is created with all three values, which can
 * later be changed through setters.
 */
package cn.com.y2m.model;

import java.io.Serializable;

public class Choice implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cValue;
	private int chId;
	private String dscr;

	public int getChId() {
		return chId;
	}

	public void setChId(int chId) {
		this.chId = chId;
	}

	public String getcValue() {
		return cValue;
	}

	public void setcValue(String cValue) {
		this.cValue = cValue;
	}

	public String getDscr() {
		return dscr;
	}

	public void setDscr(String dscr) {
		this.dscr = dscr;
	}

	public Choice(int chId, String cValue, String dscr) {
		super();
		this.chId = chId;
		this.cValue = cValue;
		this.dscr = dscr;

	}

	@Override
	public String toString() {
		return "Choice [cValue=" + cValue + ", chId=" + chId + ", dscr=" + dscr
				+ "]";
	}

}
