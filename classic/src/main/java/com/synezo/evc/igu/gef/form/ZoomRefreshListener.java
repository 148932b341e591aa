package com.synezo.evc.igu.gef.form;

import org.eclipse.gef.editparts.ZoomListener;

/**
 * ZoomListener that refreshes the decoration of a form figure when the zoom
 * changes.
 *
 */
class ZoomRefreshListener implements ZoomListener {

    final TabbedBoxEditPart container;
    private final PanelIconsFigure form;

    ZoomRefreshListener(TabbedBoxEditPart aContainer, PanelIconsFigure aForm) {
        container = aContainer;
        form = aForm;
    }

    @Override
    public void zoomChanged(double d) {
        // The form is decorated again on every zoom change; the zoom value passed in is not used.
        container.decorateFigure(form);
    }
}
