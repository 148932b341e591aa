/*
 * Expands or collapses a panel inside an EventsComposite on mouse down, switching an icon label
 * between the more and minus block icons. Double clicks and mouse up are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class ToggleVisibilityListener implements MouseListener {
    final EventsComposite owner;

    private final Composite panel;

    private final Label iconLabel;

    ToggleVisibilityListener(final EventsComposite events, Composite panel2, Label iconLabel2) {
		owner = events;
		panel = panel2;
		iconLabel = iconLabel2;
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDoubleClick(final MouseEvent event) {
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseDown(final MouseEvent event) {
		// The icon is chosen from the visibility before the toggle: a visible panel is about to
		// collapse, so it gets moreBlockIcon.
		if (panel.isVisible()) {
			iconLabel.setImage(EventsComposite.moreBlockIcon);
		} else {
			iconLabel.setImage(EventsComposite.minusBlockIcon);
		}
		((GridData) panel.getLayoutData()).exclude = panel.isVisible();
		panel.setVisible(!panel.isVisible());
		// The owner's parent composite is packed so its size follows the panel's new state.
		EventsComposite.getParentComposite(owner).pack();
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	public void mouseUp(final MouseEvent event) {
	}
}
