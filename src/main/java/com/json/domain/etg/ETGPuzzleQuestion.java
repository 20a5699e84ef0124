/*
 * Plain serializable bean whose accessors store and return values unchanged. answer_pos is a
 * String here, so any parse to a number happens wherever it is read, and a null or non-numeric
 * value is kept as it is.
 */
package com.json.domain.etg;

import java.io.Serializable;

/**
 * One puzzle question: its audio, its model and the answer position, kept as the text it came in.
 */
public class ETGPuzzleQuestion implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String answer_pos;
	private String audio;
	private String model;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAnswer_pos() {
		return answer_pos;
	}

	public void setAnswer_pos(String answer_pos) {
		this.answer_pos = answer_pos;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

}
