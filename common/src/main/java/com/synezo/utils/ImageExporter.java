/*
 * Writes a JavaFX Image to disk as a PNG. It converts the image to a Swing BufferedImage, then
 * ImageIO writes it under the given name.
 */
package com.synezo.utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.imageio.ImageIO;

/**
 * This class is used for exporting to PNG JavaFX images
 *
 */
public class ImageExporter {

    public static void saveAsPng(Image snapshot, String filename) {

        BufferedImage bImage = SwingFXUtils.fromFXImage(snapshot, null);
        File imageFile = new File(filename);

        try {
            imageFile.mkdirs();
            ImageIO.write(bImage, "png", imageFile);
        } catch (IOException ex) {
            // I/O failures are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(ex);
        }

    }

}
