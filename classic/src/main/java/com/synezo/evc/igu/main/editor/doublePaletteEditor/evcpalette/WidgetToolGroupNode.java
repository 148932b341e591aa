/*
 * Wraps a widget tool group as a palette entry and exposes the group as its model. It registers
 * itself on the group at construction so that group rename events refresh the entry's label, and
 * it unregisters in dispose.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

/**
 * Palette entry that wraps a widget tool group and follows its renames.
 * 
 */
public class WidgetToolGroupNode extends AbstractPaletteToolEntry {

	WidgetToolGroup group;

	public WidgetToolGroupNode(WidgetToolGroup group) {
		super(group.getName(), null);
		this.group = group;
		// The group holds this node as a listener until dispose runs.
		this.group.addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("p_widget_group_rename")) { //$NON-NLS-1$
			setLabel(getName());
		}
	}

	@Override
	public String getName() {
		return group.getName();
	}

	@Override
	public AbstractModel getModel() {
		return group;
	}

	@Override
	public void dispose() {
		group.removePropertyChangeListener(this);
	}
}
