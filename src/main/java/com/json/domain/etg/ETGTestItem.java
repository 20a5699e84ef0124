/*
 * Serializable bean for one test entry: an id, a type int, a card question, a puzzle question and
 * a side image string.
 */
package com.json.domain.etg;

import java.io.Serializable;

public class ETGTestItem implements Serializable {
	private static final long serialVersionUID = -695334944648269271L;
	private int id;
	private int type;
	/**
	 * Both question references start null; nothing in this class ties the type value to which of
	 * the two is filled.
	 */
	private ETGCardQuestion cardQuestion = null;
	private ETGPuzzleQuestion puzzleQuestion = null;
	private String sideImage;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ETGCardQuestion getCardQuestion() {
		return cardQuestion;
	}

	public void setCardQuestion(ETGCardQuestion cardQuestion) {
		this.cardQuestion = cardQuestion;
	}

	public ETGPuzzleQuestion getPuzzleQuestion() {
		return puzzleQuestion;
	}

	public void setPuzzleQuestion(ETGPuzzleQuestion puzzleQuestion) {
		this.puzzleQuestion = puzzleQuestion;
	}

	public String getSideImage() {
		return sideImage;
	}

	public void setSideImage(String sideImage) {
		this.sideImage = sideImage;
	}

}
