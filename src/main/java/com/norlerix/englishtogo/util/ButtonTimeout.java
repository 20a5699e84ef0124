/*
 * A countdown that keeps a button disabled and grey while it runs and shows the remaining seconds,
 * then re-enables the button with its green style once it finishes; start() must be called to
 * begin.
 */
package com.norlerix.englishtogo.util;

import android.os.CountDownTimer;
import android.widget.Button;

import com.norlerix.englishtogo.R;

public class ButtonTimeout extends CountDownTimer
{
	private Button checking;

	public ButtonTimeout(long millisInFuture, long countDownInterval, Button checking) 
	{
		super(millisInFuture, countDownInterval);
		this.checking = checking;
	}

	@Override
	public void onFinish()
	{
		checking.setText("重新获取验证码");
		checking.setClickable(true);
		checking.setBackgroundResource(R.drawable.btn_style_green);
	}

	@Override
	public void onTick(long millisUntilFinished) 
	{
		checking.setClickable(false);
		checking.setBackgroundColor(0xffcccccc);
		// Integer division truncates, so 59,500 ms left shows as 59.
		checking.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}
}
