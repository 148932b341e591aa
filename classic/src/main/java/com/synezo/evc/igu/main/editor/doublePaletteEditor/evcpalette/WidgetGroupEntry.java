/*
 * Palette entry for a WidgetToolGroup. It reads its name and model from the group and relabels
 * itself when the group reports a rename. The constructor registers the entry as the group's
 * listener, and dispose() removes it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

/**
 * Entry to display group entries.
 */
@SuppressWarnings("restriction")
public class WidgetGroupEntry extends NamedToolEntry
{

	WidgetToolGroup	group;


	/**
	 * Constructor
	 *
	 * @param aWidgetToolGroup
	 *            with the name to display
	 */
	public WidgetGroupEntry(final WidgetToolGroup aWidgetToolGroup)
	{
		super(aWidgetToolGroup.getName(), null);
		this.group = aWidgetToolGroup;
		this.group.addPropertyChangeListener(this);
	}


	@Override
	public void propertyChange(final PropertyChangeEvent aEvent)
	{
		// Only the rename event is handled. The inherited propertyChange is not called, so every
		// other event has no effect here.
		if (aEvent.getPropertyName().equals("p_widget_group_rename"))
		{
			this.setLabel(this.getName());
		}
	}


	@Override
	public String getName()
	{
		return this.group.getName();
	}


	@Override
	public AbstractModel getModel()
	{
		return this.group;
	}


	@Override
	public void dispose()
	{
		this.group.removePropertyChangeListener(this);
	}
}
