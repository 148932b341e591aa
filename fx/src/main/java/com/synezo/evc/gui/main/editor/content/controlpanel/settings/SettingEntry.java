/*
 * Holds a setting's name and its enabled and visible flags in JavaFX properties; two entries are
 * equal when their names match ignoring case.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

public class SettingEntry {

	private SimpleObjectProperty<String> name = new SimpleObjectProperty<>();
	private SimpleBooleanProperty enabled = new SimpleBooleanProperty();
	private SimpleBooleanProperty visible = new SimpleBooleanProperty();
	

	public SettingEntry(String name, boolean enabled, boolean visible) {
		this.name.set(name);
		this.enabled.set(enabled);
		this.visible.set(visible);
	}

	public String getName() {
		return name.get();
	}
	
	public void setName(String name) {
		this.name.set(name);
	}
	
	public boolean isEnabled() {
		return enabled.get();
	}
	
	public void setEnabled(boolean enable) {
		this.enabled.set(enable);
	}

	public boolean isVisible() {
		return visible.get();
	}

	public void setVisible(boolean visible) {
		this.visible.set(visible);
	}
	
	@Override
	public boolean equals(Object obj) {
		// "Arial" and "ARIAL" count as equal; any object that is not a SettingEntry falls back to
		// Object.equals.
		if(obj!=null&&obj instanceof SettingEntry) {
			return ((SettingEntry)obj).getName().equalsIgnoreCase(name.get());
		} else {
			return super.equals(obj);
		}		
	}

	@Override
	public int hashCode() {
		// Each character passes through upper and then lower case, as equalsIgnoreCase compares
		// them, so equal names hash alike; a null name hashes to 0.
		String n = name.get();
		int h = 0;
		if(n!=null) {
			for(int i=0;i<n.length();i++) {
				h = 31*h + Character.toLowerCase(Character.toUpperCase(n.charAt(i)));
			}
		}
		return h;
	}

}
