package com.synezo.evc.igu.main;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A boolean field editor that, whenever it loads its value, enables the
 * include comments editor only if the "ask" preference is off.
 * 
 */
class AskCommentsHtmlFieldEditor extends BooleanFieldEditor {

	final GeneralPreferencePage owner;

	AskCommentsHtmlFieldEditor(GeneralPreferencePage owner, String name,
			String labelText, Composite parent) {
		super(name, labelText, parent);

		this.owner = owner;
	}

	/**
	 * After loading, enablement is read from the plugin store rather than from this editor's
	 * checkbox. The include-comments editor is enabled only while askIfIncludeCommentsHTML is
	 * false.
	 */
	public void load() {
		// We set the value for the preference
		super.load();
		// And enable the second editor if the preference is false
		GeneralPreferencePage.getIncludeCommentsEditor(owner).setEnabled(
				!EVCPlugin.getDefault().getPreferenceStore().getBoolean(
						"askIfIncludeCommentsHTML"),
				GeneralPreferencePage.getCommentsComposite(owner));

	}

	/**
	 * The same rule applies after restoring the default. The stored preference, not this editor's
	 * default value, decides the enablement.
	 */
	public void loadDefault() {
		// We set the value for the preference
		super.loadDefault();
		// And enable the second editor if the preference is false
		GeneralPreferencePage.getIncludeCommentsEditor(owner).setEnabled(
				!EVCPlugin.getDefault().getPreferenceStore().getBoolean(
						"askIfIncludeCommentsHTML"),
				GeneralPreferencePage.getCommentsComposite(owner));

	}
}
