/*
 * Handles an event action that opens another screen, either as the current canvas or as a popup
 * pushed onto the surrounding screen edit part. The command needs an edit part: it is given one
 * directly, or execute looks one up for the look in the canvas viewer's registry and returns if
 * none is found. navigate asks getTargetScreen for the canvas and picks popup or full screen from
 * the action's popup parameter. Subclasses override these steps to change the target and how it
 * opens.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;
import java.util.Vector;

import org.eclipse.gef.EditPart;

public class NavigationCommand extends EventCommand {

	protected EditPart editPart;
	protected GraphicalLook look;

	public NavigationCommand(EventAction eventAction,EditPart editPart ,AbstractExpressionItem expressionItem, EventCaseRunner caseRunner) {
		
		super(caseRunner);
		this.eventAction = eventAction;
		this.editPart = editPart;
	}
	
	public NavigationCommand(EventAction eventAction,GraphicalLook look ,AbstractExpressionItem expressionItem, EventCaseRunner caseRunner) {
		
		super(caseRunner);
		this.eventAction = eventAction;
		this.look = look;
	}

	/**
	 * Reports true only for commands built with an edit part; look-based commands find theirs
	 * during execute.
	 */
	@Override
	public boolean canExecute() {
		if (this.editPart != null) return true;
		return false;
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	public void execute() {
		if ( editPart == null){
			editPart = (EditPart) EditorManager.getCanvasViewer().getEditPartRegistry().get(look);
		}
		if ( editPart == null )
		    return;

		navigate();
	}

	/**
	 * Assumes the action is a NavigationEvent; any other type gives a ClassCastException.
	 */
	protected NavigationEvent getNavigationEvent() {
	
	    return (NavigationEvent) eventAction;
	}
	
	protected void navigate() {
	    AbstractCanvas screen = getTargetScreen();
	    if ( screen != null ) {
    		// A popup is used only when a popup parameter exists and is marked as a popup.
    		if ( getNavigationEvent().getPopupParameter() != null && getNavigationEvent().getPopupParameter().isPopup() )
    		    openPopup( screen );
    		else
    		    openScreen(screen );
	    }
	}
	
	protected void openScreen( AbstractCanvas screen ) {
	    EditorManager.openCanvas(screen);
	}
	
	protected void openPopup( AbstractCanvas screen ) {
	    // The canvas is recorded with the editor before the popup page is pushed.
	    EditorManager.recordCanvas(screen);
	    // Navigate to popUp
	    ScreenEditPart screenEdit = ScreenEditPart.findScreenEditPart(editPart);
	    screenEdit.pushPage( createPopupConfig( screen ) );
	}
	
	/**
	 * Wraps the screen as the only child of the popup model, and copies offsets and size from the
	 * popup parameter.
	 */
	protected PopUpModel createPopupConfig( AbstractCanvas screen ) {
	    List<AbstractCanvas> children = new Vector<AbstractCanvas>();
	    children.add(  screen );
	    PopupParameter parameter = getNavigationEvent().getPopupParameter();
	    PopUpModel config = new PopUpModel();
	    config.setDismissable( parameter.isCentered() );
	    config.setOffsetX( parameter.getLeft() );
	    config.setModal( parameter.isResizable() );
	    config.setOffsetY( parameter.getTop() );
	    config.setWidth( parameter.getWidth() );
	    config.setHeight( parameter.getHeight() );
	    config.setChildren( children );
	    config.setLocked(parameter.hasScrollbars());
	    return config;
	}
	
	protected AbstractCanvas getTargetScreen() {
	    // A null screen makes navigate do nothing.
	    return ((ScreenNavigationEvent)eventAction).getScreen();
	}

	@Override
	public void refreshView() {
		
	}

	@Override
	public GraphicalLook getLook() {
		return look;
	}

}
