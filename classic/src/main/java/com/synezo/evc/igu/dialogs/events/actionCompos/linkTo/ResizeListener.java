/*
 * On each resize of the link composite, relays out its parent and asks the palette editor to
 * update its view. The null check covers resizes that happen before buildUi has created the
 * palette.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ResizeListener implements ControlListener {
    final LinkToComposite composite;

    ResizeListener(LinkToComposite composite) {
        this.composite = composite;
    }

    @Override
    public void controlMoved(ControlEvent e) {
        //do nothing
    }

    @Override
    public void controlResized(ControlEvent e) {
        composite.getParent().layout();
        if (LinkToComposite.getPaletteEditor(composite) != null) {
            LinkToComposite.getPaletteEditor(composite).updateView();
        }
    }
}
