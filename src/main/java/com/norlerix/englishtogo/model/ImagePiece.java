/*
 * Pairs a bitmap with an integer index; they start as null and 0.
 */
package com.norlerix.englishtogo.model;

import android.graphics.Bitmap;

public class ImagePiece
{
	public int index = 0;
	public Bitmap bitmap = null;
}
