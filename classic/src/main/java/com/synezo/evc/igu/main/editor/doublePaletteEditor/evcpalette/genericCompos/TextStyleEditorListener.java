package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.osutils.fonts.EVCFontData;
import com.synezo.util.font.FontRegistry2;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Takes the edits made in the controls of a TextStyleEditor into its values and fires each one
 * under the style property it changes.
 *
 * @see TextStyleEditor
 */
class TextStyleEditorListener implements ModifyListener, SelectionListener, Listener {

	final TextStyleEditor owner;

	TextStyleEditorListener(TextStyleEditor owner) {
		this.owner = owner;
	}

	/**
	 * The font family, style and size combos: whichever text differs from the editor's value is
	 * taken. A new family starts at its regular style.
	 */
	@Override
	public void modifyText(ModifyEvent e) {
		if (!owner.active) {
			return;
		}
		String family = owner.fontCombo.getText2();
		if (!family.equals("") && !family.equals(owner.fontFamily) && owner.hasFontFamily(family)) {
			owner.fontFamily = family;
			EVCFontData regular = FontRegistry2.getInstance().getRegularFont(family);
			if (regular != null) {
				owner.fontStyleName = regular.getStyleName();
			}
			owner.showValues();
			owner.firePropertyChange(StyleProperty.P_FONT_FAMILY.getPropertyName(), null, family);
			return;
		}
		String style = owner.fontStyleCombo.getText2();
		if (!style.equals("") && !style.equals(owner.fontStyleName)) {
			owner.fontStyleName = style;
			owner.showValues();
			owner.firePropertyChange(StyleProperty.P_FONT_STYLE.getPropertyName(), null, style);
			return;
		}
		try {
			float size = Float.parseFloat(owner.sizeCombo.getText2().trim());
			if (size > 0 && size != owner.fontSize) {
				owner.fontSize = size;
				owner.firePropertyChange(StyleProperty.P_FONT_SIZE.getPropertyName(), null, size);
			}
		} catch (NumberFormatException ex) {
			// A size being typed is taken once it is a number.
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (!owner.active) {
			return;
		}
		ToolItem item = (ToolItem) e.widget;
		boolean selected = item.getSelection();
		if (item == owner.boldItem || item == owner.italicItem) {
			EVCFontData record;
			if (item == owner.boldItem) {
				record = selected ? FontRegistry2.getInstance().getBoldFont(owner.fontFamily, owner.fontStyleName)
						: FontRegistry2.getInstance().getRegularStyleFont(owner.fontFamily, owner.fontStyleName);
			} else {
				record = selected ? FontRegistry2.getInstance().getItalicFont(owner.fontFamily, owner.fontStyleName)
						: FontRegistry2.getInstance().getUprightFont(owner.fontFamily, owner.fontStyleName);
			}
			// A family without the variant keeps its style.
			if (record != null) {
				owner.fontStyleName = record.getStyleName();
				owner.showValues();
				owner.firePropertyChange(StyleProperty.P_FONT_STYLE.getPropertyName(), null, owner.fontStyleName);
			}
		} else if (item == owner.underlineItem || item == owner.strikeItem) {
			// Underline and line-through exclude each other.
			owner.underlined = item == owner.underlineItem && selected;
			owner.strikeThrough = item == owner.strikeItem && selected;
			owner.showValues();
			owner.firePropertyChange(StyleProperty.P_TEXT_DECORATION.getPropertyName(), null,
					owner.underlined ? 11 : owner.strikeThrough ? 12 : 10);
		} else if (item == owner.bulletsItem) {
			owner.firePropertyChange(TextStyleEditor.TEXT_BULLETS, null, selected);
		} else if (selected) {
			// Radio items notify both the item left and the item chosen; only the chosen one counts.
			if (item == owner.alignLeftItem || item == owner.alignCenterItem || item == owner.alignRightItem) {
				owner.horizontalAlign = item == owner.alignLeftItem ? 1 : item == owner.alignCenterItem ? 2 : 3;
				owner.firePropertyChange(StyleProperty.P_TEXT_HORIZONTAL_ALIGN.getPropertyName(), null, owner.horizontalAlign);
			} else {
				owner.verticalAlign = item == owner.alignTopItem ? 1 : item == owner.alignMiddleItem ? 2 : 3;
				owner.firePropertyChange(StyleProperty.P_TEXT_VERTICAL_ALIGN.getPropertyName(), null, owner.verticalAlign);
			}
		}
	}

	/**
	 * The colour combo: the chosen colour becomes the text colour.
	 */
	@Override
	public void handleEvent(Event event) {
		if (!owner.active) {
			return;
		}
		EVCColor chosen = owner.colorTool.getSelectedColor();
		if (chosen != null) {
			owner.color = new RGB(chosen.getRed(), chosen.getGreen(), chosen.getBlue());
			owner.firePropertyChange(StyleProperty.P_TEXT_COLOR.getPropertyName(), null, chosen);
		}
	}
}
