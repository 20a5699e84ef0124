/*
 * Plain serializable bean for a card section: an id plus lists of intros, closures and card
 * questions. Each setter stores the reference it is given and each getter returns it, so lists
 * stay null until set and callers share them.
 */
package com.json.domain.etg;

import java.io.Serializable;
import java.util.List;

public class ETGCard implements Serializable {
	private static final long serialVersionUID = -6593996737478075615L;
	private int id;
	private List<ETGIntro> intros;
	private List<ETGIntro> closures;
	private List<ETGCardQuestion> questions;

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

	public List<ETGCardQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(List<ETGCardQuestion> questions) {
		this.questions = questions;
	}

}
