package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.editor.LayoutEditor;

import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.internal.provisional.action.CoolBarManager2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * A KeyHandler able to handle Style editing keys (bold, italic, underline)
 * inside the editor
 */
public class StyleKeyHandler extends KeyHandler {

	public StyleKeyHandler() {
		super();
		int mask = SWT.CTRL;
		if (GefResources.isMacPlatform) {
			mask = SWT.COMMAND;
		}

		ToolBarManager manager = null;
		CoolItem[] coolItems = ((CoolBarManager2) ((ToolBarContributionItem) ((WorkbenchWindow) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow()).getCoolBarManager().find(LayoutEditor.editorId)).getParent()).getControl()
				.getItems();
		for (CoolItem coolItem : coolItems) {
			if (coolItem.getControl() != null && (coolItem.getControl() instanceof ToolBar)
					&& ((ToolBar) coolItem.getControl()).getData() != "") {
				if ("style".equals((String) ((ToolBar) coolItem.getControl()).getData())) {
					manager = (ToolBarManager) ((ToolBarContributionItem) ((SubContributionItem) coolItem.getData())
							.getInnerItem()).getToolBarManager();
					break;
				}
			}
		}
		if (manager != null) {
			// characters produced by Ctrl+B, Ctrl+I and Ctrl+U
			IAction action = ((ActionContributionItem) manager.find("com.synezo.evc.igu.actions.StyleBold")).getAction();
			put(KeyStroke.getPressed('\u0002', 98, 0 | mask), action);
			action = ((ActionContributionItem) manager.find("com.synezo.evc.igu.actions.StyleItalic")).getAction();
			put(KeyStroke.getPressed('\t', 105, 0 | mask), action);
			action = ((ActionContributionItem) manager.find("com.synezo.evc.igu.actions.StyleUnderline")).getAction();
			put(KeyStroke.getPressed('\u0015', 117, 0 | mask), action);
		}
	}

}
