/*
 * Describes one lesson: ids, play count, a return code, names, intro, video and worksheet URLs, a
 * tip, its puzzle game and card game, and its keyword list. The games and list are plain
 * references and stay null until assigned.
 */
package com.norlerix.englishtogo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Lesson implements Serializable
{
    private static final long serialVersionUID = -4636380049479667730L;

    public int id;

    public int play_times;
    
    public int retCode;
    
    public String alias;

    public String lesson_front;

    public String lesson_name;

    public String topic_name;

    public String intro;

    public String video_url;

    public String worksheet_url;

    public String tip;

    public PuzzleGame puzzleGame;

    public CardGame cardGame;
    
    public ArrayList<Keyword> keywords;
    
}
