package dev.gui.wizard;

import java.util.prefs.Preferences;

/**
 * Stand-in for the licensing library's storage pane: a wizard page over the preferences node
 * where the wizard keeps its choices.
 */
public class StoragePane extends WizardPageBase {

	private static final long serialVersionUID = 1L;

	private Preferences preferences;

	public Preferences getPreferences() {
		return preferences;
	}

	public void setPreferences(Preferences preferences) {
		this.preferences = preferences;
	}
}
