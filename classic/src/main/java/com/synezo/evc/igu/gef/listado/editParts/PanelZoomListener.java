/*
 * Zoom listener that re-runs decorateFigure on the stored icons figure at each zoom change;
 * decorateFigure reads the new zoom from the zoom manager itself.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.PanelIconsFigure;

import org.eclipse.gef.editparts.ZoomListener;

class PanelZoomListener implements ZoomListener {

    final GridCellEditPart editPart;
    private final PanelIconsFigure iconsFigure;

    PanelZoomListener(GridCellEditPart editPart, PanelIconsFigure iconsFigure) {
        this.editPart = editPart;
        this.iconsFigure = iconsFigure;
    }

    @Override
    public void zoomChanged(double zoom) {
        editPart.decorateFigure(iconsFigure);
    }
}
