/*
 * One puzzle question with a title, model, scene and audio file names, and answer_pos as an
 * integer position.
 */
package com.norlerix.englishtogo.model;

import java.io.Serializable;

public class PuzzleQuestion implements Serializable
{
    private static final long serialVersionUID = 3318720793843593599L;

    public int id;

    public int answer_pos;

    public String title;

    public String model_file;

    public String scene_file;

    public String audio_file;
}
