/*
 * Backs the drag grid by holding the pieces in display order, hiding the one cell being dragged
 * and reordering pieces as DragGridView reports moves. Order is judged by each piece's index
 * against its list position.
 */
package com.norlerix.englishtogo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.base.DragGridBaseAdapter;
import com.norlerix.englishtogo.model.ImagePiece;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pieces of the word picture, one grid cell each. Loaded pieces are shuffled until out of order;
 * the puzzle is solved when every piece stands at its own index.
 */
public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private final List<ImagePiece> pieces = new ArrayList<ImagePiece>();
	private final LayoutInflater mInflater;
	private int hidePosition = -1;

	public DragAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Pieces are appended, so their indices only line up with positions when the adapter was
	 * empty. The size check stops zero or one piece, which is always in order, from looping
	 * forever. For example, four pieces indexed 0,1,2,3 are reshuffled until at least one sits off
	 * its own position.
	 */
	public void addAll(List<ImagePiece> list) {
		pieces.addAll(list);
		while (pieces.size() > 1 && isOrdered()) {
			Collections.shuffle(pieces);
		}
	}

	public void clearAll() {
		pieces.clear();
		hidePosition = -1;
	}

	@Override
	public int getCount() {
		return pieces.size();
	}

	@Override
	public Object getItem(int position) {
		return pieces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
		image.setImageBitmap(pieces.get(position).bitmap);
		// Visibility is set on every bind because a recycled view keeps the state of the cell it
		// last showed; a hidePosition of -1 hides nothing.
		convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// Removing and then inserting shifts the pieces in between: [A,B,C,D] with (0,2) becomes
		// [B,C,A,D].
		ImagePiece piece = pieces.remove(oldPosition);
		pieces.add(newPosition, piece);
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}

	@Override
	public boolean isOrdered() {
		for (int i = 0; i < pieces.size(); i++) {
			if (pieces.get(i).index != i) {
				return false;
			}
		}
		return true;
	}
}
