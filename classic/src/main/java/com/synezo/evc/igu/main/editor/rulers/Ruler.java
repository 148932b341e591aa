package com.synezo.evc.igu.main.editor.rulers;

import com.synezo.evc.igu.main.editor.LayoutEditor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A guide placed on one of the LayoutEditor's rulers: its position along the ruler, its
 * orientation, and the editors attached to it with their alignment.
 */
public class Ruler {

	public static final String PROPERTY_CHILDREN = "children changed";
	public static final String PROPERTY_POSITION = "position changed";

	private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private Map<LayoutEditor, Integer> attachments = new HashMap<LayoutEditor, Integer>();
	private int position;
	private boolean horizontal;

	public Ruler(boolean isHorizontal) {
		horizontal = isHorizontal;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.removePropertyChangeListener(listener);
	}

	/**
	 * Attaches the editor with the given alignment; an editor already attached with that
	 * alignment is left as it is.
	 */
	public void attachEditor(LayoutEditor editor, int alignment) {
		Integer old = attachments.get(editor);
		if (old != null && old.intValue() == alignment)
			return;
		attachments.put(editor, Integer.valueOf(alignment));
		listeners.firePropertyChange(PROPERTY_CHILDREN, null, editor);
	}

	public void detachEditor(LayoutEditor editor) {
		if (attachments.remove(editor) != null)
			listeners.firePropertyChange(PROPERTY_CHILDREN, editor, null);
	}

	/**
	 * @return the attached editors mapped to their alignment
	 */
	public Map<LayoutEditor, Integer> getAttachments() {
		return attachments;
	}

	public Set<LayoutEditor> getAttachedEditors() {
		return attachments.keySet();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int offset) {
		if (position != offset) {
			int oldValue = position;
			position = offset;
			listeners.firePropertyChange(PROPERTY_POSITION, Integer.valueOf(oldValue),
					Integer.valueOf(position));
		}
	}

	public boolean isHorizontal() {
		return horizontal;
	}

}
