/*
 * Handles a request to pick a new icon for a MenuItemCompo. It opens a file dialog filtered to the
 * permitted image types, checks the chosen file's extension, and checks that its image data loads.
 * If both pass, it stores the path on the compo, fires an "Operation" property change and shows
 * the icon. Cancelling, picking the current path, a wrong extension or unloadable data leave the
 * compo unchanged.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.model.actions.EVCImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Listens to image change requests
 *
 */
class ImageChooseListener implements SelectionListener {

    /**
     * The compo whose icon path this listener reads and replaces; every check and update below
     * goes through it.
     */
    final MenuItemCompo menuItemCompo;
    /**
     * Constructor
     *
     * @param parent parent
     */
    ImageChooseListener(MenuItemCompo parent) {
        menuItemCompo = parent ;

    }

    /**
     * Called when widget is selected by default
     *
     * @param e details
     */
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Called when widget is selected
     *
     * @param e details
     */
    public void widgetSelected(SelectionEvent e) {
        // SWT.MULTI lets several files be picked, but open returns only the first selected file's
        // path, and that single path is all this method uses.
        final FileDialog iconDialog = new FileDialog (menuItemCompo.getShell(), SWT.MULTI);

        // The array has one more slot than there are permitted types: slot 0 holds all types
        // together as one filter, and each later slot holds a single type.
        String[] filters = new String[EVCImage.getPermittedTypes().length+1];
        filters[0] = EVCImage.getPermittedTypesAsString();
        for (int i=1; i<filters.length; i++) {
            filters[i] = EVCImage.getPermittedTypes()[i-1];
        }

        iconDialog.setFilterExtensions(filters);

        String icon = iconDialog.open();
        // A null path means the dialog was cancelled.
        if (icon == null) return ;

        // Choosing the file already in use returns early, so no change event fires.
        if (icon.equals(MenuItemCompo.getIconPath(menuItemCompo))) return ;

        boolean typeOK = false;

        // The extension check reuses the combined filter. It splits it on semicolons and drops
        // each entry's first character, so an entry written as *.png is compared as .png.
        String[] allowedTypes = filters[0].split(";");
        for (int i = 0; i < allowedTypes.length && !typeOK; i++) {
            String type = allowedTypes[i].substring(1);
            // The path is lowercased, so upper-case extensions also pass. The loop stops at the
            // first match.
            typeOK = icon.toLowerCase().endsWith(type);
        }

        ImageData iconData = LookAndFeelUtil.loadImageData(icon);

        // Both the extension check and the image-data load must succeed. Otherwise the method ends
        // without touching the compo.
        if (typeOK && iconData != null) {
            final Image temp = new Image(Display.getDefault(), iconData);
            MenuItemCompo.setIconPath(menuItemCompo, icon);

            temp.dispose();

            // Notifies listeners of the compo that its operation changed, passing no old or new
            // value.
            menuItemCompo.firePropertyChange("Operation", null,null);

            menuItemCompo.updateIconVisibility(true);
        } else {
            icon = null ;
        }

    }
}
