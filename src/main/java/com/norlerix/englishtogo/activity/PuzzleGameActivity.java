/*
 * Runs a quiz passed in by the caller: one scene image is shown, each question's audio is streamed
 * from the resource server, and the player taps one of nine numbered buttons. A tap on the button
 * whose number equals the question's answer_pos counts as right, plays pooled sound 1 and moves on
 * through initQuestion. Any other numbered tap counts as wrong and plays sound 2. onClick,
 * initQuestion and getCurrentScore share currentQuestionIndex and the two click counters. Passing
 * the last question or tapping the back area finishes the screen with RESULT_OK and a "score"
 * extra.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.norlerix.englishtogo.model.PuzzleGame;
import com.norlerix.englishtogo.model.PuzzleQuestion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PuzzleGameActivity extends Activity implements View.OnClickListener {
	private static String TAG = PuzzleGameActivity.class.getSimpleName();
	
	 private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100); //最多4个
	 /**
	  * Maps the keys playSound takes (1 to 4) to the sample IDs SoundPool.load returns. Only keys
	  * put in onCreate exist, so any other key makes get return null.
	  */
	 HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>(); 
	private ProgressDialog progressDialog;
	
	private RelativeLayout backButton;//返回按钮
    private TextView palyQuestion; //play question
    private TextView nextQuestion; //next question
    private TextView barText;
    
	private Button btPos1;//按钮1
	private Button btPos2;//按钮2
	private Button btPos3;//按钮3
	private Button btPos4;//按钮4
	private Button btPos5;//按钮5
	private Button btPos6;//按钮6
	private Button btPos7;//按钮7
	private Button btPos8;//按钮8
	private Button btPos9;//按钮9

	private ImageView ivScene;//刺激物
	
    private EtgApplication application;
    private PuzzleGame currentPuzzleGame; //current puzzle game
    /**
     * Index of the question being asked, starting at 0. getCurrentScore also reads it as the count
     * of questions done.
     */
    private int currentQuestionIndex = 0; //index
    /**
     * Every tap on one of the nine buttons adds one here, right or wrong; getCurrentScore takes
     * wrong taps as totalClickCount minus rightClickCount.
     */
    private int totalClickCount = 0; //total click times
    private int rightClickCount = 0; //right click times
    /**
     * Set when a question's audio player is started and cleared on its completion, so the replay
     * tap does not stack a second player on one that is still running.
     */
    private boolean isPlayingQuestion = false;
    /** Starts a question's audio once prepareAsync() has it ready. */
    private final MediaPlayer.OnPreparedListener startWhenPrepared = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
		}
	};
    
    DisplayImageOptions options; //options for image loader
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (EtgApplication)getApplication();
        setContentView(R.layout.activity_puzzle);

        // Missing or failed image URIs fall back to empty_photo. Bitmaps use RGB_565, two bytes
        // per pixel instead of ARGB_8888's four, and fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(R.drawable.empty_photo).resetViewBeforeLoading(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();
		
		// Key 1 is played on a right answer and key 2 on a wrong one; keys 3 and 4 are loaded the
		// same way.
		soundPoolMap.put(1, soundPool.load(this, R.raw.great, 1)); 
		soundPoolMap.put(2, soundPool.load(this, R.raw.not_quite, 2)); 
		soundPoolMap.put(3, soundPool.load(this, R.raw.try_again, 3)); 
		soundPoolMap.put(4, soundPool.load(this, R.raw.well_done, 4)); 
		
		//get puzzle
        Bundle bundle = getIntent().getBundleExtra("puzzle");
	    // The game must be read before initViews, which loads the first question's scene from it,
	    // and before initQuestion, which reads its question list.
	    currentPuzzleGame = (PuzzleGame)bundle.getSerializable("puzzle");
	    

	    initViews();
	    //start
	    initQuestion(currentQuestionIndex);
    }
    
    //init all views
    private void initViews() {
	    progressDialog = new ProgressDialog(this);
	    
	    palyQuestion = (TextView)findViewById(R.id.tv_play_question);
	    palyQuestion.setOnClickListener(this);
	    nextQuestion = (TextView)findViewById(R.id.tv_next_question);
	    nextQuestion.setOnClickListener(this);
	    
	    backButton = (RelativeLayout)findViewById(R.id.rl_puzzle_back);
	    backButton.setOnClickListener(this);
	    
	    barText = (TextView)findViewById(R.id.tv_puzzle_help);
	    
	    ivScene = (ImageView)findViewById(R.id.iv_puzzle_scene);
	    // The scene URL is the server base plus the first question's scene_file; within this class
	    // the image is set only here, not per question.
	    if(currentPuzzleGame != null) {
		    //display topic picture
		    ImageLoader.getInstance().displayImage(application.getResourceSerevrURL()+currentPuzzleGame.questions.get(0).scene_file, ivScene, options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The dialog covers the load and is dismissed on either failure or completion.
					progressDialog.show();
				}
						               
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					progressDialog.dismiss();
				}
						               
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressDialog.dismiss();
				}
		    });
    	}
	    
	    btPos1= (Button)findViewById(R.id.button1);
	    btPos1.setOnClickListener(this);
	    btPos2= (Button)findViewById(R.id.button2);
	    btPos2.setOnClickListener(this);
	    btPos3= (Button)findViewById(R.id.button3);
	    btPos3.setOnClickListener(this);
	    btPos4= (Button)findViewById(R.id.button4);
	    btPos4.setOnClickListener(this);
	    btPos5= (Button)findViewById(R.id.button5);
	    btPos5.setOnClickListener(this);
	    btPos6= (Button)findViewById(R.id.button6);
	    btPos6.setOnClickListener(this);
	    btPos7= (Button)findViewById(R.id.button7);
	    btPos7.setOnClickListener(this);
	    btPos8= (Button)findViewById(R.id.button8);
	    btPos8.setOnClickListener(this);
	    btPos9= (Button)findViewById(R.id.button9);
	    btPos9.setOnClickListener(this);
    }

    @Override
	public void onClick(View v) {
    	ArrayList<PuzzleQuestion> questions = currentPuzzleGame.questions;
    	// Past the last question the game has ended and the screen is closing, so a late tap does
    	// nothing.
    	if(currentQuestionIndex >= questions.size()) {
    		return;
    	}
    	PuzzleQuestion question = questions.get(currentQuestionIndex);
		switch (v.getId()) {
		// Each of the nine cases follows the same steps: count the tap, compare the button's
		// number with answer_pos, and on a match count it right and advance. The pre-increment
		// means initQuestion gets the new index; if it equals the question count, the game ends
		// there.
		case R.id.button1:
			totalClickCount++;
			if(question.answer_pos == 1) {
				rightClickCount++;
				playSound(1,0);
				//find next
				initQuestion(++currentQuestionIndex);
				
			} else {
				playSound(2,0);
			}
			
			break;
		case R.id.button2:
			totalClickCount++;
			if(question.answer_pos == 2) {
				rightClickCount++;
				playSound(1,0);
				//find next
				initQuestion(++currentQuestionIndex);
			} else {
				playSound(2,0);
			}
			
			break;
		case R.id.button3:
			totalClickCount++;
			if(question.answer_pos == 3) {
				rightClickCount++;
				playSound(1,0);
				//find next
				initQuestion(++currentQuestionIndex);
			} else {
				playSound(2,0);
			}
			
			break;
		case R.id.button4:
			totalClickCount++;
			if(question.answer_pos == 4) {
				rightClickCount++;
				playSound(1,0);
				//find next
				initQuestion(++currentQuestionIndex);
				
			} else {
				playSound(2,0);
			}
			
			break;
		case R.id.button5:
			totalClickCount++;
			if(question.answer_pos == 5) {
				rightClickCount++;
				playSound(1,0);
				//find next
				initQuestion(++currentQuestionIndex);
				
			} else {
				playSound(2,0);
			}
			
			break;
		case R.id.button6:
			totalClickCount++;
			if(question.answer_pos == 6) {
				rightClickCount++;
				playSound(1,0);
				//find next
				initQuestion(++currentQuestionIndex);
				
			} else {
				playSound(2,0);
			}
			
			break;
		case R.id.button7:
			totalClickCount++;
			if(question.answer_pos == 7) {
				rightClickCount++;
				playSound(1,0);
				//find next
				initQuestion(++currentQuestionIndex);
				
			} else {
				playSound(2,0);
			}
			
			break;
		case R.id.button8:
			totalClickCount++;
			if(question.answer_pos == 8) {
				rightClickCount++;
				playSound(1,0);
				//find next
				initQuestion(++currentQuestionIndex);
				
			} else {
				playSound(2,0);
			}
			
			break;
		case R.id.button9:
			totalClickCount++;
			if(question.answer_pos == 9) {
				rightClickCount++;
				playSound(1,0);
				//find next
				initQuestion(++currentQuestionIndex);
				
			} else {
				playSound(2,0);
			}
			
			break;
		case R.id.tv_next_question:
			
			// Moves ahead without touching the click counters; from the last question it ends the
			// game. Taps past the last question return early above, so the toast is not reached.
			if(currentQuestionIndex<questions.size()) {
				initQuestion(++currentQuestionIndex);
			} else {
				Toast.makeText(this, "Invoke Worksheet", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.rl_puzzle_back: //返回
			 // Leaving early reports the score so far, with currentQuestionIndex taken as the
			 // number of questions done.
			 Intent intent = new Intent();
	         int score = getCurrentScore();
	         intent.putExtra("score",score);
	         setResult(RESULT_OK, intent);
			 finish();
			 break;
		case R.id.tv_play_question://播放出题音频
			// prepareAsync() returns at once and the player starts when the remote stream is
			// ready. The flag is set only after prepareAsync() returns, so a load that throws
			// leaves replay possible.
			if(!isPlayingQuestion) {
				MediaPlayer mPlayer = new MediaPlayer();  
				String audioURL = application.getResourceSerevrURL()+question.audio_file;
				try {  
				    mPlayer.setDataSource(audioURL);  
				    mPlayer.setOnPreparedListener(startWhenPrepared);
				    mPlayer.prepareAsync();  
				    isPlayingQuestion = true;
				    // The completion listener resets the flag and releases this player. Each
				    // failure branch below releases the player and leaves the flag as it was.
				    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlayingQuestion = false;
							mPlayer.release();
						}
					});
				} catch (IllegalArgumentException e) { 
					e.printStackTrace();
					mPlayer.release();
				} catch (SecurityException e) {  
		         	e.printStackTrace();  
					mPlayer.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();  
					mPlayer.release();
				} catch (IOException e) { 
					e.printStackTrace();  
					mPlayer.release();
				} 
			}
			break;
		default:
			break;
		}
		
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	soundPool.release();
    }

    /**
     * Scales playback to the music stream's current volume. With current 5 and max 15, both
     * channels play at 5/15 ≈ 0.33, at priority 1, normal rate 1f; loop 0 plays once.
     */
    public void playSound(int sound, int loop) { 
        AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE); 
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC); 
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        float volume = streamVolumeCurrent / streamVolumeMax; 
        soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1f); 
   }

	/**
	 * Starts at 3 points per question and takes away wrong taps, capped by questions done. With 5
	 * questions, 3 done and 5 wrong: 5 is over 3 but not over 6, so score = 15 − 3 = 12. With 7
	 * wrong: 7 > 6, so 15 − 6 = 9. With 2 wrong: 15 − 2 = 13.
	 */
	private int getCurrentScore() {
    	int totalQuestions = currentPuzzleGame.questions.size();
    	int doneQuestions = currentQuestionIndex;
    	int score = totalQuestions*3;
    	int wrongClick = totalClickCount-rightClickCount;
    	if(wrongClick > doneQuestions*2) {
    		score -= doneQuestions*2;
    	} else if(wrongClick >  doneQuestions) {
    		score -= doneQuestions;
    	} else {
    		score -= wrongClick;
    	}
		
		return score;
	}
	
	/**
     * init question
     * @param index: question index
     */
    private void initQuestion(int index) {
    	ArrayList<PuzzleQuestion> questions = currentPuzzleGame.questions;
    	if(index<questions.size()) {
    		//display topic audio
    		PuzzleQuestion question = questions.get(index);
    		MediaPlayer mPlayer = new MediaPlayer();  
			String audioURL = application.getResourceSerevrURL()+question.audio_file;
			try {  
			    mPlayer.setDataSource(audioURL);  
			    mPlayer.setOnPreparedListener(startWhenPrepared);
			    mPlayer.prepareAsync();
			    // The auto-played audio sets the same flag as the replay tap, so replay waits
			    // until this player completes.
			    isPlayingQuestion = true;
			    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlayer.release();
						isPlayingQuestion = false;
					}
				});
			} catch (IllegalArgumentException e) { 
				e.printStackTrace();
				mPlayer.release();
			} catch (SecurityException e) {  
				e.printStackTrace();  
				mPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();  
				mPlayer.release();
			} catch (IOException e) { 
				e.printStackTrace();  
				mPlayer.release();
			} 
    	} else {
    		//结束
    		Intent intent = new Intent();
	        int score = getCurrentScore();
	        intent.putExtra("score",score);
	        setResult(RESULT_OK, intent);
    		finish();
    	}
    }
}
