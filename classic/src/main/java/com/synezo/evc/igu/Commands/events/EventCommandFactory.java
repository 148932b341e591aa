/*
 * Turns an EventAction into the command that carries it out by testing the action's runtime type
 * against a fixed chain of instanceof checks, where the first match wins. One createCommand
 * overload builds EventCommand objects driven by an EventCaseRunner. The other builds
 * EventActionCommand objects for an EventThread and covers only six action types. Both first
 * reduce the target: a null target or an ExpressionConstantText becomes null, so commands receive
 * either a model item or nothing. A single shared factory is reached through getInstance.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.PreviousScreenNavigationEvent;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.events.SetActivePanelActionEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;

/**
 * Holds no state besides the shared instance; each createCommand call builds a new command object.
 */
public class EventCommandFactory {

    /**
     * Shared instance, null until getInstance first runs.
     */
    protected static EventCommandFactory instance = null;

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static EventCommandFactory getInstance() {
        // this class is Singleton :)

        if(instance==null)
            instance = new EventCommandFactory();
        return instance;
    }

    /**
     * Returns null when the action matches none of the listed types, so callers must handle a
     * missing command. The viewer goes only to the focus and scroll commands. The selected look or
     * edit part goes only to the navigation, exec, move and insert commands.
     */
    public EventCommand createCommand(EventAction eventAction, AbstractExpressionItem target, GraphicalViewer viewer, EditPart selectedEditPart, GraphicalLook selectedLook, EventCaseRunner eventRunner){
        // Stays null if no branch below matches.
        EventCommand returnedCommand=null;

        // Constant text names no element, so it is dropped the same way as null; any other
        // non-null target passes through unchanged.
        AbstractExpressionItem targetModel = target==null || (target != null && (target  instanceof ExpressionConstantText))?null:target;


        // Navigation commands prefer the selected edit part and use the selected look only when no
        // edit part is given. Further down, hiding an element and setting the active panel both
        // map to PanelVisibilityCommand. The resize check uses the fully qualified model class
        // because the command built for it has the same simple name in this package.
        if(eventAction instanceof ScreenNavigationEvent)
            if(selectedEditPart!=null)
                returnedCommand = new NavigationCommand(eventAction, selectedEditPart, targetModel, eventRunner);
            else
                returnedCommand = new NavigationCommand(eventAction, selectedLook, targetModel, eventRunner);
        else if(eventAction instanceof PreviousScreenNavigationEvent){
            // Return navigation follows the same edit-part-first rule.
            if(selectedEditPart!=null)
                returnedCommand = new ReturnNavigationCommand(eventAction, selectedEditPart, targetModel, eventRunner);
            else
                returnedCommand = new ReturnNavigationCommand(eventAction, selectedLook, targetModel, eventRunner);
        }
        else if(eventAction instanceof URLNavigationEvent)
            returnedCommand = new UrlNavigationCommand(eventAction, targetModel, eventRunner);
        else if(eventAction instanceof ExecEvent)
            returnedCommand = new DataExecCommand(eventAction, selectedLook, selectedEditPart, eventRunner);
        else if(eventAction instanceof HideElementActionEvent)
            returnedCommand = new PanelVisibilityCommand(eventAction, targetModel, eventRunner);
        else if(eventAction instanceof SetActivePanelActionEvent)
            returnedCommand = new PanelVisibilityCommand(eventAction, targetModel, eventRunner);
        else if(eventAction instanceof StyleElementActionEvent)
            returnedCommand = new StyleElementCommand(eventAction, targetModel, eventRunner);
        else if(eventAction instanceof EnableElementActionEvent)
            returnedCommand = new EnableElementCommand(eventAction, targetModel, eventRunner);
        else if(eventAction instanceof SetFocusElementActionEvent)
            returnedCommand = new SetFocusCommand(eventAction, viewer, targetModel, eventRunner);
        else if(eventAction instanceof ScrollToAction)
            returnedCommand = new ScrollToElementCommand(eventAction, viewer, targetModel, eventRunner);
        else if(eventAction instanceof SetValueElementActionEvent)
            returnedCommand = new SetValueElementCommand(eventAction, targetModel, eventRunner);
        else if(eventAction instanceof SelectValueElementActionEvent)
            returnedCommand = new SelectValueCommand(eventAction, targetModel, eventRunner);
        else if(eventAction instanceof MoveElementAction)
            returnedCommand = new MoveElementCommand(eventAction, selectedLook, targetModel, eventRunner);
        else if(eventAction instanceof InsertIntoElementActionEvent)
            returnedCommand = new InsertElementCommand(eventAction, selectedLook, targetModel, eventRunner);
        else if(eventAction instanceof com.synezo.evc.model.events.ResizeElementAction)
            returnedCommand = new ResizeElementAction(eventAction, targetModel, eventRunner);
        else if(eventAction instanceof RotateElementAction)
            returnedCommand = new RotateElementCommand(eventAction, targetModel, eventRunner);
        
        
        return returnedCommand;
    }

    /**
     * Picks the EventActionCommand an EventThread runs for an EventAction; null for the actions
     * that have none.
     */
    public EventActionCommand createCommand(EventAction eventAction, AbstractExpressionItem target, GraphicalViewer viewer, EditPart selectedEditPart, GraphicalLook selectedLook, EventThread eventThread){
        // Uses the same target filter as the other overload: a null or constant text target
        // becomes null.
        AbstractExpressionItem targetModel = target==null || (target  instanceof ExpressionConstantText)?null:target;

        // Only URL navigation, exec, hide, set-focus, set-value and insert actions get a command
        // here. Other types, such as screen navigation or style changes, fall through to null.
        if(eventAction instanceof URLNavigationEvent)
            return new OpenUrlCommand(eventAction, targetModel, eventThread);
        else if(eventAction instanceof ExecEvent)
            return new PaginationCommand(eventAction, selectedLook, selectedEditPart, eventThread);
        else if(eventAction instanceof HideElementActionEvent)
            return new HideElementCommand(eventAction, targetModel, eventThread);
        else if(eventAction instanceof SetFocusElementActionEvent)
            return new ScrollToFocusCommand(eventAction, viewer, targetModel, eventThread);
        else if(eventAction instanceof SetValueElementActionEvent)
            return new SetValueCommand2(eventAction, targetModel, eventThread);
        else if(eventAction instanceof InsertIntoElementActionEvent)
            return new InsertIntoElementCommand(eventAction, selectedLook, targetModel, eventThread);
        return null;
    }
}
