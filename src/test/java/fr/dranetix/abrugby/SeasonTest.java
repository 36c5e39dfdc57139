/*
 * Tests of the season screens: the match calendar under sticky month headers, and the Top 14 and
 * European rankings. match builds matches relative to today, with a season string derived from the
 * month, so the scroll to the current month can be checked on any run. rank builds ranking rows,
 * openRanking opens a ranking page and waits for its rows, and background reads the row colour
 * that marks the club.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SeasonTest extends AppTestCase {

	/**
	 * Month names as the calendar files spell them, indexed by Calendar.MONTH.
	 */
	private static final String[] MOIS = { "Janvier", "Fevrier", "Mars", "Avril", "Mai", "Juin", "Juillet", "Août",
			"Septembre", "Octobre", "Novembre", "Decembre" };

	/** A match on the 10th of the month that is offset months from now. */
	private static String match(int offset, String equipe, boolean domicile) {
		// Calendar.add rolls over the year, so an offset of -11 from March lands on April of the
		// year before.
		Calendar date = Calendar.getInstance();
		date.add(Calendar.MONTH, offset);
		int month = date.get(Calendar.MONTH);
		int year = date.get(Calendar.YEAR);
		// Seasons run from July to June: a month from July on belongs to season Y-(Y+1), and an
		// earlier month to (Y-1)-Y.
		String saison = month >= Calendar.JULY ? year + "-" + (year + 1) : (year - 1) + "-" + year;
		// The offset doubles as the match id, and domicile is written as 1 or 0.
		return item("MatchWithResult", "idMatch", "" + offset, "idEquipe", "4", "nomEquipe", equipe,
				"date", "Sam. 10 à 15h00", "mois", MOIS[month], "domicile", domicile ? "1" : "0",
				"saison", saison, "lieu", "Stade " + offset, "competition", "TOP 14");
	}

	@Test
	public void calendarSortsMatchesUnderMonthHeadersAndScrollsToThisMonth() throws Exception {
		StringBuilder matchs = new StringBuilder();
		// Fourteen matches, from two months ahead back to eleven months ago, are written newest
		// first, so the list must reorder them; even offsets are home matches.
		for (int offset = 2; offset >= -11; offset--) {
			matchs.append(match(offset, "Equipe " + offset, offset % 2 == 0));
		}
		write("calendrier.xml", xml(matchs.toString()));
		writeImage("equipes_4_hd.png");
		MainActivity activity = startMain();
		openMenu(activity, R.id.calendar_menu_bt);
		StickyListHeadersListView list = (StickyListHeadersListView) page(activity).getView().findViewById(R.id.listStick);
		waitFor("the matches", () -> list.getAdapter() != null && list.getAdapter().getCount() == 14);
		StickyListHeadersAdapter matches = list.getAdapter();

		View first = matches.getView(0, null, list);
		// The oldest match, offset -11, is an away match, so the opponent is listed as the home
		// team and the club as the visitor.
		assertEquals("Equipe -11", text(first, R.id.homeTeamName));
		assertEquals("Club Rugby", text(first, R.id.visitorTeamName));
		assertEquals("Stade -11", text(first, R.id.place));
		assertEquals("Sam. 10 à 15h00", text(first, R.id.matchDate));
		assertEquals("TOP 14", text(first, R.id.competition));
		ImageView logo = (ImageView) first.findViewById(R.id.homeTeamLogo);
		// The opponent's logo comes from the equipes_4_hd.png image written for team id 4.
		waitFor("the opponent's logo", () -> logo.getDrawable() instanceof BitmapDrawable);
		// Offset -10 is even, so it is a home match: the club is the home team and the opponent
		// the visitor.
		assertEquals("Equipe -10", text(matches.getView(1, null, list), R.id.visitorTeamName));
		assertEquals("Club Rugby", text(matches.getView(1, null, list), R.id.homeTeamName));

		Calendar now = Calendar.getInstance();
		String thisMonth = MOIS[now.get(Calendar.MONTH)] + " " + now.get(Calendar.YEAR);
		// Position 11 is offset 0, the current month, because eleven older matches come before it.
		assertEquals(thisMonth, ((TextView) matches.getHeaderView(11, null, list).findViewById(R.id.separator)).getText());
		// Each month has its own header id, so positions 10 and 11 sit under different headers.
		assertNotEquals(matches.getHeaderId(10), matches.getHeaderId(11));
		idleFor(100);
		// After 100 ms the list has scrolled so that this month's first match is at the top.
		assertEquals(11, list.getFirstVisiblePosition());
	}

	@Test
	public void aMatchWithoutADateIsListedAndTheCalendarStillScrollsToThisMonth() throws Exception {
		// The first match's date is made unparsable with a question mark. It is still listed, and
		// the scroll must still land on offset 0.
		StringBuilder matchs = new StringBuilder(match(2, "Sans date", false).replace("Sam. 10", "Sam. ?"));
		for (int offset = 1; offset >= -11; offset--) {
			matchs.append(match(offset, "Equipe " + offset, false));
		}
		write("calendrier.xml", xml(matchs.toString()));
		MainActivity activity = startMain();
		openMenu(activity, R.id.calendar_menu_bt);
		StickyListHeadersListView list = (StickyListHeadersListView) page(activity).getView().findViewById(R.id.listStick);
		waitFor("the matches", () -> list.getAdapter() != null && list.getAdapter().getCount() == 14);
		idleFor(100);
		assertEquals("Equipe 0", text(list.getAdapter().getView(list.getFirstVisiblePosition(), null, list), R.id.homeTeamName));
	}

	@Test
	public void aFailedCalendarFetchShowsItsError() throws Exception {
		// No calendrier.xml is written, so the fetch fails and its error prefix shows.
		MainActivity activity = startMain();
		openMenu(activity, R.id.calendar_menu_bt);
		waitFor("the error text", () -> text(page(activity).getView(), R.id.emptyListTv)
				.startsWith("Erreur lors de la récupération des Matchs : "));
	}

	/**
	 * Points are 50 minus the position, so position 1 shows 49.
	 */
	private static String rank(String tag, int position, String equipe) {
		return item(tag, "position", "" + position, "equipe", equipe, "points", "" + (50 - position), "joues", "12",
				"gagnes", "8", "nuls", "1", "perdus", "3", "diff", "40");
	}

	private ListView openRanking(MainActivity activity, int entry, int count) throws Exception {
		openMenu(activity, entry);
		ListView list = ((ListFragment) page(activity)).getListView();
		waitFor(count + " rows", () -> list.getCount() == count);
		return list;
	}

	/**
	 * Reads a row's background colour; it throws ClassCastException if the background is not a
	 * plain ColorDrawable.
	 */
	private static int background(View row) {
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void rankingsAreSortedByPositionWithTheClubHighlighted() throws Exception {
		// The club appears as AB padded with spaces and out of order. Sorting by position puts it
		// first, and its padded name must still be highlighted.
		write("classement_top14.xml", xml(rank("ClassementTop14", 3, "Les Ours"), rank("ClassementTop14", 1, " AB "),
				rank("ClassementTop14", 2, "Les Loups")));
		write("classement_erc.xml", xml(rank("ClassementCE", 2, "AB"), rank("ClassementCE", 1, "Les Aigles")));
		MainActivity activity = startMain();
		ListView top14 = openRanking(activity, R.id.top14_menu_bt, 3);
		int blue = mContext.getResources().getColor(R.color.action_bar_blue);
		View club = row(top14, 0);
		assertEquals("1", text(club, R.id.rank));
		assertEquals("49", text(club, R.id.points));
		assertEquals(blue, background(club));
		assertEquals(mContext.getResources().getColor(R.color.white), ((TextView) club.findViewById(R.id.team)).getCurrentTextColor());
		// the club's row, recycled for another team, shows it in the usual colours
		View recycled = top14.getAdapter().getView(1, club, top14);
		assertEquals(mContext.getResources().getColor(R.color.black), ((TextView) recycled.findViewById(R.id.team)).getCurrentTextColor());
		assertEquals("Les Loups", text(row(top14, 1), R.id.team));
		assertNotEquals(blue, background(row(top14, 1)));
		assertEquals("Les Ours", text(row(top14, 2), R.id.team));

		ListView erc = openRanking(activity, R.id.hcup_menu_bt, 2);
		assertEquals("Les Aigles", text(row(erc, 0), R.id.team));
		// In the European ranking the club is second, and its row is the blue one.
		assertEquals(blue, background(row(erc, 1)));
	}

	@Test
	public void anEmptyRankingSaysItIsUnavailable() throws Exception {
		// An empty list is not treated as a fetch error: the empty view says the ranking is
		// unavailable.
		write("classement_top14.xml", xml());
		MainActivity activity = startMain();
		openMenu(activity, R.id.top14_menu_bt);
		waitFor("the message", () -> text(page(activity).getView(), R.id.emptyListTv).equals("Le classement est indisponible"));
	}
}
