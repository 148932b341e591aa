/*
 * Builds commands for menu navigation requests and draws the matching feedback. getCommand sends
 * creation requests to a NewMenuItemOperation command, moves to chained layout operations from
 * each moved MenuItem or Screen model, and pastes onto a menu item to the clipboard contents.
 * determineHostTarget sets the shared currentPart field (the host, or the host's parent near a
 * menu item's edge), and getPartBeforeInsertion, findInsertionIndex and getInsertionPart read it,
 * so it must run first. showTargetFeedback sets the orientation from the menu under the cursor
 * before the insertion triangles are placed. The triangles and the selection outline are created
 * on demand and removed by the erase methods and deactivate.
 */
package com.synezo.evc.igu.gef.navigationComponents.Policies;

import com.synezo.evc.igu.gef.generalUtilities.EditPartLayers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.igu.gef.navigationComponents.MenuEditPart;
import com.synezo.evc.igu.gef.navigationComponents.MenuItemPart;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu.MenuItemFigure;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.operations.actions.navigationComponents.NewMenuItemOperation;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LineBorder;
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

/**
 * Layout edit policy for menus: builds the commands for new, moved and pasted
 * menu items and shows the insertion and selection feedback.
 */
public class NavigationLayoutEditPolicy extends NavigationEditPolicy {

    /**
     * Created on first use and added to the feedback layer; eraseLineFeedback removes them and
     * sets them back to null, so the next show creates them again.
     */
    private Triangle startTriangle;
    private Triangle endTriangle;
    /**
     * Outline width; showSelectionFeedback also grows the host bounds by this much on each side.
     */
    protected int borderWidth = 1;
    public static final Object[] REQUEST_TYPES = {
    	"REQ-NAVIGATE",
		"create child",
		"NAV-REQ-MOVE",
		"selection",
		"REQ-MARQUEE",
		"REQ-MODIFY",	
		"REQ-PASTE"
    };
    
    protected static boolean isNavigationRequestType(Object type){
		for(int i=0; i<REQUEST_TYPES.length; i++){
			// Compared with ==, so a type matches only when it is the very same object as an
			// entry, such as the same interned string literal; an equal but separate String does
			// not match.
			if(REQUEST_TYPES[i]==type)
				return true;
		}
		
		return false;
	}
	
	public NavigationLayoutEditPolicy(){
		super();
	}
	
	@Override
	public Command getCommand(Request req){
		if(req instanceof NavigationRequest2){
			NavigationRequest2 cr = (NavigationRequest2)req;
			if (isNavigationRequestType(req.getType())){
				Class c = cr.getOperationClass();
				
				// A set operation class takes priority: only NewMenuItemOperation yields a
				// command, and any other class returns null without falling back to the
				// superclass.
				if(c!=null){
					if(c.equals(NewMenuItemOperation.class)){
						return createNewMenuItemCommand(cr.getItems(), getHost(), req, 7,cr.getOperationClass());
					}else	
						return null;
				}else if (req.getType().equals("NAV-REQ-MOVE")){
					// Move requests carry no operation class; getOperationCommand keeps only
					// operations whose getType() equals 7.
					return getOperationCommand(cr.getItems(), getHost(), req, 7);
				}else if (req.getType().equals("REQ-PASTE") && getHost() instanceof MenuItemPart){
					return getChildCommand(Clipboard.getDefault().getContents(), getHost(), req);
				}
			}
		}
	
		// Everything else reaches the superclass, including a paste whose host is not a
		// MenuItemPart.
		return super.getCommand(req);
	}

	protected Command createNewMenuItemCommand(Object selectedObjects, EditPart selectedEditPart, Request request, int code, Class c) {
		
		if(!c.equals(NewMenuItemOperation.class))
			return null;
		
		// Must run first, since it sets currentPart, which supplies the target menu model here and
		// is read by getPartBeforeInsertion.
		determineHostTarget(request);
		AbstractModel menuModel = (AbstractModel) currentPart.getModel();
		EditPart ep = getPartBeforeInsertion(request, menuModel);
		AbstractModel afterModel = null;
		// afterModel stays null when the target has no children or the insertion point falls
		// before its first child.
		if(ep!=null)
			afterModel = ((ModelEditPart) ep).getAbstractModel();
		NewMenuItemOperation op = new NewMenuItemOperation(menuModel, afterModel);
		return new OperationCommand(op);
	}

	@Override
	protected Command getOperationCommand(Object selectedObjects, EditPart selectedEditPart, Request request, int code){	
		Command out = null;
		List models = null;
		// Accepts the items of an ActionContext or a list of ModelEditParts unwrapped to their
		// models; any other input leaves models null, so the result is null.
		if(selectedObjects instanceof ActionContext)
			models = ((ActionContext)selectedObjects).getItems();
		else if(selectedObjects instanceof List){
			List selectedList = (List) selectedObjects;
			models = new LinkedList();
			for(ModelEditPart mep: (List<ModelEditPart>)selectedList)
				models.add(mep.getAbstractModel());
				
		}
		
		if(models != null){
			for(Object object: models){
				if(!(object instanceof AbstractModel))
					continue;
				// Only exact MenuItem instances, not subclasses, and Screen instances go on.
				if(!(object.getClass().equals(MenuItem.class) || object instanceof Screen))
					continue;
				AbstractModel model = (AbstractModel) object;
				try{
		
					List<Operation> operations = OperationFactory.getOperations(model, "_layouttools");
					// A code of -9 is handled as 8; because the parameter itself is changed, this
					// holds for the later models too.
					if(code==-9)
						code=8;
					for(Operation op: operations){
						if(op.getType()==code){
							
							List<OperationParameter> orderedParams = op.getParametersToShow();			
						
							// Operations with no visible parameters are skipped.
							if(orderedParams.size() < 1)
								continue;
				
							// Called again for each matching operation, so currentPart follows the
							// request location.
							determineHostTarget(request);
				
							AbstractModel menuModel = (AbstractModel) currentPart.getModel();
						
							OperationParameter orderedParam =  orderedParams.get(0);
						
							//Only when the selected part's model fits the first parameter
							if(ModelEditPart.class.isInstance(selectedEditPart) && orderedParam.getType().isInstance(((ModelEditPart) selectedEditPart).getAbstractModel())
							){
			
								// The first parameter gets currentPart's model, which is the host
								// or the host's parent.
								orderedParam.setValue(((ModelEditPart) currentPart).getAbstractModel());
				
								if (orderedParams.size() > 1){
									// A second parameter, when present, names the sibling to
									// insert after, or null when there is none.
									EditPart ep = getPartBeforeInsertion(request, menuModel);
									if(ep==null)
										orderedParams.get(1).setValue((Object) null);
									else
										orderedParams.get(1).setValue(((ModelEditPart) ep).getAbstractModel());						
								}
							
							FilledOperationCommand command = new FilledOperationCommand(op, orderedParams);
							// Commands from every matching model and operation are chained in
							// order; out stays null when nothing matched.
							if(out==null)
								out = command;
							else
								out = out.chain(command);
							}
						}
					}
				}catch(Exception e){
					// A failure on one model is reported and logged, and the loop goes on with the
					// next model.
					ErrorReporter.reportFatalError(e);
					GefUtilities.prototyperLogger.error(this, e);
				}
			}
			
		}
		return out;
	}
	
	/**
	 * Set by determineHostTarget on each request. It is the host, or the host's parent when the
	 * host is a MenuItemPart.
	 */
	private EditPart currentPart;
	
	@Override
	public void showTargetFeedback(Request request){
	    // Selection feedback is separate from navigation feedback, so one request can get both.
	    if ("selection".equals(request.getType()))
	        showSelectionFeedback(request);

	   if (isNavigationRequestType(request.getType()) && request instanceof NavigationRequest2){
			Class c = ((NavigationRequest2)request).getOperationClass();
			NavigationContext navInfo = createNavigationInfo(request);
			// Creation (non-null class), move and paste get the full insertion feedback; modify
			// gets only the figure and navigation feedback, with no triangles.
			if(c!=null || request.getType().equals("NAV-REQ-MOVE") || request.getType().equals("REQ-PASTE")){
				showFeedbackFigure(request);
				showNavigateFeedback(navInfo);
				
				if (navInfo.getEditPart() instanceof MenuEditPart) {
					MenuEditPart menuEdit = (MenuEditPart)navInfo.getEditPart(); 
					// Orientation is set before getInsertionPart, because the transposer and any
					// newly created triangle read it.
					setTransposed(menuEdit.getMenu().isHorizontal());
				} else if (navInfo.getEditPart() instanceof MenuItemPart){
					MenuItemPart menuEdit = (MenuItemPart)navInfo.getEditPart(); 
					Menu menu = (Menu)menuEdit.getMenuItem().getNavigationComponent();
					setTransposed(menu.isHorizontal());
				}
				
				// Called only to place the triangles; the returned part is not used.
				getInsertionPart(request);
				// A move over a menu item also rebuilds the submenu layer.
				if(request.getType().equals("NAV-REQ-MOVE") && getHost() instanceof MenuItemPart)
					refreshMenuHierarchy();
			}else if(request.getType().equals("REQ-MODIFY")){
				showFeedbackFigure(request);
					showNavigateFeedback(navInfo);
			}
	    }
	}

	protected EditPart getPartBeforeInsertion(Request request, AbstractModel selectedModel){
		// if transposed, all computation is reverted on the X and Y axes.
		if (currentPart == null || currentPart.getChildren().size() == 0){
			return null;
		}	
		Transposer t = new Transposer();
		// Enabled when not transposed, so in that case x and y are swapped and the comparisons
		// below measure along the transposed axes.
		t.setEnabled(!isTransposed());

		EditPart insertAfter;
		int index = findInsertionIndex(request);			//finds the index (in the children list) of the part
															//to be inserted on
		if (index == -1) {
			// With no index found, the insertion goes after the last child.
			index = currentPart.getChildren().size() - 1;
			insertAfter = (EditPart)currentPart.getChildren().get(index);
		}
		else{
			insertAfter = (EditPart)currentPart.getChildren().get(index);
			Rectangle rect = t.t(getPartBounds((GraphicalEditPart)insertAfter));   //part bounds
			Point loc = t.t(((NavigationRequest2)request).getLocation());   //where the cursor is situated
			// When the cursor is on the first half of the child or above it, the point moves back
			// one child, and null before the first child means the start. Example: a child at x
			// 100 with width 40 has midpoint 120, so a cursor at 115 moves back and one at 130
			// does not.
			if (loc.x <= (rect.x + (rect.width / 2)) || loc.y < rect.y) {
				index --;
				if (index < 0)
					insertAfter = null;
				else
					insertAfter = (EditPart)currentPart.getChildren().get(index);
			}
			//If it is placed after yourself, look for before!
			if (insertAfter != null && insertAfter.getModel() == selectedModel){
				index--;
				// Clamped at 0, so when the dragged model is the first child that child is still
				// returned.
				if (index < 0)
					index = 0;
				insertAfter = (EditPart)currentPart.getChildren().get(index);
			}	
		}		
		return insertAfter;
	}

	@Override
	protected int findInsertionIndex(Request request) {
		List siblings = currentPart.getChildren();
	
		// Returns -1 when currentPart is the host itself, which happens unless the cursor is near
		// a menu item's edge, or when it has no children.
		if (siblings.isEmpty() || currentPart.equals(getHost()))
			return -1;
		
		// Children are walked in order and grouped into rows: pos holds the lowest bottom seen so
		// far, and a child whose top is below pos starts a new row.
		int closest = -1;
		int pos = Integer.MIN_VALUE;
		// if transposed, all computation is reverted on the X and Y axes.
		Transposer t = new Transposer();
		t.setEnabled(!isTransposed());
	    
		Point loc = t.t(((NavigationRequest2)request).getLocation());   //where the cursor is situated
		for (int i = 0; i < siblings.size(); i++) {
			EditPart sibling = (EditPart)siblings.get(i);	
			Rectangle rect = t.t(getPartBounds((GraphicalEditPart)sibling));   //part bounds
	
			if(rect.y > pos){
				// At a new row, a cursor above that row stops the search, keeping the previous
				// row's match or else taking this row's first child; otherwise the previous row's
				// match is dropped.
				if(loc.y <= pos){
					if(closest==-1)
						closest=i;
					break;
				}
				else
					closest=-1;
			}

			pos = Math.max(pos, rect.bottom() - 1);
			
			// In a row, the first child whose midpoint is at or right of the cursor matches, and
			// the search stops once the cursor is within the row's height. Example: children at x
			// 0, 50 and 100, each 40 wide, with the cursor at x 60 give index 1 (midpoint 70).
			if (closest==-1 && loc.x <= (rect.x + (rect.width / 2)))
				closest = i;	
			if(closest!=-1 && loc.y <= pos)
				break;
		}
				
		return closest;		
	}

	/**
	 * Places the insertion triangles and returns the part after which the
	 * dragged item would be inserted.
	 * @param request the Request
	 */
	@Override
	protected EditPart getInsertionPart(Request request) {
		EditPart insertAfter = null;
		boolean isHost = determineHostTarget(request);
		// Nothing is placed when the cursor is over the middle of a menu item (determineHostTarget
		// returned false) or the target has no children.
		if (currentPart == null || !isHost || currentPart.getChildren().size() == 0){
			return null;
		}			
		boolean after = true;
		int targetIndex = 1;
		int index = findInsertionIndex(request);			//finds the index (in the children list) of the part
															//to be inserted on
		EditPart insertionPart = null;
		Rectangle bounds = null;
		int insertX = Integer.MIN_VALUE;
		// if transposed, all computation is reverted on the X and Y axes.
		Transposer t = new Transposer();
		t.setEnabled(!isTransposed());
		
		// With no index, the marker goes after the last child, and bounds are taken from that
		// child.
		if (index == -1) {
			after = false;
			index = currentPart.getChildren().size() - 1;
			insertionPart = (EditPart)currentPart.getChildren().get(index);
			bounds = t.t(getPartBounds((GraphicalEditPart)insertionPart));   //part bounds
		}
		else{	
			bounds = t.t(getPartBounds((GraphicalEditPart)currentPart.getChildren().get(index)));   //part bounds
			Point loc = t.t(((NavigationRequest2)request).getLocation());   //where the cursor is situated
			
			// On the child's left half the insertion is before it, after the previous child, or
			// null at the start. On its right half, the previous child becomes the insertion part
			// and supplies the bounds.
			if (loc.x <= (bounds.x + (bounds.width / 2))) {
				after = true;
				int previous = index - 1;
				if (previous <0){
					insertionPart= null;
				}
				else{
					insertionPart = (EditPart)currentPart.getChildren().get(previous);
				}
			} else {
				after = false;
				index--;
				insertionPart = (EditPart)currentPart.getChildren().get(index);
				bounds = t.t(getPartBounds((GraphicalEditPart)insertionPart));   //part bounds
			}
			
		}
		//Where do I place the EditPart within bounds aspect?
		if (after) {
			// The marker goes halfway into the gap to the previous child, or one pixel past it
			// when they touch. Example: a previous right edge of 90 and a child at x 100 give 95.
			if (index > 0) {
				Rectangle below = t.t(getPartBounds((GraphicalEditPart)currentPart.getChildren().get(index - 1)));
		
				if (below.right() < bounds.x)
					insertX = below.right() + (bounds.x - below.right()) / 2;
				else if (below.right() == bounds.x)
					insertX = below.right() + 1;
			}			
			// With no usable gap, the child's left edge is used, pulled halfway toward the host's
			// left edge when it lies left of the host.
			if (insertX == Integer.MIN_VALUE) {
				Rectangle host = t.t(getPartBounds((GraphicalEditPart)getHost()));
				insertX = bounds.x;
				if (insertX < host.x)
					insertX = host.x + (bounds.x - host.x) / 2;
			}
		
		}
		else {
			// Insert at end
			Rectangle host = t.t(getPartBounds((GraphicalEditPart)getHost()));
			if (currentPart instanceof MenuItemPart){
				((MenuItemPart)getHost()).getContentPane().getBounds().getCopy();				
			}
			// At the end, the marker sits two pixels past the last child, or halfway to the host's
			// end when that would overshoot. Example: a child ending at 200 and a host ending at
			// 201 give 200.
			int childEnd = bounds.x + bounds.width;
			int compartmentEnd = host.x + host.width;
			insertX = childEnd + 2;
			if (insertX > compartmentEnd)
				insertX = childEnd + (compartmentEnd - childEnd) / 2;
		}
		
		// The triangles sit 5 pixels left of insertX and span from 9 pixels above the bounds to
		// their last row; points are transposed back, then made relative to each triangle.
		Point start = t.t(new Point(insertX-5, bounds.y - 9));
		Point end = t.t(new Point(insertX-5, bounds.y + bounds.height-1));
		// Clears the generic feedback figure before the triangles are positioned; the triangles
		// are created here on first use.
		eraseFeedbackFigure(request);
		Triangle f = getStartTriangle();
		f.translateToRelative(start);
		f.setLocation(start);
		Triangle f2 = getEndTriangle();
		f2.translateToRelative(end);
		f2.setLocation(end);

		return insertionPart;
	}

	/**
	 * Erases the feedback shown by showTargetFeedback.
	 * @param request the Request
	 */
	@Override
	public void eraseTargetFeedback(Request request){
	    if ("selection".equals(request.getType()))
	    	eraseSelectionFeedback(request);
		
	
		if (isNavigationRequestType(request.getType()) && request instanceof NavigationRequest2){
			Class c = ((NavigationRequest2)request).getOperationClass();
			NavigationContext navInfo = createNavigationInfo(request);
			
			if(c!=null || request.getType().equals("NAV-REQ-MOVE") || request.getType().equals("REQ-PASTE")){
				eraseFeedbackFigure(request);
				eraseNavigateFeedback(navInfo);
				eraseLineFeedback(request);
			}else if(request.getType().equals("REQ-MODIFY")){
				eraseFeedbackFigure(request);
				eraseNavigateFeedback(navInfo);
			}
		}	
	}
	
	@Override
	protected void eraseFeedbackFigure(Request request) {

		// With an empty feedback layer, this returns early and feedbackFigure keeps its value.
		if (getFeedbackLayer().getChildren().isEmpty())
			return;
		if (feedbackFigure != null) {
			getFeedbackLayer().remove(feedbackFigure);
			feedbackFigure = null;
		}

	}

	/**
	 * Erases visual feedback for the given request that shows the relocation of
	 * a child.
	 * @param request the Request
	 */
	@Override
	protected void eraseLineFeedback(Request request) {
		if (startTriangle != null) {			
			removeFeedback(startTriangle);			
			startTriangle = null;
		}
		
		if (endTriangle != null) {		
			removeFeedback(endTriangle);			
			endTriangle = null;
		}
		// The triangles go first, then the superclass clears its own line feedback.
		super.eraseLineFeedback(request);
	}

	/**
	 * Returns the feedback line.
	 * @return the feedback Figure used to show the way the part will be
	 * relocated
	 */	
	protected Triangle getStartTriangle(){
		if(startTriangle==null){
			startTriangle = new Triangle();
			// The direction is fixed at creation, so a later orientation change shows only after
			// eraseLineFeedback clears the triangle; the end triangle points the opposite way.
			if(isTransposed())
				startTriangle.setDirection(PositionConstants.SOUTH);
			else	
				startTriangle.setDirection(PositionConstants.EAST);				
			startTriangle.setSize(10, 10);
			startTriangle.setBackgroundColor(ThemeResources.colorHex21C0C0);
			addFeedback(startTriangle);
		}
		return startTriangle;
	}
	
	protected Triangle getEndTriangle(){
		if(endTriangle==null){
			endTriangle = new Triangle();
			if(isTransposed())
				endTriangle.setDirection(PositionConstants.NORTH);
			else	
				endTriangle.setDirection(PositionConstants.WEST);
			endTriangle.setSize(10, 10);
			endTriangle.setBackgroundColor(ThemeResources.colorHex21C0C0);
			addFeedback(endTriangle);
		}
		return endTriangle;
	}

	protected void refreshMenuHierarchy(){
		((MenuItemPart)getHost()).getMenuFigure();
		EditPartLayers.findLayer((GraphicalEditPart)getHost(), 2).removeAll();
		List<MenuItemPart> hierarchy = new ArrayList<MenuItemPart>();
		// Builds the chain of MenuItemPart ancestors outermost first, after clearing layer 2,
		// then re-adds each non-empty child menu in that order.
		GraphicalEditPart auxEditPart = (MenuItemPart)getHost();
		while(auxEditPart instanceof MenuItemPart){
			hierarchy.add(0, (MenuItemPart)auxEditPart);
			// Stops at the first ancestor that is not a MenuItemPart.
			auxEditPart = (GraphicalEditPart) auxEditPart.getParent();
		}				
					
		for(MenuItemPart currentEditPart: hierarchy){
			MenuItemFigure currentMenu = currentEditPart.getMenuFigure();
			// Empty child menus are not added back.
			if(!currentMenu.getChildMenu().getChildren().isEmpty())
				currentMenu.addChildMenu(currentMenu.getChildMenu());							
		}		
	}

	/**
	 * Sets currentPart and returns false only when the cursor is over the middle of a MenuItemPart
	 * host; any caller that reads currentPart must call this first.
	 */
	protected boolean determineHostTarget(Request request) {
					
		// if transposed, all computation is reverted on the Y axis.
		Transposer t = new Transposer();
		// Items whose parent is a MenuItemPart are always laid out untransposed, whatever the
		// menu orientation set earlier.
		if(getHost().getParent() instanceof MenuItemPart)
			setTransposed(false);
		t.setEnabled(!isTransposed());
		
	
		Rectangle bounds = null;
		Rectangle bounds2 = t.t(getPartBounds((GraphicalEditPart)getHost()));
		Point loc = t.t(((NavigationRequest2)request).getLocation());
		
		// The edge zones are 5 pixels deep on each side. Example: a host at x 100 with width 60
		// gives left 105 and right 155, so a cursor at 130 is in the middle.
		int left = bounds2.x + 5;
		int right = bounds2.x + bounds2.width - 5;
		
	     currentPart = getHost();
		//over the middle of a menu item itself: no insertion here
		if(getHost() instanceof MenuItemPart && loc.x > left && loc.x < right){
			// currentPart stays the host here, and any insertion triangles are erased.
			eraseLineFeedback(request);
			return false;
		}	
		 
		if(getHost() instanceof MenuItemPart)
			currentPart = getHost().getParent();
		return true;
	}


	private Figure selectionFeedback;

	/**
	 * Erases the selection feedback
	 * @param request the Request
	 */
	public void eraseSelectionFeedback(Request request) {

		// Removed only if still in the feedback layer; the field is cleared either way, so the
		// next show creates a new outline.
		if (selectionFeedback != null) {
			if (getFeedbackLayer().getChildren().contains(selectionFeedback)){
				removeFeedback(selectionFeedback);
			}
		}
	
		selectionFeedback = null;
	}

	/**
	 * Shows the selection feedback
	 * @param request the Request
	 */
	public void showSelectionFeedback(Request request) {

		// The outline is shown only while the host is unselected.
		if (getHost().getSelected() != EditPart.SELECTED_NONE)
			return;

		Figure selectionFigure = getSelectionFeedback();
			// The host bounds are grown by borderWidth on every side: 10,10 with size 50x20 and
			// width 1 give 9,9 with size 52x22.
			Rectangle r = getHostFigure().getBounds().getCopy();
			r.x -= borderWidth;
			r.y -= borderWidth;
			r.width += 2 * borderWidth;
			r.height += 2 * borderWidth;
			selectionFigure.setBounds(r);

	}

	
	private Figure createSelectionFeedback() {

		Figure r = new Figure();
		r.setOpaque(false);
		// A transparent figure with only a border, added to the feedback layer when it is created.
		r.setBorder(new LineBorder(ThemeResources.colorHexC19221, borderWidth));
		addFeedback(r);
		return r;

	}

	public Figure getSelectionFeedback() {

		if (selectionFeedback == null)
			selectionFeedback = createSelectionFeedback();
		return selectionFeedback;

	}
	
	@Override
	public void deactivate(){
		// The selection outline is removed before the superclass deactivates, so it does not stay
		// in the feedback layer.
		if (selectionFeedback != null) {
			if (getFeedbackLayer().getChildren().contains(selectionFeedback)){
				removeFeedback(selectionFeedback);
			}
		}
	
		selectionFeedback = null;
		
	    super.deactivate();	    
	}
}
