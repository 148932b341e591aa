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
class ImageBrowseListener implements SelectionListener {

    /**
     * El TreeItemCompo al cual pertenece esta clase.
     */
    final TreeItemCompo owner;

    /**
     * Crea un ImageBrowseListener.
     * 
     * @param owner
     *            el TreeItemCompo que posee esta clase.
     */
    ImageBrowseListener(final TreeItemCompo owner) {
        // The owner supplies the shell for the dialog and the icon label this listener replaces.
        this.owner = owner;
    }

    /**
     * Doesn't do nothing
     * 
     * @param e
     *            SelectionEvent
     */
    public void widgetDefaultSelected(final SelectionEvent e) {}

    /**
     * Loads the icon.
     * 
     * @param e
     *            SelectionEvent
     */
    public void widgetSelected(final SelectionEvent e) {
        ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale
                        .getCurrent());
        FileDialog fileDialog = new FileDialog(this.owner.getShell());

        // The permitted types go in as one filter entry, so the dialog shows a single combined
        // filter. The suffix check below splits this same string on ";".
        String[] s = new String[] { EVCImage.getPermittedTypesAsString() };

        fileDialog.setFilterExtensions(s);
        // SWT pairs filter names with extensions by index, so with one extension entry only the
        // first name labels a filter.
        fileDialog.setFilterNames(new String[] { bundle.getString("allImagesFiles"),
                bundle.getString("jpegFile"), bundle.getString("gifFile"),
                bundle.getString("pngFile"), bundle.getString("tiffFile"),
                bundle.getString("bmpFile") });

        String path = fileDialog.open();

        // open() returns null when the user cancels; nothing changes and no event is fired.
        if (path != null) {

            boolean isAppropiateSuffix = false;
            String[] validSuffixes = s[0].split(";");
            int i = 0;

            while ((i < validSuffixes.length) && !isAppropiateSuffix) {
                // substring(1) drops the first character of each pattern, so "*.png" is matched as
                // ".png". Both sides are lower-cased, so "photo.PNG" also matches that pattern.
                isAppropiateSuffix = path.toLowerCase(Locale.ENGLISH).endsWith(
                        validSuffixes[i].substring(1).toLowerCase(Locale.ENGLISH));
                i++;
            }

            // The icon changes only when the suffix matches and the image data loads; otherwise
            // the choice is dropped silently.
            if (isAppropiateSuffix
                            && (LookAndFeelUtil.loadImageData(path) != null)) {
                TreeItemCompo.clearImage(this.owner, TreeItemCompo.getExpandIconLabel(this.owner));
                TreeItemCompo.getExpandIconLabel(this.owner).setImage(
                        TreeItemCompo.scaleImage(this.owner, LookAndFeelUtil.loadImage(path)));

                // The path is stored before the event fires, so listeners read the new expand icon
                // name.
                TreeItemCompo.setExpandIconName(this.owner, path);
                this.owner.firePropertyChange("Operation",
                                null, null);
            }
        }

    }

}
