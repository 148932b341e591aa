package com.synezo.evc.operations.gui.images;

/**
 * An operation on an image of an element: it asks for an image file first when it needs one.
 */
public interface ImageOperation {

    boolean requiresFile();
}
