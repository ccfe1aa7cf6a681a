/*
 * Extends Subject with a list of Choice objects; every constructor passes its leading arguments
 * straight to a matching Subject constructor.
 */
package cn.com.y2m.model;

import java.util.List;

public class WordReading extends Subject
{
	private static final long serialVersionUID = 1L;
	
	private List<Choice> choices;
	
	public WordReading(int sId, int cId, String passage, int minutes,
			String cCode, String cDscr, int idxNo, String listenContent,
			List<Question> question, List<Choice> choices) {
		super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent, question);
		this.choices = choices;
	}
	
	/**
	 * This constructor and the next leave choices null, so getChoices returns null until
	 * setChoices is called.
	 */
	public WordReading(int sId, int cId, String passage, int minutes,
			String cCode, String cDscr, int idxNo, String listenContent,
			List<Question> question) {
		super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent, question);
	}
	
	public WordReading(int sId, int cId, String passage, int minutes,
			String cCode, String cDscr, int idxNo, String listenContent) {
		super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent);
	}

	public List<Choice> getChoices() {
		return choices;
	}

	public void setChoices(List<Choice> choices) {
		this.choices = choices;
	}
}
