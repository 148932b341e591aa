package dev.gui;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Stand-in for the licensing library's icon loader: loads an image resource of the class path as
 * an icon; null when there is none of that name.
 */
public class IconLoader {

	/** The icon of the resource at the given path of the class path. */
	public static ImageIcon loadIcon(String path) {
		return loadIcon(IconLoader.class, path.startsWith("/") ? path : "/" + path);
	}

	/** The icon of the resource of the given name beside the class. */
	public static ImageIcon loadIcon(Class<?> owner, String name) {
		URL url = name.length() == 0 ? null : owner.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}

	/** The icon of the resource of the given name beside the class. */
	public static ImageIcon loadImageIcon(Class<?> owner, String name) {
		return loadIcon(owner, name);
	}

	/** The icon of the resource of the given name beside the class. */
	public static ImageIcon getIcon(Class<?> owner, String name) {
		return loadIcon(owner, name);
	}
}
