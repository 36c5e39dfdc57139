/*
 * Tests MainActivity against files written for the local server. It checks that drawer entries
 * open their pages with their titles and that back walks them in reverse. It checks that leaving a
 * page before its answer arrives keeps the app on the expected page. It checks that each page's
 * banner is shown, sized, counted in views and clicks, and can be closed, and that a banner image
 * that fails to load changes no size.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

	private static String title(MainActivity activity) {
		return activity.getSupportActionBar().getTitle().toString();
	}

	@Test
	public void drawerEntriesOpenTheirPagesAndBackRestoresTheTitles() throws Exception {
		MainActivity activity = startMain();
		assertEquals(NewsListFragment.class, page(activity).getClass());
		// The three arrays are parallel: entry i opens pages[i] titled titles[i]. The last entry
		// returns to the news list the activity starts on.
		int[] entries = { R.id.calendar_menu_bt, R.id.top14_menu_bt, R.id.hcup_menu_bt, R.id.direct_menu_bt,
				R.id.videos_menu_bt, R.id.photos_menu_bt, R.id.push_menu_bt, R.id.news_menu_bt };
		Class<?>[] pages = { CalendarListFragment.class, RankingListFragment.class, RankingListFragment.class,
				LiveMatchFragment.class, VideoGridFragment.class, AlbumGridFragment.class, PushSettingsFragment.class,
				NewsListFragment.class };
		String[] titles = { "Calendrier", "Top 14", "Coupe d'Europe", "Direct", "Vidéos", "Photos", "Notifications",
				"Actualités de l'AB" };
		for (int i = 0; i < entries.length; i++) {
			openMenu(activity, entries[i]);
			assertEquals(titles[i], title(activity));
			assertEquals(pages[i], page(activity).getClass());
		}
		// a section header replaces nothing
		openMenu(activity, R.id.media_section_header);
		assertEquals(NewsListFragment.class, page(activity).getClass());

		// Back pops one page at a time. From the last news page, i runs from 6 down to 0, ending
		// on the calendar. One more back after the loop returns to the starting news list.
		for (int i = entries.length - 2; i >= 0; i--) {
			activity.onBackPressed();
			idle();
			assertEquals(titles[i], title(activity));
			assertEquals(pages[i], page(activity).getClass());
		}
		activity.onBackPressed();
		idle();
		assertEquals("Actualités de l'AB", title(activity));
		assertEquals(NewsListFragment.class, page(activity).getClass());

		// Exactly one opening record, with idnotif -1, is sent for the whole test, despite the
		// page changes and back presses.
		waitRecord("type=ouverture", "idnotif=-1");
		assertEquals(1, mServer.getRecords().stream().filter(r -> r.contains("ouverture")).count());
	}

	@Test
	public void leavingAPageBeforeItsAnswerComesLeavesTheAppRunning() throws Exception {
		// Every page the loop visits, and the album details, has data, so each page has an answer
		// that can still arrive after back has removed it.
		write("news.xml", xml(item("News", "idNews", "1", "titre", "t", "intro", "i", "date", "01/12/2026 10:00:00")));
		write("classement_top14.xml", xml(item("ClassementTop14", "position", "1", "equipe", "AB")));
		write("direct.json", "{\"match\":{\"id_home\":\"1\",\"id_visitor\":\"4\"},\"comments\":[]}");
		write("videos.xml", xml(item("VideoDM", "id_video", "x1", "title", "v")));
		write("categories.xml", xml(item("Categorie", "idCategorie", "7", "titre", "Album", "date", "01/12/2026 10:00:00")));
		write("photos.xml", xml(item("Photo", "idPhoto", "1", "categorie", "7")));
		MainActivity activity = startMain();
		// Back takes each page away before its answer is handled, and the news list comes back and
		// fetches again, which the next page leaves before its answer.
		for (int entry : new int[] { R.id.top14_menu_bt, R.id.direct_menu_bt, R.id.videos_menu_bt, R.id.photos_menu_bt }) {
			choose(activity, entry);
			activity.onBackPressed();
		}
		choose(activity, R.id.photos_menu_bt);
		GridView albums = (GridView) page(activity).getView().findViewById(R.id.gridview);
		// The album grid fills from categories.xml. Its one album has id 7, which matches the
		// categorie of the only photo.
		waitFor("the album", () -> albums.getCount() == 1);
		albums.performItemClick(row(albums, 0), 0, 0);
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(AlbumDetailsGridFragment.class, page(activity).getClass());
		activity.onBackPressed();
		// Back leaves the album details before its photos' answer is handled. The sleep and idle
		// let that answer arrive with the page gone, and the album grid must be showing.
		Thread.sleep(500);
		idle();
		assertEquals(AlbumGridFragment.class, page(activity).getClass());
	}

	@Test
	public void eachPageGetsItsBannerWhichCountsViewsAndClicksAndCloses() throws Exception {
		String image = writeImage("ban.png");
		// Pages are numbered 1 to 6, and each file's ad id is 20 + page, so page 3 gets ad 23 and
		// a view record shows which page asked for it.
		for (int page = 1; page <= 6; page++) {
			write("pub_banniere_" + page + ".json", ad(20 + page, image, "http://shop.example/" + page, 0));
		}
		MainActivity activity = startMain();
		ImageView banner = (ImageView) activity.findViewById(R.id.ad_banner);
		View close = activity.findViewById(R.id.ad_banner_close_bt);
		waitRecord("type=vue_pub", "idpub=21", "page=1");
		// The banner's layout width starts as MATCH_PARENT, which is negative, and becomes the
		// view's width once the image has loaded. The 64x32 image makes the height half of that
		// width.
		waitFor("the banner sized to the width", () -> banner.getLayoutParams().width > 0);
		ViewGroup.LayoutParams size = banner.getLayoutParams();
		assertEquals(banner.getWidth(), size.width);
		assertEquals(size.width / 2, size.height);
		assertEquals(View.VISIBLE, close.getVisibility());

		banner.performClick();
		waitRecord("type=clic_pub", "idpub=21", "page=1");
		// The click starts an activity whose data is the ad's link URL.
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://shop.example/1", link.getDataString());

		close.performClick();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, close.getVisibility());

		// Entry i opens page i + 2, whose ad id is 20 + i + 2, so the calendar (i = 0) is page 2
		// with ad 22. The final check shows that closing the banner on one page does not keep it
		// hidden on the pages after it.
		int[] entries = { R.id.calendar_menu_bt, R.id.direct_menu_bt, R.id.photos_menu_bt, R.id.push_menu_bt,
				R.id.videos_menu_bt };
		for (int i = 0; i < entries.length; i++) {
			openMenu(activity, entries[i]);
			waitRecord("type=vue_pub", "idpub=2" + (i + 2), "page=" + (i + 2));
		}
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void aBannerImageThatFailsToLoadChangesNoSize() throws Exception {
		// absente.png is never written, so the server has no such file and the image load fails.
		write("pub_banniere_1.json", ad(21, mServer.getBaseUrl() + "absente.png", "http://shop.example/", 0));
		MainActivity activity = startMain();
		waitRecord("type=vue_pub", "idpub=21", "page=1");
		View banner = activity.findViewById(R.id.ad_banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		Thread.sleep(300);
		idle();
		// A failed load leaves the width at MATCH_PARENT, whereas a loaded image sets a pixel
		// width.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
	}
}
