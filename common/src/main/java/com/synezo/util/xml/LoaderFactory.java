package com.synezo.util.xml;

/**
 * Hands out the Loader that reads XML documents. One factory and one Loader serve the whole
 * application; Loader keeps no state between calls.
 */
public final class LoaderFactory {

    private static final LoaderFactory INSTANCE = new LoaderFactory();

    private final Loader loader = new Loader();

    private LoaderFactory() {
    }

    public static LoaderFactory getLoaderFactory() {
        return INSTANCE;
    }

    public Loader getLoader() {
        return loader;
    }
}
