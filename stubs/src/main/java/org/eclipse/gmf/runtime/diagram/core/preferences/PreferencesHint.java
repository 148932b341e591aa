/*
 * Stand-in for the GMF runtime's PreferencesHint: names the preference store that new views take their
 * default appearance from.
 */
package org.eclipse.gmf.runtime.diagram.core.preferences;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreferencesHint {

	public static final PreferencesHint USE_DEFAULTS = new PreferencesHint("");

	private static final Map<String, IPreferenceStore> STORES = new HashMap<String, IPreferenceStore>();

	private final String id;

	public PreferencesHint(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public IPreferenceStore getPreferenceStore() {
		return STORES.get(id);
	}

	public static void registerPreferenceStore(PreferencesHint hint, IPreferenceStore store) {
		STORES.put(hint.getId(), store);
	}
}
