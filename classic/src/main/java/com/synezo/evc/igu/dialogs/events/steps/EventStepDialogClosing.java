/*
 * A step dialog that, after the normal close and its preference write, also hides the owning tip.
 */
package com.synezo.evc.igu.dialogs.events.steps;

import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.dialogs.walkthrough.ArrowPosition;
import com.synezo.evc.igu.dialogs.walkthrough.Direction;

import org.eclipse.swt.widgets.Shell;

class EventStepDialogClosing extends EventStepDialog {

	final EventStepTip owner;

	EventStepDialogClosing(EventStepTip owner, Shell parentShell, StepInfo info, ArrowPosition pos, Direction dir, boolean compact) {
		super(parentShell, info, pos, dir, compact);
		this.owner = owner;
	}
	
	@Override
	public void close() {
		// Closing first means the preference is stored before the owner is hidden.
		super.close();
		owner.hide();
	}
	
}
