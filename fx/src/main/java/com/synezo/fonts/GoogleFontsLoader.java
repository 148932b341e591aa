package com.synezo.fonts;

import com.synezo.AppPaths;
import com.synezo.utils.fonts.FontProvider;
import com.synezo.utils.fonts.GoogleFontDescriptor;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;

import javafx.scene.text.Font;

/**
 * Loads the Google fonts downloaded before (the font files of the "gfonts" folder) into JavaFX, so
 * the editors draw them. The first load runs in its own thread when the loader is first asked
 * for; its latch opens once it ends.
 */
public class GoogleFontsLoader implements FontProvider {

    private static GoogleFontsLoader instance;

    private final CountDownLatch loadLatch = new CountDownLatch(1);

    public static synchronized GoogleFontsLoader getInstance() {
        if (instance == null) {
            instance = new GoogleFontsLoader();
            Thread thread = new Thread(() -> {
                instance.load();
                instance.loadLatch.countDown();
            }, "Google fonts");
            thread.setDaemon(true);
            thread.start();
        }
        return instance;
    }

    /** Opens once the first load has ended. */
    public CountDownLatch getLoadLatch() {
        return loadLatch;
    }

    @Override
    public void refresh(String token) {
        load();
    }

    private synchronized void load() {
        try {
            File[] files = new File(AppPaths.getGoogleFontsPath()).listFiles();
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".ttf") || name.endsWith(".otf")) {
                    Font.loadFont(file.toURI().toString(), 12);
                }
            }
        } catch (Exception e) {
            AppLoggers.prototyperLogger.error(this, e);
        }
    }

    /** Whether Google fonts can be offered: the folder they are downloaded to can be had. */
    public boolean isEnabled() {
        try {
            File folder = new File(AppPaths.getGoogleFontsPath());
            return folder.isDirectory() || folder.mkdirs();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The font's file in the Google fonts folder, downloaded from the font's address when it is
     * not there yet and loaded into JavaFX; null when it cannot be had.
     */
    public synchronized File download(GoogleFontDescriptor font) {
        if (font.getLocalFile() != null && font.getLocalFile().exists()) {
            return font.getLocalFile();
        }
        if (font.getDownloadUrl() == null || !isEnabled()) {
            return null;
        }
        try {
            String name = (font.getFamily() + "-" + font.getStyle()).replaceAll("[^A-Za-z0-9_-]", "") + ".ttf";
            File file = new File(AppPaths.getGoogleFontsPath(), name);
            if (!file.exists()) {
                try (InputStream in = new URL(font.getDownloadUrl()).openStream()) {
                    File part = new File(file.getPath() + ".part");
                    Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            Font.loadFont(file.toURI().toString(), 12);
            font.setLocalFile(file);
            return file;
        } catch (Exception e) {
            AppLoggers.prototyperLogger.error(this, e);
            return null;
        }
    }
}
