package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Display;

class ControlBoundsAdapter extends ControlAdapter {
    final CellEditorFeedbackManager owner;

    ControlBoundsAdapter(CellEditorFeedbackManager owner) {
        super();
        this.owner = owner;
    }

    /**
     * The refresh is posted through asyncExec, so it runs after the current move event has
     * finished. Resizes update the feedback right away.
     */
    public void controlMoved(ControlEvent e) {
        Display.getDefault().asyncExec(new Runnable() {

			public void run() {
                owner.refreshCachedControl();
			}
			
		});
                   
    }

    public void controlResized(ControlEvent e) {
        owner.updateFeedback();
    }
}
