/*
 * Loads one shared SWT image from a resource beside this class at class load.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import org.eclipse.swt.graphics.Image;

public class ImageResources {
	public static Image sampleImage = new Image(null, ImageResources.class.getResourceAsStream("images/george.gif"));
}
