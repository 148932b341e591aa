package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.outline.OutlineTreeViewer;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 *
 * Selection listener that toggles the expanded flag of its
 * <code>ScreenPalette</code>, expands or collapses all the elements of the
 * <code>OutlineTreeViewer</code> accordingly and switches the image of the
 * toggle item between the collapsed and expanded one.
 *
 */
class ToggleImageListener extends SelectionAdapter{

	/**
	 * Reference to the parent
	 * <code>ScreenPalette</code>
	 */
	final ScreenPalette owner;
    private final ImageDescriptor collapsedImage;
    private final ImageDescriptor expandedImage;

	/**
	 * Constructor of the class
	 * @param owner Reference to the parent
	 * <code>ScreenPalette</code>
	 */
	ToggleImageListener(ScreenPalette owner, ImageDescriptor collapsedImage, ImageDescriptor expandedImage){
		super();
		this.owner = owner;
        this.collapsedImage = collapsedImage;
        this.expandedImage = expandedImage;
	}

	public void widgetSelected(SelectionEvent e){
		// The flag is flipped first and then read back, so the tree state and the image both
		// follow the new value.
		ScreenPalette.setFlag(owner, !ScreenPalette.getFlag(owner));
		(( OutlineTreeViewer ) owner.outlineViewer)
			.setAllExpanded(ScreenPalette.getFlag(owner));
		// A false flag shows the collapsed image; a true flag shows the expanded image.
		if(!ScreenPalette.getFlag(owner))
			{ScreenPalette.getCollapseItem(owner)
                        .setImage(ResourceManager.getImage(collapsedImage));}
		else
			{ScreenPalette.getCollapseItem(owner)
                        .setImage(ResourceManager.getImage(expandedImage));}
	}
}
