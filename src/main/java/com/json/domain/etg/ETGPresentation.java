/*
 * Serializable bean for a presentation section: an id, intro and closure lists, and a list of
 * items. Setters store the given lists by reference and getters return them, so each list is null
 * until its setter runs.
 */
package com.json.domain.etg;

import java.io.Serializable;
import java.util.List;

public class ETGPresentation implements Serializable {
	private static final long serialVersionUID = -5116501650730380947L;
	private int id;
	private List<ETGIntro> intros;
	private List<ETGIntro> closures;
	private List<ETGItem> items;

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

	public List<ETGItem> getItems() {
		return items;
	}

	public void setItems(List<ETGItem> items) {
		this.items = items;
	}

}
