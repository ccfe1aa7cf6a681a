/*
 * Subtype of Subject that adds no fields or behaviour; its two constructors hand every argument to
 * Subject, one with a question list and one without.
 */
package cn.com.y2m.model;

import java.util.List;

public class Cloze extends Subject {

	private static final long serialVersionUID = 1L;

	public Cloze(int sId, int cId, String passage, int minutes, String cCode,
			String cDscr, int idxNo, String listenContent,
			List<Question> question) {
		super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent, question);
	}

	public Cloze(int sId, int cId, String passage, int minutes, String cCode,
			String cDscr, int idxNo, String listenContent) {
		super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent);
	}

	

}
