/*
 * Serializable bean for a puzzle section: an id, intro and closure lists, a scene string and a
 * list of puzzle questions. Like the other section beans, it stores and returns references as
 * given, with no copying or null checks, so an unset list or scene reads as null.
 */
package com.json.domain.etg;

import java.io.Serializable;
import java.util.List;

public class ETGPuzzle implements Serializable {
	private static final long serialVersionUID = 2495916826754309616L;
	private int id;
	private List<ETGIntro> intros;
	private List<ETGIntro> closures;
	private String scene;
	private List<ETGPuzzleQuestion> questions;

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

	public String getScene() {
		return scene;
	}

	public void setScene(String scene) {
		this.scene = scene;
	}

	public List<ETGPuzzleQuestion> getQuestions() {
		return questions;
	}

	public void setQuestions(List<ETGPuzzleQuestion> questions) {
		this.questions = questions;
	}

}
