/*
 * Re-applies the host's decoration to the stored panel-icons figure through decorateFigure each
 * time the zoom changes; the zoom value itself is unused.
 */
package com.synezo.evc.igu.gef.generalUtilities.abstractModel;

import com.synezo.evc.igu.gef.form.PanelIconsFigure;

import org.eclipse.gef.editparts.ZoomListener;

class ZoomHandler implements ZoomListener {

    final FormEditPart host;
    private final PanelIconsFigure form;

    ZoomHandler(FormEditPart host, PanelIconsFigure form) {
        this.host = host;
        this.form = form;
    }

    @Override
    public void zoomChanged(double zoom) {
        host.decorateFigure(this.form);
    }
}
