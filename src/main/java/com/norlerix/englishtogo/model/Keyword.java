/*
 * One keyword of a lesson, with its number, text, and image and audio file names;
 * KeywordGridAdapter displays its text.
 */
package com.norlerix.englishtogo.model;

import java.io.Serializable;

public class Keyword implements Serializable 
{

	private static final long serialVersionUID = -7840257327636862926L;

	public int id;
	
	public int lesson_id;
	
	public int no;
	
	public String image_file;
	
	public String text;
	
	public String audio_file;

}
