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
class ImageBrowseCopyListener implements SelectionListener {

    /** El TreeItemCompo al cual pertenece esta clase. */
    final TreeItemCompo owner;

    /**
     * Crea un ImageBrowseCopyListener.
     *
     * @param owner el TreeItemCompo que posee esta clase.
     */
    ImageBrowseCopyListener(final TreeItemCompo owner) {
        // The owner supplies the shell and the expand icon label that this listener replaces.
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

        // A single filter entry holds all permitted types, and the suffix loop below splits the
        // same string on ";".
        String[] s = new String[] { EVCImage.getPermittedTypesAsString() };

        fileDialog.setFilterExtensions(s);
        // SWT matches filter names to extensions by position, so only the first name applies to
        // the one extension entry.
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
                // The first character of each pattern is dropped, so "*.gif" is tested as ".gif".
                // The match ignores case.
                isAppropiateSuffix = path.toLowerCase(Locale.ROOT).endsWith(
                                validSuffixes[i].substring(1).toLowerCase(Locale.ROOT));
                i++;
            }

            // A file whose image data fails to load is ignored even when its suffix matches.
            if (isAppropiateSuffix
                            && (LookAndFeelUtil.loadImageData(path) != null)) {
                TreeItemCompo.clearImage(owner, TreeItemCompo.getExpandIconLabel(owner));
                TreeItemCompo.getExpandIconLabel(owner).setImage(
                                TreeItemCompo.scaleImage(owner, LookAndFeelUtil.loadImage(path)));

                // The name is stored before firing so that listeners read the chosen path.
                TreeItemCompo.setExpandIconName(owner, path);
                owner.firePropertyChange("Operation", null, null);
            }
        }

    }

}
