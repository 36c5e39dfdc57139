/*
 * Tests of the no-network path. Opening the main activity without a network starts the NoInternet
 * activity and sends nothing to the server. NoInternet shows its dialog and toast, then finishes
 * once the network is back. The second test finds the activity's polling thread by comparing the
 * live threads before and after create, so that it can wait for that thread to end instead of
 * sleeping.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NoInternetTest extends AppTestCase {

	@Test
	public void aPageWithoutNetworkOpensNoInternet() throws Exception {
		setNetwork(mContext, false);
		MainActivity activity = startMain();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoInternet.class.getName(), started.getComponent().getClassName());
		// No record reaches the test server while the network is down.
		assertTrue(mServer.getRecords().isEmpty());
	}

	@Test
	public void noInternetWaitsForANetworkThenCloses() throws Exception {
		setNetwork(mContext, false);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		NoInternet noInternet = Robolectric.buildActivity(NoInternet.class).create().get();
		// The poller is the one new thread with the default Thread- name prefix, which means an
		// unnamed Thread started during create.
		Thread poller = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Thread-")).findFirst().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(mContext.getString(R.string.no_internet_msg), shadowOf(dialog).getMessage().toString());
		waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(mContext.getString(R.string.no_internet_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(noInternet.isFinishing());

		setNetwork(mContext, true);
		// Turning the network on must end the poller, and once it has ended the activity must be
		// finishing.
		waitFor("the network check to end", () -> !poller.isAlive());
		assertTrue(noInternet.isFinishing());
	}
}
