/*
 * Registers a new account by phone number in three steps: the get-code button asks SMSSDK to send
 * a verification code and starts a 60-second button countdown. Commit stores the phone, password
 * and code in fields and submits the code. The SMSSDK handler then starts RegisterTask on the UI
 * thread with those stored fields. RegisterTask calls RPCTool.Register off the main thread and, on
 * code 0, returns the phone and password to the caller with RESULT_OK.
 */
package com.norlerix.englishtogo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.application.EtgApplication;
import com.norlerix.englishtogo.util.ButtonTimeout;
import com.norlerix.englishtogo.util.NetworkTool;
import com.norlerix.englishtogo.util.RPCTool;
import com.norlerix.englishtogo.util.TextTool;

import java.io.IOException;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "MainActivity";
	private TextView tvActivityTitle; //标题
	private EditText etAccount; //账号(手机号)
	private EditText etPassword; //密码
	private EditText etVerificationCode; //验证码
	private Button btGetVerificationCode;//获取验证码
	private Button btCommit;//提交注册
	
	private String registerPhone = "";//注册手机号码
	private String registerPassword = "";//注册密码
	private String verificationCode = "";//验证码
	
	private EtgApplication application; //application
	private ButtonTimeout timer = null;  //获取验证码按钮的倒计时（60秒）
	
    /**
     * SMSSDK results come to afterEvent, so view work and AsyncTask.execute are posted through
     * runOnUiThread.
     */
    EventHandler eh = new EventHandler(){ 

	    @Override 
	    public void afterEvent(int event, int result, Object data) { 

	        // Registration starts only when the submit-code event completes. A completed result
	        // for any other event does nothing. Any result that is not complete, for any event,
	        // shows the failure toast, disables the get-code button and prints data as a
	        // Throwable.
	        if (result == SMSSDK.RESULT_COMPLETE) { 
	            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){


	             //验证码验证成功
	             runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	new RegisterTask().execute(registerPhone, registerPassword); 
		            }
	            });
	            }
	         } else{ 
		         //验证码验证失败
		         runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	//验证失败，提示语为 validation_failed
		            	Toast.makeText(getApplicationContext(), R.string.validation_failed, Toast.LENGTH_SHORT).show();
		            	btGetVerificationCode.setBackgroundColor(Color.LTGRAY);
		            	btGetVerificationCode.setClickable(false);
		            }
		        });
	           ((Throwable) data).printStackTrace(); 
	          } 
	     } 
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (EtgApplication) getApplication();
		setContentView(R.layout.activity_register);
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		SMSSDK.registerEventHandler(eh); 
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A closed screen takes no more SMS results.
		SMSSDK.unregisterEventHandler(eh);
	}

	//初始化界面
	private void initView() {
		tvActivityTitle = (TextView) findViewById(R.id.acitonbar_text);
		tvActivityTitle.setText(R.string.register);
		
		etAccount = (EditText) findViewById(R.id.register_phone);
		etPassword = (EditText) findViewById(R.id.register_password);
		etVerificationCode = (EditText)findViewById(R.id.register_verification_code);
		
		btGetVerificationCode = (Button)findViewById(R.id.get_verification_code);
		btGetVerificationCode.setOnClickListener(this);
		btCommit = (Button)findViewById(R.id.register_commit);
		btCommit.setOnClickListener(this);
		
		timer  = new ButtonTimeout(60000, 1000,btGetVerificationCode);
	}
	
	@Override
	public void onClick(View v) {
		//check click button view
		int viewId = v.getId();
		switch (viewId) {
		case R.id.get_verification_code://获取验证码
			String str_phone = etAccount.getText().toString();
			// An empty or badly formed number stops here, with no code requested and no countdown
			// started.
			if(str_phone.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.input_phone_hit, Toast.LENGTH_SHORT).show();
				break;
			}
			if(!TextTool.isMobileNO(str_phone)) {
				Toast.makeText(getApplicationContext(), R.string.wrong_phone_format_hit, Toast.LENGTH_SHORT).show();
				break;
			}
			//调用获取验证码
			SMSSDK.getVerificationCode("86", str_phone);
			//重新设定定时器，可以继续点击按钮获取验证码
			timer.start();				
			break;
		case R.id.register_commit://注册
			// These fields keep the values for the later SMSSDK callback, which passes the phone
			// and password to RegisterTask. No emptiness check is made here; doInBackground checks
			// the two fields instead.
			registerPhone = etAccount.getText().toString();
			registerPassword = etPassword.getText().toString();
			verificationCode = etVerificationCode.getText().toString();
			Log.i(TAG, "submitVerificationCode:"+registerPhone);
			SMSSDK.submitVerificationCode("86", registerPhone, verificationCode);
            break;
		default:
			break;
		}
	}
	
	/**
	 * Represents an asynchronous registration task.
	 */
	private class RegisterTask extends AsyncTask<String, Void, Integer> {
		public RegisterTask() {
			super();
		}

		@Override
		protected void onPostExecute(final Integer result) {
			super.onPostExecute(result);
			// Any code but 0 (a failed call, no network, an empty field, a phone already
			// registered) keeps the screen open so the user can try again.
			if (result != 0) {
				Toast.makeText(getApplicationContext(), "注册失败！请重试。", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "注册成功！开始学习吧！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
	        // The caller gets the same phone and password that were just registered.
	        intent.putExtra("phone", registerPhone);
	        intent.putExtra("password", registerPassword);
	        RegisterActivity.this.setResult(RESULT_OK, intent);
	        RegisterActivity.this.finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Params come in the order execute was given: phone, then password.
			String username = params[0];
			String password = params[1];
			// Stays −1 when there is no connection, either field is empty, or the call throws.
			// Otherwise it holds RPCTool's code, and only 0 counts as success in onPostExecute.
			Integer retCode = -1;
			
			if (NetworkTool.checkConnection(getApplicationContext())) {
				try {
					if (!username.isEmpty() && !password.isEmpty()) {
						String device_token = application.getDeviceToken();
						retCode = RPCTool.Register(username, password,
								device_token);
					}
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return retCode;
		}

	}

}
