/*
 * Decides, for one host edit part in a GEF editor, which drag, drop, paste, child-creation, move,
 * simulated-click and alignment requests it answers, turns them into commands, and draws their
 * target feedback. Requests are recognised by checking their type against three fixed arrays.
 * getCommand builds commands in one of two ways: it constructs an operation class for the host
 * model by reflection, or it picks layout tool operations from OperationFactory. It then fills
 * their parameters with the host model or its item group plus the neighbouring child found by
 * findTargetEditPart. Feedback is a dotted translucent shadow over the host and a two-point
 * insertion line placed by findInsertionIndex and getInsertionPart. These share the transposed
 * flag, which is set from the container layout before positions are measured, and the lazily
 * created feedbackLine and feedbackFigure, which the erase methods remove and reset.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.listado.editParts.DataGridEditPart;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.LegendPaletteEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetEditPart;
import com.synezo.evc.igu.main.editor.widgets.listeners.MarqueeCreationListener;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.OperationCreateRequest;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.operations.NewUserWidgetOperation;
import com.synezo.evc.operations.actions.abstracts.OperationWithDialog;
import com.synezo.evc.operations.events.MoveScreenToIItemOperation;
import com.synezo.evc.operations.variables.MoveVariableToIItemOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.BrowserUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.MarqueeSelectionTool;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.swt.SWT;

/**
 * Superclass of navigation edit policies. Contains common behavior of navigation edit policies.
 */
public class NavigationEditPolicy extends GraphicalEditPolicy
{
    /**
     * Request types are matched by reference with ==, so a type matches only when it is the same
     * String instance as one of these literals; compile-time literals are interned, so requests
     * typed with the same literal constants match. Every move type is also in both other arrays,
     * and "delete dependant" is the only modify type that is not a navigate type.
     */
    public static final Object[] navigateRequestTypes;
    public static final Object[] modifyRequestTypes;
    public static final Object[] moveRequestTypes;
    
    static
    {
    	navigateRequestTypes = new Object[] 
    	{ 
    	    		"REQ-NAVIGATE", "REQ-MODIFY", "selection", "REQ-MARQUEE",
					"REQ-CREATE", "REQ-PASTE", "add children",
					"NAV-REQ-MOVE", "create child"
    	};
    
    	modifyRequestTypes = new Object[]
    	{
    				"REQ-MODIFY", "delete dependant", "REQ-CREATE", "REQ-PASTE", 
					"add children", "NAV-REQ-MOVE", "create child"
    	};
    
    	moveRequestTypes = new Object[]
    	{
    				"NAV-REQ-MOVE", "add children", "create child"
    	};
    }
    
    /**
     * Insertion line, created lazily by getFeedbackLine and added to the feedback layer;
     * eraseLineFeedback removes it and resets the field so the next drag builds a fresh one.
     */
    private Polyline feedbackLine;
    /**
     * Dotted shadow over the host shown for modify-type requests; created on first use and reset
     * to null once removed from the feedback layer.
     */
    protected IFigure feedbackFigure;
    /**
     * When true, the Transposer swaps x and y, so insertion logic written for children laid out
     * left to right measures along the vertical axis instead; showTargetFeedback and
     * findTargetEditPart set it from the container's layout.
     */
    private boolean transposed = true;
    
    /**
     * Linear scan by reference; a type that is not listed, including null, gives false.
     */
    protected static boolean isNavigateRequestType(Object type)
    {
    	for (int i = 0; i < navigateRequestTypes.length; i++)
    	{
    	    if (navigateRequestTypes[i] == type)
    	    {
		    	return true;
    	    }
    	}    	
    	return false;    	
    }
    
    private static boolean isModifyRequestType(Object type)
    {
    	for (int i = 0; i < modifyRequestTypes.length; i++)
    	{
    	    if (modifyRequestTypes[i] == type)
    	    {
    	    	return true;
    	    }
    	}
    	return false;    	
    }
    
    private static boolean isMoveRequestType(Object type)
    {
    	for (int i = 0; i < moveRequestTypes.length; i++)
    	{
    	    if (moveRequestTypes[i] == type)
    	    {
    	    	return true;
    	    }
    	}
    	return false;    	
    }
    
    
    /**
     * Command for a navigation; none by default.
     */
    public Command getNavigationCommand(NavigationContext info)
    {
    	// Hook for subclasses; getCommand calls it for a "REQ-SIMULATE" request carrying an
    	// ON_CLICK event, and null means no command.
    	return null;
    }

    public Command getMoveCommand(NavigationContext info)
    {
    	// Hook for subclasses; getCommand calls it for any NavigationRequest that the
    	// navigate-type branch did not already answer.
    	return null;
    }

    /**
     * Shows navigation feedback
     */
    public void showNavigateFeedback(NavigationContext info)
    {
    }

    /**
     * erases navigation feedback
     */
    public void eraseNavigateFeedback(NavigationContext info)
    {
    }

    /**
     * Checks if the request type is one of the navigation request types
     */
    public boolean understandsRequest(Request request)
    {
    	// Only navigate types are claimed, so "delete dependant" is not claimed here even though
    	// the target feedback methods react to it as a modify type.
    	return isNavigateRequestType(request.getType());
    }

    /**
     * Get navigation command
     */
    @Override
    public Command getCommand(Request request)
    {
    	// Navigate-type NavigationRequest2 requests are handled first: paste, then move or child
    	// creation, then an explicit operation index. Anything that branch does not return falls
    	// through to the NavigationRequest, "REQ-SIMULATE" and "align" cases below, and every
    	// other request yields null.
    	if (isNavigateRequestType(request.getType()) && request instanceof NavigationRequest2)
    	{
    	    NavigationRequest2 req = (NavigationRequest2) request;
    	    req.getTargetClass();
    	    // Operation type chosen by the request; -1 means none was chosen.
    	    int operationType = req.getIndex();
    	    // Pasting builds child-creation operations from whatever the clipboard holds;
    	    // getChildCommand maps them to operations of type 8.
    	    if (request.getType().equals("REQ-PASTE"))
    	    {
    			Object contents = Clipboard.getDefault().getContents();
    			return getChildCommand(contents, getHost(), request);    			
    	    }
    	    if ((request.getType().equals("NAV-REQ-MOVE")) || (request.getType().equals("create child")))
    	    {
	    		// Moves whose first item is a row cell get no command from this policy.
	    		if ((request.getType().equals("NAV-REQ-MOVE")) && (!req.getItems().isEmpty()) &&
	    				((NavigationRequestImpl)request).getItems().get(0) instanceof RowCellEditPart)
	    		{
	    			return null;    			
	    		}
	    		else
	    	    {    			
	    			// With a target class the operation is built directly from that class; without
	    			// one it is picked from the host's layout tool operations of type 7.
	    			if (req.getTargetClass() != null)
	                {    		    		    		
	    				// stop moving if we are dropping an item inside a free-position container
	    				if (getHost().getModel() instanceof ItemContainer)
	    				{
	    					// Items in a free-position container are placed by their bounds, so no
	    					// insertion operation is created there.
	    					if (((ItemContainer)getHost().getModel()).getItemGroup().getLayoutType().equals(LayoutType.FREE))
	    					{
	    						return null;
	    					}
	    				}
	    				
	    			    // a dropped user widget passes its group to the operation
	    				IItem uwg = null;
	    				// Only a dragged UserWidgetTool supplies an item; other widgets and
	    				// non-widget items leave uwg null.
	    				if (req.getItems() != null && !req.getItems().isEmpty()
	    						&& req.getItems().get(0) instanceof WidgetEditPart)
	    				{
	    					WidgetEditPart wep = (WidgetEditPart) req.getItems().get(0);
	    					WidgetTool wt = (WidgetTool) wep.getModel();
	    					if (wt instanceof UserWidgetTool)
	    					{
	    						uwg = ((UserWidgetTool)wt).getItem();
	    					}
	    				}			    		    	 	
	    				return createOperationCommand (req.getItems(), getHost(), request, 7, req.getTargetClass(), uwg);  			    			
	                }
	    			else
	                {
	    				return getOperationCommand(req.getItems(), getHost(), request, 7);
	                }
    	    	}
    	    }
    	    else
    	    {
	    		if (operationType != -1)
	    		{
	    	    	// Any other navigate type with an index picks the first layout tool operation
	    	    	// of that type on the host model.
	    	    	return getOperationCommandOfType(operationType, getHost());
	    		}
    	    	else
    	    	{
    	    		if (request.getType().equals("create child"))
    	    		{
	    	    		Object contents = Clipboard.getDefault().getContents();
	    	    		return getChildCommand(contents, getHost(), request);    			
    	    		}
    	    	}
    	    }
    	}
    	// Also reached for navigate-type requests the branch above left unanswered, for example
    	// one whose index is -1.
    	if (request instanceof NavigationRequest)
    	{
    	    return getMoveCommand(createNavigationInfo(request));
    	}
    	else if (request.getType().equals("REQ-SIMULATE"))
    	{
    	    // The cast treats every "REQ-SIMULATE" request as a NavigationChangeRequest; only
    	    // click events produce a navigation command.
    	    if (((NavigationChangeRequest) request).getEventType() == EventType.ON_CLICK)
    	    {
		    	return getNavigationCommand(createNavigationInfo(request));
    	    }
    	}
    	else if ("align".equals(request.getType()))
    	{
    		return getAlignCommand((AlignmentRequest) request);
    	}
    	return null;
    }
	
    protected Command getChildCommand(Object source, EditPart editpart, Request request)
    {
    	// -9 marks child creation; getOperationCommand rewrites it to operation type 8 before
    	// matching operations.
    	return getOperationCommand (source, editpart, request, -9);
    }
	
    protected Command getAlignCommand(AlignmentRequest request)
    {
    	// Alignment is performed by the parent, so the host is wrapped as the only edit part of an
    	// "align children" request keeping the original alignment and rectangle; a host without a
    	// parent gives null.
    	AlignmentRequest alignRequest = new AlignmentRequest("align children");
    	alignRequest.setEditParts(getHost());
    	alignRequest.setAlignment(request.getAlignment());
    	alignRequest.setAlignmentRectangle(request.getAlignmentRectangle());
    	if (getHost().getParent() != null)
    	{
    		return getHost().getParent().getCommand(alignRequest);    	    
    	}
		else
		{
		    return null;	
		}
    }

    /**
     * Positions the insertion line for a drop and returns the child used as reference. Returns
     * null when the content pane is empty, when the host model is neither an IItemContainer nor a
     * GridView, for data lists and grids receiving non-row-cell items, and when the pointer is
     * past the midpoint of the first child.
     */
    protected EditPart getInsertionPart(Request request)
    {
    		
    	EditPart insertionPart = null;   
    	// Content pane children are figures; findEditPartForFigure maps them back to the host's
    	// child edit parts.
    	List children = ((GraphicalEditPart) getHost()).getContentPane().getChildren();
    	if (children.size() == 0)
    	{
    	    return null;
    	}
	
    	//Dropping items into a data list or grid shows no insertion feedback
    	if ((getHost() instanceof DataListEditPart || getHost() instanceof DataGridEditPart) && request instanceof NavigationRequestImpl
    			&& !((NavigationRequestImpl)request).getItems().isEmpty() && !(((NavigationRequestImpl)request).getItems().get(0) instanceof RowCellEditPart))
    	{
    	}
    	else
    	{
	        if (!(getHost().getModel() instanceof IItemContainer) && !(getHost().getModel() instanceof GridView))
	        {
	        	//no feedback for dropping a widget into a pane
	    	    return null;
	        }
	        // Creates the line and registers it on the feedback layer on first use.
	        Polyline feedback = getFeedbackLine();
	        Transposer t = new Transposer();
	        t.setEnabled(isTransposed());
	
	        // 1 means the line goes before the found child; 0 means it goes after the reference
	        // child.
	        int i = 1;
	        
	        int indexFound = findInsertionIndex(request);
	        EditPart refChild = null;
	        int refChildIndex = -1;
	        Rectangle partBounds;
	        // -1 means the pointer is past every child, so the line goes after the last child.
	        if (indexFound == -1)
	        {
	    	    i = 0;
	    	    refChildIndex = children.size() - 1;
	    	    if (refChildIndex < 0)
	    	    {
	    			return null;
	    	    }
	    	    refChild = findEditPartForFigure((IFigure) children.get(refChildIndex));
	    	    partBounds = t.t(getPartBounds((GraphicalEditPart) refChild));
	        }
	        else
	        {
	    	    EditPart editPart = findEditPartForFigure((IFigure) children.get(indexFound));
	    	    partBounds = t.t(getPartBounds((GraphicalEditPart) editPart));
	    	    // A pointer at or before the found child's midpoint inserts before it. For
	    	    // example, a child at x 100 with width 40 has midpoint 120, so a pointer at 115
	    	    // goes before it; the child at index - 1 becomes the reference, or null at index
	    	    // 0.
	    	    if (t.t(((NavigationRequest2) request).getLocation()).x <= (partBounds.x + (partBounds.width / 2)))
	    	    {
	    	    	// Add before Part
	    			refChildIndex = indexFound - 1;
	    			if (refChildIndex < 0)
	    			{
	    			    refChild = null;
	    			}
	    			else
	    			{
	    			    refChild = findEditPartForFigure((IFigure) children.get(refChildIndex));
	    			}
	    			i = 1;
	    	    }
	    	    else
	    	    {
		    		// Add after the previous part
		    		i = 0;
	    			// The pointer lies past the midpoint when findInsertionIndex returned the
	    			// first child of the next row for a pointer at the end of the previous row.
	    			// The previous child then becomes the reference and the line is drawn after
	    			// it. At index 0 no line is placed and null is returned.
	    			refChildIndex = --indexFound;
	    			if (refChildIndex < 0)
	    			{
	    			    return null;
	    			}
	    			refChild = findEditPartForFigure((IFigure) children.get(refChildIndex));
		    		partBounds = t.t(getPartBounds((GraphicalEditPart) refChild));
	    	    }
	        }
	        // Sentinel meaning no line position has been computed yet.
	        int feedbackOffset = Integer.MIN_VALUE;
	    
	    
	        if (i != 0)
	        {
		        // 'beforeChild' case
		        if (indexFound > 0)
		        {
		    		// Centres the line in the gap to the previous child: right edge 80 and next
		    		// left edge 100 give 90. Touching edges put it one pixel past the edge, and
		    		// overlapping children leave the sentinel for the fallback below.
		    		IFigure beforeChild = (IFigure) children.get(indexFound - 1);
		    		Rectangle beforeBounds = t.t(getAbsoluteBounds(beforeChild));
		    		int beforeX = beforeBounds.right();
		    		
		    		if (beforeX < partBounds.x)
		    		    feedbackOffset = beforeX + (partBounds.x - beforeX) / 2;
		    		else if (beforeX == partBounds.x)
		    		    feedbackOffset = beforeX + 1;
		        }
		        if (feedbackOffset == Integer.MIN_VALUE)
		        {
		    		// Fallback is 5 pixels before the part, pulled back to halfway between the
		    		// host's left edge and the part when that would leave the host. With the host
		    		// at 0 and the part at 3, 3 - 5 = -2 is outside, so the line goes to 0 + 3 / 2
		    		// = 1.
		    		Rectangle hostBounds = t.t(getPartBounds((GraphicalEditPart) getHost()));
		    		int offset = 5;
		    		feedbackOffset = partBounds.x - offset;	    		
		    		if (feedbackOffset < hostBounds.x)
		    		    feedbackOffset = hostBounds.x + (partBounds.x - hostBounds.x) / 2;
		    	}
	        }
	        else
	        {
	    	    // afterChild case: the feedback line is drawn halfway between the end of the part
	    	    // and the end of the host
	    		Rectangle hostBounds = t.t(getPartBounds((GraphicalEditPart) getHost()));
	    		// The line goes 5 pixels after the part but never past the host's end. A part
	    		// ending at 195 in a host ending at 198 gives 200, which is replaced by 195 + 3 /
	    		// 2 = 196.
	    		int partOffset = partBounds.x + partBounds.width;
	    		int hostOffset = hostBounds.x + hostBounds.width;
		    		
	    	    int offset = 5;
	    	    feedbackOffset = partOffset + offset;
	    	    if (feedbackOffset > hostOffset)
	    	    {
	    	    	feedbackOffset = partOffset + (hostOffset - partOffset) / 2;
	    	    }
	        }
	        
	        // Sets the Rectangle where the feedback line is painted
	        Point p1 = new Point(feedbackOffset, partBounds.y + 1);
	        // The line is vertical in transposed space and inset one pixel at each end of the
	        // part's height; transposing back makes it horizontal for vertical layouts.
	        Point p2 = new Point(feedbackOffset, partBounds.y + partBounds.height - 1);
	        p1 = t.t(p1);
	        p2 = t.t(p2);
	        
	        if (feedback != null)
	        {
	    	    // Converts the absolute points into the line's own coordinates before replacing
	    	    // its two points.
	    	    feedback.translateToRelative(p1);
	    	    feedback.translateToRelative(p2);
	    	    feedback.setPoint(p1, 0);
	    	    feedback.setPoint(p2, 1);
	        }
	        // The returned child is the one the insertion point follows; null stands for the start
	        // of the content pane.
	        insertionPart = refChild;
    	}
    	return insertionPart;
    }

    /**
     * Gets the feedback line used to inform the user of relative operation position.
     * 
     * @return {@link org.eclipse.draw2d.Polyline} The feedback polyline
     */
    protected Polyline getFeedbackLine()
    {
    	// Lazy creation with width 2, blue only for data lists, and two placeholder points that
    	// getInsertionPart overwrites by index 0 and 1. addFeedback places it on getFeedbackLayer,
    	// which is where eraseLineFeedback looks for it.
    	if (feedbackLine == null)
    	{
    	    feedbackLine = new Polyline();
    	    feedbackLine.setLineWidth(2);
    	    if (getHost() instanceof DataListEditPart)
    	    {
    	    	feedbackLine.setForegroundColor(ColorConstants.blue);
    	    }
    	    feedbackLine.addPoint(new Point(0, 0));
    	    feedbackLine.addPoint(new Point(3, 0));
	
    	    addFeedback(feedbackLine);
    	}
    	return feedbackLine;
    }
    
    /**
     * Builds one FilledOperationCommand for editpart from opClass or from a ready operation
     * carried by the request. Its parameters are filled with the child next to the drop location,
     * and any exception while building it yields null.
     */
    protected Command createOperationCommand (Object source, EditPart editpart, Request request,
    		int operationType, Class<?> opClass, IItem uwg)
    {
	    Command command = null;
		// only targets backed by an AbstractModel, other than palette widgets, accept operations
	    if (!(editpart.getModel() instanceof AbstractModel) || editpart instanceof WidgetEditPart)
	    	return null;
	    
		try
	    {
			Operation operation;
			if ((request instanceof OperationCreateRequest) && (((OperationCreateRequest)request).getPayload() != null))
			{
				// A creation request may carry a ready operation. Otherwise opClass needs a public
				// constructor taking an AbstractModel, and reflection failures reach the catch and
				// give a null command.
				operation = (Operation) ((OperationCreateRequest)request).getPayload();
			}
			else
			{
		        Class<?>[] parameterTypes = new Class[] { AbstractModel.class };
		
		        Object[] arguments = new Object[] { ((AbstractModel) editpart.getModel()) };
	
		        operation = (Operation) opClass.getConstructor(parameterTypes).newInstance(arguments);
			}
			
	        /* we check if the target in a table or list is a browser or its child
	        * if it is then we stop the creation because we cant have data from two different entities in
	        * the same table,list or data view item	*/
	        if (MarqueeCreationListener.isBrowserOperationClass(opClass) && BrowserUtils.isDataViewElement(editpart.getModel()))
	        {
	        	return null;
	        }
	        
    	    // The neighbouring child goes into the second parameter when there are two or more,
    	    // else into the first; with no neighbour the parameters keep their current values.
    	    List params = operation.getParametersToShow();
    	    if (params.size() > 0)
    	    {
				EditPart firstParamEditPart = findTargetEditPart(request, null, (AbstractModel) editpart.getModel());
				if (firstParamEditPart != null)
				{
				    if (params.size() > 1)
				    {
			    		((OperationParameter) params.get(1)).setValue(firstParamEditPart.getModel());		
				    }
				    else
				    {
			    		((OperationParameter) params.get(0)).setValue(firstParamEditPart.getModel());		
				    }
				}		    		
	    		// Dialog operations get the neighbour's model as their item, or null when there is
	    		// none.
	    		if (operation instanceof OperationWithDialog)
	    		{
	    			if (firstParamEditPart != null)
					    ((OperationWithDialog) operation).setItem(firstParamEditPart.getModel());
					else
					    ((OperationWithDialog) operation).setItem(null);
	    		}
    	    }
    	    if (operation instanceof NewUserWidgetOperation)
    	    {
    	    	// Reads the stored name and label from the first dragged item as a WidgetEditPart
    	    	// over a UserWidgetTool; any other item throws ClassCastException, which the catch
    	    	// turns into a null command.
    	    	String widgetFile = ((UserWidgetTool)((WidgetEditPart)((NavigationRequest2)request).getItems().get(0)).getModel()).getStoredName();
		        String name = ((UserWidgetTool)((WidgetEditPart)((NavigationRequest2)request).getItems().get(0)).getModel()).getLabel();
    	    	((NewUserWidgetOperation)operation).setItemDetails(uwg, widgetFile, name);
		        // A user widget operation that refuses the drop gives no command.
		        if (!((NewUserWidgetOperation) operation).canAcceptDrop())
		        {
		            return null;
		        }
    	    }
    	    
    		command = new FilledOperationCommand(operation, params);    	    
	    }
	    catch (Exception e)
	    {
			// no command when the operation can't be built
	    }
	    return command;    	
    }

    protected Command getOperationCommand(Object source, EditPart editpart, Request request, int operationType)
    {
    	List<Object> sourceModels = null;
    	Command command = null;
    	
    	// An ActionContext contributes its items, and a list is read as ModelEditParts whose
    	// abstract models are added once each, so two parts over one model give one entry. Any
    	// other source, including null clipboard contents, leaves sourceModels null and the result
    	// null.
    	if (source instanceof ActionContext)
		{
			ActionContext context = (ActionContext) source;
			sourceModels = new LinkedList<Object>(context.getItems());
		}
    	else if (source instanceof List<?>)
    	{
    		List<ModelEditPart> editParts = (List<ModelEditPart>)source;
    		sourceModels = new LinkedList<Object>();
    		
    		for (ModelEditPart modelEditPartSource:editParts)
    		{
    			if (!sourceModels.contains(modelEditPartSource.getAbstractModel()))
    			{
    				sourceModels.add(modelEditPartSource.getAbstractModel());
    			}
    		}
    	}
    	
    	if (sourceModels != null)
    	{
    		// Each source model contributes every matching layout tool operation, chained in
    		// order; entries that are not AbstractModels are skipped.
    		for (Object oSource:sourceModels)
    		{
    			if (oSource instanceof AbstractModel)
        	    {
    				AbstractModel abstractModelSource = (AbstractModel)oSource;
	    		    try
	    		    {
			    	    List<Operation> layoutToolsOperations = OperationFactory.getOperations(abstractModelSource,
			    	    		"_layouttools");
			    	    // child creation requests use the operations of type 8
			    	    if (operationType == -9)
			    	    {
			    	    	operationType = 8;
			    	    }
			    	    
					    for (Operation operation : layoutToolsOperations)
					    {
					    	if (operation.getType() == operationType)
					    	{
					    		List params = operation.getParametersToShow();
					    		// Operations with no visible parameters contribute nothing.
					    		if (params.size() >= 1)
					    		{
					    				OperationParameter firstParam = (OperationParameter) params.get(0);
					    			
					    				//we check if the source or target in a table or list is a browser or its child
					    				//if it is then we stop the creation because we cant have data from two different entities in
							            //the same table,list or data view item
							            if (BrowserUtils.isDataViewElement(editpart.getModel()) &&
							                (BrowserUtils.isBrowser(abstractModelSource) || GefHelpers.containsWidget(abstractModelSource, (AbstractModel) editpart.getModel())))
							            {
							                return command;
							            }
		
										// IFormItem targets need Utils.isMatchingPossible;
										// ObjectAttribute targets need the inverse matching check.
										if ((editpart.getModel() instanceof IFormItem
							                && !Utils.isMatchingPossible(abstractModelSource,
							                					(AbstractModel) editpart.getModel())))
							            {
							                return command;
							            }
							            else if (editpart.getModel() instanceof ObjectAttribute
							                && !Utils.isMatchingInversePossible(abstractModelSource,
							                							(AbstractModel) editpart.getModel()))
							            {
							                return command;
							            }
							            
							            // A Variable source goes only where
							            // allowMoveVariableIntoTarget permits.
							            if (abstractModelSource instanceof Variable && !Utils.allowMoveVariableIntoTarget(
									            		(AbstractModel) editpart.getModel()))
							            {
							            	return command;
							            }
							            
							            // Screen and variable move operations are skipped for
							            // targets whose class is exactly Table or DataList
							            // (getClass().equals does not match subclasses) and for
							            // any CustomComponentItem. Other operations for the same
							            // source are still tried.
							            if ((operation.getClass().equals(MoveScreenToIItemOperation.class)
							            		|| operation.getClass().equals(MoveVariableToIItemOperation.class)) && (editpart.getModel().getClass().equals(Table.class)
							            				|| (editpart.getModel().getClass().equals(DataList.class))
							            				|| editpart.getModel() instanceof CustomComponentItem))
							            {
							            	continue;
							            }
		
		    						    // if we are dropping on a container we need to get the items layout
		    						    if (editpart.getModel() instanceof ItemContainer)
		    						    {
		    						    	// Containers with free layout give no command.
		    						    	// Otherwise the item group fills the first parameter
		    						    	// when that parameter's type accepts it.
		    						    	if (!((ItemContainer)editpart.getModel()).getItemGroup().getLayoutType().equals(LayoutType.FREE))
		    						    	{
		    						    		if (ModelEditPart.class.isInstance(editpart) && firstParam.getType().isInstance(((ItemContainer)editpart.getModel()).getItemGroup()))
		    						    		{
		    						    			firstParam.setValue(((ItemContainer)editpart.getModel()).getItemGroup());
				    						    	if (params.size() > 1)
				    						    	{
							    						// The second parameter is the child next to the drop
							    						// point, stepping over the source itself, or null.
							    						EditPart secondParamEditPart = findTargetEditPart(request, abstractModelSource, (ItemContainer)editpart.getModel());
							    						if (secondParamEditPart == null)
							    						{
							    							((OperationParameter) params.get(1)).setValue(null);		
							    						}
							    						else
							    						{
							    							((OperationParameter) params.get(1)).setValue(((ModelEditPart) secondParamEditPart).getAbstractModel());		
							    						}
				    						    	}
						    						    Command operationCommand = new FilledOperationCommand(operation, params);
					    						    if (command == null)
					    						    {
				    						    		command = operationCommand;
					    						    }
					    						    else
					    						    {
				    						    		// chain returns a compound command that runs the
				    						    		// earlier commands first, then this one.
				    						    		command = command.chain(operationCommand);
					    						    }
		    						    		}
		    						    	}
		    						    }
		    						    else
		    						    {
		    						    	// Targets that are not containers give their own
		    						    	// abstract model as the first parameter when its type
		    						    	// fits.
		    						    	if (ModelEditPart.class.isInstance(editpart) && firstParam.getType().isInstance(((ModelEditPart) editpart).getAbstractModel()))
		    						    	{
		    						    		firstParam.setValue(((ModelEditPart) editpart).getAbstractModel());
		    						    		if (params.size() > 1)
		    						    		{
					    							EditPart secondParamEditPart = findTargetEditPart(request, abstractModelSource, (AbstractModel) editpart.getModel());
					    							if (secondParamEditPart == null)
					    							{
					    								((OperationParameter) params.get(1)).setValue(null);		
					    							}
					    							else
					    							{
					    								((OperationParameter) params.get(1)).setValue(((ModelEditPart) secondParamEditPart).getAbstractModel());		
					    							}
					    						}
					    						Command operationCommand = new FilledOperationCommand(operation, params);
						    				    if (command == null)
						    				    {
					    				    		command = operationCommand;
						    				    }
						    				    else
						    				    {
					    				    		command = command.chain(operationCommand);
						    				    }
				    						}
		    						    }
					    		}
					    	}
	    	    	    }
	    		    }
		    		catch (Exception e)
		    		{
		    			// A failure for one source is reported and logged, and the loop moves on
		    			// to the next source.
		    			ErrorReporter.reportFatalError(e);
		    			GefUtilities.EditorLogger.error(this, e);
		    		}
	
	    	    }
    		}
    	}
	    
	    return command;	    
    }
    
    protected Command getOperationCommandOfType(int operationType, EditPart editpart)
    {
    	try
	    {
		    // Returns the first layout tool operation of the given type on the target's model,
		    // wrapped without filling parameters; no match or an exception gives null.
		    List<Operation> layoutToolsOperations = OperationFactory.getOperations((AbstractModel) editpart.getModel(),
		    		"_layouttools");
		    for (Operation operation : layoutToolsOperations)
		    {
		    	if (operation.getType() == operationType)
		    	{
		    	    return new OperationCommand(operation);
		    	}
		    }
	    }
	    catch (Exception e)
	    {
			GefUtilities.EditorLogger.error(this, e);
			ErrorReporter.reportFatalError(e);
	    }
	    return null;    	
    }

    protected Command getCreateCommand(Request request)
    {
	    // The operation is built for the model of the edit part carried by the request, not for
	    // the host, and only when that model offers opClass among its layout tools.
	    Class<?> opClass = ((NavigationRequest2) request).getTargetClass();
	    
	    AbstractModel abstractModel = (AbstractModel) createNavigationInfo(request).getEditPart().getModel();
	    
	    boolean hasOp = false;
	    
	    try
	    {
		    hasOp = OperationFactory.hasOperation(abstractModel, "_layouttools", opClass);
	    }
	    catch (Exception ex)
	    {
			ErrorReporter.reportFatalError(ex);
			GefUtilities.EditorLogger.error(this, ex);
			return null;
	    }
	    
	    if (!hasOp)
	    {
	    	return null;
	    }
	    
	    // stop moving if we are dropping an item inside a free-position container
	    if (getHost().getModel() instanceof ItemContainer)
	    {
	    	// Same free-layout rule as getCommand, checked against the host.
	    	if (((ItemContainer)getHost().getModel()).getItemGroup().getLayoutType().equals(LayoutType.FREE))
	    	{
	    		return null;
	    	}
	    }
	    
	    try
	    {
	        Class<?>[] parameterTypes = new Class[] { AbstractModel.class };
	        Object[] arguments = new Object[] { abstractModel };
	        // Reflective construction needs a public constructor taking an AbstractModel; failure
	        // prints the stack trace and gives null.
	        Operation op = (Operation) opClass.getConstructor(parameterTypes).newInstance(arguments);
	
	        return new OperationCommand(op);
	    }
	    catch (Exception ex)
	    {
	    	ex.printStackTrace();
	    	return null;
	    }
    }
    
    /**
     * To show the target feedback of every request type
     *
     */
    public void showTargetFeedback(Request request)
    {
    	// The three checks are independent, so a "NAV-REQ-MOVE", present in all three arrays, gets
    	// the shadow, the navigation hook and the insertion line together. The shadow is skipped
    	// for item drops onto data lists and grids and for drags inside free-layout containers.
    	if ((isModifyRequestType(request.getType()))
    			&& !((getHost() instanceof DataListEditPart || getHost() instanceof DataGridEditPart) && request instanceof NavigationRequestImpl 
    			&& ((NavigationRequestImpl)request).getItems() != null && !((NavigationRequestImpl)request).getItems().isEmpty()))
    	{  
		    if (!isFreeLayoutDrag(getHost(), request))
		    {
		    	showFeedbackFigure(request);
		    }
		    
    	}
    	if (isNavigateRequestType(request.getType()))
    	{
    	    showNavigateFeedback(createNavigationInfo(request));
    	}
    	if (isMoveRequestType(request.getType()))
    	{
    		//check if we are inside a free layout container and stop if we are
    		if (getHost().getModel() instanceof ItemContainer)
    		{
    			// Free layout: children are placed by bounds, so no insertion line is drawn.
    			if (((AbstractItemGroup)((ItemContainer)getHost().getModel()).getItemGroup()).getLayoutType().equals(LayoutType.FREE))
    			{
    				return;
    			}
    		}
    		
    		//when we are dropping directly on a container we set the transposed
    		//to true or false depending on the Layout of the items inside the container
    		if (getHost().getModel() instanceof ItemContainer)
    		{
    			// A horizontal layout runs children along x and needs no transposition; vertical
    			// and other non-free layouts transpose.
    			setTransposed(!((AbstractItemGroup)((ItemContainer)getHost().getModel()).getItemGroup()).getLayoutType().equals(LayoutType.HORIZONTAL));
    		}
    			    		
		    if (request instanceof ChangeBoundsRequest)
		    {
		    	// A bounds drag is rewritten as a navigation move with index 7 carrying the drag's
		    	// edit parts and location, so the insertion logic can read items and location the
		    	// same way as for a navigation request.
		    	NavigationRequestImpl navRequest = new NavigationRequestImpl();
		    	navRequest.setItems(((ChangeBoundsRequest)request).getEditParts());
		    	navRequest.setIndex(7);
		    	navRequest.setType("NAV-REQ-MOVE");
		    	navRequest.setTargetClass((Class) null);
		    	navRequest.setLocation(((ChangeBoundsRequest)request).getLocation());
		    	getInsertionPart((Request)navRequest);
		    }
		    else
		    {
		    	getInsertionPart(request);
		    }
    	}
    }
    
    
    /**
     * Checks if we are inside a free layout container 
     * and we are dragging over ChangeBoundsRequests or moving the selected editParts,
     * except for requests of the MODIFY type.
     */
    private boolean isFreeLayoutDrag (EditPart part, Request request)
    {
    	// dragging
		if (getHost().getModel() instanceof ItemContainer)
		{
			// True only for hosts whose container uses free layout and for requests other than
			// "REQ-MODIFY", compared by reference. The request must be either a bounds drag, or a
			// navigation request with items whose first item is not a legend palette entry.
			if (((AbstractItemGroup)((ItemContainer)getHost().getModel()).getItemGroup()).getLayoutType().equals(LayoutType.FREE)
    				&& request.getType() != "REQ-MODIFY")
    		{
				if (request instanceof ChangeBoundsRequest)
				{
					return true;				
				}
    		}
    	}
		// moving the selected editParts
		if (getHost().getModel() instanceof ItemContainer)
		{
			if (((AbstractItemGroup)((ItemContainer)getHost().getModel()).getItemGroup()).getLayoutType().equals(LayoutType.FREE)
					&& request.getType() != "REQ-MODIFY")
			{
				if (request instanceof NavigationRequestImpl && ((NavigationRequestImpl)request).getItems() != null && !((NavigationRequestImpl)request).getItems().isEmpty()
						&& !((((NavigationRequestImpl)request).getItems().get(0)) instanceof  LegendPaletteEntry))
				{
					return true;				
				} 
			}
		}
		return false;
    }
    
	/**
	 * Displays target feedback
	 * 
	 * @param request
	 */
	protected void showFeedbackFigure(Request request)
	{
		// Dragging table lines shows no shadow.
		if (request instanceof ChangeBoundsRequest
				&& !((ChangeBoundsRequest) request).getEditParts().isEmpty()
				&& ((ChangeBoundsRequest) request).getEditParts().get(0) instanceof TableLineEditPart)
		{
			return;
		}
		
		// getFeedbackFigure reuses the same figure until eraseFeedbackFigure clears it.
		getFeedbackLayer().add(getFeedbackFigure());
	}

	/**
	 * Removes target feedback
	 * 
	 * @param request
	 */
	protected void eraseFeedbackFigure(Request request)
	{
		// Removes only when the figure is actually on the feedback layer; clearing the field makes
		// the next show build a figure sized to the host's bounds at that time.
		if (getFeedbackLayer().getChildren().isEmpty())
		{
			return;
		}
		if (feedbackFigure != null && feedbackFigure.getParent() != null
				&& feedbackFigure.getParent().equals(getFeedbackLayer()))
		{
			getFeedbackLayer().remove(feedbackFigure);
			feedbackFigure = null;
		}
	}
	
	/**
	 * Gets the feedback figure, creating it on first use.
	 * 
	 * @return The feedback figure
	 */
	protected IFigure getFeedbackFigure()
	{
		if (feedbackFigure == null)
		{
			feedbackFigure = createFeedbackFigure();
		}
		return feedbackFigure;
	}

	/**
	 * Creates the figure used for target feedback.
	 * 
	 * @return The created figure
	 */
	protected IFigure createFeedbackFigure()
	{
		TranslucentFigure figure = new TranslucentFigure();
		FigureStyleUtil.applyDefaultCanvasStyle(figure);
		figure.setLineStyle(SWT.LINE_DOT);
		figure.setForegroundColor(ThemeResources.colorHex21C0C0);
		// Starts from a copy of the host's bounds. When the grandparent is narrower, the width is
		// trimmed to its width minus 5; otherwise it is trimmed to the parent's width minus 5 when
		// that is narrower. A 300-wide host in a 250-wide grandparent gets width 245.
		Rectangle shadowRectangle = new Rectangle(getHostFigure2().getBounds());

		if (getHostFigure2().getParent() != null)
		{
			if (getHostFigure2().getParent().getParent() != null
					&& getHostFigure2().getParent().getParent().getBounds().width < shadowRectangle.width)
			{
				shadowRectangle.width = getHostFigure2().getParent().getParent().getBounds().width - 5;
			}
			else if (getHostFigure2().getParent().getBounds().width < shadowRectangle.width)
			{
				shadowRectangle.width = getHostFigure2().getParent().getBounds().width - 5;
			}
		}
		
		figure.setBounds(shadowRectangle);
		
		return figure;
	}

	/**
	 * Shortcut to getting the host figure. (as opposed to the need to getting the host editpart)
	 * 
	 * @return The host figure
	 */
	protected IFigure getHostFigure2()
	{
		return ((GraphicalEditPart) getHost()).getFigure();
	}
	
	/**
	 * Gets the layer in which feedback should be added/removed. Currently, the path of the layer here is "Scaled Feedback Layer"
	 * 
	 * @return The feedback layer
	 */
	protected IFigure getFeedbackLayer()
	{
		// The inherited addFeedback and removeFeedback also go through this method, so all
		// feedback of this policy lives on the scaled layer.
		return getLayer("Scaled Feedback Layer");
	}


    /**
     * Erases the target feedback
     */
    public void eraseTargetFeedback(Request request)
    {
	    // Mirrors showTargetFeedback: the shadow for modify types, the hook for navigate types and
	    // the insertion line for move types.
	    if (isModifyRequestType(request.getType()))
	    {
	    	eraseFeedbackFigure(request);
	    }
    	if (isNavigateRequestType(request.getType()))
    	{
    	    eraseNavigateFeedback(createNavigationInfo(request));
    	}
    	if (isMoveRequestType(request.getType()))
    	{
		    // Same rewriting as in showTargetFeedback; eraseLineFeedback does not read the
		    // request, so either form removes the line.
		    if (request instanceof ChangeBoundsRequest)
		    {
		    	NavigationRequestImpl navRequest = new NavigationRequestImpl();
		    	navRequest.setItems(((ChangeBoundsRequest)request).getEditParts());
		    	navRequest.setIndex(7);
		    	navRequest.setType("NAV-REQ-MOVE");
		    	navRequest.setTargetClass((Class) null);
		    	navRequest.setLocation(((ChangeBoundsRequest)request).getLocation());
		    	
		    	eraseLineFeedback(navRequest);
		    }
		    else
		    {
		    	eraseLineFeedback(request);
		    }
    	}
    }
    
    protected void eraseLineFeedback(Request request)
    {
    	// The field is reset even when the line is no longer on the layer, so the next
    	// getFeedbackLine builds and adds a new one.
    	if (feedbackLine != null)
    	{
    		if (getFeedbackLayer().getChildren().contains(feedbackLine))
    		{
    			removeFeedback(feedbackLine);
    		}
    	    feedbackLine = null;
    	}
    }

    public IFigure getRequestFigure(Request request)
    {
    	// While the marquee selection tool is active, selection and marquee requests give no
    	// figure, so the navigation context carries none.
    	if (((request.getType() == "selection" || request.getType() == "REQ-MARQUEE") &&
        		EditorManager.getActiveEditor() != null 
        		&& EditorManager.getActiveEditor().getEditDomain() != null 
        		&& EditorManager.getActiveEditor().getEditDomain().getActiveTool() instanceof MarqueeSelectionTool)
        		)
    	{
    	    return null;
    	}
    	
    	if (isNavigateRequestType(request.getType()) && request instanceof NavigationRequest2)
    	{
    	    return ((NavigationRequest2) request).getFigure();
    	}
    	if ("REQ-SIMULATE".equals(request.getType()) && request instanceof NavigationRequest2)
    	{
    	    return ((NavigationRequest2) request).getFigure();
    	}
    	return null;
    }
    
    public EditPart getRequestEditPart(Request request)
    {
		// Same marquee rule as getRequestFigure, here for the edit part.
		if (((request.getType() == "selection" || request.getType() == "REQ-MARQUEE") 
				&& EditorManager.getActiveEditor() != null
				&& EditorManager.getActiveEditor().getEditDomain() != null
				&& EditorManager.getActiveEditor().getEditDomain().getActiveTool() instanceof MarqueeSelectionTool)
				)
        {
            return null;
        }
		
		if (isNavigateRequestType(request.getType()) && request instanceof NavigationRequest2)
		{
		    return ((NavigationRequest2) request).getEditPart();
		}
		if ("REQ-SIMULATE".equals(request.getType()) && request instanceof NavigationRequest2)
		{
		    return ((NavigationRequest2) request).getEditPart();
		}
		return null;    	
    }

    public NavigationContext createNavigationInfo(Request request)
    {
    	// Bundles the host with the request's edit part and figure; either may be null for request
    	// types not matched above.
    	NavigationContext navInfo = new NavigationContext();
    	navInfo.setHost(getHost());
    	navInfo.setEditPart(getRequestEditPart(request));
    	navInfo.setFigure(getRequestFigure(request));
    	return navInfo;
    }

    protected EditPart findEditPartForFigure(IFigure figure)
    {
    	// Linear search of the host's child edit parts by their figure; null when no child owns
    	// the given figure.
    	Iterator iter = getHost().getChildren().iterator();
    	while (iter.hasNext())
    	{
    	    EditPart part = (EditPart) iter.next();
    	    if (figure.equals(((GraphicalEditPart) part).getFigure()))
    	    {
    	    	return part;
    	    }
    	}
    	return null;
    }
    
    /**
     * Finds the child editPart next to the request location.
     * Used to set the second param of the created operations.
     * 
     * @param request
     * @return
     */
    protected EditPart findTargetEditPart(Request request, AbstractModel abstractModelSource, AbstractModel target)
    {  	
    	// Picks the child the drop point follows, used as the second operation parameter; an empty
    	// content pane gives null.
    	List children = ((GraphicalEditPart) getHost()).getContentPane().getChildren();
	
		if (children.size() == 0)
		{
		    return null;
		}
		
		/*First check if target is a container that sets the transposition (the Layout of the drop feedback)*/
		
		IItemContainer targetContainer = null;
		// The target container, or an item group's container parent, decides the axis; free
		// layouts leave the shared flag as it was. Setting it here also affects later feedback
		// drawing.
		if (target instanceof ItemContainer)
		{
			targetContainer = ((ItemContainer) target);
		}
		else if (target instanceof ItemGroup)
		{
			targetContainer = ((ItemGroup) target).getContainerParent();
		}
		
		if (targetContainer != null)
		{
			if (targetContainer.itemGroup().getLayoutType().equals(LayoutType.HORIZONTAL))
			{
				setTransposed(false);
			}
			else if (targetContainer.itemGroup().getLayoutType().equals(LayoutType.VERTICAL))
			{
				setTransposed(true);
			}
		}
		Transposer t = new Transposer();
		t.setEnabled(isTransposed());
	
		EditPart part;
	
		int indexFound = findInsertionIndex(request);
	
		if (indexFound == -1)
		{
		    // Pointer past every child: the last child is used.
		    part = findEditPartForFigure((IFigure) children.get(children.size() - 1));
		}
		else
		{
		    part = findEditPartForFigure((IFigure) children.get(indexFound));
		    Rectangle partBounds = t.t(getPartBounds((GraphicalEditPart) part));
		    Point requestLocation = t.t(((NavigationRequest2) request).getLocation());
		    // Before the found child's midpoint, or above its top, the previous child is taken, or
		    // null at the start.
		    if ((requestLocation.x <= (partBounds.x + (partBounds.width / 2))) || (requestLocation.y < partBounds.y ))
		    {
				// take the part before
				if (--indexFound < 0)
				{
				    part = null;
				}
				else
				{
				    part = findEditPartForFigure((IFigure) children.get(indexFound));
				}
		    }
		    // skip the source model itself
		    if (part != null && part.getModel() == abstractModelSource)
		    {
				// When that child is the source itself, the one before it is used. If the source
				// is the first child the index clamps to 0 and the source's own part is returned.
				if (--indexFound < 0)
				{
				    indexFound = 0;
				}
				part = findEditPartForFigure((IFigure) children.get(indexFound));
		    }
		}

    	return part;
    }

    /**
     * Finds the first child, in rows, whose midpoint is at or after the pointer along the
     * transposed x axis. For A(0,0,40,20), B(50,0,40,20) and C(0,30,40,20), a pointer at (60,10)
     * returns 1 since 60 <= 70. A pointer at (95,10) returns 2, the first child of the next row,
     * because no midpoint in the first row matched. -1 means no child was found or the content
     * pane is empty.
     */
    protected int findInsertionIndex(Request request)
    {
    	List children = ((GraphicalEditPart) getHost()).getContentPane().getChildren();
    	if (children.isEmpty())
    	{
    	    return -1;
    	}
    	Transposer t = new Transposer();
    	t.setEnabled(isTransposed());
    	// The pointer is transposed like the children, so with transposition on, rows become
    	// columns.
    	Point pos = t.t(((NavigationRequest2) request).getLocation());
    	int rowBottom = Integer.MIN_VALUE;
    	int indexFound = -1;
    	for (int i = 0; i < children.size(); i++)
    	{
    	    Rectangle childBounds = t.t(getAbsoluteBounds((IFigure) children.get(i)));
    	    // A child whose top lies below every bottom seen so far starts a new row.
    	    if (childBounds.y > rowBottom)
    	    {
	        	// A pointer above the new row is answered from the previous row, or with the first
	        	// child of the new row when nothing there matched.
	        	if (pos.y <= rowBottom)
	        	{
	        	    if (indexFound == -1)
	        		indexFound = i;
	        	    return indexFound;
	        	}
	        	// If there is another row, we do not want to use a column index from the
	        	// previous row.
	        	indexFound = -1;
    	    }
    	    // rowBottom keeps the lowest bottom edge of the row so far, inclusive.
    	    rowBottom = Math.max(rowBottom, childBounds.bottom() - 1);
    	    if (indexFound == -1)
    	    {
    		if (pos.x <= childBounds.x + childBounds.width / 2)
    		    indexFound = i;
    	    }
    	    // Returns as soon as a child matched and the pointer lies within the current row's
    	    // height.
    	    if (indexFound != -1 && pos.y <= rowBottom)
    	    {
	    		return indexFound;
    	    }
    	}
    	// A pointer below the last row gives that row's match, or -1.
    	return indexFound;
    }

    public Rectangle getAbsoluteBounds(IFigure childFig)
    {
    	if (childFig == null)
    	{
    	    // A null figure gives an empty rectangle at the origin, so callers need no null check.
    	    return new Rectangle(0, 0, 0, 0);
    	}
    	// The copy keeps translateToAbsolute from changing the figure's own bounds.
    	Rectangle r = childFig.getBounds().getCopy();
    	childFig.translateToAbsolute(r);
    	return r;
    }

    public Rectangle getPartBounds(GraphicalEditPart part)
    {
    	if (part == null)
    	{
    	    // A null part, for example when findEditPartForFigure found none, gives an empty
    	    // rectangle at the origin.
    	    return new Rectangle(0, 0, 0, 0);
    	}
    	Rectangle r = part.getFigure().getBounds().getCopy();
    	part.getFigure().translateToAbsolute(r);
    	return r;
    }
    
	public boolean isTransposed()
	{
		return transposed;
	}
	
	public void setTransposed(boolean transposed)
	{
		this.transposed = transposed;
	}
	
	private boolean hasAbstractModelTargets(NavigationRequestImpl navigationRequest)
	{
		
		// True when any dragged item is a FormEditPart; a null item list gives false.
		if (navigationRequest.getItems() == null)
		{
			return false;
		}

		for (Object oEditPart:navigationRequest.getItems())
		{
			if (oEditPart instanceof FormEditPart)
			{
				return true;
			}
		}
		
		return false;		
	}
	
	@Override
	public EditPart getTargetEditPart(Request request)
    {
		// The drop-target check is bypassed only for navigation requests with no target class and
		// no FormEditPart among their items. Every other request is refused by form hosts that are
		// not drop targets.
		if (!(request instanceof NavigationRequestImpl 
				&& ((NavigationRequestImpl)request).getTargetClass() == null 
				&& !hasAbstractModelTargets(((NavigationRequestImpl)request))))
		{
			if (getHost() instanceof FormEditPart 
					&& !((FormEditPart)getHost()).isDropTarget())
			{
				return null;
			}
		}

		// Plain navigation always targets the host.
		if (request.getType() == "REQ-NAVIGATE")
		{
	    	return getHost();
		}
		
		// Other navigate types target the host only when getCommand builds a command for them, so
		// the full command construction also runs during targeting.
		if (isNavigateRequestType(request.getType()) && getCommand(request) != null)
		{
		    boolean targetMatched = ((GraphicalEditPart) getHost()).getFigure() == getHostFigure2();
		    IFigure target = ((NavigationRequest2) request).getFigure();
		    IFigure host = getHostFigure2();
		    while ((target != null)
		    	&& (target.getParent() != null)
		    	&& !targetMatched)
		    {
				if (target == host)
				{
				    targetMatched = true;
				}
				target = target.getParent();
		    }
		    if (targetMatched)
		    {
		    	return getHost();
		    }
		    return null;
		}
		return null;
    }

    @Override
    protected void removeFeedback(IFigure figure)
    {
    	// Draw2d's remove rejects a figure that is not a child, so feedback that is already gone
    	// is skipped.
    	if (getFeedbackLayer().getChildren().contains(figure))
    		super.removeFeedback(figure);
    }

}
