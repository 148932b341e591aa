package locale;

import java.util.Locale;

/**
 * The application's current locale under the name the user interface uses. It holds no state of
 * its own: it reads and sets the locale kept by {@link LocaleManager}, so the model and the user
 * interface always localize to the same locale.
 */
public class SXDLocale {

	/**
	 * @return Current locale used for localizing strings to internal languages
	 */
	public static Locale getCurrent() {
		return LocaleManager.getCurrentLocale();
	}

	/**
	 * Sets current locale used for localizing strings to internal languages.
	 * 
	 * @param newLocale
	 */
	public static void setCurrent(Locale newLocale) {
		LocaleManager.setCurrentLocale(newLocale);
	}

}
