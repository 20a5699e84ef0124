/*
 * Groups the puzzle questions that belong to one lesson, keyed by lesson id.
 */
package com.norlerix.englishtogo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PuzzleGame implements Serializable
{
    public int lesson_id;

    public ArrayList<PuzzleQuestion> questions;
}
