package com.synezo.prototyper.api.ui.simulation;

/**
 * Device a prototype is simulated on. The name is the readable form that the generator lowercases
 * for the folder and file stem of a device's mobile styles (for example "iPhone5" gives
 * css/mobile/ios/ios7/iphone5/jim-iphone5-min.css).
 */
public enum SimulationDevice {
	WEB("Web"),
	IPHONE4("iPhone4"),
	IPHONE5("iPhone5"),
	IPHONE6("iPhone6"),
	IPHONE6PLUS("iPhone6Plus"),
	IPAD("iPad"),
	ANDROID_PHONE("Android"),
	ANDROID_TABLET("AndroidTablet"),
	GOOGLE_GLASS("GoogleGlass"),
	MOBILECUSTOM("Custom");

	private final String name;

	private SimulationDevice(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * True for the iPhones and the iPad.
	 */
	public static boolean isIOSDevice(final SimulationDevice device) {
		return device == IPHONE4 || device == IPHONE5 || device == IPHONE6 || device == IPHONE6PLUS || device == IPAD;
	}

	/**
	 * True for the Android phone and tablet.
	 */
	public static boolean isAndroidDevice(final SimulationDevice device) {
		return device == ANDROID_PHONE || device == ANDROID_TABLET;
	}
}
