/*
 * Runs the app end to end for a person to watch. It starts a ClubServer on fixed port 8642 over
 * stubs/data, points the app's base URLs at it, and launches the splash from the launcher intent.
 * It then waits for the ad, then for MainActivity, then for the news list and each news photo to
 * load. At each step, show prints the activity's title and what it displays and saves a screenshot
 * under target, and the server is stopped at the end.
 */
package fr.dranetix.abrugby;

import static fr.dranetix.abrugby.AppTestCase.idle;
import static fr.dranetix.abrugby.AppTestCase.idleFor;
import static fr.dranetix.abrugby.AppTestCase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import fr.dranetix.abrugby.models.News;
import fr.dranetix.abrugby.utils.Config;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.ClubServer;

/**
 * Starts the app as a phone's launcher does, with Robolectric as the host, against the club web
 * service's stand-in serving stubs/data. Run by README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ClubServer server = new ClubServer(8642, new File("stubs/data"));
		Config.WS_BASE_URL = server.getBaseUrl();
		Config.SITE_BASE_URL = server.getBaseUrl();
		System.out.println("Club web service stand-in on " + server.getBaseUrl());

		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("fr.dranetix.abrugby");
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		show("splash", splash, "the splash image");

		idleFor(1500);
		ImageView ad = (ImageView) splash.findViewById(R.id.imageView);
		waitFor("the splash ad", () -> ad.getDrawable() instanceof BitmapDrawable);
		show("splash-ad", splash, "the splash ad");

		// Moves the clock 100 ms per check until a started activity is queued; peek leaves it
		// queued for getNextStartedActivity below.
		waitFor("MainActivity to open", () -> {
			idleFor(100);
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		// Robolectric only records the intent, so MainActivity is built here from it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
				.setup().get();
		ListView news = (ListView) main.findViewById(R.id.content_frame).findViewById(android.R.id.list);
		waitFor("the news list to load from the server", () -> news.getCount() > 0);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < news.getCount(); i++) {
			News item = (News) news.getItemAtPosition(i);
			items.append("\n    - ").append(item.getTitre()).append(" (").append(item.getIntro()).append(')');
			if (Boolean.TRUE.equals(item.getHasPhoto())) {
				// Reads the row view at the same index as the item, and waits on its thumb until
				// the photo has been set.
				ImageView photo = (ImageView) news.getChildAt(i).findViewById(R.id.thumb);
				waitFor("the photo of news " + item.getIdNews(), () -> photo.getDrawable() instanceof BitmapDrawable);
				items.append(", with its photo");
			}
		}
		idleFor(500);
		show("main", main, news.getCount() + " news:" + items);
		server.stop();
	}

	/**
	 * Idles first so pending work shows in the capture. A view not yet laid out has zero width or
	 * height, which createBitmap rejects; that and any write error only print a line instead of
	 * failing the run.
	 */
	private static void show(String step, Activity activity, String content) {
		idle();
		CharSequence title = activity instanceof MainActivity
				? ((MainActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
		System.out.println("[" + activity.getClass().getSimpleName() + "] title \"" + title + "\", shows " + content);
		View screen = activity.getWindow().getDecorView();
		try {
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target", "start-" + step + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("    screenshot: " + png.getPath());
		} catch (Exception e) {
			System.out.println("    no screenshot: " + e);
		}
	}
}
