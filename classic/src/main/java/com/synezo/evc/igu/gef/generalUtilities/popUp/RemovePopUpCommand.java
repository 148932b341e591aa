/*
 * Command that closes a pop up: executing it clears the editor history, then asks the screen edit
 * part found from the target context's edit part to pop its page.
 */
package com.synezo.evc.igu.gef.generalUtilities.popUp;

import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.gef.commands.Command;

public class RemovePopUpCommand extends Command {

	NavigationContext target;

	final TraverseKeyListener owner;

	public RemovePopUpCommand(TraverseKeyListener owner, NavigationContext target) {

		this.owner = owner;
		this.target = target;

	}

	public void execute() {
		EditorManager.clearHistory();
		ScreenEditPart.findScreenEditPart(target.getEditPart()).popPage();		
	}

} //class RemovePopUpCommand
