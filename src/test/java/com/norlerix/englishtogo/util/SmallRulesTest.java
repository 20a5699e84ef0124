/*
 * Checks small helpers under Robolectric: the mobile-number rule, the text for lock status codes,
 * the countdown button for resending a code, and the shape of LogUtils lines. The button test
 * advances the main looper by hand, so countdown ticks only run when idleFor is called.
 */
package com.norlerix.englishtogo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class SmallRulesTest extends AppTestBase {

	@Test
	public void mobileNumbersNeedOneThenThreeFiveSevenOrEightAndElevenDigits() {
		// Eleven digits starting with 1 and then 3 or 8 pass. A 2 as the second digit, ten or
		// twelve digits, the empty string and null all fail, and null fails without throwing.
		assertTrue(TextTool.isMobileNO("13800000001"));
		assertTrue(TextTool.isMobileNO("18912345678"));
		assertFalse(TextTool.isMobileNO("12800000001"));
		assertFalse(TextTool.isMobileNO("1380000000"));
		assertFalse(TextTool.isMobileNO("138000000012"));
		assertFalse(TextTool.isMobileNO(""));
		assertFalse(TextTool.isMobileNO(null));
	}

	@Test
	public void statusCodesMapToTextAndUnknownCodesShareTheUnknownText() {
		assertEquals("锁锁定", Constants.StatusCode.CodeToString(Constants.StatusCode.LOCKED));
		assertEquals("锁打开", Constants.StatusCode.CodeToString(Constants.StatusCode.UNLOCK));
		assertEquals("未知状态", Constants.StatusCode.CodeToString(Constants.StatusCode.UNKNOWN));
		// A constant from a different set is expected to fall through to the same unknown-status
		// text as UNKNOWN.
		assertEquals("未知状态", Constants.StatusCode.CodeToString(Constants.AlertFilterFlag.LOCKED));
	}

	@Test
	public void countdownButtonIsGreyUntilItFinishes() {
		Button button = new Button(RuntimeEnvironment.getApplication());
		// A 5000 ms countdown ticking each 1000 ms: after 1.1 s the tick has shown 4 seconds left
		// and the button cannot be clicked.
		new ButtonTimeout(5000, 1000, button).start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(button.isClickable());
		assertEquals("4秒后重新获取", button.getText().toString());

		// Once the countdown has finished, the button is clickable again, with the retry text and
		// the green background resource.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(button.isClickable());
		assertEquals("重新获取验证码", button.getText().toString());
		assertEquals(R.drawable.btn_style_green, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	@Test
	public void logLinesGoUnderOneTagWithTheCallersTag() {
		// Clearing first keeps earlier log lines out, so the two lines are at indexes 0 and 1
		// under the shared tag, each as callerTag-->message.
		ShadowLog.clear();
		LogUtils.d("Main", "start");
		LogUtils.e("Net", "down", new RuntimeException("x"));
		assertEquals("Main-->start", ShadowLog.getLogsForTag("EnglishToGo").get(0).msg);
		assertEquals("Net-->down", ShadowLog.getLogsForTag("EnglishToGo").get(1).msg);
	}
}
