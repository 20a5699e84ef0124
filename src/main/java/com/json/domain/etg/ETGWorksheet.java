/*
 * Serializable bean for a worksheet section: an id, intro and closure lists, and two strings, song
 * and worksheet. Getters and setters pass references straight through without copying, so unset
 * fields read as null and set lists are shared with the caller.
 */
package com.json.domain.etg;

import java.io.Serializable;
import java.util.List;

public class ETGWorksheet implements Serializable {
	private static final long serialVersionUID = -359555499826671275L;
	private int id;
	private List<ETGIntro> intros;
	private List<ETGIntro> closures;
	private String song;
	private String worksheet;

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

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getWorksheet() {
		return worksheet;
	}

	public void setWorksheet(String worksheet) {
		this.worksheet = worksheet;
	}

}
