/*
 * On each resize of its composite, keeps the events palette's tree in step with the composite's
 * shape. When width is less than height and the tree is horizontal, the tree is disposed and
 * replaced by a SiteEventsPalette. Otherwise, a vertical tree is replaced by a
 * TreeSiteEventsPanel. The listener then passes the width to the tree as a hint and sets compact
 * mode from the height.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event.Orientation;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event.SiteEventsPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event.TreeSiteEventsPanel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ResizeListener implements ControlListener {
    final EventsPalette owner;

	private final PComposite composite;

	ResizeListener(EventsPalette palette, PComposite composite) {
		owner = palette;
		this.composite = composite;
	}
	/**
     * {@inheritDoc}
     */
    public void controlResized(ControlEvent e) {
        // A 200x400 composite takes this branch. A square composite, where width equals height,
        // takes the else branch.
        if (composite.getBounds().width < composite.getBounds().height) {
            if (EventsPalette.getEventsTree(owner).getLayoutOrientation().equals(Orientation.HORIZONTAL)) {
                // The old tree is disposed before its replacement is built on the same composite
                // and stored back in the palette through setEventsTree.
                EventsPalette.getEventsTree(owner).dispose();
                EventsPalette.setEventsTree(owner, new SiteEventsPalette(composite, 0, (AbstractEVCGefEditor) owner.getEditor()));
                EventsPalette.getEventsTree(owner).refreshSelection();
            }
        } else {
            if (EventsPalette.getEventsTree(owner).getLayoutOrientation().equals(Orientation.VERTICAL)) {
                EventsPalette.getEventsTree(owner).dispose();
                EventsPalette.setEventsTree(owner, new TreeSiteEventsPanel(composite, 0, (AbstractEVCGefEditor) owner.getEditor()));
                EventsPalette.getEventsTree(owner).refreshSelection();

            }
        }
        // The width hint is applied on every resize, whether or not the tree was replaced.
        EventsPalette.getEventsTree(owner).applyWidthHint(composite.getBounds().width);
        // Compact mode is set only for horizontal trees; a vertical tree keeps its compact state.
        if (EventsPalette.getEventsTree(owner).getLayoutOrientation().equals(Orientation.HORIZONTAL)) {
            // A horizontal tree must be a TreeSiteEventsPanel. It leaves compact mode from 275 pixels
            // upward, so 275 gives full height and 274 gives compact.
            if (composite.getBounds().height >= 275) {
                ((TreeSiteEventsPanel) EventsPalette.getEventsTree(owner)).setCompact(false);
            } else {
                ((TreeSiteEventsPanel) EventsPalette.getEventsTree(owner)).setCompact(true);
            }
        }


    }

    /**
     * {@inheritDoc}
     */
    public void controlMoved(ControlEvent e) {


    }
}
