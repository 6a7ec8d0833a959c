/*
 * Launches the activity the manifest marks as launcher under Robolectric with native graphics,
 * after the shared stub server is up, and lets it run for three seconds so that replies can
 * arrive. It then lays the window out at a fixed 1080 by 1920 and prints every visible, non-empty
 * TextView in tree order. Last, it tries to draw the same view tree into a PNG.
 */
package com.peldaro.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stub server and the manifest's launcher activity under
 * Robolectric, prints the texts the first screen shows and writes target/start-screen.png.
 * Not a test: surefire runs it only when asked with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server must exist and be set as the proxy before the activity starts, or the
		// activity's first requests would have nowhere to go.
		TestServer.get();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the launch Intent, so whatever the manifest declares is started.
		// getLaunchIntentForPackage returns null when no launcher is declared, which would end in
		// a NullPointerException here.
		final android.app.Activity activity = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(android.app.Activity.class), launcher)
				.setup().get();
		// The condition holds only once the time is up, so this spins the main looper for about
		// three seconds whatever arrives. The wait must stay under waitFor's 15-second limit.
		final long until = System.currentTimeMillis() + 3000;
		TestServer.waitFor(() -> System.currentTimeMillis() > until);

		View root = activity.getWindow().getDecorView();
		// Nothing else sizes the decor view; without an exact measure and layout, every height
		// stays 0 and printTexts prints nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
		printTexts(root);
		// Any Throwable, errors included, becomes a message, so a failed render still leaves the
		// text listing already printed.
		try {
			Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and the target folder must exist;
			// otherwise FileOutputStream throws and the catch below reports it.
			File png = new File("target/start-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== screenshot: " + png.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("== no screenshot: native graphics unavailable here (" + e + ")");
		}
	}

	/**
	 * Walks depth first, parent before children; a view that is not VISIBLE or has zero height
	 * cuts off its whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
