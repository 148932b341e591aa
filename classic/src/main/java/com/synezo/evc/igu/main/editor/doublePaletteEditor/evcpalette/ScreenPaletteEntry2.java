/*
 * Palette entry for a Screen, labelled with the screen's name and a page-action icon. It registers
 * as a listener on the screen when built and relabels itself when the screen is renamed. dispose
 * removes that listener.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Screen;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;

public class ScreenPaletteEntry2 extends AbstractPaletteToolEntry
{
	/**
	 * The icon path is built with the platform separator and loaded once for the class.
	 */
	final static ImageDescriptor pageActionIcon = EVCPlugin.getImageDescriptor(
			new StringBuilder("icons").append(File.separator).append("EvcPalette icons").append(File.separator).append("page_action.gif").toString());
	
	/** Screen related to the action */
	Screen screen;
	
	public ScreenPaletteEntry2(Screen screen)
	{
		super(screen.getName(), pageActionIcon);
		this.screen = screen;
		// This registration must be balanced by dispose, or the screen keeps a reference to this
		// entry.
		screen.addPropertyChangeListener(this);
	}
	
	/**
	 * @return the type of this entry
	 */
	public Object getType()
	{
		return "action";
	}

	public void dispose()
	{
		screen.removePropertyChangeListener(this);
	}
	/**
	 * Updates on screen rename
	 */
	public void propertyChange(PropertyChangeEvent event)
	{
		// Only rename events are handled; the new label is read back from the screen.
		if (event.getPropertyName().equals("p_screen_rename") == true)
		{
			setLabel(getName());
		}
	}

	public AbstractModel getModel()
	{
		return screen;
	}
	
	public String getName()
	{
		return screen.getName();
	}
	
}
