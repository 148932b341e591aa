/*
 * Listens to edits of a RichTextPropertiesPanel's multi-line text while the panel's look is bullet
 * text. When an edit replaced nothing and a line separator sits at the edit point, it rewrites
 * that separator as a line break followed by a bullet and a space. The separator width depends on
 * the platform flag checked: two characters on Windows, one on macOS.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.RichText;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;

class BulletListKeyListener implements ExtendedModifyListener {
	final RichTextPropertiesPanel panel;

	BulletListKeyListener(RichTextPropertiesPanel panel) {
		this.panel = panel;
	}

	// Continues the bullet list when a line break is removed right after a bullet line.
	@Override
	public void modifyText(ExtendedModifyEvent range) {
		// All four conditions must hold: the look is RichText, the panel treats it as bullet text,
		// the event's replaced text is the empty string, and the start offset is not negative.
		if (this.panel.getLook() instanceof RichText && panel.isBulletText((RichText) this.panel.getLook())
				&& range.replacedText == "" && range.start >= 0) {
			// The length check keeps substring(0, start + 2) inside the text. For example, with
			// start 10 the content must hold at least 12 characters, and characters 10 and 11 must
			// form the separator.
			if (GefUtilities.windows
					&& RichTextPropertiesPanel.getMultiLineText(panel).getTextContent().length() >= range.start + 2
					&& RichTextPropertiesPanel.getMultiLineText(panel).getTextContent()
							.substring(0, range.start + 2).endsWith(RichText.lineSeparator)) {
				// Widening the event range to the two separator characters makes setTextRange
				// overwrite exactly them with CRLF plus the bullet prefix.
				range.length = 2;
				RichTextPropertiesPanel.getMultiLineText(panel).setTextRange(range.start, range.length, "\r\n\u2022 ");
			} else if (GefUtilities.macPlatform && RichTextPropertiesPanel.getMultiLineText(panel).getTextContent().length() >= range.start + 1
					&& RichTextPropertiesPanel.getMultiLineText(panel).getTextContent()
							.substring(0, range.start + 1).endsWith(RichText.lineSeparator)) {
				// On macOS the separator is a single character, so only one character at start is
				// replaced, by a newline plus the bullet prefix.
				range.length = 1;
				RichTextPropertiesPanel.getMultiLineText(panel).setTextRange(range.start, range.length, "\n\u2022 ");
			}

		}
	}
}
