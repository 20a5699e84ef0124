/*
 * Shows the parent tip screen. onCreate inflates activity_tip, sets the action bar title to the
 * parent_tip string, and makes the back image finish the activity, returning to the screen that
 * started it.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.englishtogo.R;

public class ParentTipActivity extends Activity{

	private TextView barText;
	
	
	private ImageView backButton;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip);

		barText = (TextView)findViewById(R.id.acitonbar_text);
		barText.setText(R.string.parent_tip);
		
		
		
		backButton = (ImageView)findViewById(R.id.btn_titlebar_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
	}
	
	
	
		
	
		
	
}
