package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.englishtogo.R;

/**
 * Screen with a title bar whose text comes from the faq string and whose back arrow closes
 * it.
 */
public class FaqActivity extends Activity {
	private TextView barText;
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		barText = (TextView) findViewById(R.id.acitonbar_text);
        barText.setText(R.string.faq);
		backButton = (ImageView)findViewById(R.id.btn_titlebar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity started this one.
                FaqActivity.this.finish();
            }
        });
	}

}
