package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.LineListener;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.TextRange2;
import com.synezo.evc.model.actions.RichText;

class BulletListKeyListener implements LineListener {
	final RichTextPropertiesPanel panel;

	BulletListKeyListener(RichTextPropertiesPanel panel) {
		this.panel = panel;
	}

	// Continues the bullet list when a line break is removed right after a bullet line.
	@Override
	public void verifyText(TextRange2 range) {
		// Both lookups go through the panel on every call, so they always reflect the current look
		// and widgets.
		if (this.panel.getLook() instanceof RichText && panel.isBulletText((RichText) this.panel.getLook())
				&& range.text == "" && range.offset >= 0) {
			if (GefUtilities.windows
					&& RichTextPropertiesPanel.getMultiLineText(panel).getTextContent().length() >= range.offset + 2
					&& RichTextPropertiesPanel.getMultiLineText(panel).getTextContent()
							.substring(0, range.offset + 2).endsWith(RichText.lineSeparator)) {
				// The range is widened to the width of "\r\n" so the whole line break is replaced,
				// not just its first character.
				range.length = 2;
				// The break is re-inserted followed by a bullet and a space, so the next line
				// keeps the list marker.
				RichTextPropertiesPanel.getMultiLineText(panel).replaceTextRange(range.offset, range.length, "\r\n\u2022 ");
			} else if (GefUtilities.macPlatform && RichTextPropertiesPanel.getSingleLineText(panel).getText().length() >= range.offset + 1
					&& RichTextPropertiesPanel.getSingleLineText(panel).getText()
							.substring(0, range.offset + 1).endsWith(RichText.lineSeparator)) {
				// On Mac the break is the single "\n", so the range is widened by only one
				// character.
				range.length = 1;
				RichTextPropertiesPanel.getMultiLineText(panel).replaceTextRange(range.offset, range.length, "\n\u2022 ");
			}

		}
	}
}
