package com.synezo.util.prettydate;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A Date whose toString gives a day-relative text ("today", "yesterday" or a pattern) built from
 * the locale's resource bundle.
 */
public class PrettyDate extends Date {

	private static final Logger LOG = LogManager.getLogger(PrettyDate.class);
	private static final long serialVersionUID = -8136467150739876980L;

	protected  Locale l;
	/**
	 * Shared by all instances and keyed by the requested locale. It is created on the first
	 * lookup.
	 */
	protected static Map<Locale, ResourceBundle> rb;
	//Time Zone to use for borders date formatting
	protected TimeZone timeZone;
	//Local date formatter for showed info
	private DateFormat df;

	public PrettyDate() {
		initLocale(null);
	}

	public PrettyDate(Locale locale) {
		initLocale(locale);
	}

	public PrettyDate(Date date) {
		this(date, null);
	}

	public PrettyDate(Date date, Locale locale) {
		initLocale(locale);
		if(date != null)
			setTime(date.getTime());		
	}

	public PrettyDate(Date date, Locale locale, TimeZone timezone) {
		initLocale(locale);
		if(date != null)
			setTime(date.getTime());
		this.timeZone = timezone;		
	}
	
	public PrettyDate(long time) {
		this(time, null);
	}

	public PrettyDate(long time, Locale locale) {
		super(time);
		initLocale(locale);
	}

	/**
	 * A null locale falls back to English. The formatter uses a LONG date and a SHORT time in the
	 * chosen locale.
	 */
	public void initLocale(Locale locale){
		if(locale!=null)
			l= locale;
		else
			l= new Locale("en");

		//initialize local date format logic
		this.df= DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, l);
	}

	/**
	 * Gets the bundle instance for the given Locale. If no bundle for the given
	 * Locale is found, then English is used.
	 * 
	 * The bundles are stored in the hash map rb.
	 * 
	 * @param locale
	 *            The Locale to find a bundle for
	 * @return The bundle instance
	 */
	protected static  ResourceBundle getBundleInstance(Locale locale) {
		if (rb == null)
			rb = new HashMap<Locale, ResourceBundle>();
		if (!rb.containsKey(locale)) {
			try {
				rb.put(locale, ResourceBundle.getBundle(PrettyDate.class.getName(), locale));
			} catch (MissingResourceException e) {
				LOG.info("{}. Using default locale \"en\".", e);
				locale = new Locale("en");
				rb.put(locale, ResourceBundle.getBundle(PrettyDate.class.getName(), locale));
			}
		}
		return rb.get(locale);
	}

	/**
	 * Gets the string in this date's locale for a given key. This method
	 * uses ResourceBundle to load the bundle.
	 */
	protected String getI18NString(String key) {
		return getBundleInstance(l).getString(key);
	}

	/**
	 * The day is decided with default-zone calendars against the current time; tz only changes how
	 * the chosen pattern renders the date. Same day maps to today, the previous day-of-year in the
	 * same year to yesterday, and any other day this year to thisYearFormat; other years use
	 * otherFormat.
	 */
	public String prettify(Date date, TimeZone tz) {
		GregorianCalendar now = new GregorianCalendar();
		GregorianCalendar d = new GregorianCalendar();
		d.setTime(date);
		if (d.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			// the same day?
			if (d.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
				String todayText = getI18NString("prettyDate.todayText");
				// A non-empty text key wins. An empty text falls through to the format pattern
				// key.
				if (todayText != null && !todayText.equals("")) {
					return todayText;
				} else {
					DateFormat result = new SimpleDateFormat(getI18NString("prettyDate.todayFormat"), l);
					if (tz != null)
						result.setTimeZone(tz);
					return result.format(date);
				}
			} else {
				// exactly one day old
				if (d.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
					String yesterdayText = getI18NString("prettyDate.yesterdayText");
					if (yesterdayText != null && !yesterdayText.equals("")) {
						return yesterdayText;
					} else {
						DateFormat result = new SimpleDateFormat(getI18NString("prettyDate.yesterdayFormat"), l);
						if (tz != null)
							result.setTimeZone(tz);
						return result.format(date);
					}
				} else {
					DateFormat result = new SimpleDateFormat(getI18NString("prettyDate.thisYearFormat"), l);
					if (tz != null)
						result.setTimeZone(tz);
					return result.format(date);
				}

			}
		} else {
			DateFormat result = new SimpleDateFormat(getI18NString("prettyDate.otherFormat"), l);
			if (tz != null)
				result.setTimeZone(tz);
			return result.format(date);
		}
	}

	/**
	 * The instance formatter keeps the zone once set, so later calls reuse it.
	 */
	public String getLocalDateFormat(){
		if(timeZone!=null)
			df.setTimeZone(timeZone);
		return df.format(this);		
	}

	@Override
	public String toString() {
		// Prints the relative form rather than Date's default text.
		return prettify(this, this.timeZone);
	}

	/**
	 * @return the l
	 */
	public Locale getLocale() {
		return l;
	}

	/**
	 * @return the timeZone Timezone for formatting the date.
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * @param timeZone Timezone for formatting the date.
	 */
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}
}
