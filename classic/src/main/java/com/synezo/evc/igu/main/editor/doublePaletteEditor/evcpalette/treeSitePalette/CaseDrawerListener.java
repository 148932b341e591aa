package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The drawer handle of a case (its blocks) or of a condition block (its actions): a click hides
 * the drawer's composite, excluding it from the layout, or shows it again; the handle shows the
 * "more" image while the drawer is closed and the "minus" image while it is open, as the event's
 * expand button does for every case.
 */
class CaseDrawerListener extends MouseAdapter {
    final EventsComposite owner;
    private final Composite drawer;
    private final Label handle;

    CaseDrawerListener(EventsComposite owner, Composite drawer, Label handle) {
        this.owner = owner;
        this.drawer = drawer;
        this.handle = handle;
    }

    public void mouseDown(MouseEvent e) {
        boolean open = drawer.getVisible();
        ((GridData) drawer.getLayoutData()).exclude = open;
        drawer.setVisible(!open);
        handle.setImage(open ? EventsComposite.moreBlockIcon : EventsComposite.minusBlockIcon);
        owner.refresh();
    }
}
