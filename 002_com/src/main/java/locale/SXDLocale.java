package locale;

import java.util.Locale;

/**
 * The locale the program's resource bundles are read in; it delegates to LocaleManager.
 */
public class SXDLocale {

	public static Locale getCurrent() {
		return LocaleManager.getCurrentLocale();
	}

	public static void setCurrent(Locale locale) {
		LocaleManager.setCurrentLocale(locale);
	}
}
