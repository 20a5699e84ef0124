package com.norlerix.englishtogo.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FinishedLesson extends Lesson
{
	private static final long serialVersionUID = 2630415524687606980L;
	
	public int score;
	
	public int finish_time;
	
	public final static SimpleDateFormat _formatter_general = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Formats finish_time, in seconds since the epoch, as "yyyy-MM-dd HH:mm:ss" in the default
	 * time zone.
	 */
	public String getFinishedTime()
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(finish_time * 1000L);
		return _formatter_general.format(c.getTime());
	}
}
