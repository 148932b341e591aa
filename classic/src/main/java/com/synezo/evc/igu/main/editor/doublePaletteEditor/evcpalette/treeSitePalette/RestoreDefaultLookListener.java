/*
 * Restores the default look of every selected look as one undoable step. It builds one command per
 * look inside a compound command and executes it on the shared command stack. It then clears the
 * panel's selection, resets the panel to its empty state and shows an information dialog. Rich
 * text gets the look template its parent item group holds for its look type, while other looks get
 * a general restore operation.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.Commands.ApplyTextBoxLookCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.operations.actions.general.RestoreLookNFeelToDefault;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.Vector;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Restores the default look of the selected components.
 */
class RestoreDefaultLookListener implements SelectionListener {

	final PaletteToolBarMenu menu;

	RestoreDefaultLookListener(PaletteToolBarMenu menu) {
		this.menu = menu;
	}

	/**
	 *{@inheritDoc}
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 *{@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		// Grouping the commands lets a single execute apply every restore and a single undo revert
		// them all.
		final CompoundCommand compoundCommand = new CompoundCommand();

		// Restore default look for all selected looks
		for (final GraphicalLook graphicalLook : PropertiesPanel.getSelectedLooks(PaletteToolBarMenu.getPanel(this.menu))) {

			// The template is reached through the rich text's parent item group, so the look is
			// also cast to AbstractItem.
			if (graphicalLook instanceof RichText) {
				// Special case: Get text boxes new look -----------------------
				compoundCommand.add(new ApplyTextBoxLookCommand(((RichText) graphicalLook),
						((AbstractItem) graphicalLook).getParentItemGroup().getLnFTemplateFor(
								graphicalLook.getLnFComponentType())));
			} else {
				// General case: Reset other components looks ------------------
				final FilledOperationCommand cmd = new FilledOperationCommand(
						new RestoreLookNFeelToDefault(graphicalLook), new Vector<>());
				// Each general restore is wrapped in a command with an empty vector as its second
				// argument.
				compoundCommand.add(cmd);
			}
		}

		// Commit all commands
		Application.commandStack.execute(compoundCommand);

		// Deselect components
		PropertiesPanel.clearSelection(PaletteToolBarMenu.getPanel(this.menu));

		// Reset the panel
		PaletteToolBarMenu.getPanel(this.menu).showEmptyState();

		// Shown only after the commands have run and the panel has been reset.
		MessageDialog2.showInformation(Application.getShell(), //
				Messages2.getMessage("PropertiesCompo.7"), //
				Messages2.getMessage("PropertiesCompo.3") //
		);
	}
}
