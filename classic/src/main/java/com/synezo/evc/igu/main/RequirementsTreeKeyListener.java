/*
 * Keyboard handling for the requirements tree. Keypad plus and minus expand or collapse the whole
 * tree, Delete or Backspace removes the selected requirements, and on Mac the space key is not
 * passed on.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.requirements.DeleteRequirementOperation;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.TreeItem;

class RequirementsTreeKeyListener implements KeyListener{
	
	final RequirementsTreePanel owner;
	
	RequirementsTreeKeyListener(RequirementsTreePanel owner) {
		
		this.owner = owner;
	}

	public void keyPressed(KeyEvent event) {
		if (event.keyCode == SWT.KEYPAD_ADD){
			RequirementsTreePanel.tableOf(owner).expandAll();
		}
		else if (event.keyCode == SWT.KEYPAD_SUBTRACT){
			RequirementsTreePanel.tableOf(owner).collapseAll();
		}
		else if ((event.keyCode == SWT.DEL || event.keyCode == SWT.BS) && !(RequirementsTreePanel.tableOf(owner).getSelection().isEmpty())){
			ArrayList<ICategorizableItem> items = new ArrayList<ICategorizableItem>();
			// The data of each selected tree item is cast to ICategorizableItem.
			for(TreeItem item:RequirementsTreePanel.treeOf(owner).getSelection())
				items.add((ICategorizableItem)item.getData());

			DeleteRequirementOperation op = new DeleteRequirementOperation(items);

			OperationCommand command = new OperationCommand(op);
			
			Application.commandStack.execute(command);
		}
		
		if (event.keyCode == 32){
			/*
			 * on Mac the press of the space key is not passed on
			 */
			if (GefUtilities.macPlatform)
				event.doit = false;
		}
	}
	
	public void keyReleased(KeyEvent event) {
		if (event.keyCode == 32){
			/*
			 * on Mac the release of the space key is not passed on
			 */
			if (GefUtilities.macPlatform)
				event.doit = false;
		}
			
	}
}
