/*
 * Binds a list of Keyword objects to grid cells inflated from keyword_grid_item. getCount and
 * getItem read the constructor's list directly, so changes the caller makes to that list appear on
 * the next layout pass. getView reuses recycled cells through a view holder kept in each cell's
 * tag, then fills the two text views and attaches a click handler to the image.
 */
package com.norlerix.englishtogo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.model.Keyword;
import com.norlerix.englishtogo.util.LogUtils;

import java.util.ArrayList;

public class KeywordGridAdapter extends BaseAdapter
{
	private ArrayList<Keyword> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Holds the holder of whichever cell getView bound last; every getView call reassigns it, so
	 * it only has meaning within that call.
	 */
	private KeywordViewHolder holder = null;

	private class KeywordViewHolder
	{
		public ImageView ivKeyWord;
		public TextView tvText;
		public TextView tvCnText;
	}

	private static final String TAG = "KeywordGridAdapter";

	public KeywordGridAdapter(Context context, ArrayList<Keyword> list)
	{
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		LogUtils.d(TAG, "getCount" + mList.size());
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LogUtils.d(TAG, "getView");
		if(null != convertView)
	    {
			LogUtils.d(TAG, "convertView not NUll:" + position);
			// A recycled cell already carries its holder in the tag set below, so the findViewById
			// lookups are skipped.
			holder = (KeywordViewHolder) convertView.getTag();
		}
		else
		{
			LogUtils.d(TAG, "convertView is NUll" + position);
			convertView = mInflater.inflate(R.layout.keyword_grid_item, null);
			holder = new KeywordViewHolder();

			holder.ivKeyWord = (ImageView) convertView.findViewById(R.id.iv_word_image);
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_word_text);
			holder.tvCnText = (TextView) convertView.findViewById(R.id.tv_word_cntext);

			convertView.setTag(holder);
		}
	
		final Keyword info = mList.get(position);
		LogUtils.d(TAG, "Keyword:" + info.text);
		// The first text view always shows the fixed label, and the keyword's text goes in the
		// second.
		holder.tvText.setText("KEYWORD");
		holder.tvCnText.setText(info.text);
		// Each bind replaces the image's listener, so a recycled cell never keeps a handler from
		// its previous position.
		holder.ivKeyWord.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Toast.makeText(mContext, "Play Sound", Toast.LENGTH_SHORT).show();				
			}
		});
		return convertView;
	}

}
