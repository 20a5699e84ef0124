/*
 * Plain serializable bean holding an id and a file string, both set and read unchanged through
 * accessors; file is null until set.
 */
package com.json.domain.etg;

import java.io.Serializable;

/**
 * Video activity of a lesson: the path of its file.
 */
public class ETGVideo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String file;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

}
