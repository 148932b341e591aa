package com.synezo.fonts;

import com.synezo.AppPaths;
import com.synezo.utils.fonts.FontProvider;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;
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
}
