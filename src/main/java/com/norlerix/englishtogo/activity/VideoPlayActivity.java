/*
 * Plays the video whose URL arrives in the "video_url" extra, in a VideoView with a
 * MediaController, behind a progress dialog until the player is prepared. Completion and the back
 * key both finish with RESULT_OK and an "interval" extra. That extra holds the milliseconds since
 * onCreate, not the time the video actually played. A playback error finishes with RESULT_CANCELED
 * and the player's extra code instead.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.norlerix.englishtogo.R;

public class VideoPlayActivity extends Activity {
	private static String TAG = VideoPlayActivity.class.getSimpleName();
	
	private ProgressDialog progressDialog; //progress dialog
	
	private VideoView videoView = null; //VideoView
	private String videoURL; //video url
	private MediaController mediaco;
	
	private long beginTimes;//开始时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		videoURL = getIntent().getStringExtra("video_url");
		initView();
		// Taken after initView has already called start, so the interval also counts buffering and
		// paused time.
		beginTimes = System.currentTimeMillis();
	}
	
	private void initView() {
		progressDialog = new ProgressDialog(this);
	    progressDialog.show();
		
		videoView = (VideoView)this.findViewById(R.id.video_play);
		//设置视频控制器
		mediaco = new MediaController(this);
		//设置视频路径
		videoView.setVideoPath(videoURL);
		//绑定控制器
		videoView.setMediaController(mediaco);
		mediaco.setMediaPlayer(videoView);
		//播放
		videoView.requestFocus();
		videoView.start();
        
        //准备好就关闭dialog
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressDialog.dismiss();
			}
		});
		//结束时，返回用户学习的时长
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
        		Intent intent = new Intent();
        		// Wall-clock milliseconds cast to int. Ninety seconds gives 90000; int holds up to
        		// about 24.8 days of milliseconds.
        		int times = (int) (System.currentTimeMillis()-beginTimes);
            	intent.putExtra("interval",times);
            	VideoPlayActivity.this.setResult(RESULT_OK, intent);
            	VideoPlayActivity.this.finish();
			}
		});
		//播放错误
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Intent intent = new Intent();
            	// Errors return RESULT_CANCELED with the player's extra code and no interval. The
            	// error is handled here (true), so the view shows no dialog of its own and calls
            	// no completion after it.
            	intent.putExtra("code",extra);
            	progressDialog.dismiss();
            	VideoPlayActivity.this.setResult(RESULT_CANCELED, intent);
            	VideoPlayActivity.this.finish();
				return true;
			}
		});
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// true tells the system the key is handled. Back and menu are consumed here, menu doing
		// nothing; every other key goes to Activity's default handling.
		boolean ret = true;
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
        	Intent intent = new Intent();
        	int times = (int) (System.currentTimeMillis()-beginTimes);
        	intent.putExtra("interval",times);
        	VideoPlayActivity.this.setResult(RESULT_OK, intent);
        	VideoPlayActivity.this.finish();  
            break;  
        case KeyEvent.KEYCODE_MENU:  
            break;  
          
        default:   
        	ret = super.onKeyDown(keyCode, event);
        }    
        return ret;
    }  
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
