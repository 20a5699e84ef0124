/*
 * Shows a paged list of lessons loaded from the server twelve at a time as the user pulls to load
 * more. AddLessons starts a ContentTask for the block beginning at lessonCursor and advances the
 * cursor. The task fetches that block with RPCTool.GetHistoryLessons in the background, then
 * appends it to LessonsAdapter and refreshes the list. Each row shows the lesson name, its score
 * or an unfinished label, and a square cover image loaded through Universal Image Loader. Tapping
 * the image opens LessonActivity only for a logged-in user whose last_lesson_id is at least the
 * lesson's id; otherwise a dialog explains why.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.application.EtgApplication;
import com.norlerix.englishtogo.model.FinishedLesson;
import com.norlerix.englishtogo.util.NetworkTool;
import com.norlerix.englishtogo.util.RPCTool;
import com.norlerix.englishtogo.util.ScreenTools;
import com.norlerix.englishtogo.widget.ScaleImageView;
import com.norlerix.englishtogo.widget.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends Activity implements XListView.IXListViewListener {
	private TextView tvActivityTitle;
	private ImageView backButton;
	private XListView mAdapterView = null;
	private LessonsAdapter lessonsAdapter = null;
    DisplayImageOptions options;
	private EtgApplication application; 
	private int userLessonId;
	/**
	 * Id of the first lesson in the next block to request. It starts at 1 and moves in steps of
	 * 12, e.g. 1 → 13 → 25, and steps back by 12 when a block fails.
	 */
	private int lessonCursor = 1;
	ContentTask task = new ContentTask(HistoryActivity.this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		application = (EtgApplication)this.getApplication();
        // Shared by every row's image request: a placeholder for empty or failed URIs, disk
        // caching, RGB_565 decoding and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.empty_photo)
        .showImageOnFail(R.drawable.empty_photo)
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300)).build();   
		this.initViews();
	}
	private void initViews(){
		
		tvActivityTitle = (TextView)this.findViewById(R.id.acitonbar_text);
		tvActivityTitle.setText(R.string.review_lesson);
		backButton = (ImageView)this.findViewById(R.id.btn_titlebar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryActivity.this.finish();
			}
		});
		mAdapterView = (XListView)findViewById(R.id.history_lessons);
		// Only pull-up load-more is enabled; pull-down refresh stays off, which matches the empty
		// onRefresh.
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setPullRefreshEnable(false);
    	mAdapterView.setXListViewListener(this);
       
		lessonsAdapter = new LessonsAdapter(this, mAdapterView); 
		mAdapterView.setAdapter(lessonsAdapter);
        if(application.getLoginStatus() == true){
        	userLessonId = application.getAppLoginInfo().itsAccount.last_lesson_id;
        }else{
        	userLessonId = 1;
        }
        
		//初始化第一次数据
		AddLessons(lessonCursor);
		
	}
	private void AddLessons(int beginLessonId) {
		// A non-positive start id issues no request and just stops the load-more indicator.
		if(beginLessonId>0){
			new ContentTask(HistoryActivity.this).execute(beginLessonId);
			// The cursor moves when the request starts, not when it returns, so the next load-more
			// asks for the following block even if this one comes back empty. A block that fails
			// moves it back (ContentTask.onPostExecute), so the next load-more asks for it again.
			lessonCursor = beginLessonId + 12;//页面Lessons个数为12
		}else{
			mAdapterView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Called by XListView when the user pulls past the end of the list; asks for the block at
		// the current cursor.
		AddLessons(lessonCursor);
		
	}
	
	
	private class ContentTask extends AsyncTask<Integer,Integer,List<FinishedLesson>>{

		private Context mContext;
		public ContentTask(Context context)
		{
			super();
			mContext = context;
		}
		@Override
        protected List<FinishedLesson> doInBackground(Integer... params) {
			// Also stays null when the call throws or the start id is not positive; onPostExecute
			// treats every null the same way.
			List<FinishedLesson> list = null;
			Integer beginLessonId = params[0];
			int aid = 0;
			// Logged-out users are queried with account id 0.
			if(application.getLoginStatus() == true) {
				aid = application.getAppLoginInfo().itsAccount.id;
			}
			
			// When offline, the list stays null. onPostExecute still stops the indicator, adds
			// nothing and moves the cursor back.
			if(NetworkTool.checkConnection(getApplicationContext())){
				try {
					Log.i("ENGTOGO", "Load Lesson from "+ beginLessonId);
					if(beginLessonId > 0){
						list = RPCTool.GetHistoryLessons(aid, beginLessonId);
					}
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list; 
        }

	    @Override
	    protected void onPostExecute(List<FinishedLesson> result) {
		    // 填入数据
			mAdapterView.stopLoadMore();
			// The rollback undoes the 12 that AddLessons added, e.g. a failed request for lesson
			// 13 returns the cursor from 25 to 13.
			if(result == null){
				lessonCursor -= 12;
			}
	    	// addItemLast ignores null and empty lists, so a failed or empty block leaves the rows
	    	// unchanged while the indicator still stops.
	    	lessonsAdapter.addItemLast(result);  
	    	lessonsAdapter.notifyDataSetChanged();	
	    }

	    @Override
	    protected void onPreExecute() {
	    }	
	}
	
	public class LessonsAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<FinishedLesson> lessons;
		
		/**
		 * Rows live in an in-memory list that grows as each block is appended at the end.
		 */
		public LessonsAdapter(Context context, XListView xListView) {
			this.mContext = context;
			this.lessons = new ArrayList<FinishedLesson>();
			mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final FinishedLesson lesson = lessons.get(position);
			// A recycled row already carries its ViewHolder in its tag, so inflation and the two
			// text lookups happen only for new rows.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.history_item, null);
				ViewHolder holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.item_lesson_name);
				holder.scoreView = (TextView) convertView.findViewById(R.id.item_lesson_score);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.titleView.setText(lesson.lesson_name);
			// A positive score shows as the score label, a colon and the number, e.g. 85 becomes
			// the label followed by ":85"; zero or less shows the unfinished text.
			if(lesson.score > 0){
				String score = HistoryActivity.this.getResources().getString(R.string.score);
				holder.scoreView.setText(score+":"+Integer.toString(lesson.score));
			}else{
				holder.scoreView.setText(R.string.unfinished);
			}
			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.item_image);
			// The cover is a square a quarter of the window width, e.g. 270 by 270 pixels on a
			// 1080-pixel-wide window.
			holder.imageView.setImageWidth(ScreenTools.getWindowWidth(this.mContext)/4);
			holder.imageView.setImageHeight(ScreenTools.getWindowWidth(this.mContext)/4);
	        // The image URL is the resource server base joined directly with the lesson's
	        // lesson_front path.
	        ImageLoader.getInstance().displayImage(application.getResourceSerevrURL()+lesson.lesson_front, holder.imageView, options, new SimpleImageLoadingListener() {
	            @Override
	            public void onLoadingStarted(String imageUri, View view) {
	            }

	            @Override
	            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                // Shows a toast naming the failure category for the row whose cover could not
	                // be loaded.
	                String message = null;
	                switch (failReason.getType()) {
	                    case IO_ERROR:
	                        message = "Input/Output error";
	                        break;
	                    case DECODING_ERROR:
	                        message = "Image can't be decoded";
	                        break;
	                    case NETWORK_DENIED:
	                        message = "Downloads are denied";
	                        break;
	                    case OUT_OF_MEMORY:
	                        message = "Out Of Memory error";
	                        break;
	                    case UNKNOWN:
	                        message = "Unknown error";
	                        break;
	                }
	                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	            }

	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            }

	        });
	        
	        // The listener is set again on every bind, so a recycled row acts on the lesson now
	        // shown in it, captured as the final lesson.
	        holder.imageView.setOnClickListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) { 
	            	if(application.getLoginStatus() == true){
	            		int last_lesson_id = application.getAppLoginInfo().itsAccount.last_lesson_id;
		            	// Lessons past the account's last_lesson_id are locked, e.g. with
		            	// last_lesson_id 5, lesson 6 shows the hint dialog while lesson 5 opens.
		            	if(lesson.id>last_lesson_id){
		            		new AlertDialog.Builder(HistoryActivity.this)  
		                    .setIcon(HistoryActivity.this.getResources().getDrawable(R.drawable.login_error_icon))
		                    .setTitle(R.string.alert_message)  
		                    .setMessage(R.string.finish_current_hint)  
		                    .setNegativeButton("知道了", null)  
		                    .create()
		                    .show();
		            	}else{
		            		Intent intent = new Intent(HistoryActivity.this, LessonActivity.class);
							// LessonActivity receives the lesson to open under the "lesson_id"
							// extra.
							intent.putExtra("lesson_id", lesson.id);
							HistoryActivity.this.startActivity(intent);
		            	}
	            	}else{
	            		// Logged-out users get a login tip instead of the lesson, whatever its id.
	            		new AlertDialog.Builder(HistoryActivity.this)  
	                    .setIcon(HistoryActivity.this.getResources().getDrawable(R.drawable.login_error_icon))
	                    .setTitle(R.string.alert_message)  
	                    .setMessage(R.string.click_login_tip)  
	                    .setNegativeButton("知道了", null)  
	                    .create()
	                    .show(); 
	            	}
					
	            }  
	        }); 
	        
	        
			return convertView;
		}

		@Override
		public int getCount() {
			Log.i("HistoryActivity", "HistoryActivity getCount"+lessons.size() );
			return lessons.size();
		}

		@Override
		public Object getItem(int position) {
			return lessons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView titleView;
			TextView scoreView;
			TextView timeView;
		}
		
		/**
		 * 删除所有数据
		 */
		public void removeAllItems(){
			this.lessons.clear();
		}
		
		/**
		 * 添加新的数据到列表后面
		 * @param datas
		 */
		public void addItemLast(List<FinishedLesson> datas) {
			// Null or empty input returns with no change; otherwise items are appended in the
			// order given, after the existing rows.
			if(datas!=null && datas.size()>0){
				for(FinishedLesson info:datas){
					lessons.add(info);
				}				
			}else{
				return;
			}
		}
		
		public void addItemTop(List<FinishedLesson> datas) {
		}
		
	}
	
}
