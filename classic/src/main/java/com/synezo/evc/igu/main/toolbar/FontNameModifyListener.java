/*
 * When the font family text changes, reads the family name from the item's font name combo, looks
 * up that family's fonts in FontRegistry2, refills the style combo with them, and refreshes the
 * item.
 */
package com.synezo.evc.igu.main.toolbar;

import com.synezo.pcontrols.pcombo.FontFamilyComposite;
import com.synezo.util.font.FontRegistry2;

import java.util.List;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FontNameModifyListener implements ModifyListener
{
	final FontStyleContributionItem fontNameItem;

	FontNameModifyListener(FontStyleContributionItem fontStyleContributionItem)
	{
		this.fontNameItem = fontStyleContributionItem;
	}

	@Override
	public void modifyText(ModifyEvent e)
	{
		String fontName = ((FontFamilyComposite) FontStyleContributionItem.getFontNameItem(this.fontNameItem).getFontNameCombo()).getText2();
		List styles = FontRegistry2.getInstance().getFamilyFonts(fontName);
		// styleCombo is a static field, so all FontStyleContributionItem instances share it; a
		// family with no registered fonts leaves it empty.
		FontStyleContributionItem.styleCombo.removeAll();
		if (styles.size() > 0)
			FontStyleContributionItem.styleCombo.setItems(styles);

		this.fontNameItem.refresh();
	}
}
