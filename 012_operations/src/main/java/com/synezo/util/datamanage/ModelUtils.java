package com.synezo.util.datamanage;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ModelUtils {

    private ModelUtils() {
    }
}
