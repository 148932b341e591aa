package com.synezo.evc.igu.gmf.activityscenarios.tools;

import org.eclipse.gef.DragTracker;

/**
 * Rubberband selection used as a drag tracker; ending the drag skips the superclass's finish
 * handling.
 */
public class EVCRubberbandDragTracker extends EVCRubberbandSelectionTool implements
		DragTracker {

    /**
    * Does nothing when the drag finishes.
    *
    * @see org.eclipse.gef.tools.AbstractTool#handleFinished()
    */
   @Override
   protected void handleFinished() {
   }

}
