package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventCase;

import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Holds the controls the events composite builds for one case: its composite, the header with the
 * drawer handle, the composite of its blocks and its dropdown menu.
 */
class CaseEditPart {

    final EventsComposite eventsComposite;
    protected EventCase eventCase;
    protected Composite caseComposite;
    protected Composite blocksComposite;
    protected Canvas headerCanvas;
    protected Label drawerHandle;
    protected CaseDropdownMenu menu;

    public CaseEditPart(EventsComposite eventsComposite, EventCase eventCase) {
        this.eventsComposite = eventsComposite;
        this.eventCase = eventCase;
    }

    /**
     * Disposes the case's composite, which holds its other controls.
     */
    public void dispose() {
        if (caseComposite != null && !caseComposite.isDisposed()) {
            caseComposite.dispose();
        }
    }

    /**
     * True when there is no composite or it has been disposed.
     */
    public boolean isDisposed() {
        return caseComposite == null || caseComposite.isDisposed();
    }
}
