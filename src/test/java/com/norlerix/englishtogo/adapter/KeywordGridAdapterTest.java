/*
 * Builds KeywordGridAdapter by hand over a list the test keeps adding to, checking the cell text,
 * the reuse of a passed-in view and the tap toast.
 */
package com.norlerix.englishtogo.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.model.Keyword;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class KeywordGridAdapterTest extends AppTestBase {

	@Test
	public void cellShowsKeywordAndTapToastsPlaySound() {
		ArrayList<Keyword> keywords = new ArrayList<Keyword>();
		Keyword apple = new Keyword();
		apple.text = "apple";
		keywords.add(apple);
		KeywordGridAdapter adapter = new KeywordGridAdapter(RuntimeEnvironment.getApplication(), keywords);
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		View cell = adapter.getView(0, null, grid);
		// The upper label holds fixed text, and the keyword goes to the second label.
		assertEquals("KEYWORD", ((TextView) cell.findViewById(R.id.tv_word_text)).getText().toString());
		assertEquals("apple", ((TextView) cell.findViewById(R.id.tv_word_cntext)).getText().toString());

		Keyword pear = new Keyword();
		pear.text = "pear";
		// The adapter reads the list it was given, so an item added afterwards counts at once.
		keywords.add(pear);
		assertEquals(2, adapter.getCount());
		// Passing the old cell back returns that same view with the new keyword written in.
		View recycled = adapter.getView(1, cell, grid);
		assertEquals(cell, recycled);
		assertEquals("pear", ((TextView) recycled.findViewById(R.id.tv_word_cntext)).getText().toString());

		// Tapping the image in a reused cell still shows the Play Sound toast.
		recycled.findViewById(R.id.iv_word_image).performClick();
		assertEquals("Play Sound", ShadowToast.getTextOfLatestToast());
	}
}
