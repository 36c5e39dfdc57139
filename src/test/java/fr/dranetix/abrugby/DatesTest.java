/*
 * Checks date parsing: Converter with two patterns and with text that doesn't parse, and Match's
 * choice of calendar year from the season and the month name.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;

import fr.dranetix.abrugby.models.Match;
import fr.dranetix.abrugby.utils.Converter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class DatesTest {

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	@Test
	public void converterReadsBothPatternsAndGivesNullForOtherText() {
		assertEquals("2013-12-16 20:45", format(Converter.stringToDate("16/12/2013 20:45:00", "dd/MM/yyyy HH:mm:ss")));
		// Single-letter fields accept one-digit values, so "6 3 2013" read with "d M yyyy" is 6
		// March 2013.
		assertEquals("2013-03-06 00:00", format(Converter.stringToDate("6 3 2013", "d M yyyy")));
		assertNull(Converter.stringToDate("mardi", "dd/MM/yyyy HH:mm:ss"));
	}

	private static Match match(String mois) {
		Match match = new Match();
		match.setSaison("2012-2013");
		match.setDateCondensedString("Sam. 16 à 15h");
		match.setMonth(mois);
		match.setDateMatch();
		return match;
	}

	@Test
	public void januaryToJuneTakeTheSeasonsSecondYearAndJulyToDecemberItsFirst() {
		// For season "2012-2013", March and June fall in 2013, while July and August fall in 2012.
		// The day 16 comes from the condensed date string. Month names are passed in mixed case,
		// with and without accents.
		assertEquals("2013-03-16 00:00", format(match("mars").getDateMatch()));
		assertEquals("2013-06-16 00:00", format(match("Juin").getDateMatch()));
		assertEquals("2012-07-16 00:00", format(match("Juillet").getDateMatch()));
		assertEquals("2012-08-16 00:00", format(match("Août").getDateMatch()));
		assertEquals("2012", match("Decembre").getYear());
	}
}
