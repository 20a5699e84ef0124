/*
 * Plain serializable bean with no logic. Each field is set and read only through its accessor
 * pair, with no checks, so null strings and any id pass through unchanged. The fixed
 * serialVersionUID keeps the serialized form stable while the fields stay the same.
 */
package com.json.domain.etg;

import java.io.Serializable;

/**
 * One item of a card question or a presentation: a picture, its sound and its English and Chinese
 * text.
 */
public class ETGItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String audio_file;
	private String image_file;
	private String text;
	private String cn_text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAudio_file() {
		return audio_file;
	}

	public void setAudio_file(String audio_file) {
		this.audio_file = audio_file;
	}

	public String getImage_file() {
		return image_file;
	}

	public void setImage_file(String image_file) {
		this.image_file = image_file;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCn_text() {
		return cn_text;
	}

	public void setCn_text(String cn_text) {
		this.cn_text = cn_text;
	}

}
