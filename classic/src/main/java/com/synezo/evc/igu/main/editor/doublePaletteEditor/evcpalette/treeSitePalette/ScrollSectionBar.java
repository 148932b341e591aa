package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;

/**
 * Scrollable area of the properties palette. Its content is an ItemPanelContainer holding the
 * collapsible sections; the content fills the width and scrolls once it is taller than the area
 * or wider than the minimum width its expanded sections ask for. A click on the content focuses
 * the area, so the mouse wheel scrolls it.
 */
public class ScrollSectionBar extends ScrolledComposite {

	private final ItemPanelContainer content;

	public ScrollSectionBar(Composite parent, int style) {
		super(parent, style);
		content = new ItemPanelContainer(this, SWT.NONE);
		setContent(content);
		setExpandHorizontal(true);
		setExpandVertical(true);
		content.addMouseListener(new FocusOnClickListener(this));
	}

	@Override
	public ItemPanelContainer getContent() {
		return content;
	}

	/** Sets the minimum height to the content's preferred height. */
	public void updateMinSize() {
		setMinHeight(content.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
	}
}
