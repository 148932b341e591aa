package com.synezo.evc.model.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.files.FileManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SVGImageTest {

    @TempDir
    Path dir;

    @Test
    void importKeepsTheSvgBesideItsRenderingAndAColouredRenderingFindsIt() throws Exception {
        File png = dir.resolve("icon.png").toFile();
        Files.write(png.toPath(), new byte[] { 1 });
        File svg = dir.resolve("icon.svg").toFile();
        Files.write(svg.toPath(), "<svg/>".getBytes("UTF-8"));
        File root = dir.resolve("project").toFile();
        FileManager project = new FileManager() {
            @Override
            public String getResourcesRootPath() {
                return root.getPath();
            }
        };

        SVGImage image = new SVGImage(png, svg, project);

        String base = image.getSystemFileName().substring(0, image.getSystemFileName().length() - 4);
        File storedSvg = new File(image.getSVGPath());
        assertTrue(storedSvg.isFile());
        assertEquals(image.getFile().getParentFile(), storedSvg.getParentFile());
        assertEquals(base + ".svg", image.getSVGSystemFileName());
        assertEquals("<svg/>", new String(Files.readAllBytes(storedSvg.toPath()), "UTF-8"));
        assertEquals(svg.getAbsolutePath(), image.getRemoteSVGPath());

        SVGImage coloured = new SVGImage(base + "-#1A2B3C.png", project);
        assertEquals(image.getSVGPath(), coloured.getSVGPath());
    }
}
