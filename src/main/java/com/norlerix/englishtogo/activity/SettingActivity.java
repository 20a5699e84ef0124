/*
 * Shows the settings screen and routes its taps. The back and logout items both finish with
 * RESULT_OK and a "logout" extra, 0 for back and 1 for logout, so the caller tells them apart by
 * that value. The FAQ, parent-tip and about items each start their own screen and leave this one
 * open. Clearing the cache runs ClearCacheTask, which shows the progress dialog while the image
 * loader empties its caches in the background.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlerix.englishtogo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SettingActivity extends Activity implements View.OnClickListener {
	private static final String TAG = SettingActivity.class.getSimpleName();
	private ProgressDialog progressDialog;
	
	private ImageView backButton; //返回按钮
	private TextView barText; //标题
	private TextView tvClearCache; //清除缓存
	private TextView tvFAQ; //FAQ
	private TextView tvAboutUs; //关于
	private TextView tvParentTip; //parent tip
	private LinearLayout llLogout; //退出登录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		progressDialog = new ProgressDialog(this);
		
		backButton = (ImageView)findViewById(R.id.btn_titlebar_back);
		backButton.setOnClickListener(this);
		barText = (TextView)findViewById(R.id.acitonbar_text);
		barText.setText(R.string.left_drawer_item_setting);
		
		tvClearCache = (TextView)findViewById(R.id.clean_cache);
		tvClearCache.setOnClickListener(this);
		tvFAQ = (TextView)findViewById(R.id.faq);
		tvFAQ.setOnClickListener(this);
		tvAboutUs = (TextView)findViewById(R.id.about_us);
		tvAboutUs.setOnClickListener(this);
		tvParentTip = (TextView)findViewById(R.id.parent_tip);
		tvParentTip.setOnClickListener(this);
		llLogout = (LinearLayout)findViewById(R.id.logout);
		llLogout.setOnClickListener(this);
		
	}
	
	@Override
    public void onClick(View v) {
      //check click view id
      int viewId = v.getId();
      // Only the logout case puts an extra on this intent; the back case builds its own.
      Intent intent = new Intent();
      switch (viewId) {
      case R.id.btn_titlebar_back://返回
    	  Intent intentBack = new Intent();
    	  intentBack.putExtra("logout", 0);
 	      setResult(RESULT_OK, intentBack);
    	  SettingActivity.this.finish();
    	  break;
      case R.id.clean_cache:
    	  // The task runs off the main thread; taps go on being handled while it clears the
    	  // caches.
    	  new ClearCacheTask().execute("/etg");
    	  break;
      case R.id.faq:
    	  Intent faqIntent = new Intent(SettingActivity.this, FaqActivity.class);
    	  startActivity(faqIntent);
    	  break;
      case R.id.parent_tip:
    	  Intent parentTipIntent = new Intent(SettingActivity.this, ParentTipActivity.class);
    	  startActivity(parentTipIntent);
    	  break;
      case R.id.about_us:
		  Intent aboutUsIntent = new Intent(SettingActivity.this, AboutUsActivity.class);
		  startActivity(aboutUsIntent);
		  break;
      case R.id.logout://退出登录
    	  intent.putExtra("logout", 1);
    	  setResult(RESULT_OK, intent);
    	  SettingActivity.this.finish();
    	  break;
      default:
    	  break;
      }
    }

	/**
	 * 清除缓存：清除时显示进度框
	 */
	private class ClearCacheTask extends AsyncTask<String, Integer, Integer> {
		/**
		 * The dialog is shown on the UI thread before doInBackground starts, and onPostExecute
		 * dismisses it after the caches are cleared.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			String path = params[0];
			// Empties the image loader's memory and disk caches, the only cache the app keeps.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			// The result is always 1, and onPostExecute does nothing with it beyond dismissing the
			// dialog.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
