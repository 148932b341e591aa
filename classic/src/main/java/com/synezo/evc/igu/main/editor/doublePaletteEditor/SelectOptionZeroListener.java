package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import org.eclipse.gef.ui.palette.PaletteViewerPreferences;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The list view item of a {@link WidgetsPalette}: shows the widgets of its functions viewer as
 * the list of names, gives the item its selected icon and the other view item its plain one.
 */
class SelectOptionZeroListener extends SelectOptionOneListener {

	SelectOptionZeroListener(WidgetsPalette owner, ToolItem item, ImageDescriptor selectedImage, ToolItem otherItem,
			ImageDescriptor otherImage) {
		super(owner, item, selectedImage, otherItem, otherImage, PaletteViewerPreferences.LAYOUT_LIST);
	}
}
