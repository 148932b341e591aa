/*
 * Loads one shared label image from a resource beside this class when the class initializes.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.graphics.Image;

public class TreeViewImages {
    public static Image labelImage =
        new Image(null,
                  TreeViewImages.class.getResourceAsStream("images/george.gif"));
}
