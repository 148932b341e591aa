/*
 * Turns a line break typed while the bullet action is checked into a bulleted line. When the text
 * up to two characters past the edit start ends with the rich-text line separator, those two
 * characters become CRLF, a bullet and a space.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.actions.BulletTextAction;
import com.synezo.evc.model.actions.RichText;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;

class BulletInsertListener implements ExtendedModifyListener {
	final TextAreaPalette editor;
	BulletInsertListener(TextAreaPalette ed) {
		editor = ed;
	}
	public void modifyText(ExtendedModifyEvent event) {
		if (BulletTextAction.instance.isChecked()
				&& event.replacedText == "" && event.start >= 0) {
			// This length check keeps the substring below within the text.
			if (TextAreaPalette.getTextArea(editor).getText().length() >= event.start + 2) {
				if (TextAreaPalette.getTextArea(editor).getText().substring(0, event.start + 2)
						.endsWith(RichText.lineSeparator)) {
					event.length = 2;
					TextAreaPalette.getTextArea(editor).replaceTextRange(event.start, event.length, "\r\n\u2022 ");
				}
			}
		}
	}	
}
