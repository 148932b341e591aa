/*
 * Reacts to a change in the background palette combo. It copies the chosen solid colour or
 * gradient into the owning background compo, sets the owner's image flag, then announces a
 * background-type change. It acts only when the combo reports a change, and it reaches the owner's
 * fields through static accessors of BackgroundEventCompoBase.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.pcombo.PaletteItemType;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
* Background type selection handler.
*/	
class BackgroundTypeListener implements Listener
{
	final BackgroundEventCompoBase owner;
	
	BackgroundTypeListener(BackgroundEventCompoBase owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void handleEvent(Event e)
	{
		if(BackgroundEventCompoBase.getBackgroundCombo(owner).isChanged())
		{
			//Solid background color.
			if(BackgroundEventCompoBase.getBackgroundCombo(owner).getSelectedType() == PaletteItemType.COLOR)
			{
				EVCColor temp = BackgroundEventCompoBase.getBackgroundCombo(owner).getSelectedColor();
				if(temp != null)
				{
					// Channels are copied into the owner's existing colour object; a null
					// selection keeps the old colour but still clears the image flag.
					BackgroundEventCompoBase.getColor(owner).red = temp.getRed();
					BackgroundEventCompoBase.getColor(owner).green = temp.getGreen();
					BackgroundEventCompoBase.getColor(owner).blue = temp.getBlue();
				}
				BackgroundEventCompoBase.setHasImage(owner, false);
			}
			//Gradient background.
			else if(BackgroundEventCompoBase.getBackgroundCombo(owner).getSelectedType() == PaletteItemType.GRADIENT)
			{
				if(BackgroundEventCompoBase.getBackgroundCombo(owner).getSelectedGradient() != null)
				{
					BackgroundEventCompoBase.setGradient(owner, BackgroundEventCompoBase.getBackgroundCombo(owner).getSelectedGradient());
				}
				BackgroundEventCompoBase.setHasImage(owner, false);
			}
			//Transparent background.
			else if(BackgroundEventCompoBase.getBackgroundCombo(owner).getSelectedType() == PaletteItemType.TRANSPARENT)
			{
				// Transparent sets the image flag to true and leaves colour and gradient as they
				// were.
				BackgroundEventCompoBase.setHasImage(owner, true);
			}
			// Fires for any changed selection, including types none of the branches handle, with
			// null old and new values, so listeners must reread the owner.
			owner.firePropertyChange(BackgroundProperties.P_BACKGROUND_TYPE.getPropertyName(), null, null);
		}
	}
}
