/*
 * Maps an ActionKind to the editor composite that configures that action inside an event dialog.
 * Callers pass the kind together with the parent composite, the event type and the theme. The
 * factory builds one new composite per call, passes the event type only to the editors that take
 * it, and returns the result without keeping any reference to it.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.igu.dialogs.events.actionCompos.action.ExecuteActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle.StyleElementComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.delay.DelayActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.display.HideComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.display.ShowComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.enable.EnableElementComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.insertInto.InsertIntoElementComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.linkTo.LinkActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.move.MoveActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.pagination.PaginationAction;
import com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeAction;
import com.synezo.evc.igu.dialogs.events.actionCompos.rotate.RotateElementComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.scrollTo.ScrollToElementComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.selectValue.SelectValueViewer;
import com.synezo.evc.igu.dialogs.events.actionCompos.setActivePanel.SetActivePanelComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.setFocus.SetFocusComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueActionComposite;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

public class ActionCompositeFactory {

	/**
	 * Each call builds a fresh composite, so two calls with the same kind give two separate
	 * widgets under the parent. A null actionKind throws NullPointerException at the switch,
	 * because a Java switch on an enum reads its ordinal.
	 */
	public AbstractEventActionComposite createActionComposite(ActionKind actionKind,
													  PComposite parent, EventType eventType,
                                                      GraphicalLook currentLook,
                                                      ThemeVariant themeVariant) {
		// Stays null for any kind that no case below handles, because the switch has no default
		// branch.
		AbstractEventActionComposite actionComposite = null;
		switch (actionKind) {
			
		case DELAY:
			actionComposite = new DelayActionComposite(parent, themeVariant);
			break;
		case EXEC:
			actionComposite = new ExecuteActionComposite(parent, themeVariant);
			break;
		case FOCUS:
			actionComposite = new SetFocusComposite(parent, themeVariant);
			break;
		case HIDE:
			actionComposite = new HideComposite(parent, themeVariant);
			break;
		case MOVE:
			// The move, resize, rotate, select-value and set-value editors also take the event
			// type, so their options can depend on which event triggers the action; the other
			// twelve cases are built from parent and theme alone.
			actionComposite = new MoveActionComposite(parent, eventType, themeVariant);
			break;
		case LINK:
			actionComposite = new LinkActionComposite(parent, themeVariant);
			break;
		case STYLE:
			actionComposite = new StyleElementComposite(parent, themeVariant);
			break;
		case ENABLE:
			actionComposite = new EnableElementComposite(parent, themeVariant);
			break;
		case PAGINATION:
			actionComposite = new PaginationAction(parent, themeVariant);
			break;
		case RESIZE:
			actionComposite = new ResizeAction(parent, eventType, themeVariant);
			break;
		case ROTATE:
			actionComposite = new RotateElementComposite(parent, eventType, themeVariant);
			break;
		case SCROLL_TO:
			actionComposite = new ScrollToElementComposite(parent, themeVariant);
			break;
		case SELECT_VALUE:
			actionComposite = new SelectValueViewer(parent, eventType, themeVariant);
			break;
		case SET_PANEL:		
			actionComposite = new SetActivePanelComposite(parent, themeVariant);
			break;
		case SET_VALUE:
			actionComposite = new SetValueActionComposite(parent, eventType, themeVariant);
			break;
		case SHOW:
			actionComposite = new ShowComposite(parent, themeVariant);
			break;
		case INSERT:
			actionComposite = new InsertIntoElementComposite(parent, themeVariant);
			break;
		}
		
		// Callers must handle null when the kind is not one of the seventeen cases handled above.
		return actionComposite;
	}


}
