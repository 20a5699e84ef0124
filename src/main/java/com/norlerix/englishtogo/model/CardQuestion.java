/*
 * One card question: a question audio file name and the card items offered with it.
 */
package com.norlerix.englishtogo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CardQuestion implements Serializable
{
    public int id;

    public String question_audio;

    public ArrayList<CardItem> items;
}
