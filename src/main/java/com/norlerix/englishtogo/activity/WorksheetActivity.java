/*
 * Shows a lesson worksheet as a two-sided card, with a picture on the front and tip text on the
 * back. Both come from the launching Intent's "worksheet_url" and "tip" extras. The picture
 * address is the resource server base plus worksheet_url, and Universal Image Loader fetches it
 * with the options built in onCreate. Tapping either side calls flip to turn to the other side,
 * and the finish button and back arrow both return RESULT_OK with an empty Intent.
 */
package com.norlerix.englishtogo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.application.EtgApplication;

public class WorksheetActivity extends Activity implements View.OnClickListener {
    private ImageView ivWorksheet;
    private TextView tvWorksheet;
    
    private LinearLayout finishLesson;
    private ImageView backButton;
    private TextView barText;

    private EtgApplication application;

    private DisplayImageOptions options;

    private String worksheet_url;
    private String tip;

    /**
     * Total flip time in milliseconds; flip spends half of it, 200 ms, on each side's turn.
     */
    private static final int DURATION = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	application = (EtgApplication) this.getApplication();
	setContentView(R.layout.activity_worksheet);
	// 显示图片的配置
	options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.empty_photo)
		.showImageOnFail(R.drawable.empty_photo).resetViewBeforeLoading(true)
		.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();
	
	Intent intent = this.getIntent();
	// getStringExtra returns null when the caller did not put the extra.
	worksheet_url = intent.getStringExtra("worksheet_url");
	tip = intent.getStringExtra("tip");
	
	initView();
    }

    private void initView() {
	ivWorksheet = (ImageView)findViewById(R.id.worksheet_front);
	ivWorksheet.setOnClickListener(this);
	tvWorksheet = (TextView)findViewById(R.id.worksheet_back);
	tvWorksheet.setOnClickListener(this);
	finishLesson = (LinearLayout)findViewById(R.id.finish_lesson);
	finishLesson.setOnClickListener(this);
	backButton = (ImageView) findViewById(R.id.btn_titlebar_back);
	backButton.setOnClickListener(this);
	barText = (TextView) findViewById(R.id.acitonbar_text);
	barText.setText(R.string.worksheet_title);
	
	// The listener callbacks are empty, so failure display relies only on showImageOnFail in the
	// options.
	ImageLoader.getInstance().displayImage(application.getResourceSerevrURL()  + worksheet_url, ivWorksheet, options, new SimpleImageLoadingListener() {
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
	tvWorksheet.setText(tip);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.finish_lesson:
	// Both buttons share one path, so the caller sees RESULT_OK whether the lesson was finished or
	// just left.
	case R.id.btn_titlebar_back:
	    Intent intent = new Intent();
	    setResult(RESULT_OK, intent);
	    finish();
	    break;
	case R.id.worksheet_front:
	    // Tapping the picture hides it and turns the tip text into view.
	    flip(ivWorksheet, tvWorksheet, DURATION);
	    break;
	case R.id.worksheet_back:
	    // Without a break this falls into default, which only breaks, so the effect is the same.
	    flip(tvWorksheet, ivWorksheet, DURATION);
	default:
	    break;
	}
    }
    
    /**
     * Turns front edge-on (rotationY 90) over half the duration, hides it, sets back to -90 and
     * makes it visible, then turns back to 0 over the other half, so the card seems to rotate
     * through 180 degrees. With DURATION 400, each half takes 200 ms.
     */
    public void flip(final View front, final View back, final int duration) {
	// This branch plays five steps in order, and the zero-length steps act as instant property
	// changes between the two timed turns.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    AnimatorSet set = new AnimatorSet();

	    set.playSequentially(
		    ObjectAnimator.ofFloat(front, "rotationY", 90 ).setDuration(duration/2),
		    ObjectAnimator.ofInt(front, "visibility", View.GONE).setDuration(0),
		    ObjectAnimator.ofFloat(back, "rotationY", -90 ).setDuration(0),
		    ObjectAnimator.ofInt(back, "visibility", View.VISIBLE).setDuration(0),
		    ObjectAnimator.ofFloat(back, "rotationY", 0 ).setDuration(duration/2)
		    );
	    set.start();
	  
	} else {
	//for Android API >= HONEYCOMB
	    front.animate()
	    .rotationY(90)
	    .setDuration(duration / 2)
	    .setListener(new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
		    front.setVisibility(View.GONE);
		    back.setRotationY(-90);
		    back.setVisibility(View.VISIBLE);
		    back.animate().rotationY(0)
		    .setDuration(duration / 2)
		    .setListener(null);
		}
	    });
	}
    }
}
