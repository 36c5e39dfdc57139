/*
 * Base of the Robolectric tests. Before each test it starts a ClubServer on port 0, serving files
 * from a temporary folder, and points both Config URLs at it, so the app's requests reach files
 * the test writes with write, writeImage, xml, item and ad. Helpers run the main looper (idle,
 * idleFor, waitFor), search the server's records of requests, set the network state, and click
 * drawer entries and views as a user would. A test must write its data before the app code fetches
 * it.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import fr.dranetix.abrugby.utils.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.ClubServer;

/** Each test gets the web service stand-in on a free loopback port, with data it writes itself. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Rule
	public TemporaryFolder mData = new TemporaryFolder();
	protected ClubServer mServer;
	protected Context mContext;

	@Before
	public void startServer() throws Exception {
		// Config's URLs are static fields, so they are reassigned before each test. Every test
		// gets its own server and port, and any code that reads the URLs later in the test reaches
		// this server.
		mServer = new ClubServer(0, mData.getRoot());
		Config.WS_BASE_URL = mServer.getBaseUrl();
		Config.SITE_BASE_URL = mServer.getBaseUrl();
		mContext = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		// Stopping the server after each test frees its port. Config keeps pointing at that port
		// until the next startServer.
		mServer.stop();
	}

	protected void write(String file, String content) throws Exception {
		Files.write(new File(mData.getRoot(), file).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	/** A small image in the data, in the format its name ends with, and its URL on the server. */
	protected String writeImage(String file) throws Exception {
		// The ImageIO format name is the file's extension, so "ban.png" gives "png". The 64x32
		// image has a 2:1 ratio, which the banner test checks as height = width / 2.
		ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), file.replaceFirst(".*\\.", ""),
				new File(mData.getRoot(), file));
		return mServer.getBaseUrl() + file;
	}

	/** An XML list: each item is tag, then child tags and their texts. */
	protected static String xml(String... items) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><List>");
		for (String item : items) {
			sb.append(item);
		}
		return sb.append("</List>").toString();
	}

	protected static String item(String tag, String... childrenAndTexts) {
		StringBuilder sb = new StringBuilder("<" + tag + ">");
		// Arguments come in pairs, a child name and then its text, so item("Photo", "idPhoto",
		// "1") gives <Photo><idPhoto>1</idPhoto></Photo>. An odd count makes the last name's text
		// index go out of bounds.
		for (int i = 0; i < childrenAndTexts.length; i += 2) {
			sb.append('<').append(childrenAndTexts[i]).append('>').append(childrenAndTexts[i + 1])
					.append("</").append(childrenAndTexts[i]).append('>');
		}
		return sb.append("</").append(tag).append('>').toString();
	}

	protected static String ad(int id, String image, String link, int delay) {
		// All four values are written as JSON strings, numbers included, so ad(21, ...) gives
		// "id":"21".
		return "{\"id\":\"" + id + "\",\"imageUrl\":\"" + image + "\",\"linkUrl\":\"" + link + "\",\"delay\":\"" + delay + "\"}";
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the answers from the server have been handled. */
	protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 20 s and runs the pending main-looper tasks before each
		// check. The HTTP answers arrive on other threads, and their handlers run only when the
		// main looper is idled.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		// On timeout, every thread's stack is printed, and then the test fails with a message
		// naming what it was waiting for.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			System.out.println(thread.getKey() + " " + Arrays.toString(thread.getValue()));
		}
		fail("timed out waiting for " + what);
	}

	protected void waitRecord(String... parts) throws InterruptedException {
		waitFor("a record with " + String.join(" ", parts), () -> findRecord(parts) != null);
	}

	protected String findRecord(String... parts) {
		for (String record : mServer.getRecords()) {
			boolean all = true;
			for (String part : parts) {
				// A record matches only if it contains every part, in any order. The first match
				// in getRecords order is returned, or null if none matches.
				all &= record.contains(part);
			}
			if (all) {
				return record;
			}
		}
		return null;
	}

	protected static void setNetwork(Context context, boolean available) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Passing true installs a connected Wi-Fi NetworkInfo, so Reachability.isNetworkAvailable
		// returns true. Passing false sets no active network, so it returns false.
		shadowOf(cm).setActiveNetworkInfo(available ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	protected static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the drawer row of that menu entry, as a user does. */
	protected static void openMenu(MainActivity activity, int entryId) {
		choose(activity, entryId);
		idle();
	}

	/** Clicks that menu entry and shows its page at once: no answer from the server is handled. */
	protected static void choose(MainActivity activity, int entryId) {
		ListView menu = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("list")).getListView();
		// The drawer list's item ids are the menu entries' ids, because MenuAdapter.getItemId
		// returns them. The row is therefore found by id, not by position, and the click is given
		// a freshly built row view.
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItemIdAtPosition(i) == entryId) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, entryId);
			}
		}
		// Runs the transaction the click queued, so page() already returns the new fragment. The
		// looper isn't idled here, so no server answer has been handled yet.
		activity.getSupportFragmentManager().executePendingTransactions();
	}

	protected static Fragment page(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The row the adapter shows at that position. */
	protected static View row(AdapterView<?> list, int position) {
		// Builds a fresh row for that position with no view to recycle, so it reflects the
		// adapter's current data whatever the list has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}
}
