/*
 * Serializable bean tying one lesson's sections together: an id and a name plus one reference each
 * to video, speaking, card, presentation, puzzle and worksheet sections. Accessors just store and
 * return references, with no copying or validation.
 */
package com.json.domain.etg;

import java.io.Serializable;

public class ETGLesson implements Serializable {
	private static final long serialVersionUID = 625127827985121186L;
	/**
	 * The id and name start as fixed non-null strings, so a lesson deserialized or built without
	 * these setters still reports them.
	 */
	private String lesson_id = "LA01";
	private String lesson_name = "橙色";
	/**
	 * Every section starts null; callers must check before use, since nothing here requires any of
	 * them to be set.
	 */
	private ETGVideo video = null;
	private ETGSpeaking speaking = null;
	private ETGCard card = null;
	private ETGPresentation presentation = null;
	private ETGPuzzle puzzle = null;
	private ETGWorksheet worksheet = null;

	public String getLesson_id() {
		return lesson_id;
	}

	public void setLesson_id(String lesson_id) {
		this.lesson_id = lesson_id;
	}

	public String getLesson_name() {
		return lesson_name;
	}

	public void setLesson_name(String lesson_name) {
		this.lesson_name = lesson_name;
	}

	public ETGVideo getVideo() {
		return video;
	}

	public void setVideo(ETGVideo video) {
		this.video = video;
	}

	public ETGSpeaking getSpeaking() {
		return speaking;
	}

	public void setSpeaking(ETGSpeaking speaking) {
		this.speaking = speaking;
	}

	public ETGCard getCard() {
		return card;
	}

	public void setCard(ETGCard card) {
		this.card = card;
	}

	public ETGPresentation getPresentation() {
		return presentation;
	}

	public void setPresentation(ETGPresentation presentation) {
		this.presentation = presentation;
	}

	public ETGPuzzle getPuzzle() {
		return puzzle;
	}

	public void setPuzzle(ETGPuzzle puzzle) {
		this.puzzle = puzzle;
	}

	public ETGWorksheet getWorksheet() {
		return worksheet;
	}

	public void setWorksheet(ETGWorksheet worksheet) {
		this.worksheet = worksheet;
	}

}
