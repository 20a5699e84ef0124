/*
 * Shows one web page inside the app. onCreate inflates the layout and calls initView, which sets
 * the action-bar title to the register string and loads a fixed shop address into the WebView with
 * JavaScript on.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.application.EtgApplication;

public class WebviewActivity extends Activity {
    private static final String TAG = "WebviewActivity";
    
    private WebView wvWebsite;
    private TextView tvActivityTitle;
    
    private EtgApplication application;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	application = (EtgApplication) this.getApplication();
	setContentView(R.layout.activity_taobao);
	initView();
    }
    
    private void initView() {
	tvActivityTitle = (TextView)findViewById(R.id.acitonbar_text);
	tvActivityTitle.setText(R.string.register);
	
	wvWebsite = (WebView) findViewById(R.id.web_taobao);
	// JavaScript is switched on before loadUrl so that scripts on the first page already run.
	wvWebsite.getSettings().setJavaScriptEnabled(true);
	wvWebsite.loadUrl("http://shop.example/");
    }
}
