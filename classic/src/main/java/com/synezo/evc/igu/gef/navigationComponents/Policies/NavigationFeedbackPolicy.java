/*
 * Edit policy for the navigation tree that turns navigation requests (moves, pastes, new-node
 * creation) into commands and draws the matching drop feedback. prepareFeedback is the shared
 * step: from the host and the pointer location it picks a container part and an adjacent part. The
 * command builders then read those parts through findTargetPart, so prepareFeedback must run
 * before they are used. Target feedback is either an insertion line, made of two arrows and a
 * dashed polyline, or a selection box; each figure is created lazily and set back to null when
 * erased.
 */
package com.synezo.evc.igu.gef.navigationComponents.Policies;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.navigationComponents.NavigationTreeEditPart;
import com.synezo.evc.igu.gef.navigationComponents.NodeTreeEditPart;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.operations.actions.navigationComponents.NewNodeTreeOperation;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Polyline;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.Triangle;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.swt.SWT;

public class NavigationFeedbackPolicy extends NavigationEditPolicy {
	
	/**
	 * Arrow figures and dashed line of the insertion marker; each is null while it is not on the
	 * feedback layer and is rebuilt by its getter.
	 */
	private Triangle startArrow;

	private Triangle endArrow;

	private Polyline feedbackLine2;

	/**
	 * Part that receives the new or moved node, set by prepareFeedback to the host or to the
	 * host's parent.
	 */
	private EditPart containerPart;

	/**
	 * Child of containerPart next to which the node is placed, or null when there is none; also
	 * set by prepareFeedback.
	 */
	private EditPart adjacentPart;

	/**
	 * Host bounds in absolute coordinates, passed through the transposer by prepareFeedback.
	 */
	private Rectangle hostBounds;

	private Figure selectionBox;

	/**
	 * Gap in pixels between the host figure and the selection box, and also the width of the box's
	 * border.
	 */
	protected int feedbackMargin = 1;
	
	/** Request types involved with Navigation operations. */
	public static final Object[] navigationRequestTypes = {
		"REQ-NAVIGATE",
		org.eclipse.gef.RequestConstants.REQ_CREATE,
		"NAV-REQ-MOVE",
		org.eclipse.gef.RequestConstants.REQ_SELECTION,
		"REQ-MARQUEE",
		"REQ-MODIFY",
		"REQ-PASTE"};
	
	/**
	 * Compares with == rather than equals, so a type matches only when it is the same object as
	 * one of the listed constants.
	 */
	protected static boolean isNavigationRequest(Object requestType){
		for (int i = 0; i < navigationRequestTypes.length ; i++){
			if (navigationRequestTypes[i] == requestType) return true;
		}
		return false;
	}
	
	@Override
	public Command getCommand(Request request) {
		
		if (request instanceof NavigationRequest2){
			NavigationRequest2 navigationRequest = (NavigationRequest2) request;
			if (isNavigationRequest(request.getType())){
				
				Class operationClass = navigationRequest.getOperationClass();
				
				if (operationClass != null){
					
					// A non-null operation class other than NewNodeTreeOperation yields no
					// command, and the request does not reach the superclass.
					if (operationClass.equals(NewNodeTreeOperation.class))
						return createNewNodeTreeCommand(navigationRequest.getItems(), getHost(), request, 7, navigationRequest.getOperationClass());
					else return null;
				}
				if (request.getType().equals("NAV-REQ-MOVE")){
					
					return getOperationCommand(navigationRequest.getItems(), getHost(), request, 7);
					
				}else if (request.getType().equals("REQ-PASTE")){
					
					// Paste builds its command from the clipboard contents rather than from the
					// request's items.
					return getChildCommand(Clipboard.getDefault().getContents(), getHost(), request);
				}
				
			}
		}
		
		// Non-navigation requests, and navigation types not handled above, go to the superclass.
		return super.getCommand(request);
		
	}
	
	/**
	 * Builds one chained command from the "_layouttools" operations of every NodeTree or Screen
	 * among the targets whose type equals operationLocation. The first parameter gets the
	 * container model and the second the adjacent model, both chosen by prepareFeedback. Returns
	 * null when nothing matches.
	 */
	@Override
	protected Command getOperationCommand(Object target, EditPart host, Request request, int operationLocation) {

		Command operationCommand = null;
		List objects = null;

		// An ActionContext already holds models; a list is taken to hold ModelEditParts, and their
		// models are collected.
		if (target instanceof ActionContext)
			objects = ((ActionContext) target).getItems();
		else if (target instanceof List) {
			List selection = (List) target;
			objects = new LinkedList();
			for (final ModelEditPart elementEditPart : (List<ModelEditPart>) selection) {
				objects.add(elementEditPart.getAbstractModel());
			}
		}


		if (objects != null)
			for (final Object level : objects) {

				if (level instanceof AbstractModel && (level instanceof NodeTree || level instanceof Screen)) {

					final AbstractModel movingNode = (AbstractModel) level;

					try {
						final List<Operation> operations = OperationFactory.getOperations(movingNode, "_layouttools");

						// The -9 to 8 mapping changes the variable itself, so every later object
						// is matched against 8 as well.
						if (operationLocation == -9)
							operationLocation = 8;
						for (final Operation operation : operations) {
							if (operation.getType() == operationLocation) {
								List<OperationParameter> params = operation.getParametersToShow();
								if (params.size() >= 1) {
									// Recomputed for each matching operation, setting
									// containerPart and adjacentPart from the request location.
									prepareFeedback(request);
									Object host2=containerPart.getModel();
									AbstractModel abstractHostContainer= (AbstractModel)host2;

									// The first parameter takes the container node, the second one the adjacent node.
									final OperationParameter parameter = params.get(0);
									// The type test is made on the host's model, but the value set
									// is the container's model, which is the host's parent when
									// prepareFeedback chose the parent.
									if (ModelEditPart.class.isInstance(host))
										if (parameter.getType().isInstance(
												((ModelEditPart) host).getAbstractModel())) {

											parameter.setValue(((ModelEditPart) containerPart).getAbstractModel());
											if (params.size() > 1){

												EditPart selectedPart = findTargetPart(request, abstractHostContainer);
												// Without an adjacent part the second parameter is
												// set to null rather than left holding an earlier
												// value.
												if (selectedPart == null)
													params.get(1).setValue(null);
												else params.get(1).setValue(((ModelEditPart)selectedPart).getAbstractModel());

											}

											final Command subCommand = new FilledOperationCommand(operation,params);
											// Each further command is chained onto the first, so
											// all of them run as a single command.
											if (operationCommand == null){
												operationCommand = subCommand;
											}else operationCommand = operationCommand.chain(subCommand);
										}
								}
							}
						}

					} catch (final Exception e) {
						// Errors are reported per object; the loop goes on with the next object
						// and keeps the commands already built.
						ErrorReporter.reportFatalError(e);
						GefUtilities.prototyperLogger.error(this, e);
					}
				}
			}
		return operationCommand;
	}

	/**
	 * Builds an OperationCommand that adds a new NodeTree to the container chosen by
	 * prepareFeedback, with its adjacent part (null when the container has no children). Returns
	 * null for any other operation class.
	 */
	protected Command createNewNodeTreeCommand(Object target, EditPart host, Request request, int operationLocation, Class navigationOperationClass) {

		Command command = null;

		if (! navigationOperationClass.equals(NewNodeTreeOperation.class)) return command;

		prepareFeedback(request);

		// The container and the adjacent part are chosen by prepareFeedback.
		Object containerObject = containerPart.getModel();
		AbstractModel abstractContainer = (AbstractModel)containerObject;
		EditPart selectedPart = findTargetPart(request, abstractContainer);

		AbstractModel adjacentNode = null;
		if (selectedPart != null){
			adjacentNode = ((ModelEditPart)selectedPart).getAbstractModel();
		}

		NewNodeTreeOperation nodeTreeOperation = new NewNodeTreeOperation(abstractContainer, adjacentNode);
		command = new OperationCommand(nodeTreeOperation);


		return command;
	}

	/**
	 * Selection requests get the selection box. Navigation requests without an operation class
	 * show feedback only for REQ-MODIFY, and without an insertion line. Requests with an operation
	 * class, moves and pastes also get the insertion line, unless the host is the navigation tree
	 * itself.
	 */
	@Override
	public void showTargetFeedback(Request request) {

		if (org.eclipse.gef.RequestConstants.REQ_SELECTION.equals(request.getType()))
			showSelectionFeedback(request);

		if ( isNavigationRequest(request.getType()) &&
				request instanceof NavigationRequest2 ){

			Class operationClass = ((NavigationRequest2)request).getOperationClass();

			NavigationContext navigationContext = createNavigationInfo(request);

			if (operationClass == null && 
					( (!request.getType().equals("NAV-REQ-MOVE")) && (!request.getType().equals("REQ-PASTE")) )){

				if (request.getType().equals("REQ-MODIFY")){
					showFeedbackFigure(request);
					showNavigateFeedback(navigationContext);
				}
			}

			else {

				showFeedbackFigure(request);
				showNavigateFeedback(navigationContext);
				if (!(getHost() instanceof NavigationTreeEditPart ))
					getInsertionPart(request);

			}

		}

	}

	/**
	 * Ignores its arguments and returns the adjacentPart stored by the last prepareFeedback call,
	 * or null when there is no container or the container has no children.
	 */
	protected EditPart findTargetPart(Request request, AbstractModel host) {

		if (containerPart == null || containerPart.getChildren().size() == 0) return null;

		return adjacentPart;

	}

	/** Returns the bounds of the part's figure in absolute coordinates. */
	@Override
	public Rectangle getPartBounds(GraphicalEditPart part){
		// Copied so that translating does not move the figure's own bounds.
		Rectangle result = part.getFigure().getBounds().getCopy();
		part.getFigure().translateToAbsolute(result);
		return result;
	}

	/** We will show the feedback of where to drop the navEditPart (i.e. where to place its corresponding
	 *	node within the navigation tree model)
	 */
	@Override
	protected EditPart getInsertionPart(Request request){
		// Returns null on every path; showTargetFeedback calls this method only for the line it
		// draws.
		EditPart result = null;

		boolean showInsertionLine = prepareFeedback(request);


		// No line is drawn when the pointer is over the inner part of a node (prepareFeedback
		// returned false) or when the container is empty.
		if (containerPart == null || (!showInsertionLine) ||  containerPart.getChildren().size() == 0) return null;

		// Calculate the insertion test
		Transposer t = new Transposer();
		t.setEnabled(!isTransposed());

		Point p = t.t(((NavigationRequest2)request).getLocation());
		Point feedbackStart = t.t(new Point(hostBounds.x-5, hostBounds.y));
		Point feedbackEnd = t.t(new Point(hostBounds.x-5, hostBounds.y+hostBounds.height-1));

		// Erasing first discards the old arrows and polyline, so the getters build fresh ones and
		// the polyline does not keep points from earlier pointer moves.
		eraseLineFeedback(request);
		eraseFeedbackFigure(request);

		// Draw the line.
		Triangle beginCap1 = getStartArrow();
		// Converts the absolute point into the arrow's coordinate system before placing the arrow.
		beginCap1.translateToRelative(feedbackStart);
		beginCap1.setLocation(feedbackStart);

		Triangle endCap1 = getEndArrow();
		endCap1.translateToRelative(feedbackEnd);
		endCap1.setLocation(feedbackEnd);

		Polyline line2 = getFeedbackLine2();
		// The dashed line starts 10 px to the right, past the start arrow, and sits 5 px lower,
		// half the arrow's height. In the example it runs from (110,40) to (179,40).
		feedbackStart.x += 10;
		feedbackStart.y += 5;
		feedbackEnd.y += 5;
		line2.addPoint(feedbackStart);
		line2.addPoint(feedbackEnd);

		return result;
	}

	/** Erase all the feedback.
	 */
	@Override
	public void eraseTargetFeedback(Request request) {
		if (org.eclipse.gef.RequestConstants.REQ_SELECTION.equals(request.getType()))
			removeSelectionFeedback(request);


		// Every navigation request erases the figure, navigation and line feedback, whatever it
		// showed.
		if ( isNavigationRequest(request.getType()) &&
				request instanceof NavigationRequest2 ){
			Class operationClass = ((NavigationRequest2)request).getOperationClass();
			NavigationContext navigationContext = createNavigationInfo(request);
			eraseFeedbackFigure(request);
			eraseNavigateFeedback(navigationContext);
			eraseLineFeedback(request);
		}
	}
	
	@Override
	protected void eraseLineFeedback(Request request) {
		// Fields are nulled after removal so the getters create new figures the next time.
		if (startArrow!=null){
			removeFeedback(startArrow);
			startArrow=null;
		}
		if (endArrow!=null){
			removeFeedback(endArrow);
			endArrow=null;
		}
		if (feedbackLine2!=null){
			removeFeedback(feedbackLine2);
			feedbackLine2=null;
		}

		super.eraseLineFeedback(request);
	}

	/**
	 * Returns the arrow drawn at the start of the insertion line, creating it when needed.
	 *
	 * @return the Triangle used as the start of the insertion point feedback
	 */
	protected Triangle getStartArrow() {
		// Points east (south when transposed), toward the end arrow, which points the opposite
		// way.
		if (startArrow == null) {
			startArrow = new Triangle();
			if (isTransposed())
				startArrow.setDirection(PositionConstants.SOUTH);
			else startArrow.setDirection(PositionConstants.EAST);
			startArrow.setSize(10, 10);
			startArrow.setBackgroundColor(ThemeResources.colorHex21C0C0);
			startArrow.setForegroundColor(ThemeResources.colorHex21C0C0);
			addFeedback(startArrow);
		}
		return startArrow;
	}

	/**
	 * Mirror of getStartArrow, pointing west, or north when transposed.
	 */
	protected Triangle getEndArrow() {
		if (endArrow == null) {
			endArrow = new Triangle();
			if (isTransposed())
				endArrow.setDirection(PositionConstants.NORTH);
			else endArrow.setDirection(PositionConstants.WEST);
			endArrow.setSize(10, 10);
			endArrow.setBackgroundColor(ThemeResources.colorHex21C0C0);
			endArrow.setForegroundColor(ThemeResources.colorHex21C0C0);
			addFeedback(endArrow);
		}
		return endArrow;
	}

	/**
	 * Dashed polyline between the arrows; getInsertionPart adds its points.
	 */
	protected Polyline getFeedbackLine2() {
		if (feedbackLine2 == null) {
			feedbackLine2 = new Polyline();
			feedbackLine2.setForegroundColor(ThemeResources.colorHex21C0C0);
			feedbackLine2.setLineStyle(SWT.LINE_DASH);
			addFeedback(feedbackLine2);
		}
		return feedbackLine2;
	}

	/**
	 * 
	 * @param request 
	 * @return boolean depending on whether or not the feedback is to be shown.
	 */
	protected boolean prepareFeedback(Request request){

//		Calculate the insertion test

		Transposer t = new Transposer();
		// Clears transposition here, so the transposer below swaps x and y and hostBounds holds
		// the host's absolute bounds with their axes swapped.
		setTransposed(false);
		t.setEnabled(!isTransposed());
		hostBounds = null;
		hostBounds = t.t(getPartBounds(((GraphicalEditPart)getHost())));


		Point p = t.t(((NavigationRequest2)request).getLocation());
		// After the swap, x holds the vertical coordinate, so this is 5 px below the host's top.
		// Example: a host top at y=40 gives 45; a pointer at y=46 drops into the node, and one at
		// y=43 places the node beside it.
		int requiredX = hostBounds.x+5;

		// Defaults are the host as container and no adjacent part; the branches below change them.
		containerPart = getHost();
		adjacentPart = null;

		// Inside a node: no line is drawn, the node itself is the container, and its last child,
		// if any, is the adjacent part.
		if (getHost() instanceof NodeTreeEditPart && p.x > requiredX){
			eraseLineFeedback(request);
			// No insertion line; the last child of the node is the adjacent part.
			if (!getHost().getChildren().isEmpty())
				adjacentPart = (EditPart) getHost().getChildren().get(getHost().getChildren().size()-1);
			return false;
		}else{

			if (getHost() instanceof NodeTreeEditPart){
				// The node is placed in the parent editPart, after the previous sibling of the host.

				// In this case, the parent editPart becomes the container
				int indexInParent = getHost().getParent().getChildren().indexOf(getHost());
				// Near a node's top, the parent becomes the container and the host's previous
				// sibling the adjacent part; there is none when the host is the first child.
				if (indexInParent != 0)
					adjacentPart = (EditPart) getHost().getParent().getChildren().get(indexInParent-1);
				containerPart = getHost().getParent(); 

			}else if (getHost() instanceof NavigationTreeEditPart && !getHost().getChildren().isEmpty()){
				// Over the tree itself, the tree's last child is the adjacent part.
				adjacentPart = (EditPart) getHost().getChildren().get(getHost().getChildren().size()-1);
			}

		}

		return true;

	}
	
	    @Override
		protected IFigure getHostFigure2() {
	    	return ((GraphicalEditPart)getHost()).getFigure();
		}

	public void removeSelectionFeedback(Request request) {

		// The layer check skips a box that is not on the layer; the field is cleared either way.
		if (selectionBox != null && getFeedbackLayer().getChildren().contains(selectionBox))
			removeFeedback(selectionBox);
		selectionBox = null;

	}

	public void showSelectionFeedback(Request request) {


		// A selected navigation tree gets no selection box.
		if (getHost() instanceof NavigationTreeEditPart && getHost().getSelected() != EditPart.SELECTED_NONE){
			return;
		}

		Figure feedback = getSelectionBox();
		// Grows the host figure's bounds by feedbackMargin on every side: with a margin of 1,
		// (10,10,50,20) becomes (9,9,52,22).
		Rectangle r = getHostFigure().getBounds().getCopy();
		r.x -= feedbackMargin;
		r.y -= feedbackMargin;
		r.width += feedbackMargin * 2;
		r.height += feedbackMargin * 2;
		feedback.setBounds(r);
	}

	private Figure createSelectionBox() {

		// Transparent figure that only draws its border, as wide as feedbackMargin; it is put on
		// the feedback layer when created.
		Figure marqueeRectangle = new Figure();

		marqueeRectangle.setOpaque(false);

		marqueeRectangle.setBorder(new LineBorder(ThemeResources.colorHexC19221, feedbackMargin));

		addFeedback(marqueeRectangle);

		return marqueeRectangle;
	}

	public Figure getSelectionBox(){
		if (selectionBox == null)
			selectionBox = createSelectionBox();
		return selectionBox;
	}

	@Override
	public void deactivate() {
		// Removes the selection box from the feedback layer before the policy is deactivated.
		if (selectionBox!=null) {
			if ( getFeedbackLayer().getChildren().contains(selectionBox))
				removeFeedback(selectionBox);
			selectionBox = null;
		}
		super.deactivate();
	}
}
