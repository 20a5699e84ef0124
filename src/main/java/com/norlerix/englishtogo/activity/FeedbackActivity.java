/*
 * Collects a feedback title and body from two text fields and sends them to the server off the UI
 * thread. A click on the commit button hands both strings to CommitFeedbackTask. Its background
 * step calls RPCTool.CommitFeedback, and its result step shows a success or failure toast. The
 * back arrow goes through the same click handler and only closes the screen.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.application.EtgApplication;
import com.norlerix.englishtogo.util.NetworkTool;
import com.norlerix.englishtogo.util.RPCTool;

import java.io.IOException;

/**   
 * @Description: 意见反馈(FeedbackActivity)
 */
public class FeedbackActivity extends Activity implements View.OnClickListener{
	private EditText etTitle;
	private EditText etContent;
	private Button btCommitFeedback;
	/**
	 * Read in the background task to decide whether to attach the logged-in account's phone number
	 * to the submission.
	 */
	private EtgApplication application;
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (EtgApplication)this.getApplication();
		setContentView(R.layout.activity_feedback);
		this.initView();
	}

	private void initView(){
		
		etTitle = (EditText)this.findViewById(R.id.title);
		etContent = (EditText)this.findViewById(R.id.content);
		btCommitFeedback = (Button)this.findViewById(R.id.commit_feedback);
		btCommitFeedback.setOnClickListener(this);
		backButton = (ImageView)this.findViewById(R.id.btn_titlebar_back);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commit_feedback :
				String title = etTitle.getText().toString();
				String content = etContent.getText().toString();
				// The argument order matters: doInBackground reads the title as params[0] and the
				// content as params[1]. Each click starts a new task, so repeated clicks send
				// repeated submissions.
				new CommitFeedbackTask().execute(title,content);
			break;
		case R.id.btn_titlebar_back:
            this.finish();
	        break;
		default:
			break;
		}
		
	}

	private  class CommitFeedbackTask extends AsyncTask<String,Void,Integer> {
		public CommitFeedbackTask(){
			super();
		}
		
        @Override
        protected void onPostExecute(Integer result) {
        	super.onPostExecute(result);
        	// Only a code of 0 counts as success. The task's own -1 default (offline, an empty
        	// field or a thrown exception) and any other server code show the failure toast.
        	if(result == 0){
        		Toast.makeText(getApplicationContext(), R.string.submit_feedback_success, Toast.LENGTH_SHORT).show();
        	}else{
        		Toast.makeText(getApplicationContext(), R.string.submit_feedback_failed, Toast.LENGTH_SHORT).show();
        	}
        }

        @Override
        protected void onPreExecute() {
	        super.onPreExecute();
        }

		@Override
        protected Integer doInBackground(String... params) {
	        String title = params[0];
	        String content = params[1];
			// Stays -1 unless the RPC call returns, so every early exit below reports failure.
			Integer retCode = -1;
			if(NetworkTool.checkConnection(getApplicationContext())){
				try {
			        // Both fields must be non-empty, otherwise nothing is sent. Logged-out users
			        // submit with an empty phone string.
			        if(!title.isEmpty() && !content.isEmpty()){
			        	if(application.getLoginStatus() == true){
			        		String phone = application.getAppLoginInfo().itsAccount.phone;
			        		retCode = RPCTool.CommitFeedback(phone, title, content);
			        	}else{
			        		retCode = RPCTool.CommitFeedback("", title, content);
			        	}
			        }
				} catch (IOException e) {
			        Log.e("IOException is : ", e.toString());
			        e.printStackTrace();
				} catch (Exception e){
			        e.printStackTrace();
		        }		
			}
			return retCode;
		}
	}
}
