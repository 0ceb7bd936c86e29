/*
 * Makes no assertions. It finds the launcher activity from the manifest, starts it and waits for
 * each visible list row's icon to load. It then prints the title and every visible non-empty text,
 * and draws the window into a PNG. The 360 by 640 dp qualifier fixes the window size the
 * screenshot gets.
 */
package com.mivorio.dev540689.app603002;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's host: starts the manifest's launcher activity under Robolectric, prints the texts it
 * shows and saves a screenshot (target/home.png, or -Dscreenshot=FILE).
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		// Limiting the query to the app's own package keeps other launchers out of the result.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The first match is used; asSubclass throws ClassCastException if it is not a Home.
		Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
		Home home = (Home) Robolectric.buildActivity(launcher.asSubclass(Home.class)).setup().get();
		View root = home.getWindow().getDecorView();
		ListView list = home.getListView();
		// Only the rows the list has created as child views are waited for, not every item in its
		// adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			awaitIcons(list.getChildAt(i));
		}
		System.out.println("== " + home.getTitle());
		print(root);
		// Uses the laid-out size of the decor view; a width or height of zero would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		String file = System.getProperty("screenshot", "target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The quality argument is ignored for the lossless PNG format.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}

	/** Waits for the icon worker threads to hand the rows' drawables to the main thread. */
	static void awaitIcons(View... rows) throws InterruptedException {
		for (View row : rows) {
			ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
			// Polls at most 250 times, 20 ms apart, so for about 5 seconds per row. A row whose
			// icon never arrives is given up on without failing.
			for (int i = 0; i < 250 && icon.getDrawable() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
