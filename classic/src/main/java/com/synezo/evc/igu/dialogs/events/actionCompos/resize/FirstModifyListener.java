package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import com.synezo.evc.model.events.ResizeActionValueType;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Modification listener for the first width selection combo.
 *
 */
class FirstModifyListener implements ModifyListener {
	/**
	 * Parent composite.
	 */
	final ResizeOptionsStepComposite composite;

	/**
	 * Creates a new listener.
	 * @param resizeOptionsStepComposite Parent composite.
	 */
	FirstModifyListener(ResizeOptionsStepComposite resizeOptionsStepComposite) {
		composite = resizeOptionsStepComposite;
	}

	@Override
	public void modifyText(ModifyEvent arg0) {
		// firstPreDefined runs only when the width type changes to FIXED. Reselecting FIXED, or
		// switching to another type, does not call it.
		if (!(composite.widthType.equals(composite.typeFromLabel(composite.widthCombo.getSelectedText()))) && (composite.typeFromLabel(composite.widthCombo.getSelectedText())).equals(ResizeActionValueType.FIXED))
			composite.updateWidthSpinner();
		// Shown and stored on every event, so the next change compares against the current selection.
		composite.showWidthOption(composite.typeFromLabel(composite.widthCombo.getSelectedText()));
	}
}
