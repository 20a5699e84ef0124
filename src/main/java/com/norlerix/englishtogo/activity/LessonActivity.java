/*
 * Shows one lesson. onCreate reads the lesson id from the launching Intent and starts
 * LoadLessonTask, which fetches the lesson over RPC off the main thread. On success that task
 * fills the title, topic, play count, front image and keyword list, and wires the video and
 * exercise buttons. Those buttons start child activities for a result; onActivityResult then
 * records a play for a finished video, or submits a game score and opens the worksheet. The loaded
 * lesson is kept in curreLesson, and the result handling and the score task read it, so they
 * depend on a successful load having happened first.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.norlerix.englishtogo.model.CardGame;
import com.norlerix.englishtogo.model.Keyword;
import com.norlerix.englishtogo.model.Lesson;
import com.norlerix.englishtogo.model.PuzzleGame;
import com.norlerix.englishtogo.util.NetworkTool;
import com.norlerix.englishtogo.util.RPCTool;
import com.norlerix.englishtogo.util.ScreenTools;
import com.norlerix.englishtogo.widget.ScaleImageView;
import com.norlerix.englishtogo.widget.XListView;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class LessonActivity extends Activity implements XListView.IXListViewListener{
	private static final String TAG = "LessonActivity";
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * child activity returned; each value must stay distinct.
	 */
	private static final int REQUEST_VIDEO = 0;

	private static final int REQUEST_CARD_GAME = 1;
	
	private static final int REQUEST_PUZZLE_GAME = 2;
	
	private static final int REQUEST_WORKSHEET = 3;
	
	/**
	 * Taken from the "lesson_id" Intent extra, falling back to 1 when the extra is absent.
	 */
	private int lessonId;
	
	private TextView barText;
	private TextView tvLessonTitle;
	private TextView tvTopicName;
	private TextView tvPlayTimes;
	/**
	 * Both layouts act as buttons. Their click listeners are set only in LoadLessonTask after a
	 * successful load, so before then a tap starts nothing.
	 */
	private LinearLayout tvPlayVideo;
	private LinearLayout tvPlayExercise;
	private ImageView ivLessonFront;
	
	private ProgressDialog progressDialog;

	private EtgApplication application;
	
	private ImageView backButton;
	
	/**
	 * Made visible only when a lesson loads with retCode 0.
	 */
	private LinearLayout llLessonContent;
	
	private LessonKeywordAdapter keywordAdapter;
	
	private String username;
	private String password;
	
	 private XListView mAdapterView = null;
	
	/**
	 * Set only by LoadLessonTask on a successful load; read by the click handlers,
	 * onActivityResult and CommitGameScoreTask.
	 */
	private Lesson curreLesson;
	 // imageLoader,用于下载完后图片的显示,使用options来设置图片显示方式
		DisplayImageOptions options;
		
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson);
		application = (EtgApplication) getApplication();
		// Shared by the front image and every keyword row. Empty or failed URIs show empty_photo,
		// and the view is reset before each load so a recycled row does not keep an old picture.
		// Images are cached on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for
		// ARGB_8888) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.empty_photo)
        .showImageOnFail(R.drawable.empty_photo)
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
		lessonId = getIntent().getIntExtra("lesson_id", 1);
		// Views must exist before the task runs, because its onPreExecute shows progressDialog and
		// its onPostExecute fills the views.
		initViews();
		//读取课程
		new LoadLessonTask(this).execute(lessonId);
	}


	private void initViews() {
		// Created here once and shown and dismissed by LoadLessonTask.
		progressDialog = new ProgressDialog(this);
		barText = (TextView)findViewById(R.id.acitonbar_text);
		barText.setText(R.string.review_lesson);
		
		
		
		backButton = (ImageView)findViewById(R.id.btn_titlebar_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		llLessonContent = (LinearLayout)findViewById(R.id.layout_lesson);
		tvPlayVideo = (LinearLayout)findViewById(R.id.play_video);
		tvPlayExercise = (LinearLayout)findViewById(R.id.play_exercise);
		ivLessonFront = (ImageView)findViewById(R.id.lesson_front);
		tvLessonTitle = (TextView)findViewById(R.id.lesson_name);
		tvTopicName = (TextView)findViewById(R.id.topic_name);
		tvPlayTimes = (TextView)findViewById(R.id.play_times);
		mAdapterView = (XListView)findViewById(R.id.keywords);
		// Pull gestures are off, so the list's contents come only from LoadLessonTask replacing
		// its items.
		mAdapterView.setPullLoadEnable(false);
        mAdapterView.setPullRefreshEnable(false);
        mAdapterView.setXListViewListener(this);
        // The adapter starts empty; rows appear after the lesson loads.
        keywordAdapter= new LessonKeywordAdapter(this,mAdapterView);
        mAdapterView.setAdapter(keywordAdapter);
        
	}
	
	
	
	/**
	 * Required by IXListViewListener; nothing to do because refresh and load-more are disabled in
	 * initViews.
	 */
	@Override
	public void onRefresh() {
		
	}


	@Override
	public void onLoadMore() {
		
	}



	/**
	 * A failed result is examined only for the video player, whose "code" extra carries a
	 * MediaPlayer error; only MEDIA_ERROR_IO and MEDIA_ERROR_TIMED_OUT produce a toast. A
	 * successful video adds one play for the lesson. A successful card or puzzle game submits its
	 * "score" extra (0 if absent) and then opens the worksheet for the same lesson, passing its
	 * URL and tip.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        if (resultCode != RESULT_OK) {
            switch (requestCode) {
            case REQUEST_VIDEO:
                // Defaults to 0 when the player put no code in the result.
                int errorCode = intent.getIntExtra("code", 0);
                if (errorCode == MediaPlayer.MEDIA_ERROR_IO) {
                    // The video playback encountered I/O related problems.
                    Toast.makeText(this, R.string.media_error_io, Toast.LENGTH_SHORT)
                            .show();
                }
                if (errorCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                     //The video playback timed out.
                    Toast.makeText(this, R.string.media_error_timed_out, Toast.LENGTH_SHORT).show();
               }
                break;
            default:
                break;
            }
        } else {
            switch (requestCode) {
            case REQUEST_VIDEO:
                //播放次数[课程id]
            	new AddPlayTimesForLessonTask().execute(curreLesson.id);
            	break;
            case REQUEST_CARD_GAME:
            	int iCardScore = intent.getIntExtra("score", 0);
            	//提交分数[用户id,课程id,分数]
            	new CommitGameScoreTask().execute(iCardScore);
            	// The worksheet follows every successful game. Its own result matches none of the
            	// cases below, so it falls to default.
            	Intent cintent = new Intent(this, WorksheetActivity.class);
    			cintent.putExtra("worksheet_url", curreLesson.worksheet_url);
    			cintent.putExtra("tip", curreLesson.tip);
    			startActivityForResult(cintent, REQUEST_WORKSHEET);
                
            	break;
            case REQUEST_PUZZLE_GAME:
            	int iPuzzleScore = intent.getIntExtra("score", 0);
            	//提交分数[用户id,课程id,分数]
            	new CommitGameScoreTask().execute(iPuzzleScore);
            	Intent pintent = new Intent(this, WorksheetActivity.class);
    			pintent.putExtra("worksheet_url", curreLesson.worksheet_url);
    			pintent.putExtra("tip", curreLesson.tip);
    			startActivityForResult(pintent, REQUEST_WORKSHEET);
            	break; 
            
            default:
                break;

            }
        }
    }
	
	
	
	 /**
	  * The AsyncTask steps run in order. onPreExecute shows the progress dialog on the main
	  * thread. doInBackground fetches the lesson. onPostExecute, back on the main thread,
	  * dismisses the dialog and updates the UI.
	  */
	 private class LoadLessonTask extends AsyncTask<Integer, Void,Lesson>{
		 private Context mContext;
	        public LoadLessonTask(Context context){
	        	this.mContext = context;
	        }
	    	 @Override  
	         protected void onPostExecute(Lesson result) {  
	           super.onPostExecute(result);  
	           progressDialog.dismiss();
	           Log.i(TAG, String.valueOf(result));
	           // A null result (no connection or any exception) and a nonzero retCode both end in
	           // the load_failed toast, without showing the content layout or setting curreLesson.
	           if(result != null && result.retCode == 0){
	        	   llLessonContent.setVisibility(View.VISIBLE);
	              curreLesson = result;
	              tvLessonTitle.setText(getResources().getString(R.string.lesson_name) + curreLesson.lesson_name);
	              tvTopicName.setText(getResources().getString(R.string.topic_name) + curreLesson.topic_name);
	              tvPlayTimes.setText(getResources().getString(R.string.play_times) + curreLesson.play_times);
	              LoadImage(curreLesson.lesson_front, ivLessonFront);
	              
	              // Copied into finals so the anonymous click listeners below can read them.
	              final CardGame cardGame = result.cardGame;
	              final PuzzleGame puzzleGame = curreLesson.puzzleGame;
	              tvPlayVideo.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  Intent intent = new Intent(LessonActivity.this,VideoPlayActivity.class);
						  // The lesson's video path is relative; the resource server base URL is
						  // prepended, as it is for images and audio.
						  intent.putExtra("video_url", application.getResourceSerevrURL() + curreLesson.video_url);
						  startActivityForResult(intent, REQUEST_VIDEO);
					  }
				  });
	              
	              tvPlayExercise.setOnClickListener(new View.OnClickListener() {
					@Override
				  public void onClick(View v) {
					  //如果有卡片游戏，则进入卡片游戏，否则进入拼图游戏
					  if(cardGame!=null&&cardGame.questions.size()>0){
						  // The game is put as a Serializable into a Bundle under "card", and that
						  // Bundle is stored in the Intent under the same key, so the receiving
						  // activity must unwrap both levels.
						  Intent intent = new Intent(LessonActivity.this,CardGameActivity.class);
						  Bundle bundle = new Bundle();
						  bundle.putSerializable("card", cardGame);
						  intent.putExtra("card", bundle);
						  startActivityForResult(intent, REQUEST_CARD_GAME);
					  }else {
						  // This branch also runs when puzzleGame is null; the Bundle then carries
						  // null under "puzzle".
						  Intent intent = new Intent(LessonActivity.this,PuzzleGameActivity.class);
						  Bundle bundle = new Bundle();
						  bundle.putSerializable("puzzle", puzzleGame);
						  intent.putExtra("puzzle", bundle);
						  startActivityForResult(intent, REQUEST_PUZZLE_GAME);
					  }
				   }
				});
	        
	              // Clearing before adding makes the list show exactly this lesson's keywords in
	              // the returned order. notifyDataSetChanged then makes the list redraw, since the
	              // adapter's mutators do not notify.
	              mAdapterView.stopLoadMore();
				  keywordAdapter.removeAllItems();
				  keywordAdapter.addItemLast(result.keywords);
				  keywordAdapter.notifyDataSetChanged();
	              Toast.makeText(getApplicationContext(), R.string.load_success, Toast.LENGTH_SHORT).show(); 
	           }
	           else {
	        	   Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show(); 
	           }
	             
	         }  
	    	 
	    	 
	    	 @Override  
	         protected void onPreExecute() {  
	             super.onPreExecute();  
	             progressDialog.show();
	         } 

			@Override
			protected Lesson doInBackground(Integer... params) {
				// Returns null without trying when NetworkTool reports no connection, and null on
				// any exception from RPCTool.GetLesson; onPostExecute treats null as a failed
				// load.
				Integer lessonID = params[0];
				Lesson lesson = null;
				if(NetworkTool.checkConnection(LessonActivity.this)){
					try {
						lesson = RPCTool.GetLesson(lessonID);
					} catch (IOException ex) {
						Log.e("IOException is : ", ex.toString());
						ex.printStackTrace();
						lesson = null;
					} catch (Exception ex) {
						ex.printStackTrace();
					}	
				}
				return lesson;
			}
	         
	     }
	 
	 
	/**
	 * Sends one play-count increment for the given lesson id. The returned code is -1 when offline
	 * or on an exception, otherwise RPCTool's value, and onPostExecute does not act on it.
	 */
	private class AddPlayTimesForLessonTask extends AsyncTask<Integer, Void, Integer>{
		 
	    	 @Override  
	         protected void onPostExecute(Integer result) {  
	           super.onPostExecute(result);  
	         }  
	    	 
	    	 
	    	 @Override  
	         protected void onPreExecute() {  
	             super.onPreExecute();  
	         } 

			@Override
			protected Integer doInBackground(Integer... params) {
				Integer lesson_id = params[0];
				Integer retCode = -1;
				if(NetworkTool.checkConnection(getApplicationContext())){
					try {
						retCode = RPCTool.AddPlayTimesForLesson(lesson_id);
					} catch (IOException ex) {
						Log.e("IOException is : ", ex.toString());
						ex.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}	
				}
				return retCode;
			}
	         
	     }
	 
	 /**
	  * Submits a game score for the logged-in account and the current lesson. Its return code
	  * follows the same -1 rule as the play-count task and is likewise not acted on.
	  */
	 private class CommitGameScoreTask extends AsyncTask<Integer, Void, Integer>{
		 
    	 @Override  
         protected void onPostExecute(Integer result) {  
           super.onPostExecute(result);  
         }  
    	 
    	 
    	 @Override  
         protected void onPreExecute() {  
             super.onPreExecute();  
         } 

		@Override
		protected Integer doInBackground(Integer... params) {
			Integer score = params[0];
			// Read inside doInBackground, so the login info and curreLesson are taken on the
			// background thread when the task runs, not when it was created.
			int aid = application.getAppLoginInfo().itsAccount.id;
			int lesson_id = curreLesson.id;
			Integer retCode = -1;
			if(NetworkTool.checkConnection(getApplicationContext())){
				try {
					retCode = RPCTool.CommitLessonScore(aid, lesson_id, score);
				} catch (IOException ex) {
					Log.e("IOException is : ", ex.toString());
					ex.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}	
			}
			return retCode;
		}
         
     }
	 
		 //加载图片
		 private void LoadImage(String image_url,ImageView ivImage){
				// Prepends the resource server URL to the relative path. Universal Image Loader
				// then loads it asynchronously and sets the bitmap on ivImage with the shared
				// options; none of the listener callbacks below do anything.
				String imageUrl =  application.getResourceSerevrURL() + image_url;

				ImageLoader.getInstance().displayImage(imageUrl, ivImage, options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						
					}
				});
				
				
			
		 }
		 
		 
		 /**
		  * Keywords are kept in a LinkedList so addItemTop can prepend cheaply. The adapter is a
		  * non-static inner class, so rows use the activity's application and options.
		  */
		 public class LessonKeywordAdapter extends BaseAdapter {

		        private Context mContext;
		        private LayoutInflater mInflater;
		        private LinkedList<Keyword> keywords;
		        
		        public LessonKeywordAdapter(Context context, XListView xListView) {
		            mContext = context;
		            keywords = new LinkedList<Keyword>();
		            mInflater = (LayoutInflater) mContext
		                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        }

		        @Override
		        public int getCount() {
		            return keywords.size();
		        }

		        @Override
		        public Object getItem(int position) {
		            return keywords.get(position);
		        }

		        @Override
		        public long getItemId(int position) {
		            // All rows report id 0, so ids cannot tell rows apart.
		            return 0;
		        }

		        @Override
		        public View getView(final int position, View convertView, ViewGroup parent) {
		        	final Keyword keyword = keywords.get(position);
		            // A row is inflated only when no convertView is passed in. The image and the click
		            // handler are bound on every call, so a recycled row shows this position's keyword.
		            if (convertView == null) {
		                // 获得view
		                convertView = mInflater.inflate(R.layout.infos_list, null);
		                // Stored as the row's tag so later calls for a recycled row skip
		                // findViewById.
		                ViewHolder holder = new ViewHolder();
		                holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
		                // The thumbnail is square, with both sides a quarter of the window width;
		                // for example, a 1080 px wide window gives 270 px.
		                holder.imageView.setImageWidth(ScreenTools.getWindowWidth(mContext)/4);
		                holder.imageView.setImageHeight(ScreenTools.getWindowWidth(mContext)/4);
		                convertView.setTag(holder);
		            }

		            ViewHolder tag = (ViewHolder) convertView.getTag();
		            //下载图片...
		            ImageLoader.getInstance().displayImage(application.getResourceSerevrURL() + keyword.image_file, tag.imageView, options, new SimpleImageLoadingListener() {
		                @Override
		                public void onLoadingStarted(String imageUri, View view) {

		                }

		                // Maps the library's failure type to an English message and toasts it, so
		                // each row whose image fails to load produces its own toast.
		                @Override
		                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
		            tag.imageView.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View arg0) {
		                    // Each tap creates a new player. prepareAsync() returns at once and the
		                    // player starts when the audio is ready; the completion listener releases
		                    // it once playback ends, and a failed setup releases it at once.
		                    final MediaPlayer mPlayer = new MediaPlayer();
		                    // The audio path is relative, like the image path, and is resolved
		                    // against the same resource server.
		                    String audioURL = application.getResourceSerevrURL() + keyword.audio_file;
		                    Log.i("Record",audioURL);
		                    try {
		                        mPlayer.setDataSource(audioURL);
		                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		                            @Override
		                            public void onPrepared(MediaPlayer mp) {
		                                mp.start();
		                            }
		                        });
		                        mPlayer.prepareAsync();
		                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		                            @Override
		                            public void onCompletion(MediaPlayer mp) {
		                                mPlayer.release();
		                            }
		                        });
		                    } catch (IllegalArgumentException ex) {
		                        ex.printStackTrace();
		                        mPlayer.release();
		                    } catch (SecurityException ex) {
		                        ex.printStackTrace();
		                        mPlayer.release();
		                    } catch (IllegalStateException ex) {
		                        ex.printStackTrace();
		                        mPlayer.release();
		                    } catch (IOException ex) {
		                        ex.printStackTrace();
		                        mPlayer.release();
		                    }
		                }
		            });
		            return convertView;
		        }
		        
		        
		        /**
		         * Holds the one view that getView rebinds for each position.
		         */
		        class ViewHolder {
		        	ScaleImageView imageView;
		        }
		        
		        
		        
		        
		        /**
		         * Does not notify the list; callers must call notifyDataSetChanged, as
		         * onPostExecute does after refilling.
		         */
		        public void removeAllItems(){
		        	this.keywords.clear();
		        }
		        
		        
		        
		        /**
		         * Appends in the given order; a null list makes LinkedList.addAll throw.
		         */
		        public void addItemLast(List<Keyword> datas) {
		        	this.keywords.addAll(datas);
		        }

		        /**
		         * Each element is pushed to the front in turn, so the block ends up reversed:
		         * adding [a, b, c] to [x] gives [c, b, a, x].
		         */
		        public void addItemTop(List<Keyword> datas) {
		            for (Keyword info : datas) {
		                this.keywords.addFirst(info);
		            }
		        }
		    }

}
