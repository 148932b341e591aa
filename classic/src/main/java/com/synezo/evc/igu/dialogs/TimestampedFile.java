package com.synezo.evc.igu.dialogs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Represents a file entry with a timestamp in its name.
 */
class TimestampedFile {

	/** The file name. */
	public String fileName;
	/** The description of the file date. */
	public String dateText;
	/** The label to display. */
	public String label;
	/** The timestamp parsed from the file name. */
	public Calendar timestamp;

	
	/**
	 * Constructor.
	 * @param theLabel the name to display.
	 * @param saveFileName the save file name.
	 */
	public TimestampedFile(final String theLabel, final String saveFileName) {

		this.fileName = saveFileName;
		this.label = theLabel;

		// Must run before formatDate, which reads the timestamp. A name without the expected
		// pattern makes the constructor throw.
		this.timestamp = parseTimestamp();
		this.dateText = formatDate(timestamp);
	}

	/**
	 * Gets a flag indicating if this save file has been created in the last requested
	 * days, today included.
	 * @param days number of days to check
	 * @return true if the timestamp is after the start of the first of those days
	 */
	public boolean isRecent(int days) {
		
		if (timestamp != null) {
			
			Calendar now = Calendar.getInstance();
			
			Calendar lastDay = Calendar.getInstance();
			// The day value can drop to zero or below. Calendar's default lenient mode rolls it
			// back into earlier months. days 1 means from the start of today, and days 7 adds the
			// six days before.
			lastDay.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) - days + 1);
			lastDay.set(Calendar.HOUR_OF_DAY, 0);
			lastDay.set(Calendar.MINUTE, 0);
			lastDay.set(Calendar.SECOND, 0);
			
			// Strictly after, so a timestamp exactly at the cut-off is not recent.
			if (timestamp.after(lastDay)) return true;
		}
		return false;
	}
	

	/**
	 * Formats the date to text.
	 * @param saveDate the date to format in the pattern EEEEE, d MMMMM yyyy, HH:mm:ss
	 * @return the formatted date
	 */
	private String formatDate(Calendar saveDate) {
		// Day and month names follow the default locale.
		DateFormat df = new SimpleDateFormat("EEEEE, d MMMMM yyyy, HH:mm:ss");
		return df.format(saveDate.getTime());
	}

	/**
	 * Parses the timestamp from the file name, assuming the format *YYYY-MM-DD_HHhMMmSSs_X.vp, where X is any count.
	 * @return the parsed calendar
	 */
	private Calendar parseTimestamp() {
		
		String trimmed = "";
		
		// remove the .vp
		if (fileName.lastIndexOf(".vp") > 0) {
			trimmed = fileName.substring(0, fileName.lastIndexOf(".vp"));
		} else {
			trimmed = fileName;
		}
		
		Integer day = null;
		Integer month = null;
		Integer year = null;
		
		Integer hour = null;
		Integer minute = null;
		Integer second = null;
		
		// first separate the date and time parts
		String[] elements = trimmed.split("_");
		
		// The last two underscore pieces are taken as date and time, so the name must end in
		// YYYY-MM-DD_HHhMMmSSs before ".vp". A name with fewer than two pieces throws
		// ArrayIndexOutOfBoundsException.
		String dateTime = elements[elements.length - 2] + "_" + elements[elements.length -1];
		
		String[] parts = dateTime.split("_");
		
		String date = parts[0];
		String time = parts[1];
		
		// parse the date
		parts = date.split("-");
		year = Integer.parseInt(parts[0]);
		month = Integer.parseInt(parts[1]);
		day = Integer.parseInt(parts[2]);
		
		// parse the time
		parts = time.split("h|m|s");
		hour = Integer.parseInt(parts[0]);
		minute = Integer.parseInt(parts[1]);
		second = Integer.parseInt(parts[2]);
		
		// set() leaves the milliseconds of the current time in place.
		Calendar saveFileTimestamp = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1.
		saveFileTimestamp.set(year, month - 1, day, hour, minute, second);
		
		return saveFileTimestamp;
	}

}
