package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pdropitem.EventDropButton;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

/**
 * Implements a MouseTrackListener by hovering over an {@link EventDropButton}.
 */
class DropButtonHoverListener implements MouseTrackListener {
	final TreeSiteEventsPanel owner;
	private final PLabel label;
	private final EventDropButton dropButton;

	/**
	 * Constructor of the class.
	 * 
	 * @param owner1
	 *            the parent
	 * @param label1
	 *            the label to handle hover on
	 * @param dropButton1
	 *            the corresponding {@link EventDropButton}
	 */
	DropButtonHoverListener(TreeSiteEventsPanel owner1, PLabel label1, EventDropButton dropButton1) {
		this.owner = owner1;
		this.label = label1;
		this.dropButton = dropButton1;
	}

	@Override
	public void mouseHover(MouseEvent e) {}

	@Override
	public void mouseExit(MouseEvent e) {
		// On exit the label returns to a fixed colour, whatever the button's theme; only the hover
		// colour comes from the theme.
		label.setForeground(ThemeResources.colorHex909696);
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		label.setForeground(dropButton.getTheme().getHoverColor());
	}
}
