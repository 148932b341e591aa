package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.swtdesigner.ResourceManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The collapse item of a {@link WidgetsPalette}: each press collapses or expands the widget groups
 * of its functions viewer and shows the plus icon while collapsed, the minus icon while expanded.
 */
class ToggleImageSelectionListener extends SelectionAdapter {
	final WidgetsPalette owner;
	private final ToolItem item;
	private final ImageDescriptor expandedImage;
	private final ImageDescriptor collapsedImage;

	ToggleImageSelectionListener(WidgetsPalette owner, ToolItem item, ImageDescriptor expandedImage,
			ImageDescriptor collapsedImage) {
		this.owner = owner;
		this.item = item;
		this.expandedImage = expandedImage;
		this.collapsedImage = collapsedImage;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		boolean collapsed = !WidgetsPalette.isCollapsed(owner);
		WidgetsPalette.setCollapsed(owner, collapsed);
		if (WidgetsPalette.getPaletteViewer(owner) != null) {
			WidgetsPalette.getPaletteViewer(owner).setGroupsVisible(!collapsed);
		}
		item.setImage(ResourceManager.getImage(collapsed ? collapsedImage : expandedImage));
	}
}
