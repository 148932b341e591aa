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
 * Selection listener for the tree item image. Displays a file browsing window,
 * taking into account the selected type of selection and allowed image types;
 * and sets the file name to the text composite.
 */
class ImageBrowseListener2 implements SelectionListener
{
    /**
     * The composite that owns this listener
     */
    final TreeItemCompo owner;

    /**
     * Constructor
     * 
     * @param owner
     */
    ImageBrowseListener2(TreeItemCompo owner)
    {
        this.owner = owner;
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    /**
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e)
    {
        // The bundle supplies the localized filter labels shown in the dialog.
        ResourceBundle resources = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());//$NON-NLS-1$
        FileDialog dialog = new FileDialog(this.owner.getShell());
        String[] extensions = new String[1];

        // A single filter entry holds every permitted type as one semicolon-separated string.
        extensions[0] = EVCImage.getPermittedTypesAsString();
        dialog.setFilterExtensions(extensions);
        String[] filterNames = { resources.getString("allImagesFiles"), resources.getString("jpegFile"), resources.getString("gifFile"), resources.getString("pngFile"), resources.getString("tiffFile"), resources.getString("bmpFile") };
        dialog.setFilterNames(filterNames);
        // Null means the dialog was cancelled, and nothing changes.
        String absolutePath = dialog.open();
        if (absolutePath != null)
        {
            boolean fileRight = false;
            // The first character of each pattern is dropped before the suffix test, so a pattern
            // "*.png" tests endsWith(".png"). The path is lower-cased, so "A.PNG" matches too.
            String[] totalExtensions = extensions[0].split(";");
            int i = 0;
            while (i < totalExtensions.length && !fileRight)
            {
                if (absolutePath.toLowerCase(Locale.ROOT).endsWith(totalExtensions[i].substring(1)))
                {
                    fileRight = true;
                }
                i++;
            }
            if (fileRight)
            {
                // The image data must load before anything changes. On failure the label, the name
                // and the model stay as they were and no operation fires.
                if (LookAndFeelUtil.loadImageData(absolutePath) != null)
                {
                    // The old label image is cleared before the scaled new one is set.
                    TreeItemCompo.clearImage(this.owner, TreeItemCompo.getCollapseIconLabel(this.owner));
                    TreeItemCompo.getCollapseIconLabel(this.owner).setImage(TreeItemCompo.scaleImage(this.owner, LookAndFeelUtil.loadImage(absolutePath)));
                    TreeItemCompo.setCollapseIconName(this.owner, absolutePath);
                    this.owner.firePropertyChange("Operation", null, null); //$NON-NLS-1$
                }
            }
        }
    }
}
