/*
 * Wraps a list of Keyword objects in a single serializable object.
 */
package com.norlerix.englishtogo.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Keywords implements Serializable 
{
	public ArrayList<Keyword> keywords;
}
