/*
 * Static about screen: onCreate inflates the layout, puts the about_us string in the title bar and
 * wires the back arrow to close the activity.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlerix.englishtogo.R;

public class AboutUsActivity extends Activity {
    private ImageView backButton;
    private TextView barText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        this.barText = (TextView) findViewById(R.id.acitonbar_text);
        this.barText.setText(R.string.about_us);
        this.backButton = (ImageView) findViewById(R.id.btn_titlebar_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without setting a result, so a caller that started it for a
                // result sees RESULT_CANCELED.
                AboutUsActivity.this.finish();
            }
        });
    }
}
