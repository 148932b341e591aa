/*
 * Checks that an EVCImage built from a file outside the project is copied into the images folder
 * under the project's resources root. The copy gets a new system name, while the original name and
 * the picture's size are kept.
 */
package com.synezo.evc.model.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.files.FileManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EVCImageTest {

    @TempDir
    Path dir;

    @Test
    void importsAnImageIntoTheProjectImagesFolder() throws Exception {
        File original = dir.resolve("Logo.png").toFile();
        // A blank 30 by 20 PNG gives the width and height the image must report.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_ARGB), "png", original);
        File root = dir.resolve("project").toFile();
        // Only getResourcesRootPath is overridden, so the project's folders lie inside the
        // temporary directory that JUnit removes after the test.
        FileManager project = new FileManager() {
            @Override
            public String getResourcesRootPath() {
                return root.getPath();
            }
        };

        EVCImage image = new EVCImage(original, project);

        File stored = image.getFile();
        assertTrue(stored.isFile());
        assertEquals(new File(root, "images"), stored.getParentFile());
        // The stored file is renamed, yet the name it came with is kept apart.
        assertNotEquals("Logo.png", image.getSystemFileName());
        assertEquals("Logo.png", image.getNameOriginal());
        assertEquals(30, image.getWidth());
        assertEquals(20, image.getHeight());
    }
}
