/*
 * Navigation command that steps the editor back to the previous screen through EditorManager
 * instead of opening a chosen canvas. It reuses NavigationCommand's constructors and overrides its
 * target lookup and open hooks.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.EditPart;

public class BackNavigationCommand extends NavigationCommand{

	public BackNavigationCommand(EventAction eventAction, EditPart editPart,
			AbstractExpressionItem condition, EventCaseRunner caseRunner) {
		super(eventAction, editPart, condition, caseRunner);
	}

	public BackNavigationCommand(EventAction eventAction, GraphicalLook look,
			AbstractExpressionItem condition, EventCaseRunner caseRunner) {
		super(eventAction, look, condition, caseRunner);
	}
	
	@Override
	protected AbstractCanvas getTargetScreen() {
		
		// With no back history there is no target, so null is returned for the base command to
		// handle.
		if(!EditorManager.canGoBack()) {
			return null;
		}
		
		// Used only as a non-null signal; openScreen ignores it and calls goBack.
		return EditorManager.getCurrentCanvas();
	}
	
	@Override
	protected void openScreen(AbstractCanvas targetScreen) {
		// The passed canvas is not used, because EditorManager chooses the previous screen itself.
		EditorManager.navigateBack();
	}

	/**
	 * Has an empty body, so a back step never opens a popup.
	 */
	@Override
	protected void openPopup(AbstractCanvas targetScreen) {
		//Not Implemented
	}
}
