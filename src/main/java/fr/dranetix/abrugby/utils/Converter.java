package fr.dranetix.abrugby.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Converter {

	private Converter() {
	}

	/**
	 * The date read from text with the given SimpleDateFormat pattern, or null when the text
	 * doesn't parse.
	 */
	public static Date stringToDate(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.FRENCH).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
