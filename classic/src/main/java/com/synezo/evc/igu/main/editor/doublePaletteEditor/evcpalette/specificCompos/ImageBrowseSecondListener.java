package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.model.actions.EVCImage;

import java.util.Locale;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Esta clase se encarga de mostrar un dialog donde el usuario puede escojer una imagen del
 * sistema de ficheros.
 *
 */
class ImageBrowseSecondListener implements SelectionListener {

    /** El TreeItemCompo al cual pertenece esta clase. */
    final TreeItemCompo owner;

    /**
     * Crea un ImageBrowseSecondListener.
     *
     * @param owner el TreeItemCompo que posee esta clase.
     */
    ImageBrowseSecondListener(final TreeItemCompo owner) {
        // The owner supplies the shell and the collapse icon label that this listener replaces.
        this.owner = owner;
    }

    /**
     * Doesn't do nothing.
     *
     * @param e SelectionEvent
     */
    public void widgetDefaultSelected(final SelectionEvent e) {
    }

    /**
     * Loads the icon.
     *
     * @param e SelectionEvent
     */
    public void widgetSelected(final SelectionEvent e) {
        ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale
                        .getCurrent());
        FileDialog fileDialog = new FileDialog(owner.getShell());

        // All permitted types are passed as one filter entry and split on ";" again for the suffix
        // check.
        String[] s = new String[] { EVCImage.getPermittedTypesAsString() };

        fileDialog.setFilterExtensions(s);
        // Names pair with extensions by position, so only the first name labels the single entry.
        fileDialog.setFilterNames(new String[] { bundle.getString("allImagesFiles"),
                bundle.getString("jpegFile"), bundle.getString("gifFile"),
                bundle.getString("pngFile"), bundle.getString("tiffFile"),
                bundle.getString("bmpFile") });

        String path = fileDialog.open();

        // A null path means the dialog was cancelled, and nothing changes.
        if (path != null) {

            boolean isAppropiateSuffix = false;
            String[] validSuffixes = s[0].split(";");
            int i = 0;

            while ((i < validSuffixes.length) && !isAppropiateSuffix) {
                // Dropping the first character turns "*.jpg" into ".jpg". The path is lower-cased,
                // so "photo.JPG" matches too.
                isAppropiateSuffix = path.toLowerCase(Locale.ROOT).endsWith(validSuffixes[i].substring(1));
                i++;
            }

            // Both a matching suffix and loadable image data are required; otherwise nothing
            // changes.
            if (isAppropiateSuffix
                            && (LookAndFeelUtil.loadImageData(path) != null)) {
                TreeItemCompo.clearImage(owner, TreeItemCompo.getCollapseIconLabel(owner));
                TreeItemCompo.getCollapseIconLabel(owner).setImage(
                                TreeItemCompo.scaleImage(owner, LookAndFeelUtil.loadImage(path)));

                // This sets the collapse icon name, not the expand one, before the event fires.
                TreeItemCompo.setCollapseIconName(owner, path);
                owner.firePropertyChange("Operation", null, null);
            }
        }

    }

}
