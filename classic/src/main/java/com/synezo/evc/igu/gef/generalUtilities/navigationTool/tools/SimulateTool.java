/*
 * Turns mouse and key input into NavigationChangeRequests of type REQ-SIMULATE, each tagged with
 * an EventType, and has the target edit part turn them into commands. executeTargetRequest
 * refreshes the request first. For the three hover events it walks the part chain and runs,
 * records or defers commands through the shared EditSessionState singleton, while every other
 * event runs one command. doubleClickPending links handleDoubleClick to the next handleButtonUp,
 * so a double click does not also fire a click. When the tool finishes and unloads, it reloads the
 * default tool and then restores the saved target, request, viewer, mouse location and flag on
 * itself.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditablePart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationTool;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationChangeRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;
import com.synezo.evc.igu.gef.site.editParts.CommentableCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.PlainCanvasEditPart;
import com.synezo.evc.igu.main.editor.EVCToolItem;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.runtimeinfo.EditSessionState;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Cursor;

public class SimulateTool extends NavigationTool
{

    public EVCToolItem toolItem;
    // Set after a double click so that the following button-up does not fire a click as well
    private boolean doubleClickPending = false;
    public static final String SIMULATE_COMMAND_NAME = "REQ-SIMULATE";

    public boolean active;

    public SimulateTool (EVCToolItem toolItem)
    {
        this.toolItem = toolItem;
    }

    public EVCToolItem getToolItem()
    {
        return toolItem;
    }

    @Override
    protected Cursor calculateCursor()
    {
        // The hand cursor appears only when hasClickEvents finds click or double-click events with
        // cases for the current target.
        if (hasClickEvents())
            return SharedCursors.HAND;
        return SharedCursors.ARROW;
    }

    @Override
    protected Request createTargetRequest()
    {
        // The event type starts as null; each handler sets the type it fires just before
        // executing. Items are filled in only when the viewer is a NavigationViewer.
        NavigationChangeRequest changeRequest = new NavigationChangeRequest();
        changeRequest.setEditPart(getTargetEditPart());
        changeRequest.setType(SIMULATE_COMMAND_NAME);
        changeRequest.setEventType((EventType) null);
        if (getCurrentViewer() instanceof NavigationViewer)
            changeRequest.setItems(((NavigationViewer)getCurrentViewer()).getItemsAt(getLocation()));
        changeRequest.setLocation(getLocation());
        return changeRequest;
    }

    @Override
    protected void updateTargetRequest()
    {
        NavigationChangeRequest changeRequest = (NavigationChangeRequest) getTargetRequest();
        changeRequest.setEditPart(getTargetEditPart());
        // A canvas part is replaced in the request by its first child, so commands go to the
        // content part; the canvas must then have at least one child.
        if (getTargetEditPart() instanceof CommentableCanvasEditPart)
            changeRequest.setEditPart((EditPart) getTargetEditPart().getChildren().get(0));
        else if (getTargetEditPart() instanceof PlainCanvasEditPart)
            changeRequest.setEditPart((EditPart) getTargetEditPart().getChildren().get(0));
        if (getCurrentViewer() instanceof NavigationViewer)
            changeRequest.setItems(((NavigationViewer)getCurrentViewer()).getItemsAt(getLocation()));
        changeRequest.setLocation(getLocation());
    }

    /**
     * Keeps the request's edit part in step with the tool's target, so the request must already be
     * a NavigationChangeRequest.
     */
    @Override
    protected void setTargetEditPart(EditPart editPart)
    {
        ((NavigationChangeRequest) getTargetRequest()).setEditPart(editPart);
        super.setTargetEditPart(editPart);
    }

    @Override
    protected boolean handleButtonDown(int btn)
    {
        // When the state transition is refused, the press only ends any hover and is consumed.
        if (!stateTransition(1, 2))
        {
            resetHover();
            return true;
        }

        resetHover();
        EditPartViewer viewer = getCurrentViewer();
        Point loc = getLocation();
        // The old tracker is deactivated before a new one is chosen. A handle under the pointer
        // takes priority over the edit part below it.
        if (getDragTracker() != null)
            getDragTracker().deactivate();
        if (viewer instanceof GraphicalViewer)
        {
            Handle handle = ((GraphicalViewer)viewer).findHandleAt(loc);
            if (handle != null)
            {
                setDragTracker(handle.getDragTracker());
                return true;
            }
        }
        updateTargetUnderMouse();
        updateTargetRequest();
        EditPart targetEditPart = getTargetEditPart();
        if (targetEditPart != null)
        {
            setDragTracker(targetEditPart.getDragTracker(getTargetRequest()));
            // Locking fixes the target, so updateTargetUnderMouse leaves it unchanged while the
            // press lasts.
            lockTargetEditPart(targetEditPart);
            return true;
        }
        else return true;
    }

    @Override
    protected boolean handleButtonUp(int btn)
    {
        updateTargetUnderMouse();
        updateTargetRequest();
        // Direct edit happens only for REQ-NAVIGATE when the target accepts direct edit for the
        // request's figure and the parent part's figure is enabled.
        if (getCommandName() == "REQ-NAVIGATE" &&
                getTargetEditPart() instanceof DirectEditablePart &&
                ((DirectEditablePart)getTargetEditPart()).isDirectEditable(((NavigationRequest2)getTargetRequest()).getFigure()) &&
                ((AbstractModelEditPart)((NavigationRequest2)getTargetRequest()).getEditPart().getParent()).getFigure().isEnabled())
        {
            ((DirectEditablePart)getTargetEditPart()).performDirectEdit((DirectEditRequest)null);
            eraseTargetFeedback();
        }
        // Example for down, up, down, double click, up: the first up fires ON_CLICK, the double
        // click fires ON_DOUBLE_CLICK and sets the flag, and the last up fires nothing. Button 3
        // fires ON_RIGHT_CLICK, and other buttons fire nothing.
        if (btn == 1 && !doubleClickPending)
        {
            ((NavigationChangeRequest) getTargetRequest()).setEventType(EventType.ON_CLICK);
            executeTargetRequest();
        }
        else if (btn == 3)
        {
            ((NavigationChangeRequest) getTargetRequest()).setEventType(EventType.ON_RIGHT_CLICK);
            executeTargetRequest();
        }
        // Cleared on every release, so a double click suppresses only one click.
        doubleClickPending = false;

        return super.handleButtonUp(btn);
    }

    @Override
    protected boolean handleDoubleClick(int btn)
    {
        if (btn == 1)
        {
            ((NavigationChangeRequest) getTargetRequest()).setEventType(EventType.ON_DOUBLE_CLICK);
            executeTargetRequest();
            doubleClickPending = true;
        }
        return super.handleDoubleClick(btn);
    }

    @Override
    protected boolean handleEnteredEditPart()
    {
        // Hover events fire before the inherited enter handling.
        runHoverEvents();
        return super.handleEnteredEditPart();
    }

    public void runHoverEvents()
    {
        NavigationChangeRequest r;
        // While suspended, as handleFinished leaves it, one run is skipped and the suspension is
        // cleared.
        if(!EditSessionState.getInstance().isSuspended())
        {
            // The same request is reused in a fixed order. ON_MOUSE_ENTER runs after unrelated
            // selections are dropped. ON_MOUSE_OVER runs after the current part is set and
            // unrelated commands are undone. ON_MOUSE_LEAVE runs after unrelated pending commands
            // execute, and its own commands are only stored as pending.
            r = (NavigationChangeRequest)getTargetRequest();
            r.setEventType(EventType.ON_MOUSE_ENTER);
            EditSessionState.getInstance().removeUnrelatedSelections(getTargetEditPart());
            executeTargetRequest();
            r.setEventType(EventType.ON_MOUSE_OVER);
            EditSessionState.getInstance().setCurrentPart(getTargetEditPart());
            EditSessionState.getInstance().undoUnrelatedCommands(getTargetEditPart());
            executeTargetRequest();
            r.setEventType(EventType.ON_MOUSE_LEAVE);
            EditSessionState.getInstance().executeUnrelatedCommands(getTargetEditPart());
            executeTargetRequest();
        } else {
            EditSessionState.getInstance().setSuspended(false);
        }
    }

    /**
     * The request's model comes from the part's parent, and the part becomes the target before the
     * key is handled. doit is cleared afterwards so the key goes no further.
     */
    public boolean handleKeyUpFor(KeyEvent ke, Object part)
    {
        ((NavigationChangeRequest)getTargetRequest()).setModel((AbstractModel)(((EditPart)part).getParent()).getModel());
        setTargetEditPart((EditPart) part);
        boolean handled = handleKeyUp(ke);
        ke.doit = false;
        return handled;
    }

    protected void handleKeyTraversed(TraverseEvent event)
    {
        // Clearing doit means the traversal is not performed.
        event.doit = false;
    }

    protected boolean handleKeyUp(KeyEvent ke)
    {
        NavigationChangeRequest changeRequest = (NavigationChangeRequest) getTargetRequest();
        changeRequest.setEventType(EventType.ON_KEY_UP);
        int keyCode = ke.keyCode;
        char c = ke.character;
        // The typed character is used only when it is non-zero and no modifier is held; otherwise
        // the key code is used. Example: a plain 'a' gives 97, so style is 'A' (65). Ctrl+A gives
        // the key code 'a', again style 65. A digit or function key keeps its key code. The
        // modifiers travel separately as the level.
        int character = c != 0 && ke.stateMask <= 0 ? c : ke.keyCode;
        // Letters are reported upper case, every other key by its key code
        int style;
        if( (('a' <= character) && (character <= 'z')) ||
                (('A' <= character) && (character <= 'Z')))
            style = Character.toUpperCase(character);
        else
            style = ke.keyCode;

        changeRequest.setStyle(style);
        changeRequest.setLevel(ke.stateMask);
        executeTargetRequest();
        return true;
    }

    @Override
    protected boolean handleMove()
    {
        if (getTargetEditPart() != null)
        {
            // On each move, if Utils.returnItemByClass yields a RowInstance for the target's
            // model, that row's VALUE property is set to the row instance's business object before
            // the inherited move handling.
            RowInstance rowInstance = (RowInstance) Utils.returnItemByClass((AbstractModel)getTargetEditPart().getModel(), RowInstance.class);
            if (rowInstance != null)
            {
                rowInstance.getRow().getProperty(MutablePropertyType.VALUE).
                        setValue(GefHelpers.getBusinessObjectOf(rowInstance));
            }
        }
        return super.handleMove();
    }

    /**
     * Checks, in this order, the template of a Screen whose part sits under a
     * CommentableCanvasEditPart, then an event-firing GraphicalLook model. For a TabbedBoxEditPart
     * it then checks the selected tab. For any other part it checks an AttributeForm parent model,
     * then the target's own model. The first match returns true.
     */
    private boolean hasClickEvents()
    {
        EditPart targetEditPart = getTargetEditPart();

        if (getTargetEditPart() != null && getTargetEditPart().getParent() instanceof CommentableCanvasEditPart)
            if (((Screen)getTargetEditPart().getParent().getModel()).getTemplate() != null)
            {
                Template template = ((Screen)getTargetEditPart().getParent().getModel()).getTemplate2();
                if (template.getItemGroup().getEventFirer().hasEventActions() && hasClickCases(template.getItemGroup().getEventFirer().getEvents()))
                {
                    return true;
                }
            }
        if (targetEditPart != null && targetEditPart.getModel() instanceof GraphicalLook && ((GraphicalLook)targetEditPart.getModel()).isEventFirer()
                && ((GraphicalLook)targetEditPart.getModel()).hasEventActions() && hasClickCases(((GraphicalLook)targetEditPart.getModel()).getEventFirer().getEvents()))
        {
            return true;
        }
        if (targetEditPart != null && targetEditPart instanceof TabbedBoxEditPart)
        {
            Tab selectedTab = ((TabbedBoxEditPart)targetEditPart).getSelectedTab();
            if (selectedTab.hasEventActions() && hasClickCases(selectedTab.getEventFirer().getEvents()))
            {
                return true;
            }
        }
        else
        {
            if (targetEditPart != null && targetEditPart.getParent() != null && targetEditPart.getParent().getModel() instanceof AttributeForm
                    && ((AttributeForm)targetEditPart.getParent().getModel()).hasEventActions() && hasClickCases(((((AttributeForm)targetEditPart.getParent().getModel()).getEventFirer().getEvents()))))
            {
                return true;
            }
            if (targetEditPart != null && ((AbstractModel)targetEditPart.getModel()).isEventFirer() && ((GraphicalLook)targetEditPart.getModel()).getEventFirer().hasEventActions() && hasClickCases(((GraphicalLook)targetEditPart.getModel()).getEventFirer().getEvents()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first ON_CLICK or ON_DOUBLE_CLICK event that has cases; an empty list
     * gives false.
     */
    private boolean hasClickCases(List<Event> events)
    {
        for (Event event:events)
        {
            if ((event.getType().equals(EventType.ON_CLICK) ||
                    event.getType().equals(EventType.ON_DOUBLE_CLICK)) && event.hasCases())
                return true;
        }
        return false;
    }

    private void executeTargetRequest()
    {
        // The request is refreshed first so that its edit part, items and location match the
        // pointer. With no edit part, nothing executes.
        updateTargetRequest();
        NavigationChangeRequest changeRequest = (NavigationChangeRequest) getTargetRequest();
        if (changeRequest.getEditPart() != null)
        {
            Command cmd = getCommand();
            // Each part in the reordered chain gets its own command, executed only when
            // addUndoCommand accepts it. The bottom part is restored afterwards so that later
            // steps see the original target.
            if (changeRequest.getEventType() == EventType.ON_MOUSE_OVER)
            {
                List partChain = GefHelpers.getPartChain(changeRequest.getEditPart());
                partChain = EditSessionState.getInstance().reversePartList(partChain);
                EditPart bottomTargetPart = changeRequest.getEditPart();
                for (Object o : partChain)
                {
                    changeRequest.setEditPart((EditPart) o);
                    cmd = getCommandFor((EditPart) o);
                    if (cmd != null && EditSessionState.getInstance().addUndoCommand(changeRequest, cmd))
                    {
                        setCurrentCommand(cmd);
                        executeCurrentCommand();
                    }
                }
                changeRequest.setEditPart(bottomTargetPart);
                return;
            }
            else if (changeRequest.getEventType() == EventType.ON_MOUSE_ENTER)
            {
                // Uses the tool's target rather than the request's edit part, and runs a part's
                // command only when addSelectedPart accepts that part.
                List partChain = GefHelpers.getPartChain(getTargetEditPart());
                partChain = EditSessionState.getInstance().reversePartList(partChain);
                EditPart bottomTargetPart = getTargetEditPart();
                for (Object o:partChain)
                {
                    changeRequest.setEditPart((EditPart) o);
                    cmd = getCommandFor((EditPart) o);
                    if (cmd != null && EditSessionState.getInstance().addSelectedPart((EditPart)o))
                    {
                        setCurrentCommand(cmd);
                        executeCurrentCommand();
                    }
                }
                changeRequest.setEditPart(bottomTargetPart);
                return;
            }
            else if (changeRequest.getEventType() == EventType.ON_MOUSE_LEAVE)
            {
                // Leave commands are not run here; they are stored per part, and runHoverEvents
                // executes pending unrelated commands on a later hover.
                List partChain = GefHelpers.getPartChain(changeRequest.getEditPart());
                partChain = EditSessionState.getInstance().reversePartList(partChain);
                EditPart bottomTargetPart = changeRequest.getEditPart();
                for (Object o:partChain)
                {
                    changeRequest.setEditPart((EditPart) o);
                    cmd = getCommandFor((EditPart) o);
                    if (cmd != null)
                    {
                        EditSessionState.getInstance().addPendingCommand((EditPart)o, cmd);
                    }
                }
                changeRequest.setEditPart(bottomTargetPart);
                return;
            }
            else
            {
                // Every other event type runs the single command that getCommand built for the
                // request.
                setCurrentCommand(cmd);
                executeCurrentCommand();
            }
        }
        // Reached only on the non-hover path, so a model set by handleKeyUpFor applies to one
        // execution.
        changeRequest.setModel(null);
    }

    @Override
    protected boolean updateTargetUnderMouse()
    {
        boolean isChanged = false;
        if (!isTargetLocked())
        {
            EditPartViewer viewer = getCurrentViewer();
            // The part under the pointer is asked for its target for the current request. The
            // result is true only when the target actually changed.
            EditPart editPart = viewer.findObjectAt(getLocation());
            if (editPart != null)
                editPart = editPart.getTargetEditPart(getTargetRequest());
            isChanged = getTargetEditPart() != editPart;
            setTargetEditPart(editPart);
        }
        return isChanged;
    }

    @Override
    protected void handleFinished()
    {
        if(unloadWhenFinished())
        {
            // Reload the default tool while keeping the current target, request and mouse location
            boolean doubleClickPending = this.doubleClickPending;
            // Suspending makes runHoverEvents skip its next run and clear the flag. Target,
            // request, viewer and location are captured before loadDefaultTool and reapplied after
            // it.
            EditSessionState.getInstance().setSuspended(true);
            EditPart targetEditPart = getTargetEditPart();
            Request r = getTargetRequest();
            EditPartViewer viewer = getCurrentViewer();
            Point mouseLocationPoint = getLocation();
            getDomain().loadDefaultTool();
            setTargetRequest(r);
            setViewer(viewer);
            getCurrentInput().getMouseLocation().setLocation(mouseLocationPoint.x, mouseLocationPoint.y);
            setTargetEditPart(targetEditPart);
            this.doubleClickPending = doubleClickPending;
            refreshCursor();
        }
        else {
            reactivate();
        }
    }

    @Override
    protected void refreshCursor()
    {
        // Over a pop-up part the viewer's cursor is cleared instead of showing the tool's cursor.
        if (getTargetEditPart() instanceof PopUpEditPart)
            getCurrentViewer().setCursor(null);
        else
            super.refreshCursor();
    }

    private Command getCommandFor(EditPart editPart)
    {
        return editPart.getCommand(getTargetRequest());
    }

    @Override
    public DragTracker getDragTracker()
    {
        return super.getDragTracker();
    }

    /**
     * Ends any hover in progress before a press is handled.
     */
    private void resetHover() {
        // The hover is stopped only when it is active, but the flag is cleared either way.
        if (isHoverActive())
            handleHoverStop();
        setHoverActive(false);
    }
}
