/*
 * Navigation command that moves forward through the editor's canvas history instead of opening the
 * screen named in the action. getTargetScreen returns the next canvas, or null when the editor
 * cannot go forward, which makes navigate stop. openScreen ignores its argument and calls
 * navigateForward, and openPopup does nothing, so popups are never opened.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.EditPart;

public class ReturnNavigationCommand extends NavigationCommand {

    public ReturnNavigationCommand(EventAction eventAction, EditPart editPart, AbstractExpressionItem expressionItem, EventCaseRunner caseRunner) {
	super(eventAction, editPart, expressionItem, caseRunner);
    }

    public ReturnNavigationCommand(EventAction eventAction, GraphicalLook look, AbstractExpressionItem expressionItem, EventCaseRunner caseRunner) {
	super(eventAction, look, expressionItem, caseRunner);
    }

    @Override
    protected AbstractCanvas getTargetScreen() {
	if ( !EditorManager.canGoForward() )
	    return null;
	return EditorManager.getNextCanvas();
    }

    @Override
    protected void openScreen(AbstractCanvas screen) {
	EditorManager.navigateForward();
    }

    @Override
    protected void openPopup(AbstractCanvas screen ) {
    }

}
