/*
 * Image chooser whose tool container holds an extra flat tool bar, with 52 pixel buttons. The drop
 * item shows no image and the preview always stays in the layout. Visibility updates swap the tool
 * container and the drop item depending on whether an image is set.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ToolBar;

public class ToolBarPanel extends ImageChooserComposite {

	/**
	 * Additional flat tool bar created inside the tool container.
	 */
	protected ToolBar toolBar2;

	public ToolBarPanel(PComposite parent) {
		super(parent);
	}
	public ToolBarPanel(PComposite parent, boolean is16) {
		super(parent, is16);
	}

	public ToolBarPanel(PComposite parent, String imageRoot) {
		super(parent, imageRoot);
	}

	@Override
	protected Point getButtonSize() {
		return new Point(52, 52);
	}

	@Override
	protected void createToolBar() {
		// Created before super.createToolBar, so it is added to the tool container first.
		toolBar2 = new ToolBar(toolContainer, SWT.FLAT);
		toolBar2.setBackground(getTheme().getBackgroundColor());
		GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
		toolBar2.setLayoutData(gridData);
		super.createToolBar();
	}

	public ToolBar getToolBar2() {
		return toolBar2;
	}

	@Override
	protected void updateVisibility() {
		boolean img = hasImage();
		((GridData) toolContainer.getLayoutData()).exclude = !img;
		toolContainer.setVisible(img);

		((GridData) dropItem.getLayoutData()).exclude = img;
		dropItem.setVisible(!img);

		// With no image the preview is cleared instead of keeping an earlier image.
		preview.setImage(img ? image : null);
		layout(true, true);
	}

	@Override
	protected void createComposition() {
		super.createComposition();
		dropItem.setImage((Image) null);

		// Don't exclude from layout
		((GridData) preview.getLayoutData()).exclude = false;
		preview.setVisible(true);

		// Both hover listeners get this panel as their owner.
		preview.addMouseTrackListener(new HoverForegroundListener(this));

		dropItem.addMouseTrackListener(new HoverStateListener(this));
	}
}
