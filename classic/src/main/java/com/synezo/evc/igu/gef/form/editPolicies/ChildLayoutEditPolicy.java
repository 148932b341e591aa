/*
 * Turns drag, drop, paste, clone, move and resize gestures on a container's children into undoable
 * model commands, and draws the feedback figures shown while dragging. getCommand sends add
 * requests to getAddCommand, navigation move and create requests to createChainedCommand or
 * createFilledCommand, and pastes to createChainedCommand, while the superclass routes clone,
 * resize and create requests back to the overrides here. Dropped models are matched against
 * operations of the "_layouttools" category, and their parameters are filled with the target
 * model, the part before the drop point (found by findInsertIndex and findDropTargetPart) or a
 * computed position. The size label and the layout outline are kept in fields, created on the
 * first show call and removed again by the matching erase calls or by deactivate.
 */
package com.synezo.evc.igu.gef.form.editPolicies;

import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.Commands.MoveLookPosition;
import com.synezo.evc.igu.Commands.MoveResizeCommand;
import com.synezo.evc.igu.Commands.ReparentItemCommand;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.form.LockedFormEditPart;
import com.synezo.evc.igu.gef.form.TableEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.SizeLabelFigure;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.ColumnSelectionFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.Compo;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.FormLayoutListenerPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.MoveFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.NavigationResizeEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.TableCellHighlightPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationChangeRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetEditPart;
import com.synezo.evc.igu.main.editor.widgets.listeners.MarqueeCreationListener;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.operations.NewUserWidgetOperation;
import com.synezo.evc.operations.actions.navigationComponents.NewMenuItemOperation;
import com.synezo.evc.operations.actions.navigationComponents.NewNodeTreeOperation;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.BrowserUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.ui.actions.Clipboard;

/**
 * XY layout policy for containers. Handles drops of navigation requests,
 * pastes, clones, moves and resizes of children, and shows the size and
 * layout feedback while dragging.
 */
public class ChildLayoutEditPolicy extends XYLayoutEditPolicy {
    
    /**
     * Read only by findDropTargetPart, where it enables the transposer so rows and columns swap
     * roles; it is false until setTransposed is called.
     */
    private boolean transposed;
    /**
     * Created together with the size-on-drop feedback and set back to null when that feedback is
     * erased, so showSizeOnDropFeedback updates the label only while a drop feedback exists.
     */
    private SizeLabelFigure sizeLabel = null;
    /**
     * Outline of the host's preferred size, created lazily by getLayoutFeedback and cleared by
     * eraseLayoutTargetFeedback or deactivate.
     */
    protected Figure layoutFeedback;
    protected int feedbackMargin = 2;

    /**
     * Used by getAddCommand for each part moved into this container from elsewhere; the request is
     * handed on along with the computed model constraint.
     */
    protected Command createLayoutCommand(ChangeBoundsRequest request, EditPart child, EditPart target, Object constraint) {
        return new ReparentItemCommand(request, child, target, constraint);
    }

    /**
     * Yields no command, so a resize or move produces commands only through the request-aware
     * overload below, which getResizeChildrenCommand calls.
     */
    @Override
    protected Command createChangeConstraintCommand(EditPart child, Object constraint) {
        return null;
    }

    /**
     * When the child's model is exactly ItemGroup (a subclass does not match), the command acts on
     * the parent part's model instead, so the group moves together with its owner.
     */
    protected Command createChangeConstraintCommand(ChangeBoundsRequest request, EditPart child, Object constraint) {
        if (((AbstractModel)((AbstractModelEditPart)child).getModel()).getClass().equals(ItemGroup.class)) {
            return new MoveResizeCommand(((AbstractModelEditPart)child.getParent()).getModel(), constraint, request);
        }
        return new MoveResizeCommand(((AbstractModelEditPart)child).getModel(), constraint, request);
    }

    /**
     * The superclass calls this for create requests, including the menu item and tree node drops
     * that getCommand passes on; a set target class wins over an index, and an index of -1 means
     * no operation type was given.
     */
    protected Command getCreateCommand(CreateRequest req) {
        if (req instanceof NavigationRequest2) {
            NavigationRequest2 request2 = (NavigationRequest2) req;
            Class opClass = request2.getTargetClass();
            int opType = request2.getIndex();
            if (opClass != null) {
                return createOperationCommand(req);
            } else if (opType != -1) {
                return findOperationCommand(opType, getHost());
            }
        }
        return null;
    }

    /**
     * Request types are compared by string, so "NAV-REQ-MOVE" and "REQ-PASTE" must match the
     * identifiers the navigation tool and paste action use; any type not handled here falls
     * through to the superclass.
     */
    public Command getCommand(Request request) {
        if (REQ_ADD.equals(request.getType())) {
            return getAddCommand(request);
        } else if ("NAV-REQ-MOVE".equals(request.getType()) || REQ_CREATE.equals(request.getType())) {
            // Requests of these two types are assumed to be NavigationRequest2 instances, since
            // the cast is unchecked.
            NavigationRequest2 request2 = (NavigationRequest2) request;
            // With no target class, the dragged items themselves are dropped, and each item's
            // operation of type 7 is chained into one command.
            if (request2.getTargetClass() == null) {
                List<Object> elems = request2.getItems();
                return createChainedCommand(elems, getHost(), request, 7);
            } else if (request2.getTargetClass().equals(NewMenuItemOperation.class) || request2.getTargetClass().equals(NewNodeTreeOperation.class)) {
                // do nothing
            } else {
                IItem itemGroup = null;
                // A user widget dragged from the palette carries the item group it was saved from,
                // and that group is passed along so the new-user-widget operation can rebuild it.
                if (request2.getItems() != null && !request2.getItems().isEmpty() && request2.getItems().get(0) instanceof WidgetEditPart) {
                    WidgetTool widget = (WidgetTool) ((WidgetEditPart)request2.getItems().get(0)).getModel();
                    if (widget instanceof UserWidgetTool) {
                        UserWidgetTool userTool = (UserWidgetTool) widget;
                        itemGroup = userTool.getItem();
                    }
                }
                List<Object> elems = request2.getItems();
                // The host is passed as the part that receives the drop, and a null result leaves
                // the drop disabled.
                return createFilledCommand(elems, getHost(), request, 7, request2.getTargetClass(), itemGroup);
            }
        } else if (request.getType().equals("REQ-PASTE")) {
            // The clipboard contents go through the same chaining as a drop; -9 tells
            // createChainedCommand to look up operations of type 8 instead.
            Clipboard cb = Clipboard.getDefault();
            Object content = cb.getContents();
            return createChainedCommand(content, getHost(), request, -9);
        }
        // Menu item and tree node target classes also reach this line, so for REQ_CREATE the
        // superclass sends them to getCreateCommand and on to createOperationCommand.
        return super.getCommand(request);
    }

    /**
     * One constraint command per part is collected into a compound command, and an empty selection
     * yields null so the drop is refused.
     */
    protected Command getAddCommand(Request generic) {
        ChangeBoundsRequest request = (ChangeBoundsRequest) generic;
        List<?> children = request.getEditParts();

        if (request.getEditParts().size() == 0) {
            return null;
        }

        CompoundCommand command = new CompoundCommand();
        command.setDebugLabel("Add in ConstrainedLayoutEditPolicy");//$NON-NLS-1$
        for (int i = 0; i < children.size(); i++) {
            GraphicalEditPart child = (GraphicalEditPart) children.get(i);
            Rectangle r = child.getFigure().getBounds().getCopy();

            // Rotated figures use their unrotated bounds
            if (child.getFigure() instanceof RotatableFigure) {
                r = ((RotatableFigure) child.getFigure()).getUnrotatedBounds().getCopy();
            }
            // The bounds go from the child's coordinates to absolute ones, are moved and resized
            // by the request there, then are brought into the layout container's client
            // coordinates with the origin removed. Skipping any step would put the part at the
            // wrong offset whenever the viewer is zoomed or scrolled.
            child.getFigure().translateToAbsolute(r);
            r = request.getTransformedRectangle(r);
            getLayoutContainer().translateToRelative(r);
            getLayoutContainer().translateFromParent(r);
            r.translate(getLayoutOrigin().getNegated());
            Object cc = getConstraintFor(r);
            // The target part comes from getTargetEditPart, so a paste or navigation move always
            // targets the host itself.
            command.add(createLayoutCommand(request, child, getTargetEditPart(request), translateToModelConstraint(cc)));
        }
        return command;
    }

    /**
     * Creates an {@link OperationCommand} from the Operation determined by the
     * provided {@link Request}'s getTargetClass() method. Only the
     * Operations of the "_layouttools" category are considered.
     */
    protected Command createOperationCommand(Request req) {
        Operation op;
        NavigationRequest2 request = (NavigationRequest2) req;
        Class targetClass = request.getTargetClass();
        EditPart editPart = getTargetEditPart(req);
        AbstractModel target = (AbstractModel) editPart.getModel();
        // Data view elements never accept operations created from a target class.
        if (BrowserUtils.isDataViewElement(target)) {
            return null;
        }
        //--test present operation
        boolean hasOp;
        try {
            // The class is instantiated only if the target model lists it among its "_layouttools"
            // operations; a failed lookup is logged and reported, and no command is created.
            hasOp = OperationFactory.hasOperation(target, "_layouttools", targetClass);

        } catch (Exception e) {
            GefUtilities.EditorLogger.error(this, e);
            ErrorReporter.reportFatalError(e);
            return null;
        }
        if (!hasOp) {
            return null;
        }
        //--create operation proxy.
        try {
            Class<?>[] argsClass = {AbstractModel.class};
            Object[] args = {target};
            // Each accepted class must have a public constructor that takes one AbstractModel; the
            // target model is passed to it, and any reflection failure is logged and reported
            // before null is returned.
            op = (Operation) targetClass.getConstructor(argsClass).
                    newInstance(args);
            return new OperationCommand(op);
        } catch (Exception e) {
            GefUtilities.EditorLogger.error(this, e);
            ErrorReporter.reportFatalError(e);
        }
        return null;
    }

    /**
     * Creates a {@link Command} from the first Operation of the given type in
     * the "_layouttools" category of the host's model.
     */
    protected Command findOperationCommand(int opType, EditPart host) {
        // Scans the host model's "_layouttools" operations in order and wraps the first one whose
        // type equals opType; when nothing matches or the lookup throws, the result is null.
        try {
            @SuppressWarnings("unchecked")
			Iterator<Operation> it = OperationFactory.getOperations((AbstractModel) host.getModel(), "_layouttools").iterator();
            while (it.hasNext()) {
                Operation op = it.next();
                if (op.getType() == opType) {
                    return new OperationCommand(op);
                }
            }
        } catch (Exception e) {
            GefUtilities.EditorLogger.error(this, e);
            ErrorReporter.reportFatalError(e);
        }
        return null;
    }
    
    /**
     * Answers whether any dragged item is a FormEditPart; a null item list counts as none.
     */
    private boolean hasNestedTarget(NavigationRequestImpl request) {
    	if (request.getItems() == null) {
    		return false;
    	}
    	
    	Iterator<Object> iterator = request.getItems().iterator();
    	while (iterator.hasNext()) {
    		if (iterator.next() instanceof FormEditPart) {
    			return true;
    		}
    	}
    	
    	return false;
    }

    /**
     * The condition reads as (navigation request with no target class and no form part among its
     * items) or (host is not a FormEditPart) or (host form content is editable in the main
     * viewer), because && binds tighter than ||.
     */
    public EditPart getTargetEditPart(Request request) {
        /*
         * Allowed: navigation requests without target class and without form
         * parts among their items, or any request when the host is not a form
         * or its content is editable in the main viewer.
         */
        if (request instanceof NavigationRequestImpl
                && ((NavigationRequestImpl) request).getTargetClass() == null
                && !hasNestedTarget((NavigationRequestImpl) request)
                || !(getHost() instanceof FormEditPart) || ((FormEditPart)getHost()).isContentEditableInMain()) {
            // A navigation move is routed to the host only when it is a NavigationRequest2; other
            // move requests and all remaining types go to the superclass lookup.
            if ("NAV-REQ-MOVE".equals(request.getType())) {
                if (request instanceof NavigationRequest2) {
                    return getHost();
                }
            } else if (request.getType().equals("REQ-PASTE")) {
                return getHost();
            }
            return super.getTargetEditPart(request);
        }
        // For requests that are not allowed
        return null;
    }

    /**
     * Creates a {@link FilledOperationCommand} for the requested operation
     * class on the target part.
     */
    protected Command createFilledCommand(Object elems, EditPart child, Request request, int opType, Class clazz, IItem itemGroup) {
        // Here child is the part receiving the drop, normally the host, and elems is not read.
        // Palette widget parts and containers whose item group layout is not FREE get no command.
        FilledOperationCommand cmd = null;
        if (child.getModel() instanceof AbstractModel && !(child instanceof WidgetEditPart)) {
            // Only FREE layouts place children at arbitrary points, so other layout types refuse a
            // filled drop.
            if (child.getModel() instanceof ItemContainer && !((ItemContainer) child.getModel()).getItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
                return null;
            }
            try {
                Operation op;
                // Browser operations cannot be dropped on a data view element
                if (MarqueeCreationListener.isBrowserOperationClass(clazz) && BrowserUtils.isDataViewElement(child.getModel())) {
                	return null;
                }
                
                Class[] argsClass = new Class[]{AbstractModel.class};
                Object[] args = new Object[]{child.getModel()};
                // Like createOperationCommand, the operation class must have a public constructor
                // taking the target AbstractModel; the parameters are read only after
                // construction, so they describe this new instance.
                op = (Operation) clazz.getConstructor(argsClass).newInstance(args);
                @SuppressWarnings("unchecked")
                List<OperationParameter> params = op.getParametersToShow();
                if (op instanceof NewUserWidgetOperation) {
                    // For this operation the first dragged item is assumed to be a WidgetEditPart
                    // whose model is a UserWidgetTool, whose stored name and label are copied into
                    // the operation.
                    String itemName = ((UserWidgetTool) ((WidgetEditPart) ((NavigationRequest2) request).getItems().get(0)).getModel()).getStoredName();
                    String itemLabel = ((UserWidgetTool) ((WidgetEditPart) ((NavigationRequest2) request).getItems().get(0)).getModel()).getLabel();
                    ((NewUserWidgetOperation)op).setItemDetails(itemGroup, itemName, itemLabel);
                    Command c = null;
                    // A drop the operation itself rejects yields a null command, which disables
                    // the drop.
                    if (!((NewUserWidgetOperation)op).canAcceptDrop()) {
                        return c;
                    }
                }
                // The parameter list is handed over as the operation reports it, so those values
                // are what the command applies.
                cmd = new FilledOperationCommand(op, params);

            } catch (Exception e) {
                GefUtilities.EditorLogger.error(this, e);
                ErrorReporter.reportFatalError(e);
            }
        }
        return cmd;
    }

    /**
     * Gets a chained command of the operations of the given type for a set of elements and an EditPart
     * @param elems,the elements selected to drop
     * @param child,the child where the elements are dropped
     * @param request,the request executed by the drop
     * @param opType,the type of operation to search
     * @return a chained command with result of the join of operations created for the set of elements
     */ 
    protected Command createChainedCommand(Object elems, EditPart child, Request request, int opType) {
        
    	// Builds one command per dropped model and operation by chaining: the first command is
    	// taken as is and each later one is joined with Command.chain, so undo and redo cover the
    	// whole drop.
    	Command result = null;
    	
        List<Object> elements = null;
        
        if(elems instanceof ActionContext){
            // An action context's items are copied into a new list, so the context itself is left
            // untouched.
            elements = new LinkedList<Object>(((ActionContext)elems).getItems());
            
        }else if (elems instanceof List<?>){
                // Edit parts are mapped to their abstract models, and repeats are dropped; two
                // selected parts sharing one model therefore produce a single operation.
                List<?> orig = (List<?>) elems;
                elements = new LinkedList<Object>();
                for (Object object : orig) {
                    if (!elements.contains(((ModelEditPart)object).getAbstractModel())) {
                        elements.add((((ModelEditPart)object).getAbstractModel()));
                    }
                }
        }
        // Contents that are neither an action context nor a list leave elements null, and the
        // method returns null.
        if (elements != null){
            for(Object obj : elements) {
                
                if (obj instanceof AbstractModel){
                    AbstractModel model = (AbstractModel) obj;
                
                    try {
                        List<Operation> ops = OperationFactory.getOperations(model, "_layouttools");
                        
                        // The paste marker -9 becomes type 8 on the first model handled, and the
                        // remaining models then use type 8 as well.
                        if (opType == -9) {
                            opType = 8;
                        }
                        // Every operation of the matching type is tried, not only the first, so
                        // one model can add several chained commands.
                        for (Operation op : ops) {
                            if (op.getType() == opType) { 
                                // the first parameter receives the part where the element is dropped
                                List<OperationParameter> params = op.getParametersToShow();
                                // The first parameter receives the drop target, and operations
                                // that show no parameters are skipped.
                                if (params.size() >= 1) {
                                    OperationParameter p = params.get(0);
                                    /*
                                     * Browsers and models containing widgets cannot be dropped
                                     * into a data view element
                                     */
                                    if (BrowserUtils.isDataViewElement(child.getModel()) && (BrowserUtils.isBrowser(model) ||
                                            GefHelpers.containsWidget(model, (AbstractModel) child.getModel()))) {
                                        // A browser, or a model holding widgets, dropped on a data
                                        // view element stops the scan, and only commands chained
                                        // for earlier models are returned.
                                        return result;
                                    }
                                    
                                    if (ModelEditPart.class.isInstance(child)) {
                                        
                                        AbstractModel targetModel = ((ModelEditPart) child).getAbstractModel();
                                    
                                        // Variables may move only into targets that
                                        // Utils.allowMoveVariableIntoTarget accepts; otherwise the
                                        // scan stops and returns what was chained so far.
                                        if (model instanceof Variable && !Utils.allowMoveVariableIntoTarget(targetModel)) {
                                            return result;
                                        }
                                        
                                        if(targetModel instanceof ItemContainer){ //provide the correct container in the drop operation
                                            targetModel = ((ItemContainer)targetModel).getItemGroup();
                                        }
                                        // When the first parameter's declared type does not accept
                                        // the target model (or its item group), this operation is
                                        // skipped and the next one is tried.
                                        if (p.getType().isInstance(targetModel)) {
                                            p.setValue(targetModel);
                                        } else {
                                            continue;
                                        }
                                        // the second parameter receives the part before the drop position
                                        if (params.size() > 1) {
                                            // The second parameter receives the part before the
                                            // drop location, or null for a drop in front of the
                                            // first child.
                                            EditPart dropPart = findDropTargetPart(request, model);
                                            if (dropPart == null) {
                                                params.get(1).setValue(null);
                                            } else {
                                                params.get(1).setValue( ((ModelEditPart) dropPart).getAbstractModel());
                                            }
                                        }
                                        // Each filled operation becomes its own command before
                                        // being chained onto the result.
                                        Command select = new FilledOperationCommand(op, params);
                                        if (result == null){
                                            result = select;
                                        }else{
                                            result = result.chain(select);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        GefUtilities.EditorLogger.error(this, e);
                        ErrorReporter.reportFatalError(e);
                    }
                }
            }
        }
        // Null when no model produced a command, which GEF treats as a refused drop.
        return result;
    }
    
    /**
     * Finds the host child after which the dragged model would be placed at
     * the request location.
     * 
     * @param request the NavigationRequest source from dnd.
     * @param child the dragged model, which is skipped as a result
     * @return the part before the drop position, or null
     */
    protected EditPart findDropTargetPart(Request request, AbstractModel child) {
        // Uses findInsertIndex to get the child nearest the pointer, then decides whether the drop
        // lands before or after it. With an enabled transposer, x and y swap, so the same
        // left/above test works for vertical flows.
        @SuppressWarnings("unchecked")
		List<Object> targets = getHost().getChildren();
        if (targets.size() == 0) {
            return null;     
        }
        Transposer transposer = new Transposer();
        
        // When enabled, the transposer swaps x and y. Here that happens when transposed is true.
        transposer.setEnabled(this.isTransposed());

        EditPart ret;
        
        int index = findInsertIndex(request);
        // -1 means no child was picked, so the drop goes after the last child, and that child is
        // returned.
        if (index == -1) {
            // If insert index -1, then this is a tail drop after the last element
            int i = getHost().getChildren().size() - 1;
            ret = (EditPart)targets.get(i);
        } else {
            
            ret = (EditPart)targets.get(index);
            // Bounds and pointer are both absolute and pass through the same transposer, so they
            // can be compared directly.
            Rectangle bounds = transposer.t(getAbsoluteBounds((GraphicalEditPart) ret)); 
            Point mouseLocation = transposer.t(((NavigationRequest2)request).getLocation());
            
            // If mouse is over the left half of a child or above it,
            // the new location is before that child
            if (mouseLocation.x <= bounds.x + bounds.width / 2 || mouseLocation.y < bounds.y) { 
                
                // Stepping back from index 0 gives null, which callers read as a drop before every
                // child. Example: children A, B, C, with index 2 and the pointer left of C's
                // centre, index becomes 1 and B is returned.
                if (--index < 0) {
                    ret = null;
                } else {
                    ret = (EditPart)targets.get(index);
                }
            }
            
            // The dragged model is never its own neighbour, so the result moves one more step
            // back, stopping at index 0; in the example, if B is the one dragged, A is returned.
            if (ret != null && ret.getModel() == child) {
                if (--index < 0) {
                    index = 0;
                }        
                ret = (EditPart)targets.get(index);
            }
        }
        return ret;
    }

    /**
     * Returns the index within the set of host's children at which the present request
     * is being propagated.
     */
    protected int findInsertIndex(Request request) {
        // Walks the children in order as rows of figures, using each row's lowest bottom edge. The
        // result is the first child whose horizontal centre lies at or right of the pointer in the
        // pointer's row, the first child of the next row if the pointer lies past every centre in
        // its row, or -1 for a tail drop.
        List<?> host = getHost().getChildren();
        if (host.isEmpty()) {
            return -1;
        }
        
        // This transposer is never enabled, so points and rectangles pass through unswapped.
        Transposer transposer = new Transposer();
        
        Point mouseLocation = transposer.t(((NavigationRequest2)request).getLocation());
       
        // Starting the bottom edge at Integer.MIN_VALUE makes the first child always start a new
        // row.
        final int ROUGH_LINE_HEIGHT = Integer.MIN_VALUE;
        
        int lastBottomEdge = ROUGH_LINE_HEIGHT;
        
        int insertIndex = -1;
        
        for (int i = 0; i < host.size(); i++) {
            Rectangle r = transposer.t(getAbsoluteBounds((GraphicalEditPart) host.get(i)));
            
            // A child whose top is below the current row's bottom starts a new row. If the pointer
            // is also below that row, any index found in it is dropped; otherwise the pointer
            // belonged to the row just ended.
            if (r.y > lastBottomEdge) {
                if (mouseLocation.y > lastBottomEdge) {
                    insertIndex = -1;
                } else {
                    // If we've processed a line's worth of elements.
                    // If we haven't figured out an index for the current line yet, then the mouse
                    // position is between some child in the current line and the line just before it
                    // So we treat the mouse position as being over the top of the first child in our line
                    
                    if (insertIndex == -1) {
                        // The pointer was in the row just ended but right of every child's centre
                        // there, so the first child of the new row is used. Example:
                        // A(0,0,100,20), B(110,0,100,20), C(0,30,100,20) with the pointer at
                        // (250,10) gives 2.
                        insertIndex = i;
                    }
                    
                    return insertIndex;
                }
            }
            
            // Note, by taking the max of the two elements, we effectively keep the line height for the entire line
            // This prevents the line height from terminating prematurely because an element before in the line
            // occupied the entire line
            lastBottomEdge = Math.max(lastBottomEdge, r.bottom() - 1);
            
            // Mouse anywhere on the left half of a child
            if (insertIndex == -1 && mouseLocation.x <= (r.x + r.width / 2)) {
                // Only the first child whose centre is at or right of the pointer is taken; for
                // width 100 at x 0 this means a pointer x of 50 or less.
                insertIndex = i;
            }
            
            // If we've figured out an insert index for this element, then we're done
            if (insertIndex != -1 && mouseLocation.y <= lastBottomEdge) {
                break;
            }
        }
        
        // Still -1 here when the pointer lies below every row or right of every centre in the last
        // row.
        return insertIndex;
    }

    /**
     * Copies the figure bounds before translating them, so the live bounds of the child figure are
     * not changed.
     */
    private Rectangle getAbsoluteBounds(GraphicalEditPart part) {
        Rectangle bounds = part.getFigure().getBounds().getCopy();
        part.getFigure().translateToAbsolute(bounds);
        return bounds;
    }
    
    private boolean isTransposed() {
        return this.transposed;
    }
    
    public void setTransposed(boolean transposed) {
        this.transposed = transposed;
    }

    /**
     * The scaled layer zooms with the content, so the drop outline and layout outline drawn on it
     * line up with the model at any zoom.
     */
    protected IFigure getFeedbackLayer() {
        return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
    }
    
    /**
     * The unscaled layer keeps the size label's text at one size, which is why
     * showSizeOnDropFeedback applies the zoom to the label's location by hand.
     */
    protected IFigure getUnscaledFeedbackLayer() {
        return getLayer(LayerConstants.FEEDBACK_LAYER);
    }
    
    /**
     * @see EditPolicy#showTargetFeedback(Request)
     */
    public void showTargetFeedback(Request request) {
        // Only navigation moves and pastes made with NavigationRequest2 get the extra feedback;
        // every request still gets the superclass feedback afterwards.
        if (("NAV-REQ-MOVE".equals(request.getType()) ||
                "REQ-PASTE".equals(request.getType()))
                && (request instanceof NavigationRequest2)) {
            // A CreateRequest built from the navigation request's size and location lets the
            // superclass's size-on-drop feedback be reused.
            CreateRequest createRequest = new CreateRequest();
            createRequest.setSize(((NavigationRequest2) request).getSize());
            createRequest.setLocation(((NavigationRequest2) request).getLocation());
            getSizeOnDropFeedback(createRequest).translateToAbsolute(createRequest.getSize());

            // Uses the model of the request's own edit part, which is assumed to be an
            // AbstractModel.
            AbstractModel model = (AbstractModel) ((NavigationRequestImpl) request).getEditPart().getModel();
            if (model instanceof ItemContainer && !((ItemContainer) model).getItemGroup()
                    .getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
                // Containers with a non-FREE layout get no size outline, matching
                // createFilledCommand's refusal of such drops.
                eraseSourceFeedback(request);
            } else {
                showSizeOnDropFeedback(createRequest);
            }
            
            // show the layout feedback
            showLayoutTargetFeedback(request);
            
        }
       super.showTargetFeedback(request);
    }

    /**
     * @see org.eclipse.gef.EditPolicy#eraseTargetFeedback(Request)
     */
    public void eraseTargetFeedback(Request request) {
        if (("NAV-REQ-MOVE".equals(request.getType()) || "REQ-PASTE".equals(request.getType()))
                && (request instanceof NavigationRequest2)) {
            CreateRequest createRequest = new CreateRequest();
            createRequest.setSize(((NavigationRequest2) request).getSize());
            createRequest.setLocation(((NavigationRequest2) request).getLocation());
            eraseSizeOnDropFeedback(createRequest);
            eraseLayoutTargetFeedback(request);
        }
        super.eraseTargetFeedback(request);
    }

    /**
     * Returns the child EditPolicy for the given child EditPart.
     */
    protected EditPolicy createChildEditPolicy(EditPart child) {
        // Preview mode is checked first, so while it is active every child gets only move feedback
        // whatever its type.
        if (GefHelpers.isPreviewActive()) {
            return new MoveFeedbackPolicy();
        }else if (child instanceof ImageContentEditPart){
            return new Compo();
        }else if (child instanceof TabbedBoxEditPart) {
            return new FormLayoutListenerPolicy();
        } else if (child instanceof DataListEditPart) {
            return new ColumnSelectionFeedbackPolicy();
        } else if (child instanceof TableEditPart) {
            return new TableCellHighlightPolicy();
        } else {
            return new NavigationResizeEditPolicy();
        }
    }
    
    /**
     * Returns the minimum size for a child.
     * 
     * @param child
     * @return the minimum size for a <code>child</code>
     */
    protected Dimension getMinimumSizeFor(GraphicalEditPart child) {
        // A zero minimum means the clamping in getConstraintFor only stops a negative width or
        // height; overriding this raises the limit.
        return new Dimension(0, 0);
    }

    /**
     * Calculates the new size and location of the child and passes those
     * parameters to the getConstraintFor(Rectangle) method.
     * 
     * @param request
     *            the ChangeBoundsRequest
     * @param child
     *            the child to be moved
     * @return the constraint for the new bounds
     * @see #getConstraintFor(Rectangle)
     */
    protected Object getConstraintFor(ChangeBoundsRequest request, GraphicalEditPart child) {
        // Builds the child's bounds in its parent's coordinates, applies the request's move and
        // resize in absolute space, corrects for rotation, and converts the result back into a
        // layout constraint.
        Rectangle abs = null;
        IFigure figure = child.getFigure();
        // For look models, the rotated figure's unrotated origin and the size stored in the look
        // are used, because a rotated figure's bounds enclose the rotated shape; alignment
        // requests keep the figure's own bounds.
        if (child.getModel() instanceof GraphicalLook) {
            int x = figure.getBounds().x;
            int y = figure.getBounds().y;
            int width = figure.getBounds().width;
            int height = figure.getBounds().height;
            if (figure instanceof RotatableFigure && !(request instanceof AlignmentRequest)) {
                x = ((RotatableFigure) figure).getUnrotatedBounds().x;
                y = ((RotatableFigure) figure).getUnrotatedBounds().y;
            }
            if (!(request instanceof AlignmentRequest)) {
                width = (int) ((GraphicalLook) child.getModel()).getSize().width;
                height = (int) ((GraphicalLook) child.getModel()).getSize().height;
            }
            abs = new PrecisionRectangle(new Rectangle(x, y, width, height));
        } else {
            abs = new PrecisionRectangle(child.getFigure().getBounds());
        }
        // r keeps the untransformed bounds, used below to keep the right or bottom edge fixed when
        // clamping and to measure the alignment shift.
        Rectangle r = abs.getCopy();
        child.getFigure().translateToAbsolute(abs);
        abs = request.getTransformedRectangle(abs);
        Dimension delta = new Dimension();
        // A rotation offset is applied only to real resizes, since a plain move or an alignment
        // does not stretch the rotated shape.
        if (!(request instanceof AlignmentRequest) && (request.getSizeDelta().width != 0 || request.getSizeDelta().height != 0)) {
            delta = computeRotationOffset(figure, abs);
        }
        abs.x += delta.width;
        abs.y += delta.height;

        // The offset is added in absolute coordinates, before converting back to the child's
        // coordinates and removing the layout origin.
        child.getFigure().translateToRelative(abs);
        abs.translate(getLayoutOrigin().getNegated());
        
        // Clamping applies only when the size changes, so plain moves keep whatever size they
        // have.
        if (request.getSizeDelta().width != 0 || request.getSizeDelta().height != 0) {
            Dimension min = getMinimumSizeFor(child);
            if (abs.width < min.width) {
                abs.width = min.width;
                // While the width is raised to the minimum, x is capped at r.right() - min.width
                // so the old right edge stays put. Example: r.right() 100, min 0, width -5 gives
                // width 0 and x at most 100.
                if (abs.x > r.right() - min.width) {
                    abs.x = r.right() - min.width;
                }
            }
            if (abs.height < min.height) {
                abs.height = min.height;
                if (abs.y > r.bottom() - min.height) {
                    abs.y = r.bottom() - min.height;
                }
            }
        }
        // Alignment works on the unrotated bounds
        if (request instanceof AlignmentRequest && figure instanceof RotatableFigure) {
            // Alignment applies the shift measured on the figure bounds to the unrotated origin
            // with the unrotated size. Example: r.x 10, aligned x 40 and unrotated x 5 give 35.
            abs.x = ((RotatableFigure) figure).getUnrotatedBounds().x + (abs.x - r.x);
            abs.y = ((RotatableFigure) figure).getUnrotatedBounds().y + (abs.y - r.y);
            abs.width = ((RotatableFigure) figure).getUnrotatedBounds().width;
            abs.height = ((RotatableFigure) figure).getUnrotatedBounds().height;
        }
        return getConstraintFor(abs);
    }

    protected Dimension computeRotationOffset(IFigure feedback, Rectangle abs) {
        Dimension delta = new Dimension();
        // Compute the rotation offset
        if (feedback instanceof RotatableFigure && ((RotatableFigure) feedback).isRotated()) {
            RotatableFigure rotatableFeedbackFigure = (RotatableFigure) feedback;

            Rectangle unrotated = rotatableFeedbackFigure.getUnrotatedBounds().getCopy();
            rotatableFeedbackFigure.translateToAbsolute(unrotated);
            // Both the current unrotated bounds and the new bounds are absolute, and
            // RotationGeometry.resizeDelta compares them at the figure's angle; its width and
            // height become the x and y shift.
            EVCDimension resizeDelta = RotationGeometry.resizeDelta(GefHelpers.toEVCBounds(unrotated), GefHelpers.toEVCBounds(abs),
                    rotatableFeedbackFigure.getAngle());
            delta.width = resizeDelta.width;
            delta.height = resizeDelta.height;
        }
        return delta;
    }

    /**
     * Calculates the new location of a child given the move request. If the
     * child's model is a GraphicalLook, the move is applied to the look's
     * position and converted relative to its owning group; otherwise the
     * child's figure bounds are transformed.
     * 
     * @param request
     *            the ChangeBoundsRequest
     * @param child
     *            the child to be moved
     * @return the constraint for the new location
     * @see #getConstraintFor(Rectangle)
     */
    protected Object computeMoveConstraint(ChangeBoundsRequest request, GraphicalEditPart child) {

        Rectangle abs;
        IFigure figure = child.getFigure();
        if (child.getModel() instanceof GraphicalLook) {
            // The look is resolved for this child's viewer and its position copied, so the offset
            // added next does not change the stored look.
            EVCPoint lookPosition = GefHelpers.resolveLookNFeelInViewer((GraphicalLook) child.getModel(), child.getViewer())
                    .getPosition().getCopy();
            // After this call the position is passed to the request as a zero-sized rectangle, so
            // only the request's move is applied to it.
            GefHelpers.accumulateOffset(lookPosition, (GraphicalLook) child.getModel());
            int x = lookPosition.x;
            int y = lookPosition.y;
            // get the transformed rectangle
            Rectangle transformed = request.getTransformedRectangle(new PrecisionRectangle(
                    new Rectangle(x, y, 0, 0)));
            // The moved point is converted to a position relative to the group that owns the item,
            // and that becomes the constraint's origin.
            EVCPoint newPosition = new EVCPoint(transformed.x, transformed.y);
            EVCPoint outPoint = new EVCPoint();
            
            AbstractItemGroup parent = GefHelpers.findOwningGroup((IItem) child.getModel());            
            // position relative to the owning group
            GefHelpers.computeRelativePosition(newPosition, outPoint, (AbstractModel) child.getModel(), parent);
                
            // The constraint keeps zero width and height, so a look move changes position only.
            transformed.x = outPoint.x;
            transformed.y = outPoint.y;
            abs = transformed;
        } else {
            // Parts without a look model follow the usual path: absolute bounds, request
            // transform, back to relative, layout origin removed.
            abs = new PrecisionRectangle(child.getFigure().getBounds());
            child.getFigure().translateToAbsolute(abs);
            abs = request.getTransformedRectangle(abs);
            child.getFigure().translateToRelative(abs);
            abs.translate(getLayoutOrigin().getNegated());
        }
        return getConstraintFor(abs);
    }

    /**
     * Create the feedback for the case when drop the elements on the layer.
     * 
     * @param request
     *            the source request to draw the feedback.
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createSizeOnDropFeedback(org.eclipse.gef.requests.CreateRequest)
     */
    protected IFigure createSizeOnDropFeedback(CreateRequest request) {
        // The superclass keeps the returned figure and calls this again only after
        // eraseSizeOnDropFeedback has cleared it, so the label is created once per drop feedback.
        TranslucentFigure feedback = new TranslucentFigure();
        FigureStyleUtil.applyDefaultCanvasStyle(feedback);

        feedback.setLineStyle(4);
        feedback.setForegroundColor(ThemeResources.colorHex21C0C0);
        
        // The label goes on the unscaled layer, while the outline goes on the scaled one.
        sizeLabel = new SizeLabelFigure();
        sizeLabel.setFont(ThemeResources.openSansRegular7);
        
        addFeedback(feedback);
        addUnscaledFeedback(sizeLabel);
        
        return feedback;
    }
    
    protected void addFeedback(IFigure feedback) {
        getFeedbackLayer().add(feedback);
    }
    
    protected void addUnscaledFeedback(IFigure feedback) {
        getUnscaledFeedbackLayer().add(feedback);
    }

    protected void showSizeOnDropFeedback(CreateRequest request) {
        // The superclass sizes and places the outline first; its bounds are then read back to
        // place the label.
        super.showSizeOnDropFeedback(request);
        
        if (sizeLabel != null) {
            Rectangle bounds = getSizeOnDropFeedback(request).getBounds().getCopy();
            // Label text changes only for REQ_CREATE requests, which the requests built in
            // showTargetFeedback are; the values left in place are the outline's width and height.
            if (request.getType().equals(REQ_CREATE)) {
                sizeLabel.setWidthValue(bounds.getTopLeft().x + "");
                sizeLabel.setHeightValue(bounds.getTopLeft().y + "");
                sizeLabel.setWidthValue(bounds.width + "");
                sizeLabel.setHeightValue(bounds.height + "");
            }
            
            Dimension labelSize = sizeLabel.getPreferredSize();
            
            Point location = bounds.getLocation();
            double zoomFactor = 1.0;
            // Only a MobileCanvasEditPart root supplies a zoom factor; other roots keep 1.0.
            if (getHost().getViewer().getRootEditPart() instanceof MobileCanvasEditPart) {
                zoomFactor = ((MobileCanvasEditPart) getHost().getViewer().getRootEditPart()).getZoomManager().getZoom();
                location.x = (int) (location.x * zoomFactor);
                location.y = (int) (location.y * zoomFactor);
            }
            
            // The label sits 10 pixels right of the scaled outline with its bottom on the
            // outline's bottom. Example: bounds (100,50,80,40), zoom 2, label height 12 give
            // (370,168).
            location.x = (int) (location.x + (bounds.width * zoomFactor + 10));
            location.y = (int) (location.y + (bounds.height * zoomFactor - labelSize.height));
            sizeLabel.setLocation(location);
        }
    }
    
    protected void eraseSizeOnDropFeedback(Request request) {
        if (sizeLabel != null) {
            // The label is removed only if it is still on the layer, then always forgotten so the
            // next drop feedback creates a new one.
            if (getUnscaledFeedbackLayer().getChildren().contains(sizeLabel)) {
                removeUnscaledFeedback(sizeLabel);
            }
            
            sizeLabel = null;
        }
        
        super.eraseSizeOnDropFeedback(request);
    }

    /**
     * Clones only into a host whose model is a GraphicalLook; parts without a look are skipped,
     * and any refused part cancels the whole clone by returning null.
     */
    protected Command getCloneCommand(ChangeBoundsRequest request) {
        if (!(getHost().getModel() instanceof GraphicalLook)) {
            return null;
        }

        CompoundCommand result = null;
        GraphicalLook targetParent = (GraphicalLook) getHost().getModel();
        Iterator<?> i = request.getEditParts().iterator();
        while (i.hasNext()) {
            AbstractModelEditPart part = (AbstractModelEditPart) i.next();
            if (!(part.getModel() instanceof GraphicalLook)) {
                continue;
            }
            GraphicalLook model = (GraphicalLook) part.getModel();

            // Each part must offer operation id 8 in its "_layouttools" category, and that
            // operation must be a CopyOperation.
            Operation proto = findOperation(part, 8);
            if (proto == null) {
                return null;
            }
            if (!(proto instanceof CopyOperation)) {
                return null;
            }
            if (!canDropOnModel(model)) {
                return null;
            }

            if (proto instanceof CopyOperation) {
                ((CopyOperation) proto).setModel(targetParent);
            }
            // Points the copy at the host's look and fills its parameters with clone set to true;
            // a null command means the destination type did not match.
            FilledOperationCommand command = createParameterizedCommand(part, proto, request, targetParent, true);

            if (command == null) {
                return null;
            }

            if (result == null) {
                result = new CompoundCommand();
            }
            result.add(command);
        }
        // Stays null when no part has a look model.
        return result;
    }
    
    /**
     * Refuses hosts without an AbstractModel and the same data view cases as createChainedCommand.
     */
    private boolean canDropOnModel(AbstractModel model) {
        if (!(getHost().getModel() instanceof AbstractModel)) {
            return false;
        }

        AbstractModel target = (AbstractModel)getHost().getModel();

        // browsers and models containing widgets cannot be dropped into a data view element
        if (BrowserUtils.isDataViewElement(target) &&
                (BrowserUtils.isBrowser(model) || GefHelpers.containsWidget(model, target))) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Any lookup failure returns null without logging, which getCloneCommand treats as refusing
     * the clone.
     */
    protected Operation findOperation(AbstractModelEditPart part, int id) {
        try {
            return OperationFactory.getOperation(part.getAbstractModel(), "_layouttools", id);
        } catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Fills parameters by name and leaves any other name as the operation set it; the same list is
     * put into the returned command.
     */
    protected FilledOperationCommand createParameterizedCommand(
            GraphicalEditPart part, Operation operation, Request request,
            GraphicalLook targetParent, boolean clone) {
    	
        @SuppressWarnings("unchecked")
		List<OperationParameter> ops = operation.getParametersToShow();
        Iterator<OperationParameter> i = ops.iterator();
        while (i.hasNext()) {
            OperationParameter op = i.next();
            if (op.getName().equals("position")) {
                Rectangle pos = null;
                // A ChangeBoundsRequest goes through the full move and resize constraint, while
                // navigation and create requests only give a drop point converted into layout
                // container coordinates.
                if (request instanceof ChangeBoundsRequest) {
                    pos = (Rectangle) translateToModelConstraint(
                            getConstraintFor((ChangeBoundsRequest) request, part));
                } else if (request instanceof NavigationRequestImpl) {
                    Point location = ((NavigationRequestImpl) request).getLocation();
                    IFigure targetFigure = getLayoutContainer();
                    Point p = location.getCopy();
                    targetFigure.translateToRelative(p);
                    targetFigure.translateFromParent(p);
                    p.translate(getLayoutOrigin().getNegated());
                    // Only x and y of the point constraint are used for the position value.
                    pos = (Rectangle) getConstraintFor(p);
                } else if (request instanceof CreateRequest) {
                    Point location = ((CreateRequest) request).getLocation();
                    IFigure targetFigure = getLayoutContainer();
                    Point p = location.getCopy();
                    targetFigure.translateToRelative(p);
                    targetFigure.translateFromParent(p);
                    p.translate(getLayoutOrigin().getNegated());
                    pos = (Rectangle) getConstraintFor(p);
                }
                if (pos != null) {
                    op.setValue(new EVCPoint(pos.x, pos.y));
                }
            } else if (op.getName().equals("destinationItemGroup")) {
                // An item container stands for its item group as destination, and a type the
                // parameter does not accept cancels the command with null.
                if (targetParent instanceof ItemContainer) {
                    targetParent = ((ItemContainer) targetParent).getItemGroup();
                }
                if (!op.getType().isInstance(targetParent)) {
                    return null;
                }
                op.setValue(targetParent);
            } else if (op.getName().equals("fireEvent")) {
                op.setValue(Boolean.valueOf(false));
            } else if (op.getName().equals("isDuplicateOperation")) {
                // Tells the operation whether this is a clone or a plain copy.
                op.setValue(Boolean.valueOf(clone));
            }
        }
        return new FilledOperationCommand(operation, ops);
    }

    /**
     * The request-aware createChangeConstraintCommand is used per child; the two-argument overload
     * returns null.
     */
    protected Command getResizeChildrenCommand(ChangeBoundsRequest request) {
        if (request.getEditParts().size() == 0) {
            return null;
        }
        CompoundCommand command = new CompoundCommand();
        List<?> children = request.getEditParts();
        for (int i = 0; i < children.size(); i++) {
            GraphicalEditPart child = (GraphicalEditPart) children.get(i);
            command.add(createChangeConstraintCommand(request, child,
                    translateToModelConstraint(getConstraintFor(request, child))));
        }
        return command;
    }

    /**
     * Each child is converted with computeMoveConstraint and wrapped by createMoveCommand into one
     * compound command; no parts gives null.
     */
    protected Command getMoveChildrenCommand(NavigationChangeRequest request) {

        if (request.getEditParts().size() == 0) {
            return null;
        }
        CompoundCommand command = new CompoundCommand();
        List<?> children = request.getEditParts();
        for (int i = 0; i < children.size(); i++) {
            GraphicalEditPart child = (GraphicalEditPart) children.get(i);
            // The navigation change request is assumed to be a ChangeBoundsRequest as well, since
            // the cast is unchecked.
            command.add(createMoveCommand(request, child,
                    translateToModelConstraint(computeMoveConstraint((ChangeBoundsRequest) request, child))));
        }
        return command;
    }

    /**
     * Computes the constraint for the move: the current look position of the
     * child plus the move delta of the request, with the look's size.
     * 
     * @param request
     *            the NavigationChangeRequest to extract the delta.
     * @param child
     *            the graphical editpart for which the move is issued.
     * @return the constraint to use for the figures moving to the desired
     *         position.
     */
    private Object computeMoveChildConstraint(NavigationChangeRequest request, GraphicalEditPart child) {
        // Adds the request's move delta to the look position resolved for this viewer and keeps
        // the look's size.
        EVCPoint lookPosition = GefHelpers.resolveLookNFeelInViewer((GraphicalLook) child.getModel(), child.getViewer())
        .getPosition().getCopy();

        lookPosition.x += request.getMoveDelta().x;
        lookPosition.y += request.getMoveDelta().y;

        EVCDimension dim = GefHelpers.resolveLookNFeelInViewer((GraphicalLook) child.getModel(), child.getViewer()).getSize().getCopy();

        return new Rectangle(lookPosition.x, lookPosition.y, dim.width, dim.height);
    }
    
    /**
     * draw2d's remove rejects a figure that is not a child, so the check lets erase run twice
     * safely.
     */
    protected void removeFeedback(IFigure figure) {
        if (getFeedbackLayer().getChildren().contains(figure)) {
            super.removeFeedback(figure);
        }
    }
    
    /**
     * The same guard for the unscaled layer, which the superclass does not manage.
     */
    protected void removeUnscaledFeedback(IFigure figure) {
        if (getUnscaledFeedbackLayer().getChildren().contains(figure)) {
            getUnscaledFeedbackLayer().remove(figure);
        }
    }
    
    /**
     * Like createChangeConstraintCommand, an exact ItemGroup model passes the move to its parent
     * part's model.
     */
    protected Command createMoveCommand(NavigationChangeRequest request, EditPart child, Object constraint) {
        if (((AbstractModel)((AbstractModelEditPart)child).getModel()).getClass().equals(ItemGroup.class)) {
            return new MoveLookPosition(((AbstractModelEditPart) child.getParent()).getModel(), constraint, request);
        }
        return new MoveLookPosition(((AbstractModelEditPart) child).getModel(), constraint, request);
    }
    
    /**
     * Removes a layout outline left over from an unfinished drag before the policy is deactivated.
     */
    public void deactivate() {
        if (layoutFeedback != null) {
            removeFeedback(layoutFeedback);
            layoutFeedback = null;
        }
        super.deactivate();
    }
    
    public void eraseLayoutTargetFeedback(Request request) {
        // Locked forms never show layout feedback, so both the show and the erase step skip them.
        if (getHost() instanceof LockedFormEditPart) {
            // do nothing
        } else {
            if (layoutFeedback != null) {
                removeFeedback(layoutFeedback);
            }
            layoutFeedback = null;
        }
    }
    
    /**
     * Sets the outline to the host figure's location with its preferred size; creating it on first
     * use adds it to the scaled feedback layer.
     */
    public void showLayoutTargetFeedback(Request request) {
        if (getHost() instanceof LockedFormEditPart) {
            // do nothing
        } else {
            Figure feedback = getLayoutFeedback();
            Rectangle bounds = null;
            
            // With no preferred size the outline is still created but keeps its previous bounds.
            if(getHostFigure().getPreferredSize() != null){
                bounds = getHostFigure().getBounds().getCopy();
                Dimension mysize = getHostFigure().getPreferredSize();
                bounds.width = mysize.width;
                bounds.height = mysize.height;
                feedback.setBounds(bounds);
            }

        }
    }
    
    /**
     * The new figure is added to the scaled feedback layer right away, so callers only have to set
     * its bounds.
     */
    private Figure createLayoutFeedbackFigure() {
        TranslucentFigure figure = new TranslucentFigure();
        FigureStyleUtil.applyDefaultCanvasStyle(figure);
        figure.setForegroundColor(ThemeResources.colorHex21C0C0);
        addFeedback(figure);
        
        return figure;
    }
    
    /**
     * Lazy creation pairs with eraseLayoutTargetFeedback, which clears the field so the next drag
     * creates and adds a fresh outline.
     */
    public Figure getLayoutFeedback() {
        if (layoutFeedback == null) {
            layoutFeedback = createLayoutFeedbackFigure();
        }
        
        return layoutFeedback;
    }
}
