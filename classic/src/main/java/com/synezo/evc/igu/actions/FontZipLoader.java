/*
 * Loads the TrueType fonts whose names are listed in a zip file, then refreshes the font combo and
 * the current selection in the user interface editor. For each entry ending in ".ttf", the font
 * file is loaded from the plugin's "fonts" folder under the entry's name; the zip itself only
 * supplies the names. The font combo gets the new font map, and the first resolved selected model
 * fires "refresh_fonts". Metrics are always reported through the owner and the zip is closed.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.toolbar.FontNameContributionItem2;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.font.FontRegistry2;

import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.gef.EditPart;

/**
 * Utility class to load fonts.
 */
class FontZipLoader implements Runnable {
    /**
     * The owner is used only to report metrics once loading has finished.
     */
    final FontDownloadAction owner;
    /** zip with fonts. */
    private final ZipFile zipFile;

    /**
     * CONSTRUCTOR.
     * @param owner action that receives the metrics
     * @param zipFile zipFile
     */
    FontZipLoader(FontDownloadAction owner, ZipFile zipFile) {
    	this.owner=owner;
        this.zipFile = zipFile;
    }

    /**
     * @see Runnable#run()
     */
    @Override
    public void run() {
        try {
            // A failure to load one font is printed and skipped, so the remaining entries are
            // still processed.
            Enumeration entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.getName().endsWith(".ttf")) {
                    try {
                        // For an entry named "A.ttf" the path is the plugin root, then "fonts",
                        // then "A.ttf", joined with the platform separator; an entry inside a
                        // folder keeps its folder part.
                        FontRegistry2.getInstance().loadFontFile(EVCPlugin.getRootPath() 
                                + File.separator + "fonts" + File.separator 
                                + entry.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The combo is a static field that is null when the toolbar item has not been created,
            // and the refresh is then skipped.
            if (FontNameContributionItem2.fontNameCombo != null) {
                FontNameContributionItem2.fontNameCombo.setFontMap
                    (FontRegistry2.getInstance().getAllFonts2());
            }
            
            List<EditPart> selection = 
                EditPartGroupUtils.resolveSelection(EditorManager.getEditor(
                    EditorType.USER_INTERFACE).getMainViewer()
                    .getSelectedEditParts());
            // Only the first resolved selected part is told to refresh its fonts.
            if (selection.size() > 0 && selection.get(0).getModel() 
                instanceof AbstractModel) {

                ((AbstractModel) selection.get(0).getModel()).firePropertyChange(
                    "refresh_fonts", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or failure: metrics are sent in every case, and any error while
            // reporting or closing is ignored.
            try {
                owner.saveMetrics(null);

                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception ex) {
            }
        }
    }
}
