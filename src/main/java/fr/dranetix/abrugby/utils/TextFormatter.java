/*
 * Formats dates and text for display under French-locale rules, so day and month names come out in
 * French. A null date gives an empty string instead of an exception.
 */
package fr.dranetix.abrugby.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts shown to the user, in French.
 */
public class TextFormatter {

	private TextFormatter() {
	}

	public static String capitalizeFirstChar(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		// Only the first character is upper-cased, so "lundi" becomes "Lundi". Null and empty text
		// are returned unchanged.
		return text.substring(0, 1).toUpperCase(Locale.FRENCH) + text.substring(1);
	}

	/** For example "lundi 16 décembre 2013 à 20h45". */
	public static String dateToLongString(Context context, Date date) {
		return format(date, "EEEE d MMMM yyyy 'à' HH'h'mm");
	}

	/** For example "16/12/2013". */
	public static String dateToShortString(Context context, Date date) {
		return format(date, "dd/MM/yyyy");
	}

	private static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.FRENCH).format(date);
	}
}
