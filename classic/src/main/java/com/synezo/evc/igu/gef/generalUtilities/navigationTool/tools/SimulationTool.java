/*
 * A GEF selection tool that turns mouse and key input on the editor into simulation requests and
 * runs the commands edit parts return for them. Each handler refreshes one shared
 * NavigationDropRequest of type REQ-SIMULATE, sets its target part, figure and location, stamps an
 * event type (click, right click, double click, mouse enter, over or leave, key down) and passes
 * it to dispatchHoverCommands. Hover events go through the EditPartTracker singleton, which keeps
 * tracked parts, undoable commands and deferred commands across a part's ancestor chain. The
 * doubleClicked flag links a double click to the release that follows it, and handleFinished
 * carries the pointer context across a reload of the default tool.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.DirectEditable;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.FigureLocatingViewer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.InteractionState;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDropRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationSelectionTool;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;
import com.synezo.evc.igu.gef.site.editParts.CommentableCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.SimpleCanvasEditPart;
import com.synezo.evc.igu.main.editor.EVCToolItem;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.events.Event;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.evc.runtimeinfo.EditPartTracker;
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
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.graphics.Cursor;

/**
 * Tool que maneja los eventos de simulación en EVC.
 */
public class SimulationTool extends NavigationSelectionTool
{
	public  boolean enabled;
	public  EVCToolItem toolItem;
	/**
	 * Set by handleDoubleClick, then read and cleared by the next handleButtonUp, so the release
	 * that ends a double click does not also dispatch ON_CLICK.
	 */
	private boolean doubleClicked = false;
	public static final String			REQUEST_SIMULATE_TYPE		= "REQ-SIMULATE";

	
	public SimulationTool(EVCToolItem toolItem)
	{
		super();
		this.toolItem = toolItem;
	}

	public EVCToolItem getToolItem()
	{
		return toolItem;
	}

	
	/**
	 * The hand cursor appears only when hasEventHandlers finds a click or double-click event with
	 * cases for the part under the pointer.
	 */
	@Override
	protected Cursor calculateCursor() 
	{
		if (hasEventHandlers())
			return SharedCursors.HAND;
		else
			return SharedCursors.ARROW;
	}


	@Override
	protected Request createTargetRequest() 
	{
		// The event type starts null and is stamped by each handler just before dispatch; the
		// target figure is filled in only when the viewer is a FigureLocatingViewer.
		NavigationDropRequest request = new  NavigationDropRequest();
		request.setTargetEditPart(getTargetEditPart());
		request.setType(REQUEST_SIMULATE_TYPE);
		request.setEventType(null);
		if (getCurrentViewer() instanceof FigureLocatingViewer)
			request.setTargetFigure(((FigureLocatingViewer) getCurrentViewer()).getFigureAt(getLocation()));
		request.setLocation(getLocation());
		return request;
	}

	@Override
	protected void updateTargetRequest() 
	{
		NavigationDropRequest request = (NavigationDropRequest)getTargetRequest();
		request.setTargetEditPart(getTargetEditPart());
		// Both canvas kinds are unwrapped to their first child, so events land on the content
		// rather than the canvas; these canvases must have at least one child for get(0) to
		// succeed.
		if (getTargetEditPart() instanceof CommentableCanvasEditPart)
		{
			request.setTargetEditPart((EditPart)getTargetEditPart().getChildren().get(0));
		}
		else
		{
			if (getTargetEditPart() instanceof SimpleCanvasEditPart)
			{
				request.setTargetEditPart((EditPart)getTargetEditPart().getChildren().get(0));
			}
		}
		
		if (getCurrentViewer() instanceof FigureLocatingViewer)
			request.setTargetFigure(((FigureLocatingViewer) getCurrentViewer()).getFigureAt(getLocation()));
		request.setLocation(getLocation());
	}
	
	/**
	 * Keeps the request's target in step with the tool's own target, so code that reads either one
	 * sees the same part.
	 */
	@Override
	protected void setTargetEditPart(EditPart editpart) 
	{
		((NavigationDropRequest)getTargetRequest()).setTargetEditPart(editpart);
		super.setTargetEditPart(editpart);
	}
	
	@Override
	protected boolean handleButtonDown(int button) 
	{
		// When the state change is refused, the press is consumed after only ending any hover.
		if (!stateTransition(1, 2))
		{
			resetHover();
			return true;
		}
			
		resetHover();
		EditPartViewer viewer = getCurrentViewer();
		
		Point loc = getLocation();
		// Any earlier drag tracker is deactivated before a new one is chosen for this press.
		if (getDragTracker() != null)
			getDragTracker().deactivate();
		
		// Check for handles.
		if (viewer instanceof GraphicalViewer) 
		{
			// A selection handle under the pointer takes priority over the edit part beneath it.
			Handle handle = ((GraphicalViewer) viewer).findHandleAt(loc);
			if (handle != null) 
			{
				setDragTracker(handle.getDragTracker());
				return true;
			}
		}
		
		// The target is re-resolved and the request refreshed before the part is asked for a drag
		// tracker; locking it keeps updateTargetUnderMouse from changing the target until release.
		updateTargetUnderMouse();
		updateTargetRequest();
		EditPart toDrag = getTargetEditPart();
		if (toDrag != null) 
		{	
			setDragTracker(toDrag.getDragTracker(getTargetRequest()));
			lockTargetEditPart(toDrag);
			return true;
		}
		return true;
	}
	
	@Override
	protected boolean handleButtonUp(int button) 
	{
		updateTargetUnderMouse();
		updateTargetRequest();
		
		// Direct edit runs only for the navigate command name, on a DirectEditable part that
		// accepts the figure hit, and only while the parent's figure is enabled.
		if( getCommandName() == "REQ-NAVIGATE" && getTargetEditPart() instanceof DirectEditable && 
			((DirectEditable) getTargetEditPart()).canDirectEdit(((InteractionState)getTargetRequest()).getTargetFigure()))
		{ 
			AbstractModelEditPart parent = (AbstractModelEditPart)((InteractionState)getTargetRequest()).getTargetEditPart().getParent();
				
			if(parent.getFigure().isEnabled())
			{
				((DirectEditable)getTargetEditPart()).performDirectEdit();
				eraseTargetFeedback();
			}
		}
		// Button 1 sends ON_CLICK unless a double click just fired; button 3 sends ON_RIGHT_CLICK;
		// other buttons dispatch nothing.
		if (button==1 && !doubleClicked)
		{
			((NavigationDropRequest)getTargetRequest() ).setEventType(EventType.ON_CLICK);
			dispatchHoverCommands();
		}
		else if (button == 3)
		{
			((NavigationDropRequest)getTargetRequest() ).setEventType(EventType.ON_RIGHT_CLICK);
			dispatchHoverCommands();
		}
		// Cleared on every release so only the single release after a double click is suppressed.
		doubleClicked = false;
		return super.handleButtonUp(button);
	}
	
	@Override
	protected boolean handleDoubleClick(int button) 
	{
		if (button == 1)
		{
			((NavigationDropRequest)getTargetRequest() ).setEventType(EventType.ON_DOUBLE_CLICK);
			dispatchHoverCommands();
			// Marks the double click so the coming handleButtonUp skips its ON_CLICK.
			this.doubleClicked = true;
		}
		
		return super.handleDoubleClick(button);
	}
	 
	@Override
	protected boolean handleEnteredEditPart() 
	{
		processMouseHover();
		return super.handleEnteredEditPart();
	}
	
	
	/**
	 * Fires three rounds in fixed order: enter, over, then leave, with tracker calls between that
	 * drop, undo and run commands of parts unrelated to the new target. When handleFinished has
	 * set the tracker active, one round is skipped and the flag cleared instead.
	 */
	public void processMouseHover()
	{
		if (!EditPartTracker.getInstance().isActive())
		{
			NavigationDropRequest request = ((NavigationDropRequest)getTargetRequest());
			request.setEventType(EventType.ON_MOUSE_ENTER);	
			EditPartTracker.getInstance().removeUnrelatedParts(getTargetEditPart());
			dispatchHoverCommands();
			
			request.setEventType(EventType.ON_MOUSE_OVER);
			EditPartTracker.getInstance().setLastEditPart(this.getTargetEditPart());
			EditPartTracker.getInstance().undoUnrelated(this.getTargetEditPart());
			dispatchHoverCommands();
			
			request.setEventType(EventType.ON_MOUSE_LEAVE);		
			EditPartTracker.getInstance().executeUnrelated(getTargetEditPart());
			dispatchHoverCommands();
		}
		else
		{
			EditPartTracker.getInstance().setActive(false);
		}	
	}
	
	/**
	 * The object passed in must be an edit part whose parent's model is an AbstractModel; that
	 * model goes on the request and the part becomes the target before the key is handled.
	 */
	public boolean handleKeyOnEditPart(KeyEvent e, Object toObject)
	{
		NavigationDropRequest request = ((NavigationDropRequest)getTargetRequest() );
		request.setModel((AbstractModel) ((org.eclipse.gef.EditPart)toObject).getParent().getModel());
		setTargetEditPart((org.eclipse.gef.EditPart) toObject);
		
		boolean aux = this.handleKeyUp(e);
		// Stops SWT from also running its default handling for the key.
		e.doit = false;
		return aux;
	}
	
	@Override
	protected void handleKeyTraversed(TraverseEvent e) 
	{
		// Traversal keys are cancelled so they act as simulation input instead of moving focus.
		e.doit = false;
	}

	/**
	 * Every key is reported as ON_KEY_DOWN, with the key code in deltaX and the modifier mask in
	 * deltaY.
	 */
	@Override
	protected boolean handleKeyUp(KeyEvent e) 
	{
		NavigationDropRequest request = ((NavigationDropRequest)getTargetRequest() );
		request.setEventType(EventType.ON_KEY_DOWN);
		
		int keyCode = e.keyCode;
		int character = e.character;
		
		// With no character or any modifier held, the SWT key code stands in for the character.
		if( character == 0 || e.stateMask > 0)
			character = e.keyCode;
		
		
		// Letters are upper-cased so case does not matter: 'a' (97) with no modifier gives 65, as
		// does 'A'; other keys keep their SWT key code.
		if(('a' <= character  && character <= 'z') || ('A' <= character  && character <= 'Z'))
			keyCode = Character.toUpperCase(character);
		else
			keyCode = e.keyCode;

		
		request.setDeltaX(keyCode);
		request.setDeltaY(e.stateMask);
		
		dispatchHoverCommands();
		return true;
	}
	
	@Override
	protected boolean handleMove() 
	{
		if(getTargetEditPart() != null )
		{
			// When a RowInstance is found for the target's model, the row's VALUE property is set
			// to its business object before normal move handling.
			RowInstance rw = (RowInstance) Utils.returnItemByClass((AbstractModel) getTargetEditPart().getModel(), RowInstance.class);
			if(rw != null)
				rw.getRow().getProperty(MutablePropertyType.VALUE).setValue(EditPartUtilities.getRowBusinessObject(rw));	
		}
		
		return super.handleMove();
	}
	
	/**
	 * Checks in order the screen template's event firer (when the parent is a commentable canvas),
	 * the target's own GraphicalLook firer, then either the active tab of a TabbedBox or an
	 * AttributeForm parent and the model's firer; the first match returns true.
	 */
	private boolean hasEventHandlers()
	{
		EditPart targetEditPart = this.getTargetEditPart();
		Screen screen = null;
		if (this.getTargetEditPart() != null && this.getTargetEditPart().getParent() instanceof CommentableCanvasEditPart &&
			((Screen)this.getTargetEditPart().getParent().getModel()).getTemplate()!=null)
		{
			screen = (Screen)this.getTargetEditPart().getParent().getModel();
			Template template = screen.getTemplate2();
			if (template.getItemGroup().getEventFirer().hasEventActions())
			{					
				if (containsClickEvent(template.getItemGroup().getEventFirer().getEvents()))
					return true;
			}
		}
		
		if (targetEditPart != null && targetEditPart.getModel() instanceof GraphicalLook &&
			((GraphicalLook)targetEditPart.getModel()).isEventFirer() &&
			((GraphicalLook)targetEditPart.getModel()).hasEventActions())
		{
			if (containsClickEvent(((GraphicalLook)targetEditPart.getModel()).getEventFirer().getEvents()))
				return true;
		}
		
		if (targetEditPart != null && targetEditPart.getModel() instanceof TabbedBox)
		{
			Tab tab = (Tab) ((TabbedBox)targetEditPart.getModel()).getActiveTab();
			if(((TabbedBox)targetEditPart.getModel()).getActiveTab() != null)
				tab = (Tab) ((TabbedBox)targetEditPart.getModel()).getActiveTab();
			if (tab != null && tab.hasEventActions())
			{
				if (containsClickEvent(tab.getEventFirer().getEvents()))
					return true;
			}
		}
		else
		{
			if (targetEditPart != null && targetEditPart.getParent() != null && targetEditPart.getParent().getModel() instanceof AttributeForm &&
				((AttributeForm)targetEditPart.getParent().getModel()).hasEventActions())
			{
				if (containsClickEvent(((AttributeForm)targetEditPart.getParent().getModel()).getEventFirer().getEvents()))
					return true;
			}
			if (targetEditPart != null && ((AbstractModel)targetEditPart.getModel()).isEventFirer() &&
					((GraphicalLook)targetEditPart.getModel()).getEventFirer().hasEventActions())
			{
				if (containsClickEvent(((GraphicalLook)targetEditPart.getModel()).getEventFirer().getEvents()))
					return true;
					
			}
		}
		return false;
	}
	
	/**
	 * Only click and double-click events that have cases count; an empty list gives false.
	 */
	private boolean containsClickEvent(List<Event> events)
	{
		for (Event event : events)
		{
			if ((event.getType().equals(EventType.ON_CLICK) || event.getType().equals(EventType.ON_DOUBLE_CLICK)) && event.hasCases())
				return true;

		}
		return false;
	}
	
	/**
	 * Hover events walk the target's active ancestors in the order the tracker's reverseList
	 * returns, pointing the shared request at each part in turn and restoring the original target
	 * afterwards. Other events run the one command for the current target.
	 */
	private void dispatchHoverCommands()
	{
		updateTargetRequest();
		NavigationDropRequest request = ((NavigationDropRequest)getTargetRequest()); 
		if (request.getTargetEditPart() != null)
		{
			List <EditPart> editPartsList;
			// Computed before the branch but only run in the final branch; the hover branches ask
			// each ancestor separately.
			Command command = getCommand();
			if (request.getEventType() == EventType.ON_MOUSE_OVER)
			{
				editPartsList = EditPartUtilities.getActiveAncestorParts(request.getTargetEditPart());
				editPartsList = EditPartTracker.getInstance().reverseList(editPartsList);
				EditPart ep = request.getTargetEditPart();
				Boolean state;
				for (EditPart part : editPartsList)
				{
					request.setTargetEditPart(part);
					command = getCommandFor(part);
					
					if (command != null)
					{
						// An over command is executed only when the tracker accepts it as
						// undoable.
						state = EditPartTracker.getInstance().addUndoableCommand(request,command);
						if (state)
						{
							setCurrentCommand(command);
							executeCurrentCommand();
						}
					}
				}
				request.setTargetEditPart(ep);
				return;
			}
			else if (request.getEventType() == EventType.ON_MOUSE_ENTER)
			{
				editPartsList = EditPartUtilities.getActiveAncestorParts(this.getTargetEditPart());
				editPartsList = EditPartTracker.getInstance().reverseList(editPartsList);
				EditPart ep = this.getTargetEditPart();
				Boolean state;
				for (EditPart part : editPartsList)
				{
					request.setTargetEditPart(part);
					command = getCommandFor(part);
					
					if (command != null)
					{
						// An enter command runs only when the tracker accepts the part as newly
						// tracked.
						state = EditPartTracker.getInstance().addTrackedPart(part);
						if (state)
						{
							setCurrentCommand(command);
							executeCurrentCommand();
						}
					}
				}
				request.setTargetEditPart(ep);
				return;
			}
			else
			{
				if (request.getEventType() == EventType.ON_MOUSE_LEAVE)
				{
					editPartsList = EditPartUtilities.getActiveAncestorParts(request.getTargetEditPart());
					editPartsList = EditPartTracker.getInstance().reverseList(editPartsList);
					EditPart ep = request.getTargetEditPart();
					for (EditPart part : editPartsList)
					{
						request.setTargetEditPart(part);
						command = getCommandFor(part);
						
						if (command != null)
						{
							// Leave commands are not run here; they are stored so executeUnrelated
							// can run them once the pointer reaches an unrelated part.
							EditPartTracker.getInstance().addExecutedCommand(part, command);
						}
					}
					request.setTargetEditPart(ep);
					return;
				}
				else
				{
					setCurrentCommand(command);
					executeCurrentCommand();
				}
			}
		}
		// Reached only for targetless or non-hover events, since the hover branches return early
		// with the model left in place.
		request.setModel((AbstractModel) null);
	}
	
	@Override
	protected boolean updateTargetUnderMouse() 
	{
		if (!isTargetLocked()) 
		{
			EditPart editpart = getCurrentViewer().findObjectAt(getLocation());
	        if (editpart != null)
	            editpart = editpart.getTargetEditPart(getTargetRequest());

	        // Returns whether the target changed; while the target is locked nothing changes and
	        // false is returned.
	        boolean result = getTargetEditPart() != editpart;
	        setTargetEditPart(editpart);
	        return result;
		}
		return false;
	}
	
	@Override
	protected void handleFinished() 
	{
		if (unloadWhenFinished()) 
		{
			// The target, request, viewer, mouse location and double-click flag are captured
			// before the default tool loads and set back on this tool afterwards. Marking the
			// tracker active makes the next processMouseHover skip one round.
			boolean transformDoubleClick = doubleClicked;
			
			EditPartTracker.getInstance().setActive(true);
			EditPart editPart = getTargetEditPart();
			Request request = getTargetRequest();
			EditPartViewer viewer = getCurrentViewer();
			Point locacion = getLocation();
			
			getDomain().loadDefaultTool();
			
			setTargetRequest(request);
			setViewer(viewer);
			getCurrentInput().getMouseLocation().setLocation(locacion.x, locacion.y);
			setTargetEditPart(editPart);	
			
			doubleClicked = transformDoubleClick;
			refreshCursor();
		}
		else
		{
			reactivate();
		}
	} 
	

	@Override
	protected void refreshCursor() 
	{
		// Pop-up parts get a null cursor, so the viewer's default cursor shows over them.
		if (getTargetEditPart() instanceof PopUpEditPart)
			getCurrentViewer().setCursor(null);
		else
			super.refreshCursor();
	}
	
	/**
	 * Uses the shared request as it stands, so callers set its target before asking.
	 */
	private Command getCommandFor(EditPart ep)
	{
		return ep.getCommand(getTargetRequest());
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
		// Any running hover is stopped and the flag cleared in both cases.
		if (isHoverActive())
			handleHoverStop();
		setHoverActive(false);
	}
}
