/*
 * Base palette tool entry that wraps a model object and takes its display name from subclasses.
 * Both constructors use the one icon as small and large icon. Subclasses supply the model, the
 * name and the property-change handling.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class AbstractPaletteToolEntry extends NamedToolEntry implements PropertyChangeListener
{
	
	/**
	 * 
	 * @see ToolEntry#ToolEntry(String, String, ImageDescriptor, ImageDescriptor)
	 */
	public AbstractPaletteToolEntry(String label, ImageDescriptor smallIcon)
	{
		// The label is also used as the short description.
		this(label, label, smallIcon);
	}
	
	
	/**
	 * 
	 * @see ToolEntry#ToolEntry(String, String, ImageDescriptor, ImageDescriptor)
	 */
	public AbstractPaletteToolEntry(String label, String shortDesc, ImageDescriptor smallIcon)
	{
		super(label, shortDesc);
		setSmallIcon(smallIcon);
		setLargeIcon(smallIcon);
	}

	public abstract AbstractModel getModel();
	
	public abstract String getName();

	public String getLowerCaseName()
	{
		// Lower-cases with the default locale, and throws if getName returns null.
		return getName().toLowerCase();
	}

	/**
	 * Responsible for releasing the model.
	 */
	public void dispose()
	{
	}
	
}
