package dk.rentanex.proapp.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides calculating and conversion of different dates.
 */
public class ProAppDate {

	/**
	 * Indices into the list from parseDateString, whose input is month-day-year, e.g. "3-7-2015"
	 * gives ["3", "7", "2015"].
	 */
	private static final int MONTH = 0;
	private static final int DAY = 1;
	private static final int YEAR = 2;

	/*
	 * String array containing the names for each month in the year in ascending order.
	 */
	public static String[] monthNames = new String[] { "januar", "februar", "marts", "april", "maj", "juni", "juli",
			"august", "september", "oktober", "november", "december" };

	/*
	 * String array containing the short names for each month in the year in ascending order.
	 */
	public static String[] shortNames = new String[] { "jan", "feb", "mar", "apr", "maj", "jun", "jul", "aug", "sep",
			"okt", "nov", "dec" };

	/**
	 * Converts a given date to avio date format.
	 * 
	 * @param oldDateFormat
	 *            - The old date string that needs to be converted.
	 * @return A Avio date formatted string (YYYYMMDD).
	 */
	public static String convertToAvioDate(String oldDateFormat) {
		// Stays empty when parsing or number conversion throws, so callers get "" rather than an
		// exception.
		String avioDate = "";

		try {
			ArrayList<String> times = parseDateString(oldDateFormat);
			// Year, then zero-padded month and day: "3-7-2015" becomes "20150307".
			avioDate = "" + times.get(YEAR) + addZero(times.get(MONTH)) + addZero(times.get(DAY));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return avioDate;
	}

	/**
	 * Splits on each "-" and then takes exactly four characters after the last dash, so trailing
	 * text such as a time is dropped. A tail shorter than four characters throws
	 * StringIndexOutOfBoundsException, which convertToAvioDate catches.
	 */
	private static ArrayList<String> parseDateString(String oldDateFormat) {
		Pattern pattern = Pattern.compile("-");

		Matcher matcher = pattern.matcher(oldDateFormat);

		int lastIndex = 0;
		ArrayList<String> times = new ArrayList<String>();
		while (matcher.find()) {
			times.add(oldDateFormat.substring(lastIndex, matcher.start()));
			lastIndex = matcher.end();
		}
		times.add(oldDateFormat.substring(lastIndex, lastIndex + 4));
		return times;
	}

	/**
	 * Gets current date
	 * 
	 * @return Returns a current date
	 */
	public static String getCurrentTime(boolean shortDate) {

		Calendar date = Calendar.getInstance();

		int year = date.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so it indexes the month name arrays directly.
		int month = date.get(Calendar.MONTH);
		int dateInt = date.get(Calendar.DATE);

		// Gives for example "7. juli 2015", or "7. jul 2015" when shortDate is true.
		return dateInt + ". " + (shortDate ? shortNames[month] : monthNames[month]) + " " + year;
	}

	/**
	 * Gets the current time in milliseconds.
	 * 
	 * @return Returns the current time in milliseconds.
	 */
	public static long getCurrentTimeInMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * If the value is less than 10 it adds a zero else it does nothing. To make a formatted date. Mostly for time.
	 * 
	 * @param value
	 *            - Value to check and format.
	 * @return The updated value formatted with zero.
	 */
	private static String addZero(int value) {
		// 5 gives "05" and 12 gives "12".
		return value > 9 ? "" + value : "0" + value;
	}

	/**
	 * Formats millis in the device's default time zone with a 24-hour time, e.g. "7. jul 2015
	 * kl.09:05"; there is no space after "kl.".
	 */
	public static String convertFromMillis(long millis, boolean shortDate) {
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(millis);

		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH);
		int dateInt = date.get(Calendar.DATE);

		return dateInt + ". " + (shortDate ? shortNames[month] : monthNames[month]) + " " + year + " kl."
				+ addZero(date.get(Calendar.HOUR_OF_DAY)) + ":" + addZero(date.get(Calendar.MINUTE));
	}

	/**
	 * Formats to Milliseconds. Goes from YYYY-MM-DD HH:mm:ss to Long
	 * 
	 * @param oldDateFormat
	 *            old DateFormat
	 * @return the date in milliseconds.
	 */
	public static long formatToMillis(String oldDateFormat) {
		long returnLong;
		// SimpleDateFormat is not thread-safe, so a new one is built on each call. Parsing uses
		// the default time zone.
		SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Date date = simpleDateformat.parse(oldDateFormat);
			returnLong = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// 0 is also the epoch, so a failed parse cannot be told apart from that instant.
			returnLong = 0L;
		}

		return returnLong;
	}

	/**
	 * If the value is less than 10 it adds a zero else it does nothing. To make a formatted date. Mostly for time.
	 * 
	 * @param val
	 *            - Value to check and format.
	 * @return The updated value formatted with zero.
	 */
	private static String addZero(String val) {
		// Throws NumberFormatException on non-digits; convertToAvioDate catches it. "07" parses to
		// 7 and comes back as "07".
		int value = Integer.valueOf(val);
		return value < 10 ? "0" + value : "" + value;
	}

}
