/*
 * Serializable bean for a speaking section: an id, intro and closure lists, and a list of record
 * questions. Setters keep the caller's list references and getters hand them back, so changes made
 * through either side are shared.
 */
package com.json.domain.etg;

import java.io.Serializable;
import java.util.List;

public class ETGSpeaking implements Serializable {
	private static final long serialVersionUID = 7788549411260795024L;
	private int id;
	private List<ETGIntro> intros;
	private List<ETGIntro> closures;
	private List<ETGRecordQuestion> questions;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<ETGIntro> getIntros() {
		return intros;
	}

	public void setIntros(List<ETGIntro> intros) {
		this.intros = intros;
	}

	public List<ETGIntro> getClosures() {
		return closures;
	}

	public void setClosures(List<ETGIntro> closures) {
		this.closures = closures;
	}

	public List<ETGRecordQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(List<ETGRecordQuestion> questions) {
		this.questions = questions;
	}

}
