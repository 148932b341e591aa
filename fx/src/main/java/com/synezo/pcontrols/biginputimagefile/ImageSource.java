package com.synezo.pcontrols.biginputimagefile;

import java.io.File;

import javafx.css.PseudoClass;
import javafx.scene.image.Image;

/**
 * A source of images that can load an image from a path and import image files.
 */
public interface ImageSource
{

    /**
     * Same pseudo-class name as BigInputImage.HAS_IMAGE, so one :hasimage selector covers both.
     */
    public final static PseudoClass HAS_IMAGE = PseudoClass.getPseudoClass("hasimage");

    public Image loadImage(String filePath);

    public boolean canLoad(String allowedFileTypes);

    public void importFile(File imageFile);
}
