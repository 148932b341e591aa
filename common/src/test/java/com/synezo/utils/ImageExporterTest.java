/*
 * Takes a JavaFX snapshot of a 30 by 20 red rectangle and checks that saveAsPng writes a PNG of
 * that size and colour. The snapshots folder does not exist until the save.
 */
package com.synezo.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A node's snapshot saved as a PNG file in a folder that does not exist yet. */
class ImageExporterTest {

    @Test
    void snapshotOfANodeIsWrittenAsPng(@TempDir Path dir) throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        try {
            // Platform.startup throws IllegalStateException when the toolkit is already running,
            // for example after another test; that case counts as started too.
            Platform.startup(started::countDown);
        } catch (IllegalStateException alreadyRunning) {
            started.countDown();
        }
        started.await(10, TimeUnit.SECONDS);
        AtomicReference<Image> snapshot = new AtomicReference<>();
        CountDownLatch taken = new CountDownLatch(1);
        // Snapshots must be taken on the JavaFX thread; the reference and latch hand the image
        // back to the test thread.
        Platform.runLater(() -> {
            snapshot.set(new Rectangle(30, 20, Color.RED).snapshot(null, null));
            taken.countDown();
        });
        taken.await(10, TimeUnit.SECONDS);

        File png = dir.resolve("snapshots").resolve("node.png").toFile();
        ImageExporter.saveAsPng(snapshot.get(), png.getPath());

        BufferedImage read = ImageIO.read(png);
        assertEquals(30, read.getWidth());
        assertEquals(20, read.getHeight());
        // The centre pixel read back as ARGB must be opaque red, matching Color.RED.
        assertEquals(0xFFFF0000, read.getRGB(15, 10));
    }
}
