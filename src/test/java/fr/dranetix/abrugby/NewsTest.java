/*
 * Robolectric tests of the news list and detail screens, of the page-view statistics sent when a
 * page is left, and of a fetch that runs while another request on the shared web-service client
 * ends. The news helpers build one News item whose text is wrapped in CDATA and whose hasPhoto
 * flag decides whether a photo is shown. startOnNews takes the main activity's first page to be
 * the news list and polls it until it holds the expected count. Tests write news.xml, plus an
 * <id>_big.jpg image for items with a photo, before starting the main activity.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;

import fr.dranetix.abrugby.webservices.WebServices;

import java.io.IOException;
import java.lang.reflect.Field;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;

import org.junit.Test;

public class NewsTest extends AppTestCase {

	/**
	 * Shorthand for a news item without a photo.
	 */
	private static String news(int id, String titre, String date) {
		return news(id, titre, date, false);
	}

	/**
	 * hasPhoto is written as 1 or 0, and the body is wrapped in CDATA so that its HTML passes
	 * through the XML intact.
	 */
	private static String news(int id, String titre, String date, boolean photo) {
		return item("News", "idNews", "" + id, "titre", titre, "texte", "<![CDATA[<p>texte " + id + "</p>]]>",
				"intro", "intro " + id, "date", date, "hasPhoto", photo ? "1" : "0");
	}

	/** Waits for the news photo that the site serves to be shown in that image view. */
	private static void waitPhoto(View view) throws InterruptedException {
		ImageView photo = (ImageView) view.findViewById(R.id.thumb);
		// The thumb must be visible before the wait, because items without a photo set it GONE
		// rather than leaving it empty.
		assertEquals(View.VISIBLE, photo.getVisibility());
		waitFor("the news photo", () -> photo.getDrawable() instanceof BitmapDrawable);
	}

	private ListView startOnNews(MainActivity activity, int count) throws Exception {
		// No menu is opened: the main activity's first page is expected to be the news list
		// fragment.
		ListView list = ((ListFragment) page(activity)).getListView();
		waitFor(count + " news", () -> list.getCount() == count);
		return list;
	}

	@Test
	public void newsListShowsTheItemsAndRefreshes() throws Exception {
		// Only news 1 has a photo, served from 1_big.jpg, so the second row's thumbnail must be
		// GONE.
		write("news.xml", xml(news(1, "premier titre", "01/12/2026 10:00:00", true), news(2, "second titre", "02/12/2026 10:00:00")));
		writeImage("1_big.jpg");
		MainActivity activity = startMain();
		ListView list = startOnNews(activity, 2);
		View first = row(list, 0);
		// The title is shown with its first letter upper-cased, and the date is shown without its
		// time.
		assertEquals("Premier titre", text(first, R.id.title));
		assertEquals("01/12/2026", text(first, R.id.date));
		assertEquals("intro 1", text(first, R.id.intro));
		waitPhoto(first);
		View second = row(list, 1);
		assertEquals("Second titre", text(second, R.id.title));
		assertEquals(View.GONE, second.findViewById(R.id.thumb).getVisibility());

		// Rewriting news.xml with three items and pressing refresh must refetch, and the same
		// ListView then grows to three rows.
		write("news.xml", xml(news(1, "a", "01/12/2026 10:00:00"), news(2, "b", "01/12/2026 10:00:00"),
				news(3, "c", "01/12/2026 10:00:00")));
		click(page(activity).getView(), R.id.buttonRefresh);
		waitFor("the refreshed list", () -> list.getCount() == 3);
	}

	@Test
	public void aFailedFetchShowsItsErrorInTheEmptyView() throws Exception {
		// No news.xml is written, so the fetch fails and both the error text and its empty-list
		// container become visible.
		MainActivity activity = startMain();
		View view = page(activity).getView();
		waitFor("the error text", () -> text(view, R.id.emptyListTv).startsWith("Erreur lors de la récupération des Actualités : "));
		assertEquals(View.VISIBLE, view.findViewById(R.id.emptyList).getVisibility());
	}

	@Test
	public void tappingANewsShowsThatNewsDetails() throws Exception {
		// News 7 has an evening time and hasPhoto set, so the details must show the long date with
		// its hour and load 7_big.jpg.
		write("news.xml", xml(news(7, "premier titre", "02/12/2026 20:45:00", true), news(8, "second titre", "03/12/2026 10:00:00")));
		writeImage("7_big.jpg");
		MainActivity activity = startMain();
		ListView list = startOnNews(activity, 2);
		list.performItemClick(row(list, 0), 0, 0);
		idle();
		Fragment details = page(activity);
		assertEquals(NewsDetailsWebViewFragment.class, details.getClass());
		waitFor("the details", () -> text(details.getView(), R.id.title).equals("Premier titre"));
		// The stored date is shown in long French form: day name, day, month name and year, then
		// the time with h between hours and minutes.
		assertEquals("mercredi 2 décembre 2026 à 20h45", text(details.getView(), R.id.date));
		WebView text = (WebView) details.getView().findViewById(R.id.detailsWv);
		// The CDATA body is loaded into the WebView as data, with its paragraph tags kept.
		assertTrue(shadowOf(text).getLastLoadData().data.contains("<p>texte 7</p>"));
		waitPhoto(details.getView());

		// Leaving the details with Back sends a page record for news id 7.
		activity.onBackPressed();
		idle();
		waitRecord("type=page", "page=News", "id=7");
	}

	@Test
	public void aNewsGoneFromTheListOpensNoOtherNews() throws Exception {
		write("news.xml", xml(news(7, "premier titre", "02/12/2026 20:45:00"), news(8, "second titre", "03/12/2026 10:00:00")));
		MainActivity activity = startMain();
		ListView list = startOnNews(activity, 2);
		// News 7 is removed from the file before the tap, so the details must find nothing for it
		// and must not show news 8 instead.
		write("news.xml", xml(news(8, "second titre", "03/12/2026 10:00:00")));
		list.performItemClick(row(list, 0), 0, 0);
		idle();
		// The sleep and the second idle give the background fetch and its callback time to finish
		// before the empty title is checked.
		Thread.sleep(500);
		idle();
		assertEquals("", text(page(activity).getView(), R.id.title));
		assertNull(shadowOf((WebView) page(activity).getView().findViewById(R.id.detailsWv)).getLastLoadData());
	}

	@Test
	public void leavingAPageSendsItsNameAndViewPeriod() throws Exception {
		MainActivity activity = startMain();
		// One second of viewing passes before the calendar entry leaves the news page, so the
		// record has a start and an end to compare.
		idleFor(1000);
		openMenu(activity, R.id.calendar_menu_bt);
		// The list page, which is not tied to a single news item, is recorded with id -1.
		waitRecord("type=page", "page=News", "id=-1");
		String stat = findRecord("page=News");
		// debut and fin are cut out of the record's text by regexes that stop at a comma or a
		// closing brace.
		String start = stat.replaceFirst(".*debut=([^,}]*).*", "$1");
		String end = stat.replaceFirst(".*fin=([^,}]*).*", "$1");
		assertTrue(start.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Timestamps in this year-first format sort lexically in time order, so a string
		// comparison checks that the start is not after the end.
		assertTrue(start + " <= " + end, start.compareTo(end) <= 0);
	}

	@Test
	public void aFetchKeepsItsConnectionWhileAnotherRequestEnds() throws Exception {
		write("news.xml", xml(news(1, "titre", "01/12/2026 10:00:00")));
		// Reflection reaches WebServices' static mClient so that an interceptor can be installed
		// on its underlying Apache client.
		Field field = WebServices.class.getDeclaredField("mClient");
		field.setAccessible(true);
		DefaultHttpClient client = (DefaultHttpClient) ((AsyncHttpClient) field.get(null)).getHttpClient();
		// Once the news request holds its connection, a stat is sent and answered before it goes on.
		HttpRequestInterceptor statMeanwhile = (request, context) -> {
			if (request.getRequestLine().getUri().contains("news")) {
				// The stat request is started from inside the news request's interceptor, so both
				// requests are in flight on the shared client at once. The 300 ms sleep lets the
				// stat end while the news request still waits.
				WebServices.requestSendStatsAdsView("1", "1");
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					// Wrapped as IOException, one of the checked exceptions an interceptor may
					// throw.
					throw new IOException(e);
				}
			}
		};
		// Index 0 puts this interceptor first among the client's request interceptors.
		client.addRequestInterceptor(statMeanwhile, 0);
		try {
			startOnNews(startMain(), 1);
		} finally {
			// Removed in finally, even when the wait fails, so the interceptor does not stay on
			// the static client for later tests.
			client.removeRequestInterceptorByClass(statMeanwhile.getClass());
		}
	}
}
