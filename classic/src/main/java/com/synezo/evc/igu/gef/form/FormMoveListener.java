package com.synezo.evc.igu.gef.form;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;

/**
 * Listener that refreshes the handle positions of a form when its figure
 * moves.
 */
class FormMoveListener implements FigureListener {

    final PanelIconsFigure form;

    FormMoveListener(PanelIconsFigure aForm) {
        form = aForm;
    }

    @Override
    public void figureMoved(IFigure source) {
        // Each time the watched figure moves, the form's handles are placed again.
        form.layoutHandles();
    }
}
