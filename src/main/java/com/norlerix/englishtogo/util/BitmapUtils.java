/*
 * Fetches, scales and cuts pictures for the puzzle grid. A downloaded bitmap is split row by row
 * into ImagePiece objects whose index records where each belongs.
 */
package com.norlerix.englishtogo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlerix.englishtogo.model.ImagePiece;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {

	/**
	 * Downloads and decodes the picture at url; throws IOException when it can't be had.
	 */
	public static Bitmap getBitmapByUri(Context context, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status but 200 fails before the body is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			Bitmap bitmap;
			try (InputStream in = connection.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			}
			// decodeStream returns null for data it can't decode, and that is turned into an
			// IOException here so callers handle one failure type.
			if (bitmap == null) {
				throw new IOException("not a picture: " + url);
			}
			return bitmap;
		} finally {
			// Runs on success and on every throw above, releasing the connection.
			connection.disconnect();
		}
	}

	/**
	 * A copy of bitmap scaled to width x height.
	 */
	public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Cuts bitmap into columns x rows pieces, row by row; each piece keeps its index in that order.
	 */
	public static List<ImagePiece> split(Bitmap bitmap, int columns, int rows) {
		List<ImagePiece> pieces = new ArrayList<ImagePiece>(columns * rows);
		// Integer division drops leftover pixels: 301 pixels across 3 columns gives 100-pixel
		// pieces, and the last pixel column is lost. Columns or rows of 0 throws
		// ArithmeticException.
		int pieceWidth = bitmap.getWidth() / columns;
		int pieceHeight = bitmap.getHeight() / rows;
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns; column++) {
				ImagePiece piece = new ImagePiece();
				// The index is row-major, so in a 3 x 3 split, row 1 column 2 gets 5.
				piece.index = row * columns + column;
				piece.bitmap = Bitmap.createBitmap(bitmap, column * pieceWidth, row * pieceHeight,
						pieceWidth, pieceHeight);
				pieces.add(piece);
			}
		}
		return pieces;
	}
}
