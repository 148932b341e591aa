/*
 * Resets every look held by a properties composite to its default in one undoable step. A RichText
 * look gets a ChangeRichTextLookCommand with the template its parent item group holds for its
 * component type. Every other look gets a RestoreLookNFeelToDefault operation wrapped in a
 * FilledOperationCommand. The compound command runs on the application command stack, then the
 * composite's styles and view are refreshed.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.Commands.ChangeRichTextLookCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.operations.actions.general.RestoreLookNFeelToDefault;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;
import java.util.Vector;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RestoreDefaultsListener implements SelectionListener {

	final PropertiesComposite propertiesComposite;

	RestoreDefaultsListener(PropertiesComposite propertiesComposite){
		this.propertiesComposite = propertiesComposite;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent arg0) {}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// One CompoundCommand lets a single undo revert all the looks together.
		CompoundCommand compoundC = new CompoundCommand();
		for (GraphicalLook gLook : (List<GraphicalLook>) PropertiesComposite.getLooks(propertiesComposite)){
			if (gLook instanceof RichText) {
				RichText rtItem = (RichText) gLook;
				// The AbstractItem cast requires each RichText look to also be an item with a
				// parent group.
				Command command = new ChangeRichTextLookCommand(
						rtItem, ((AbstractItem) gLook).
						getParentItemGroup().getLnFTemplateFor(
						gLook.getLnFComponentType()));
				compoundC.add(command);
			} else {
				RestoreLookNFeelToDefault operation= new RestoreLookNFeelToDefault(gLook);
				Command command= new FilledOperationCommand(null, operation, new Vector<Object>());
				compoundC.add(command);
			}
		}
		Application.commandStack.execute(compoundC);
		// Refreshing after execution makes the panel show the restored values.
		PropertiesComposite.refreshStyles(propertiesComposite);
		propertiesComposite.refresh();
	}
}
