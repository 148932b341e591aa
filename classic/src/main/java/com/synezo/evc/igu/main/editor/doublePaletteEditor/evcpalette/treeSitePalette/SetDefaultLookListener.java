/*
 * Marks every look selected in the owning properties panel as a default look-and-feel when the
 * entry is chosen, then tells the user it is done.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.actions.general.SetLookNFeelAsDefault;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;
import java.util.Vector;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class SetDefaultLookListener implements SelectionListener {
	final PaletteToolBarMenu lookPalette;

	SetDefaultLookListener(PaletteToolBarMenu toolBarMenu) {
		lookPalette = toolBarMenu;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		// All per-look operations go into one compound command, so they reach the command stack in
		// a single execute call.
		CompoundCommand myCommand = new CompoundCommand();
		List<GraphicalLook> looks = PropertiesPanel.getSelectedLooks(PaletteToolBarMenu.getPanel(lookPalette));
		for (GraphicalLook look : looks) {
			SetLookNFeelAsDefault setLookAsDefault = new SetLookNFeelAsDefault(look);
			// Each operation is wrapped in a command together with a new, empty vector.
			FilledOperationCommand cmd = new FilledOperationCommand(setLookAsDefault, new Vector());
			myCommand.add(cmd);
		}
		Application.commandStack.execute(myCommand);
		// Shown after execute returns, even when nothing was selected and the compound command is
		// empty.
		MessageDialog2.showInformation(Application.getShell(), Messages2.getMessage("PropertiesCompo.7"), Messages2.getMessage("PropertiesCompo.4"));
	}

}
