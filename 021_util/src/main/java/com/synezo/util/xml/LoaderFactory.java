package com.synezo.util.xml;

/**
 * Hands out the loaders that read the program's XML files.
 */
public class LoaderFactory {

	private static final LoaderFactory INSTANCE = new LoaderFactory();

	public static LoaderFactory getLoaderFactory() {
		return INSTANCE;
	}

	public Loader getLoader() {
		return new Loader();
	}
}
