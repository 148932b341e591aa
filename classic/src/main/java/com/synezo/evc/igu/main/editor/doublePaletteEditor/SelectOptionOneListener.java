package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.swtdesigner.ResourceManager;

import org.eclipse.gef.ui.palette.PaletteViewerPreferences;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The image view item of a {@link WidgetsPalette}: shows the widgets of its functions viewer as
 * the widgets' images, gives the item its selected icon and the other view item its plain one.
 */
class SelectOptionOneListener extends SelectionAdapter {
	final WidgetsPalette owner;
	private final ToolItem item;
	private final ImageDescriptor selectedImage;
	private final ToolItem otherItem;
	private final ImageDescriptor otherImage;
	private final int layout;

	SelectOptionOneListener(WidgetsPalette owner, ToolItem item, ImageDescriptor selectedImage, ToolItem otherItem,
			ImageDescriptor otherImage) {
		this(owner, item, selectedImage, otherItem, otherImage, PaletteViewerPreferences.LAYOUT_ICONS);
	}

	/** The view item showing the widgets in the given palette layout. */
	SelectOptionOneListener(WidgetsPalette owner, ToolItem item, ImageDescriptor selectedImage, ToolItem otherItem,
			ImageDescriptor otherImage, int layout) {
		this.layout = layout;
		this.owner = owner;
		this.item = item;
		this.selectedImage = selectedImage;
		this.otherItem = otherItem;
		this.otherImage = otherImage;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (WidgetsPalette.getPaletteViewer(owner) != null) {
			WidgetsPalette.getPaletteViewer(owner).getPaletteViewerPreferences()
					.setLayoutSetting(layout);
		}
		item.setImage(ResourceManager.getImage(selectedImage));
		otherItem.setImage(ResourceManager.getImage(otherImage));
	}
}
