package locale;

import java.util.Locale;

/**
 * Facade Class for managing application locales.
 * Controls current locale.
 * Automatically loads the system's locale by default
 */
public class LocaleManager {
	/**
	 * Read once when the class loads; later changes to the JVM default locale do not update this
	 * value.
	 */
	private static Locale currentLocale = Locale.getDefault();

	/**
	 * @return Current locale used for localizing strings to internal languages
	 */
	public static Locale getCurrentLocale() {
		return currentLocale;
	}

	/**
	 * Sets current locale used for localizing strings to internal languages.
	 * 
	 * @param newLocale
	 */
	/** The name some callers use for getCurrentLocale. */
	public static Locale getLocale() {
		return getCurrentLocale();
	}

	public static void setCurrentLocale(Locale newLocale) {
		// The value is stored without a null check, so getCurrentLocale returns whatever was last
		// passed here.
		currentLocale = newLocale;
	}

}
