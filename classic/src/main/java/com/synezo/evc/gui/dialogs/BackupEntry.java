/*
 * Holds a backup's description and file name, and derives its timestamp from the last two
 * underscore-separated parts of that name plus a long readable form of it. The constructor parses
 * and then formats, so a name without that suffix throws during construction. isWithinDays
 * compares the parsed time with midnight of a day counted back from today.
 */
package com.synezo.evc.gui.dialogs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class BackupEntry {
	public String description;
	public String fileName;
	public String dateText;
	public Calendar date;

	public BackupEntry(String description, String fileName) {
		super();
		this.fileName = fileName;
		this.description = description;

		date = parseDate();
		dateText = formatDate(date);
	}

	public boolean isWithinDays(int number) {

		if (date != null) {
			Calendar today = Calendar.getInstance();
			Calendar compareTo = Calendar.getInstance();

			// Calendar is lenient, so a day number below one rolls back into the previous month. A
			// number of 1 gives midnight today.
			compareTo.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - number + 1);
			compareTo.set(Calendar.HOUR_OF_DAY, 0);
			compareTo.set(Calendar.MINUTE, 0);
			compareTo.set(Calendar.SECOND, 0);

			if (date.after(compareTo)) {
				return true;
			}
		}

		return false;
	}

	private String formatDate(Calendar date) {
		SimpleDateFormat sdf = new SimpleDateFormat("EEEEE, d MMMMM yyyy, HH:mm:ss");
		return sdf.format(date.getTime());
	}

	// File names end with _<year>-<month>-<day>_<hour>h<minute>m<second>s
	private Calendar parseDate() {
		String fileVersion = "";
		String fileNameNoExtension;
		// ".vp" is stripped only when it appears after the first character.
		if (fileName.lastIndexOf(".vp") > 0) {
			fileNameNoExtension = fileName.substring(0, fileName.lastIndexOf(".vp"));
		} else {
			fileNameNoExtension = fileName;
		}
		String backupDate = null;
		String[] split = fileNameNoExtension.split("_");
		int length = split.length;
		// Keeps the last two pieces, the date part and the time part, such as
		// "...-..-.._14h07m09s", even if the description contains underscores.
		backupDate = split[length - 2] + "_" + split[length - 1];

		split = backupDate.split("_");

		String[] dateStr = split[0].split("-");
		int year = Integer.parseInt(dateStr[0]);
		int month = Integer.parseInt(dateStr[1]);
		int day = Integer.parseInt(dateStr[2]);

		// Splitting "14h07m09s" on the letters gives 14, 07 and 09.
		String[] timeStr = split[1].split("h|m|s");
		int hour = Integer.parseInt(timeStr[0]);
		int minute = Integer.parseInt(timeStr[1]);
		int second = Integer.parseInt(timeStr[2]);

		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1.
		calendar.set(year, month - 1, day, hour, minute, second);

		return calendar;
	}
}
