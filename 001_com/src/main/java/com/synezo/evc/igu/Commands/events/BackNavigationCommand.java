package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.EditPart;

/**
 * Navigates back through the canvas history instead of to a fixed screen.
 */
public class BackNavigationCommand extends NavigationCommand{

	public BackNavigationCommand(EventAction eventAction, EditPart editPart,
			AbstractExpressionItem condition, EventThread eventThread) {
		super(eventAction, editPart, condition, eventThread);
	}

	public BackNavigationCommand(EventAction eventAction, GraphicalLook look,
			AbstractExpressionItem condition, EventThread eventThread) {
		super(eventAction, look, condition, eventThread);
	}
	
	@Override
	protected AbstractCanvas getTargetScreen() {
		
		if(!EditorManager.canGoBack()) {
			// A null target makes navigate do nothing when there is no history.
			return null;
		}
		
		// Used only as a non-null signal; showCanvas ignores it and calls goBack.
		return EditorManager.getCurrentCanvas();
	}
	
	@Override
	protected void showCanvas(AbstractCanvas targetScreen) {
		EditorManager.navigateBack();
	}

	@Override
	protected void showPopUp(AbstractCanvas targetScreen) {
		//Not Implemented
	}
}
