/*
 * Palette tool entry for a Template. It takes its name and model from the template and refreshes
 * its label when a rename event arrives. The constructor registers the entry as the template's
 * property change listener, and dispose() unregisters it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.model.actions.Template;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;

/**
 * Entry to display templates on the palette.
 */
public class TemplateEntry extends NamedToolEntry
{
	Template	template;


	/**
	 * Constructor
	 *
	 * @param aTemplate
	 *            corresponding to the Entry
	 */
	public TemplateEntry(final Template aTemplate)
	{
		super(aTemplate.getName());
		this.template = aTemplate;
		aTemplate.addPropertyChangeListener(this);
	}


	@Override
	public void dispose()
	{
		this.template.removePropertyChangeListener(this);
	}


	@Override
	public void propertyChange(final PropertyChangeEvent aEvent)
	{
		super.propertyChange(aEvent);
		if (aEvent.getPropertyName().equals("p_template_rename"))
		{
			// getName() reads the template, so the label shows the new name. Other events go only
			// to the inherited handler.
			this.setLabel(this.getName());
		}
	}


	@Override
	public AbstractModel getModel()
	{
		return this.template;
	}


	@Override
	public String getName()
	{
		return this.template.getName();
	}
}
