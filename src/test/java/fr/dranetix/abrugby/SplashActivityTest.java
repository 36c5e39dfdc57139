/*
 * Drives SplashActivity under Robolectric by advancing the looper clock in steps, checking the
 * stats records it sends, the ad image and click, and when it hands over to MainActivity. Each
 * test calls launch first, which keeps the controller in mSplash so later steps can read the
 * started intents or pause and resume the activity.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends AppTestCase {

	private ActivityController<SplashActivity> mSplash;

	private void launch() {
		mSplash = Robolectric.buildActivity(SplashActivity.class).setup();
	}

	private Intent nextStarted() {
		return shadowOf(mSplash.get()).getNextStartedActivity();
	}

	/**
	 * Advances to 1500 ms after launch, the moment the first test finds the ad view recorded as
	 * page 7.
	 */
	private void waitAdShown() throws Exception {
		idleFor(1500);
		waitRecord("type=vue_pub", "page=7");
	}

	@Test
	public void splashAdShowsForItsDelayThenMainActivityOpens() throws Exception {
		write("pub_splash.json", ad(5, writeImage("pub.png"), "http://partner.example/", 3));
		launch();
		ImageView splash = (ImageView) mSplash.get().findViewById(R.id.imageView);
		// At 1400 ms no ad view is recorded yet, so the record can't come before 1500 ms.
		idleFor(1400);
		assertNull(findRecord("vue_pub"));

		// The ad's delay runs from 1500 ms, whenever the answer comes in
		idleFor(100);
		waitRecord("type=vue_pub", "page=7");
		assertNotNull(findRecord("idpub=5"));
		waitFor("the ad image", () -> splash.getDrawable() instanceof BitmapDrawable);

		splash.performClick();
		waitRecord("type=clic_pub", "idpub=5", "page=7");
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://partner.example/", link.getDataString());

		// After a further 2900 ms nothing has opened, and 100 ms later MainActivity has, which
		// bounds the ad's delay at 3000 ms.
		idleFor(2900);
		assertNull(nextStarted());
		idleFor(100);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(mSplash.get().isFinishing());
	}

	@Test
	public void failedAdFetchStillOpensMainActivity() throws Exception {
		launch();
		waitAdShown();
		idle();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkTheSplashStillOpensMainActivity() throws Exception {
		setNetwork(mContext, false);
		launch();
		idleFor(1500);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void pauseDropsTheAdTimerAndResumeRestartsItWithTheSplashTime() throws Exception {
		write("pub_splash.json", ad(5, "", "", 3));
		launch();
		waitAdShown();
		mSplash.pause();
		idleFor(5000);
		assertNull(nextStarted());

		// After resume, MainActivity opens at 1500 ms and not at 1400, so the timer restarts from
		// the splash time rather than carrying on the ad's.
		mSplash.resume();
		idleFor(1400);
		assertNull(nextStarted());
		idleFor(100);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void deviceIdIsGeneratedOnFirstLaunchOnly() {
		launch();
		String uid = mContext.getSharedPreferences("abr_prefs", 0).getString("uid_device", "n/a");
		assertNotEquals("n/a", uid);
		mSplash.pause().stop().destroy();
		launch();
		assertEquals(uid, mContext.getSharedPreferences("abr_prefs", 0).getString("uid_device", "n/a"));
	}
}
