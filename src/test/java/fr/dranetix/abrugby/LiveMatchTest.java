/*
 * Drives the live match page against a direct.json file that the test rewrites between steps. It
 * checks the header and comments shown, the automatic refresh every 15 s while the box is ticked,
 * the refresh button, and the empty message shown for an answer that lacks its fields.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;

public class LiveMatchTest extends AppTestCase {

	private void writeLive(String score, int comments) throws Exception {
		StringBuilder list = new StringBuilder();
		// Comments are written newest first, with a comma before every entry but the first. With
		// comments = 2, the list is minute 20 "Action 2" and then minute 10 "Action 1".
		for (int i = comments; i > 0; i--) {
			list.append(i < comments ? "," : "").append("{\"minute\":\"" + (i * 10) + "\",\"comment\":\"Action " + i + "\"}");
		}
		write("direct.json", "{\"match\":{\"id_home\":\"1\",\"id_visitor\":\"4\",\"nom_home\":\"Club Rugby\","
				+ "\"nom_visitor\":\"Les Ours\",\"score\":\"" + score + "\"},\"comments\":[" + list + "]}");
	}

	@Test
	public void liveShowsTheMatchAndRefreshesEvery15sWhileTheBoxIsTicked() throws Exception {
		writeLive("3 - 0", 2);
		MainActivity activity = startMain();
		openMenu(activity, R.id.direct_menu_bt);
		View view = page(activity).getView();
		ListView comments = ((ListFragment) page(activity)).getListView();
		waitFor("the comments", () -> comments.getCount() == 2);
		assertEquals("Club Rugby", text(view, R.id.homeTeamName));
		assertEquals("Les Ours", text(view, R.id.visitorTeamName));
		assertEquals("3 - 0", text(view, R.id.matchScore));
		assertEquals("20", text(row(comments, 0), R.id.minute));
		assertEquals("Action 2", text(row(comments, 0), R.id.comment));

		writeLive("10 - 0", 3);
		// Advancing the main looper's clock by 15 s fires the scheduled refresh, and waitFor then
		// lets the new answer be handled.
		idleFor(15000);
		waitFor("the 15 s refresh", () -> comments.getCount() == 3);
		assertEquals("10 - 0", text(view, R.id.matchScore));

		writeLive("10 - 7", 4);
		click(view, R.id.buttonRefresh);
		waitFor("the refresh button's refresh", () -> comments.getCount() == 4);

		((CheckBox) view.findViewById(R.id.refreshCheckbox)).setChecked(false);
		writeLive("17 - 7", 5);
		idleFor(15000);
		click(view, R.id.buttonRefresh);
		// The sleep gives any request time to be answered before idle handles the result. Even
		// after 15 s and a button click, the count stays 4 and the score stays "10 - 7", so the
		// new data was not shown.
		Thread.sleep(300);
		idle();
		assertEquals(4, comments.getCount());
		assertEquals("10 - 7", text(view, R.id.matchScore));
	}

	@Test
	public void aResponseThatDoesNotParseLeavesNoMatchAvailable() throws Exception {
		// This match has no names and no score, and the answer has no comments array.
		write("direct.json", "{\"match\":{\"id_home\":\"1\",\"id_visitor\":\"4\"}}");
		MainActivity activity = startMain();
		openMenu(activity, R.id.direct_menu_bt);
		Thread.sleep(300);
		idle();
		assertEquals("Aucun match en direct pour le moment", text(page(activity).getView(), R.id.emptyListTv));
		assertEquals(View.VISIBLE, page(activity).getView().findViewById(R.id.emptyList).getVisibility());
	}
}
