/*
 * Drag tracker that shows an add cursor while moving and runs the drop itself on release, with no
 * further target tracking during moves.
 */
package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.igu.gmf.activityscenarios.tools.ActivityScenariosDragEditPartsTracker;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.SharedCursors;

public class ActivityScenariosEditPartDragTracker extends
		ActivityScenariosDragEditPartsTracker
{

	public ActivityScenariosEditPartDragTracker(EditPart sourceEditPart)
	{
		super(sourceEditPart);
		setUnloadWhenFinished(true);
	}

	@Override
	protected boolean handleButtonUp(int button)
	{
		// Without a drag in progress, the target and command are still resolved, so a plain click
		// also performs the drop.
		if (stateTransition(STATE_DRAG_IN_PROGRESS, STATE_TERMINAL))
			return super.handleButtonUp(button);
		updateTargetRequest();
		if (updateTargetUnderMouse())
			updateTargetRequest();
		showTargetFeedback();
		showSourceFeedback();
		setCurrentCommand(getCommand());
		eraseSourceFeedback();
		eraseTargetFeedback();
		performDrag();
		return true;
	}

	@Override
	protected boolean handleMove()
	{
		// Super is not called, so targets and feedback stay unchanged while moving.
		setCursor(SharedCursors.CURSOR_TREE_ADD);
		return true;
	}

}
