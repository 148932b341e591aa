package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import com.synezo.evc.model.events.ResizeActionValueType;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Modifies the height values by the heights lists.
 *
 */
class SecondModifyListener implements ModifyListener {
	/**
	 * Action settings step composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new listener.
	 * @param resizeOptionsStepComposite parent composite = second step of resize action.
	 */
	SecondModifyListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}
	/**
	 * Modifies current height for this action.
	 * @param arg0 Event trigger for this modification.
	 */
	@Override
	public void modifyText(ModifyEvent arg0) {
		// secondPreDefined runs only when the height type changes to FIXED. Reselecting FIXED, or
		// switching to another type, does not call it.
		if (!(composite.heightType.equals(composite.typeFromLabel(composite.heightCombo.getSelectedText()))) && (composite.typeFromLabel(composite.heightCombo.getSelectedText())).equals(ResizeActionValueType.FIXED))
			composite.updateHeightSpinner();
		// Shown and stored on every event, so the next change compares against the current selection
		// rather than the first one.
		composite.showHeightOption(composite.typeFromLabel(composite.heightCombo.getSelectedText()));
	}
}
