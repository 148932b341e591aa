package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;

public class TextStyleKeyHandler extends KeyHandler {

	/**
	 * Default constructor
	 */
	public TextStyleKeyHandler() {
		int mask = SWT.CTRL;
		if (GefUtilities.macPlatform) {
			mask = SWT.COMMAND;
		}

		AbstractEVCGefEditor editor = (AbstractEVCGefEditor) EditorManager
				.getEditor(EditorType.USER_INTERFACE);

		IAction boldAction = editor.getActionRegistry().getAction(
				"com.synezo.evc.igu.actions.StyleBold");
		KeyStroke boldKey = KeyStroke.getPressed('\u0002', 98, mask);

		put(boldKey, boldAction);

		IAction italicAction = editor.getActionRegistry().getAction(
				"com.synezo.evc.igu.actions.StyleItalic");
		KeyStroke italicKey = KeyStroke.getPressed('\t', 105, mask);

		put(italicKey, italicAction);

		IAction underlineAction = editor.getActionRegistry().getAction(
				"com.synezo.evc.igu.actions.StyleUnderline");
		KeyStroke underlineKey = KeyStroke.getPressed('\u0015', 117, mask);

		put(underlineKey, underlineAction);

	}

}
