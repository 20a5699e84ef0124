/*
 * One card with two text fields, audio and image file names, and an integer is_answer marker.
 */
package com.norlerix.englishtogo.model;

import java.io.Serializable;

public class CardItem implements Serializable
{
	private static final long serialVersionUID = 1903645680037610464L;

	public int id;

	public String cn_text;

	public String text;

	public String audio_file;

	public String image_file;

	public int is_answer;
}
