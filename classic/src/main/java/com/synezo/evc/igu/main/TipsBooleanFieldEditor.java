package com.synezo.evc.igu.main;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * A field editor for the show tips option. The group is passed to the
 * constructor in order to find the checkbox it contains.
 *
 */
class TipsBooleanFieldEditor extends BooleanFieldEditor {

	final GeneralPreferencePage owner;
	private final Group changeGroup;

	/**
	 * Constructor for TipsBooleanFieldEditor.
	 * 
	 * @param changeGroup Group that contains the checkbox to update
	 */
	TipsBooleanFieldEditor(GeneralPreferencePage owner, String name, String labelText,
			Composite parent, Group changeGroup) {
		super(name, labelText, parent);
		this.owner = owner;
		this.changeGroup = changeGroup;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.FieldEditor#doLoad()
	 */
	protected void doLoad() {
		// The checkbox shows selected only when both displayTips and displayTipOverview are true.
		Boolean displayTips = getPreferenceStore().getBoolean(
				"displayTips");
		Boolean displayTipsOverview = getPreferenceStore().getBoolean(
				"displayTipOverview");

		Button changeButton = getChangeControl(changeGroup);

		// With no checkbox found in the group, loading changes nothing.
		if (changeButton != null) {
			changeButton.setSelection(displayTips & displayTipsOverview);

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.FieldEditor#doStore()
	 */
	protected void doStore() {
		Boolean displayTipsOriginalValue = getPreferenceStore().getBoolean(
				"displayTipOverview");
		Boolean displayTipsNewValue = getChangeControl(changeGroup)
				.getSelection();

		// When the old overview value and the new selection are both false, nothing is stored.
		// Selecting also forces displayTipOverview to true before this editor's value is stored.
		// Clearing leaves displayTipOverview as it was.
		if (displayTipsOriginalValue || displayTipsNewValue) {
			// If the new value is true, we have to make sure the old one is too
			if (displayTipsNewValue) {
				getPreferenceStore().setValue(
						"displayTipOverview", true);
			}

			super.doStore();
		}

	}

}
