/*
 * Handles a change of the font family text to a new, non-empty value that the owner accepts. It
 * stores the family and refills the style combo with the family's variants from the font registry,
 * keeping the previous style when the new family has it. It then records the resulting style and
 * enables bold and italic only when the registry reports mixed weights. One property-change event
 * for all font-family properties ends the update.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.util.font.FontRegistry2;

import java.util.List;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
* Font family selection listener.
* 
* Based on the selected font family, updates the style combo box and the bold and italic items.
*/
class FontFamilyListener implements ModifyListener
{
	
	final AbstractTextEventCompo owner;
	
	FontFamilyListener(AbstractTextEventCompo owner)
	{
		this.owner = owner;
	}

	
	@Override
	public void modifyText(ModifyEvent e)
	{
		String currFamily = AbstractTextEventCompo.getFontCombo(owner).getText2();
		// Empty text and the family already stored are ignored, so re-entering the same family
		// fires nothing.
		if (!currFamily.equals("") && !currFamily.equals(AbstractTextEventCompo.getFontFamily(owner)))
		{
			// When updateFont returns false, nothing is stored and no event fires.
			if (AbstractTextEventCompo.updateFont (owner, currFamily))
			{				
				AbstractTextEventCompo.setFontFamily(owner, currFamily);
				
				// The old style is read before removeAll clears the combo, so it can be matched
				// against the new variants.
				String currFontStyle = AbstractTextEventCompo.getFontStyleCombo(owner).getText2();				
				List<EVCFontData> styleVariants = FontRegistry2.getInstance().getFamilyFonts (currFamily);
				AbstractTextEventCompo.getFontStyleCombo(owner).removeAll();
				if (styleVariants.size() > 0)
				{
					AbstractTextEventCompo.getFontStyleCombo(owner).setItems (styleVariants);				
					
					// Example: going from a family with "Bold" selected to another that lists
					// "Bold" keeps it; otherwise index 0 is selected.
					if( AbstractTextEventCompo.getFontStyleCombo(owner).indexOf2(currFontStyle) >= 0 )
						AbstractTextEventCompo.getFontStyleCombo(owner).select( AbstractTextEventCompo.getFontStyleCombo(owner).indexOf2(currFontStyle) );
					else
						AbstractTextEventCompo.getFontStyleCombo(owner).select (0);
					
					// A single variant leaves nothing to choose, so the combo is disabled.
					if (styleVariants.size() == 1)
					{
						AbstractTextEventCompo.getFontStyleCombo(owner).setEnabled(false);
					}
					else
					{
						AbstractTextEventCompo.getFontStyleCombo(owner).setEnabled(true);
					}
				}
				else
				{
					// With no variants the combo is blanked and disabled, and the style recorded
					// next comes from that blank combo.
					AbstractTextEventCompo.getFontStyleCombo(owner).setText("");
					AbstractTextEventCompo.getFontStyleCombo(owner).setEnabled(false);
				}
					
				// Runs after every branch, so the owner's style matches what the combo shows.
				AbstractTextEventCompo.setFontStyle( owner, AbstractTextEventCompo.getFontStyleCombo(owner).getText2() );
								
				if (FontRegistry2.getInstance().hasMixedWeights(currFamily))
				{
					AbstractTextEventCompo.getBoldItem(owner).setEnabled(true);
				}
				else
				{
					AbstractTextEventCompo.getBoldItem(owner).setEnabled(false);
				}
					
				if (FontRegistry2.getInstance().hasMixedWeights(currFamily))
				{
					AbstractTextEventCompo.getItalicItem(owner).setEnabled(true);
				}
				else
				{
					AbstractTextEventCompo.getItalicItem(owner).setEnabled(false);
				}
				
				owner.firePropertyChange(StyleProperty.P_FONT_FAMILY_ALL.getPropertyName(), null, null);
			}
		}
	}
}
