package com.synezo.prototyper.api.ui.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que representa un dispositivo (todos los soportados actualmente), con
 * información de nombre legible, categoría a la que pertenece, tamaño por
 * defecto y si se permite editar su tamaño o iniciarlo.
 * 
 */
public enum Device {
	// Web
	/**
	 * @see DeviceCategories#WEB
	 */
	WEB_1366(DeviceCategories.WEB, "Web 1366", 1366, 768, true, true),
	/**
	 * Several constants share the readable name "Custom" (web, mobile, tablet and other), so a
	 * lookup by readable name cannot tell them apart.
	 */
	WEB_1920(DeviceCategories.WEB, "Web 1920", 1920, 1080, true, true),
	WEB_1440(DeviceCategories.WEB, "Web 1440", 1440, 900, true, true),
	WEB_1280(DeviceCategories.WEB, "Web 1280", 1280, 720, true, true),
	WEB_TABLET(DeviceCategories.WEB, "Web Tablet", 768, 1024, true, true),
	WEB_MOBILE(DeviceCategories.WEB, "Web Mobile", 320, 1024, true, true),
	DESKTOP(DeviceCategories.WEB, "Desktop", 1024, 1024, true, true),
	DESKTOP_HD(DeviceCategories.WEB, "Desktop HD", 1440, 1024, true, true),
	APPLE_TV(DeviceCategories.WEB, "Apple TV", 1920, 1080, false, true),
	WEB_CUSTOM(DeviceCategories.WEB, "Custom", 1024, 768, true, true),

	// Móviles
	/**
	 * @see DeviceCategories#MOBILE
	 */
	IPHONE_15_PROMAX(DeviceCategories.MOBILE, "iPhone 15 Pro Max", 430, 932, false, true),
	IPHONE_15_PRO(DeviceCategories.MOBILE, "iPhone 15 Pro", 393, 852, false, true),
	IPHONE_14_PROMAX(DeviceCategories.MOBILE, "iPhone 14 Pro Max", 430, 932, false, true),
	IPHONE_14_PRO(DeviceCategories.MOBILE, "iPhone 14 Pro", 393, 852, false, true),
	IPHONE_13_PROMAX(DeviceCategories.MOBILE, "iPhone 13 Pro Max", 428, 926, false, true),
	IPHONE_13_PRO(DeviceCategories.MOBILE, "iPhone 13 Pro", 390, 844, false, true),
	IPHONE_13_MINI(DeviceCategories.MOBILE, "iPhone 13 Mini", 375, 812, false, true),
	IPHONE_11_PROMAX(DeviceCategories.MOBILE, "iPhone 11 Pro Max", 414, 896, false, false),
	IPHONE_11_PRO(DeviceCategories.MOBILE, "iPhone 11 Pro", 375, 812, false, false),
	IPHONE_8_PLUS(DeviceCategories.MOBILE, "iPhone 8 Plus", 414, 736, false, false),
	IPHONE_8(DeviceCategories.MOBILE, "iPhone 8", 375, 667, false, false),
	IPHONE_5(DeviceCategories.MOBILE, "iPhone 5", 320, 568, false, false),
	IPHONE_4(DeviceCategories.MOBILE, "iPhone 4", 320, 480, false, false),
	ANDROID_GALAXY_S24_PLUS(DeviceCategories.MOBILE, "Galaxy S24+", 384, 832, false, true),
	ANDROID_GALAXY_S24(DeviceCategories.MOBILE, "Galaxy S24", 360, 780, false, true),
	ANDROID_GALAXY_S23(DeviceCategories.MOBILE, "Galaxy S23", 360, 780, false, true),
	ANDROID_GALAXY_S22(DeviceCategories.MOBILE, "Galaxy S22", 360, 780, false, false),
	ANDROID_PIXEL_8_PRO(DeviceCategories.MOBILE, "Pixel 8 Pro", 448, 997, false, true),
	ANDROID_PIXEL_8(DeviceCategories.MOBILE, "Pixel 8", 412, 914, false, true),
	ANDROID_PIXEL_7_PRO(DeviceCategories.MOBILE, "Pixel 7 Pro", 412, 892, false, true),
	ANDROID_PIXEL_6(DeviceCategories.MOBILE, "Pixel 6", 412, 778, false, false),
	ANDROID_LARGE(DeviceCategories.MOBILE, "Android Large", 360, 640, true, true),
	ANDROID_SMALL(DeviceCategories.MOBILE, "Android Small", 320, 480, true, true),
	CUSTOM_MOBILE(DeviceCategories.MOBILE, "Custom", 320, 640, true, true),

	// Tablets
	/**
	 * @see DeviceCategories#TABLET
	 */
	IPAD_PRO_13_2024(DeviceCategories.TABLET, "iPad Pro 13\"", 1032, 1376, false, true),
	/**
	 * Same readable name as IPAD_PRO_11. A lookup by readable name returns this constant because
	 * it is declared first.
	 */
	IPAD_PRO_11_2024(DeviceCategories.TABLET, "iPad Pro 11\"", 834, 1210, false, true),
	IPAD_PRO_12(DeviceCategories.TABLET, "iPad Pro 12.9\"", 1024, 1366, false, false),
	IPAD_PRO_11(DeviceCategories.TABLET, "iPad Pro 11\"", 834, 1194, false, false),
	IPAD_MINI_8(DeviceCategories.TABLET, "iPad Mini 8.3\"", 744, 1133, false, true),
	IPAD(DeviceCategories.TABLET, "iPad 9.7\"", 768, 1024, false, true),
	ANDROID_TABLET(DeviceCategories.TABLET, "Android Tablet", 768, 1024, true, true),
	/**
	 * The default size here is landscape (1366 wide, 768 high), so width is not always the shorter
	 * side.
	 */
	CUSTOM_TABLET(DeviceCategories.TABLET, "Custom", 1366, 768, true, true),
	
	// Otros dispositivos
	/**
	 * @see DeviceCategories#OTHER
	 */
	SURFACE_PRO_8(DeviceCategories.OTHER, "Surface Pro 8", 1440, 960, false, true),
	APPLE_WATCH_45mm(DeviceCategories.OTHER, "Apple Watch 45mm", 198, 242, false, true),
	CUSTOM_OTHER(DeviceCategories.OTHER, "Custom", 1366, 768, true, true);

	private DeviceCategories category;
	private String readableName;
	/**
	 * Width and height are stored as double even though the constructor takes int values.
	 */
	private double width;
	private double height;
	private boolean editable;
	private boolean startable;

	Device(DeviceCategories category, String readableName, int width, int height, boolean isEditable, boolean isStartable) {
		this.category = category;
		this.readableName = readableName;
		this.width = width;
		this.height = height;
		this.editable = isEditable;
		this.startable = isStartable;
	}

	public DeviceCategories getCategory() {
		return category;
	}

	public String getReadableName() {
		return readableName;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isStartable() {
		return startable;
	}

	/**
	 * Recupera todos los dispositivos que concuerden con la categoría proporcionada.
	 * 
	 * @param category Categoría para filtrar resultados
	 * @return La lista de {@link Device} que cumplen el requisito
	 */
	public static List<Device> getDevicesByCategory(DeviceCategories category) {
		// Passes onlyStartable as true, so non-startable devices are left out. For example,
		// IPHONE_11_PRO and IPAD_PRO_12 never appear in this result.
		return getDevicesByCategory(category, true);
	}

	/**
	 * Recupera todos los dispositivos que concuerden con la categoría proporcionada.
	 * 
	 * @param category Categoría para filtrar resultados
	 * @param onlyStartable Solo se tienen que incluir dispositivos que se pueden iniciar
	 * @return La lista de {@link Device} que cumplen los requisitos
	 */
	public static List<Device> getDevicesByCategory(DeviceCategories category, boolean onlyStartable) {
		// A new list is built on every call, in declaration order. A null or unused category gives
		// an empty list, not an exception.
		List<Device> deviceList = new ArrayList<Device>();
		for (Device dev : Device.values()) {
			if (dev.getCategory().equals(category)) {
				if (!onlyStartable || dev.isStartable()) {
					deviceList.add(dev);
				}
			}
		}
		return deviceList;
	}

	/**
	 * Returns the first constant in declaration order whose readable name matches exactly,
	 * case-sensitive. "Custom" always gives WEB_CUSTOM. A null or unknown name gives null.
	 */
	public static Device getDeviceFromName(String deviceName) {
		for (Device dev : Device.values()) {
			if (dev.getReadableName().equals(deviceName)) {
				return dev;
			}
		}
		return null;
	}

	/**
	 * Recupera el dispositivo por su nombre en formato enum. Para esto también tiene en cuenta los nombres de dispositivos
	 * obsoletos para mantener la compatibilidad de versiones.
	 */
	public static Device getDeviceFromEnum(String deviceName) {
		// A null name throws NullPointerException here. Lowercasing the input first makes every
		// comparison below case-insensitive.
		deviceName = deviceName.toLowerCase();

		// Se comprueba el nombre del enum
		for (Device dev : Device.values()) {
			// Se comprueban ambos nombres por si incluyen guiones bajos o no
			if (dev.name().toLowerCase().equals(deviceName) || dev.name().replace("_", "").toLowerCase().equals(deviceName)) {
				return dev;
			}
		}
		// Obsolete device names must be checked

		// Web cases
		if (deviceName.equals("web")) {
			return WEB_CUSTOM;
		}

		// iPhone cases
		if (deviceName.equals("iphone6")) {
			return IPHONE_8;
		}
		if (deviceName.equals("iphone6plus")) {
			return IPHONE_8_PLUS;
		}
		if (deviceName.equals("iphonex") || deviceName.equals("iphone_x")) {
			return IPHONE_11_PRO;
		}

		// Android cases
		if (deviceName.equals("androidphone") || deviceName.equals("android")) {
			return ANDROID_SMALL;
		}
		// This is a substring test, so any unmatched name containing "pixel" or "galaxy" maps to
		// ANDROID_LARGE, for example "pixel5". Because it runs before the "nexus" test, a name
		// containing both maps here.
		if (deviceName.contains("pixel") || deviceName.contains("galaxy")) {
			return ANDROID_LARGE;
		}
		if (deviceName.contains("nexus")) {
			return ANDROID_TABLET;
		}

		// Other cases
		if (deviceName.contains("surface") || deviceName.contains("apple_watch") || deviceName.equals("googleglass") || deviceName.equals("mobilecustom")) {
			// Para los proyectos con los dispositivos obsoletos se fuerza la carga como defecto tipo móvil
			return CUSTOM_OTHER;
		}

		// Si no coincide no se retorna ninguno
		return null;
	}

	/**
	 * Determina si el dispositivo proporcionado es un iPhone o iPad.
	 * 
	 * @param device Dispositivo a validar
	 */
	public static boolean isiOSDevice(Device device) {
		// The result depends on the readable name, case-sensitive, so renaming a device changes
		// it. A null device throws NullPointerException.
		return device.getReadableName().contains("iPhone") || device.getReadableName().contains("iPad");
	}

	/**
	 * Determina si el dispositivo proporcionado es un Apple Watch
	 * 
	 * @param device Dispositivo a validar
	 */
	public static boolean isAppleWatch(Device device) {
		return device.equals(Device.APPLE_WATCH_45mm);
	}

	/**
	 * Determina si el dispositivo proporcionado es Android.
	 * 
	 * @param device Dispositivo a validar
	 */
	public static boolean isAndroidDevice(Device device) {
		// This is the union of the named Android devices and the three generic ones (large, small,
		// tablet).
		return isAndroidNamedDevice(device) || device.equals(Device.ANDROID_LARGE) || device.equals(Device.ANDROID_SMALL)
				|| device.equals(Device.ANDROID_TABLET);
	}

	/**
	 * Determina si el dispositivo proporcionado es un Android de los con nombre (Pixel, Galaxy).
	 * 
	 * @param device Dispositivo a validar
	 */
	public static boolean isAndroidNamedDevice(Device device) {
		if (device.equals(Device.ANDROID_PIXEL_8_PRO) || device.equals(Device.ANDROID_PIXEL_8) || device.equals(Device.ANDROID_PIXEL_7_PRO)
				|| device.equals(Device.ANDROID_PIXEL_6)) {
			return true;
		}
		if (device.equals(Device.ANDROID_GALAXY_S24_PLUS) || device.equals(Device.ANDROID_GALAXY_S24) || device.equals(Device.ANDROID_GALAXY_S23)
				|| device.equals(Device.ANDROID_GALAXY_S22)) {
			return true;
		}
		return false;
	}

	/**
	 * Determina si el dispositivo proporcionado es un Android de los de intercambiables (ANDROID_LARGE / ANDROID_SMALL /
	 * ANDROID_TABLET).
	 * 
	 * @param device Dispositivo a validar
	 */
	public static boolean isAndroidCustomDevice(Device device) {
		return device.equals(Device.ANDROID_LARGE) || device.equals(Device.ANDROID_SMALL) || device.equals(Device.ANDROID_TABLET);
	}

	/**
	 * Determina si el dispositivo proporcionado es un Android teléfono.
	 * 
	 * @param device Dispositivo a validar
	 */
	public static boolean isAndroidPhoneDevice(Device device) {
		// ANDROID_TABLET is in TABLET, so it is the only Android constant excluded here.
		if (isAndroidDevice(device) && device.getCategory().equals(DeviceCategories.MOBILE)) {
			return true;
		}
		return false;
	}

	/**
	 * Determina si el dispositivo proporcionado es un Android tablet.
	 * 
	 * @param device Dispositivo a validar
	 */
	public static boolean isAndroidTabletDevice(Device device) {
		// ANDROID_TABLET is the only Android constant in TABLET, so it is the only one that
		// returns true.
		if (isAndroidDevice(device) && device.getCategory().equals(DeviceCategories.TABLET)) {
			return true;
		}
		return false;
	}

	/**
	 * Determina si el dispositivo proporcionado es la opción personalizada de algún tipo.
	 * 
	 * @param device Dispositivo a validar
	 */
	public static boolean isCustomDevice(Device device) {
		// Returns true only for these four constants; WEB_CUSTOM is not among them.
		return device.equals(Device.SURFACE_PRO_8) || device.equals(Device.CUSTOM_MOBILE) || device.equals(Device.CUSTOM_TABLET)
				|| device.equals(Device.CUSTOM_OTHER);
	}

	/**
	 * Determina si el dispositivo es de tipo móvil (mobile / tablet / other).
	 * 
	 * @return Verdadero si el dispositivo es de tipo móvil
	 */
	public boolean isMobile() {
		// Tablets and OTHER devices also count as mobile, for example APPLE_WATCH_45mm.
		return category != DeviceCategories.WEB;
	}

}
