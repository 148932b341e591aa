package com.synezo.prototyper.api.ui.device;

/**
 * Orientaciones posibles del dispositivo que se esté utilizando, que afectan al tamaño.
 * 
 * @see Device
 */
public enum DeviceOrientation {
	/**
	 * Orientación horizontal
	 */
	LANDSCAPE("landscape"),
	/**
	 * Orientación vertical
	 */
	PORTRAIT("portrait");

	private String orientation;

	DeviceOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getOrientation() {
		return orientation;
	}
	
	/**
	 * Parsea el nombre de la orientación indicado.
	 * 
	 * @param name Nombre a parsear
	 */
	public static DeviceOrientation getOrientation(String name) {
		// This compares against the orientation string, ignoring case, so "Landscape" gives
		// LANDSCAPE. Any other value falls back to PORTRAIT. A null name throws
		// NullPointerException.
		DeviceOrientation type = PORTRAIT;
		for (DeviceOrientation current : values()) {
			if (current.getOrientation().toLowerCase().equals(name.toLowerCase())) {
				type = current;
				break;
			}
		}
		return type;
	}
}
