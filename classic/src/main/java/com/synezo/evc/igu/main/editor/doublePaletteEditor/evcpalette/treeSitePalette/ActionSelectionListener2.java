/*
 * Handles a widget selection for a case figure by building one action from the figure's current
 * state and running it at once. If the figure has an event, it builds an action that adds event
 * actions. Otherwise, if its events composite holds an expression, it builds an action that
 * removes the figure's expression.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.actions.events.AddEventActionsAction;
import com.synezo.evc.igu.actions.events.RemoveExpressionAction;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionListener2 extends SelectionAdapter{
	final CaseFigure owner;
	ActionSelectionListener2(CaseFigure caseFigure) {
		owner=caseFigure;
	}
	public void widgetSelected(SelectionEvent e) {
		Action ac=null;
		if(CaseFigure.getEvent(owner)!=null)
			ac=new AddEventActionsAction(EventsComposite.getActionTarget(CaseFigure.getEventsComposite(owner)), CaseFigure.getEvent(owner), CaseFigure.getEventsComposite(owner).clipboard);
		else if(EventsComposite.hasExpression(CaseFigure.getEventsComposite(owner))){
			ac=new RemoveExpressionAction(EventsComposite.getActionTarget(CaseFigure.getEventsComposite(owner)), CaseFigure.getExpression(owner), CaseFigure.getEventsComposite(owner).clipboard);
		}			
		// When there is neither an event nor an expression, no action is built and the selection
		// does nothing.
		if(ac!=null)
			ac.run();
	}
}
