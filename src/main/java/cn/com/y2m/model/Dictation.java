/*
 * Subtype of Subject with nothing of its own; the single constructor forwards all arguments,
 * including the question list, to Subject.
 */
package cn.com.y2m.model;

import java.util.List;

public class Dictation extends Subject{

	private static final long serialVersionUID = -3537763835975938582L;

	public Dictation(int sId, int cId, String passage, int minutes,
			String cCode, String cDscr, int idxNo, String listenContent, List<Question> question) {
		super(sId, cId, passage, minutes, cCode, cDscr, idxNo, listenContent, question);
	}

	
}
