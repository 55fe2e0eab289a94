/*
 * Robolectric test that starts the MangaServer, creates SplashScreen and runs the main looper,
 * then builds MainActivity from the intent the splash screen started. Once the sources adapter
 * exists, it draws the decor view into a bitmap, writes it as a PNG and walks the visible view
 * tree, printing every non-empty text. The server is stopped in finally, so a failing step still
 * shuts it down.
 */
package com.galbevex.mangareeader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.MangaServer;

/**
 * The README's start command: the host's part only. Starts the stand-in server, launches the
 * launcher activity, follows it into MainActivity, saves target/home.png and prints the screen's text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		MangaServer server = Host.startServer();
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			// Advances the looper's clock by 2 seconds so work the splash screen posted with a
			// delay runs before its started intent is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(splash).getNextStartedActivity();
			final MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
			// Waits through Host.until until sourcesAdapter is set, so the screen drawn below
			// holds the loaded sources.
			Host.until(() -> home.sourcesAdapter != null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			View root = home.getWindow().getDecorView();
			// Sized to the decor view, which has real dimensions because the activity was made
			// visible.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (FileOutputStream out = new FileOutputStream("target/home.png")) {
				// PNG is lossless, so the quality value of 100 has no effect.
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen of " + home.getClass().getSimpleName() + " (picture: target/home.png):");
			System.out.println("  title: " + home.getSupportActionBar().getTitle());
			print(root);
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextView subclasses, such as buttons, are printed too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
