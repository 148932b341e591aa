package com.synezo.evc.vp.model;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.files.ProjectFileManager;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.util.file.FileUtils;
import com.synezo.util.font.FontRegistry2;

import java.io.File;

/**
 * FileManager refreshes font information in registry when a new font is installed
 *
 */
public class FontFileManager extends ProjectFileManager {
    public FontFileManager(EVCProjectModel projectModel) {
        super(projectModel);
    }

    /**
     * Copies a newly added font file into the fonts folder under the application root. Missing
     * paths and directories are ignored. A file with the same name already there is neither
     * overwritten nor registered again.
     */
    @Override
    public void processFontAdded(String fileName) {
        try {
            // Get file, then if there isn't one in /fonts...
            File file = new File(fileName);
            if (!file.exists() || file.isDirectory()) {
                return;
            }
            // ...copy file to /fonts, and add it to the font registry
            File fontsFolder = new File(EVCPlugin.getRootPath() + File.separator + "fonts");
            File newFile = new File(fontsFolder.getAbsolutePath() + File.separator + file.getName());
            if (!newFile.exists()) {
                FileUtils.copyFileTo(file.getAbsolutePath(), newFile.getAbsolutePath(), false, false);
                // Add the new font to the registry (currently, only .ttf fonts)
                if (newFile.getName().endsWith(".ttf")) {
                    FontRegistry2.getInstance().loadFontFile(newFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // report the failure, then continue anyway
            e.printStackTrace();
        }
    }
}
