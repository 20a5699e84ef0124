/*
 * Serializable bean for one card question: an id, a question_audio string, an answer_item int and
 * a list of items. Setters keep the given references; nothing here checks answer_item against the
 * items list, and items stays null until set.
 */
package com.json.domain.etg;

import java.io.Serializable;
import java.util.List;

public class ETGCardQuestion implements Serializable {
	private static final long serialVersionUID = 5651652400968708077L;
	private int id;
	private String question_audio;
	private int answer_item;
	private List<ETGItem> items;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion_audio() {
		return question_audio;
	}

	public void setQuestion_audio(String question_audio) {
		this.question_audio = question_audio;
	}

	public int getAnswer_item() {
		return answer_item;
	}

	public void setAnswer_item(int answer_item) {
		this.answer_item = answer_item;
	}

	public List<ETGItem> getItems() {
		return items;
	}

	public void setItems(List<ETGItem> items) {
		this.items = items;
	}

}
