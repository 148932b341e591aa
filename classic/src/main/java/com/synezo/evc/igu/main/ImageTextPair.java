package com.synezo.evc.igu.main;

import org.eclipse.swt.graphics.Image;

/**
 * Holds an image together with its label. Both fields are public and mutable and keep whatever was
 * passed, null included.
 */
class ImageTextPair {
    /**
     * Associates the given text with the given image.
     * 
     * @param image
     *            the image to associate with the text
     * @param text
     *            the text associated with the image
     */
    public ImageTextPair(Image image, String text) {
        this.image = image;
        this.text = text;
    }

    public Image image;

    public String text;
}
