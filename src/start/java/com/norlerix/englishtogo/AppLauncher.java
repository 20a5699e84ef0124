/*
 * Runs as a JUnit test. The server starts once for the class, then the launcher activity found
 * through the package manager is created and resumed, and its visible view tree is walked and
 * printed as lines of fields, buttons and text.
 */
package com.norlerix.englishtogo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lessonserver.LessonServer;

/**
 * The start: runs the lesson server replacement, launches the manifest's launcher activity under
 * Robolectric (the app's host here) and prints what its screen shows.
 * mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@BeforeClass
	public static void startServer() throws Exception {
		LessonServer.start();
	}

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Takes the first activity matching MAIN and LAUNCHER in this package; an empty match list
		// throws here.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		// setup drives the activity through create, start and resume, so onCreate's views exist
		// before printing.
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		// Prints null when the property is unset.
		System.out.println("lesson server: " + System.getProperty("etg.rpc.url"));
		System.out.println("started " + screen.getSimpleName() + "; the screen shows:");
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Shows the text, or else the hint in parentheses, or else nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			// EditText is tested first because it is also a TextView; a clickable TextView counts
			// as a button.
			String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
			System.out.println(indent + kind + ": " + shown);
		} else if (view.isClickable() && view.getContentDescription() != null) {
			System.out.println(indent + "button: " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children share the parent's indent, so the output is a flat list in tree order.
				print(group.getChildAt(i), indent);
			}
		}
	}
}
