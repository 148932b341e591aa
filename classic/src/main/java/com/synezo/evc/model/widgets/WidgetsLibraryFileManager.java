/*
 * Manages the files of one widget library: resources live in a folder named after the library id,
 * under the given root. Added fonts are copied into the application's fonts folder, and TrueType
 * fonts are also registered with the font registry.
 */
package com.synezo.evc.model.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.files.FileManager;
import com.synezo.util.file.FileUtils;
import com.synezo.util.font.FontRegistry2;

import java.io.File;

import org.eclipse.swt.widgets.Display;

public class WidgetsLibraryFileManager extends FileManager {
    String rootPath;
    WidgetLibrary library;

    public WidgetsLibraryFileManager(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public String getResourcesRootPath() {
        // setLibrary must have been called first, which WidgetLibrary.setFileManager does.
        return this.rootPath + File.separator + library.getId();
    }

    public void setLibrary(WidgetLibrary library) {
        this.library = library;
    }

    public void processFontAdded(String path) {
        try {
            File file = new File(path);
            if (!file.exists() || file.isDirectory()) {
                return;
            }
            File dir = new File(EVCPlugin.getRootPath() + File.separator + "fonts");
            final File fontFile = new File(dir.getAbsolutePath() + File.separator + file.getName());
            // A font whose file name already exists in the fonts folder is neither copied nor
            // reloaded.
            if (!fontFile.exists()) {
                FileUtils.copyFileTo(file.getAbsolutePath(), fontFile.getAbsolutePath(), false, false);
                if (fontFile.getName().endsWith(".ttf")) {
                    // Font loading is posted to the SWT display thread and runs later. Its errors
                    // are therefore logged there and never reach this method's catch.
                    Display.getDefault().asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FontRegistry2.getInstance().loadFontFile(fontFile.getAbsolutePath());
                            } catch (Exception e) {
                                GefUtilities.prototyperLogger.error("Error trying to add a font on the application font folder", e);
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            GefUtilities.prototyperLogger.error("Error trying to copy a font on the application font folder", e);
        }
    }
}
