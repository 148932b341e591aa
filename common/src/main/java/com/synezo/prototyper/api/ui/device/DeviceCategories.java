package com.synezo.prototyper.api.ui.device;

/**
 * Categorías posibles en las que se pueden encuadrar los dispositivos para agruparlos.
 * 
 * @see Device
 */
public enum DeviceCategories {
	WEB("Desktop"), MOBILE("Mobile"), TABLET("Tablet"), OTHER("Other Devices");

	private String readableName;

	DeviceCategories(String readableName) {
		this.readableName = readableName;
	}

	public String getReadableName() {
		return readableName;
	}

	/**
	 * Retorna la información sobre si la categoría pertence a dispositivos móviles o no.
	 * 
	 * @return Si la categoría es de dispositivos móviles
	 */
	public boolean isMobile() {
		return this != WEB;
	}
	
	/**
	 * Parsea el nombre de categoría indicado.
	 * 
	 * @param name Nombre a parsear
	 */
	public static DeviceCategories getDeviceCategory(String name) {
		// This matches the constant name, not the readable name, ignoring case. "tablet" gives
		// TABLET, but "Other Devices" or any unknown value falls back to WEB. A null name throws
		// NullPointerException.
		DeviceCategories type = WEB;
		for (DeviceCategories current : values()) {
			if (current.name().toLowerCase().equals(name.toLowerCase())) {
				type = current;
				break;
			}
		}
		return type;
	}
}
