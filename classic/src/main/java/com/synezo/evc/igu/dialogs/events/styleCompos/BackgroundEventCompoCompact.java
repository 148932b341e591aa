package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.pdropitem.DropItem2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Listener;

/**
 * This class represents the GUI to change the Background of an event.
 */
public class BackgroundEventCompoCompact extends BackgroundEventCompoBase {
	/**
	 * The image chooser's drop item, restyled after the base controls are built.
	 */
	private DropItem2 dropItem;

	/**
	 * Builds a BackgroundEventCompo
	 *
	 * @param parent
	 *            swt parent of this composite
	 * @param project
	 *            project model used as model.
	 */
	public BackgroundEventCompoCompact(PComposite parent, EVCProjectModel project, boolean hasColor,
			boolean hasTransparnet, boolean hasImage) {
		super(parent, project, hasColor, hasTransparnet, hasImage);
	}

	/**
	 * Builds a BackgroundEventCompo
	 *
	 * @param parent
	 *            swt parent of this composite
	 * @param style
	 *            initial value for the EVC Background
	 * @param project
	 *            project model used as model.
	 */
	public BackgroundEventCompoCompact(PComposite parent, BackgroundStyle style, EVCProjectModel project) {
		super(parent, style, project);
	}

	/**
	 * Creates the color combo, always with the compo background palette.
	 */
	@Override
	protected void createBackgroundCombo(PComposite imagePanel, Listener listener) {
		// Unlike the base class, the palette here does not depend on transparentAllowed.
		colorPicker = new ColorCombo(imagePanel, SWT.NONE, listener, PaletteConfig.BACKGROUND_COMPO);
	}

	/**
	 * Creates all control of this composit
	 */
	@Override
	protected void createControls() {
		// Must run first: it creates imageChooser and layout, which the lines below modify.
		super.createControls();

		if (imageChooser != null) {
			dropItem = imageChooser.getDropItem();
			((GridData) dropItem.getLayoutData()).widthHint = 75;
			dropItem.setBackground(GefUtilities.defaultBackground);
		}

		// Overrides the 0 top margin set by the base class.
		layout.marginTop = 5;

		// Hovering over the image preview is handled by ForegroundHoverListener.
		if (imageChooser != null) {
			imageChooser.getPreview().addMouseTrackListener(new ForegroundHoverListener(this));
		}

	}

	public DropItem2 getDropItem() {
		return dropItem;
	}
}
