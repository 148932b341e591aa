package com.synezo.evc.igu.gef.form.editPolicies;

import com.synezo.evc.igu.Commands.MoveItemCommand;
import com.synezo.evc.igu.Commands.MoveResizeCommand;
import com.synezo.evc.igu.Commands.MoveResizeCommand2;
import com.synezo.evc.igu.gef.form.TableEditPart;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.form.BlankFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.ViewerSelectionCommand;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.ImageRectangleFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.ResizeFeedbackEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.InsertFeedbackEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.TableCellFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SimulationMoveEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.Compo;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDropRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.InteractionState;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetToolEditPart;
import com.synezo.evc.igu.main.editor.widgets.listeners.CreateOperationTool;
import com.synezo.evc.igu.main.editor.actions.PasteBuffer;
import com.synezo.evc.gui.LookAndFeelUtil;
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
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.BrowserUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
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
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.ui.actions.Clipboard;

/**
 * This class is responsible for changing the constraints of the different items when they
 * are moved, resized or added in a container.
 */
public class NavigationLayoutEditPolicy extends XYLayoutEditPolicy {

/*--------------------------------------------------------------
|             P R I V A T E   C L A S S   F I E L D S            |
--------------------------------------------------------------*/

    private boolean transposed;

    /** Text Figure that shows the coordinates of the objects directly under the
     * target mouse of a dragging. */
    private Label sizeLabel = null;

/*--------------------------------------------------------------
|           P U B L I C   C L A S S   M E T H O D S            |
--------------------------------------------------------------*/

    /**
     * Returns a MoveItemCommand object.
     * @param request ChangeBoundsRequest
     * @param child EditPart
     * @param parent EditPart
     * @param constraint Object
     * @return Command
     */
    protected Command createAddChildrenCommand (ChangeBoundsRequest request,
                                                EditPart child,
                                                EditPart parent,
                                                Object constraint) {
        return new MoveItemCommand(request, child,
            parent, constraint);
    }

    /**
     * Not used by this policy; always returns null.
     * @param child EditPart
     * @param constraint Object
     * @return Command
     * @see org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy#createChangeConstraintCommand(EditPart, Object)
     */
    protected Command createChangeConstraintCommand (EditPart child,
                                                     Object constraint) {
        // Constraint changes go through the overload that also takes the request.
        return null;
    }

    /**
     * Returns a MoveResizeCommand object that can change the size or location of figures
     * in a navigation window.
     * @param request ChangeBoundsRequest
     * @param child EditPart
     * @param constraint Object
     * @return Command
     * @see org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy#createChangeConstraintCommand(ChangeBoundsRequest,
     * EditPart, Object)
     */
    protected Command createChangeConstraintCommand (ChangeBoundsRequest request,
                                                     EditPart child,
                                                     Object constraint) {
        AbstractModel model = (AbstractModel) ((AbstractModelEditPart) child).getModel();
        // This is an exact class test, so subclasses of ItemGroup are not affected. Only a plain
        // ItemGroup is moved through its parent's model.
        if (model.getClass().equals(ItemGroup.class)) {
            return new MoveResizeCommand(((AbstractModelEditPart) child.getParent()).getModel(), constraint,
              request);
        } else {
            return new MoveResizeCommand(((AbstractModelEditPart) child).getModel(), constraint, request);
        }
    }

    /**
     * Returns a Command object for accomplishing the given create request.
     * @param request CreateRequest
     * @return Command
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCreateCommand(CreateRequest)
     */
    protected Command getCreateCommand (CreateRequest request) {
        // A target class takes precedence over the index, and an index of -1 means no operation
        // type was given.
        if (request instanceof InteractionState) {
            InteractionState interRequest = (InteractionState) request;
            Class targetClass = interRequest.getTargetClass();
            int operationType = interRequest.getIndex();
            if (targetClass != null) {
                return createOperationCommand(request);
            } else if (operationType != -1) {
                return createOperationCommandByType(operationType, getHost());
            }
        }
        return null;
    }

    /**
     * General routine to create a command.  Will either create an
     * add command, layout operation command, paste command or simulation move command.
     * @return Command
     */
    public Command getCommand (Request request) {
        if (REQ_ADD.equals(request.getType())) {
            return getAddCommand(request);
        }
        // These request types must be InteractionState instances, or the cast throws
        // ClassCastException. Menu item and tree node operations fall through to the checks below
        // and then to the superclass.
        if ("NAV-REQ-MOVE".equals(request.getType())
            || REQ_CREATE.equals(request.getType())) {
            InteractionState interRequest = (InteractionState) request;

            // Without a target class the dragged parts are handed to the layout operation of type
            // 7.
            if (interRequest.getTargetClass() == null) {
                return createLayoutOperationCommand(interRequest.getSourceObjects(), this.getHost(), request,
                    7);
            } else if (!interRequest.getTargetClass().equals(NewMenuItemOperation.class)
                && !interRequest.getTargetClass().equals(NewNodeTreeOperation.class)) {

                IItem tooltip = null;

                // A tooltip is taken only from the first source object, and only when it is a user
                // widget tool. Otherwise it stays null.
                if (interRequest.getSourceObjects() != null
                    && !interRequest.getSourceObjects().isEmpty()
                    && interRequest.getSourceObjects().get(0) instanceof WidgetToolEditPart) {
                    WidgetTool palette = (WidgetTool) ((WidgetToolEditPart) interRequest.getSourceObjects().get(0))
                        .getModel();
                    if (palette instanceof UserWidgetTool) {
                        tooltip = ((UserWidgetTool) palette).getItem();
                    }
                }
                return createNewOperationCommand(interRequest.getSourceObjects(), this.getHost(), request,
                    7, interRequest.getTargetClass(), tooltip);
            }
        }

        if (request.getType().equals("REQ-PASTE")) {
            // Paste passes -9, which createLayoutOperationCommand maps to operation type 8.
            return createLayoutOperationCommand(Clipboard.getDefault().getContents(), this.getHost(), request,
                -9);
        }
        if (!"REQ-NAVIGATE".equals(request.getType())
            && "simulation_move_children".equals(request.getType())) {
            // Requests of this type must be NavigationDropRequest instances.
            return createSimulationMoveCommand((NavigationDropRequest) request);
        }

        return super.getCommand(request);
    }

    /**
     * Answers a command to add newly selected children. For each dragged part the bounds are
     * transformed by the request and translated into the layout container, then turned into
     * a model constraint for the add command.
     * @param request Request containing the location
     * @return Command
     */
    protected Command getAddCommand (Request request) {

        ChangeBoundsRequest req = (ChangeBoundsRequest) request;
        GraphicalEditPart child;
        Rectangle r;
        Object constraint;
        List editParts = req.getEditParts();

        // With no parts there is no viewer to take from the first part, so no command is returned.
        if (req.getEditParts().size() == 0) {
            return null;
        }

        // All add commands are collected into one command, which uses the viewer of the first
        // part.
        ViewerSelectionCommand command = new ViewerSelectionCommand(((EditPart)
            req.getEditParts().get(0)).getViewer());
        command.setDebugLabel("Add in ConstrainedLayoutEditPolicy");
        for (int i = 0; i < editParts.size(); i++) {
            child = (GraphicalEditPart) editParts.get(i);
            // The bounds are copied so the figure's own bounds are not modified. The order below
            // matters: first absolute coordinates, then the request's move or resize, then back
            // into the container, then minus the layout origin.
            r = child.getFigure().getBounds().getCopy();
            child.getFigure().translateToAbsolute(r);
            // The request's move and resize deltas are in absolute coordinates, so they must be
            // applied before translating back.
            r = req.getTransformedRectangle(r);
            // translate from absolute into the layout container
            getLayoutContainer().translateToRelative(r);

            getLayoutContainer().translateFromParent(r);

            // Subtracting the layout origin gives container-relative model coordinates. Example:
            // an origin of (10,10) turns (50,40) into (40,30).
            r.translate(getLayoutOrigin().getNegated());
            constraint = getConstraintFor(r);
            command.add(createAddChildrenCommand(req, child, getTargetEditPart(req),
                translateToModelConstraint(constraint)));
        }
        return command;
    }

    /**
     * Creates a new Operation command for the given Operation class, if the target model
     * offers that operation.
     * @param request Request request with the operation class
     * @return Command new operation command
     */
    protected Command createOperationCommand (Request request) {

        Command command = null;
        AbstractModel model;

        Class operationClass = ((InteractionState) request).getTargetClass();

        EditPart targetEditPart = this.getTargetEditPart(request);

        model = (AbstractModel) targetEditPart.getModel();

        // Nothing is inserted into a listado element through this path.
        if (BrowserUtils.isListadoElement(model)) {
            // Nothing is inserted into a listado element here
            return null;
        }

        boolean hasOp;

        // --- Check if we have the specified operation, if so execute it
        try {

            // A failed lookup is logged, shown as a fatal error, and yields no command.
            hasOp = OperationFactory.hasOperation(model, "_layouttools",
                operationClass);

        } catch (Exception e) {
            GefResources.LOGGER.error(this, e); // Log the Exception
            ErrorReporter.reportFatalError(e); // Show the Exception
            return null;
        }

        if (!hasOp) {
            return null;
        }
        try {

            // The operation class needs a public constructor taking one AbstractModel. Otherwise
            // getConstructor throws, and the error is logged and reported.
            Class[] argsTypes = new Class[]{AbstractModel.class};
            Object[] args = new Object[]{model};
            Constructor opConstructor = operationClass.getConstructor(argsTypes);
            Operation operation = (Operation) opConstructor.newInstance(args);

            command = new OperationCommand(targetEditPart.getViewer().getEditDomain(), operation);

        } catch (Exception e) {
            GefResources.LOGGER.error(this, e); // Log the Exception
            ErrorReporter.reportFatalError(e); // Show the Exception
            return null;
        }

        return command;
    }

    /**
     * This method creates a new operation command from the layout tools operation of the
     * given type.
     * @param operationType int
     * @param targetEditPart EditPart
     * @return Command
     */
    protected Command createOperationCommandByType (int operationType, EditPart targetEditPart) {
        try {
            List opList = OperationFactory.getOperations((AbstractModel) targetEditPart.getModel(),
                "_layouttools");
            // Iterate through the list of operations. IF operation type matches the local operation type
            // then create operation command by passing the operation.
            Iterator iter = opList.iterator();
            while (iter.hasNext()) {
                Operation operation = (Operation) iter.next();
                // The first operation with a matching type wins.
                if (operation.getType() == operationType) {
                    return new OperationCommand(targetEditPart.getViewer().getEditDomain(), operation);
                }
            }
        } catch (Exception e) {
            GefResources.LOGGER.error(this, e); // Log the Exception
            ErrorReporter.reportFatalError(e); // Show the Exception
            return null;
        }

        return null;
    }

    /**
     * Must return the target edit part.
     * @param request Request request
     * @return EditPart Target edit part
     * @see org.eclipse.gef.editpolicies.AbstractEditPolicy#getTargetEditPart(Request)
     */
    public EditPart getTargetEditPart (Request request) {
        // Move and paste requests always target the host

        if ("NAV-REQ-MOVE".equals(request.getType())
            && request instanceof InteractionState) {
            return this.getHost();
        } else if (request.getType().equals("REQ-PASTE")) {
            return this.getHost();
        }
        return super.getTargetEditPart(request);
    }

    /**
     * Creates an operation command of the given operation class for the destination and fills
     * in the operation parameters.
     * @param operationName Object the source objects of the request
     * @param destinationItemGroup EditPart
     * @param request Request
     * @param opTypes int
     * @param targetClass Class the operation class
     * @param tooltip IItem
     * @return Command
     */
    protected Command createNewOperationCommand (Object operationName, EditPart destinationItemGroup,
                                                 Request request, int opTypes, Class targetClass, IItem tooltip) {

        Command command = null;

        List parameters = null;

        if ((destinationItemGroup.getModel() instanceof AbstractModel)
            && !(destinationItemGroup instanceof WidgetToolEditPart)) {

            // A container whose item group layout is not FREE accepts no new items, so the drop
            // yields no command.
            if ((destinationItemGroup.getModel() instanceof ItemContainer)
                && !((ItemContainer) destinationItemGroup.getModel()).getItemGroup().getLayoutType().equals(
                LayoutStyle.LayoutType.FREE)) {

                return null;
            }

            try {

                if (CreateOperationTool.isBrowserOperation(targetClass)
                    && BrowserUtils.isListadoElement(destinationItemGroup.getModel())) {
                    /* Don't insert any operation which creates a browser (thus a tab in the case of listado)
                     * in an element which is inside a listado
                     */
                    return null;
                }

                Class[] argsTypes = new Class[]{AbstractModel.class};
                Object[] args = new Object[]{(AbstractModel) destinationItemGroup.getModel()};
                Constructor opConstructor = targetClass.getConstructor(argsTypes);
                Operation operation = (Operation) opConstructor.newInstance(args);
                parameters = operation.getParametersToShow();

                if (operation instanceof NewUserWidgetOperation) {
                    // This assumes the first source object is a WidgetToolEditPart holding a
                    // UserWidgetTool. Anything else throws, and the exception is caught below,
                    // giving null.
                    UserWidgetTool palette = (UserWidgetTool) ((WidgetToolEditPart) ((InteractionState) request)
                        .getSourceObjects().get(0)).getModel();
                    ((NewUserWidgetOperation) operation).setItemDetails(tooltip, palette.getStoredName(), palette.getLabel());
                    if (!((NewUserWidgetOperation) operation).canAcceptDrop()) {
                        return null;
                    }
                }

                command = new FilledOperationCommand(destinationItemGroup.getViewer().getEditDomain(), operation,
                    parameters);

            } catch (Exception e) {
                // Failures here, including a missing constructor, yield null without logging or
                // reporting.
                return null;
            }
            return command;
        }
        return null;
    }

    /**
     * Creates an operation command for the generic type layout Operation. For every dropped or
     * pasted model, the layout tools operation of the given type is filled with the destination
     * and, if needed, the sibling, and the resulting commands are chained.
     * @param operationName Object the paste buffer or the list of dragged edit parts
     * @param destinationItemGroup EditPart
     * @param request Request
     * @param opTypes int
     * @return Command
     */
    protected Command createLayoutOperationCommand (Object operationName, EditPart destinationItemGroup,
                                                    Request request, int opTypes) {
        Command command = null;
        AbstractModel model = null;
        List parameters = null;
        boolean opValid = false;
        List listItems = null;
        List list = null;
        // Paste buffer items are used as they are. A list of edit parts is reduced to distinct
        // models, so two parts sharing one model produce a single operation. Any other source
        // yields no command.
        if (operationName instanceof PasteBuffer) {
            listItems = ((PasteBuffer) operationName).getItems();
        } else if (operationName instanceof List) {
            list = (List) operationName;
            listItems = new LinkedList();
            for (Object listItem : list) {
                ModelEditPart item1 = (ModelEditPart) listItem;
                if (!listItems.contains(item1.getAbstractModel())) {
                    listItems.add(item1.getAbstractModel());
                }
            }
        }
        if (listItems == null) {
            return command;
        }

        for (Object listItem : listItems) {
            if (listItem instanceof AbstractModel) {
                model = (AbstractModel) listItem;
                try {
                    List opList = OperationFactory.getOperations(model, "_layouttools");
                    // opTypes is overwritten here, so it stays 8 for every later item in the list
                    // as well.
                    if (opTypes == -9 /*Paste*/) {
                        // paste is carried out by the operation of type 8
                        opTypes = 8;
                    }
                    Iterator iter = opList.iterator();
                    while (iter.hasNext()) {
                        opValid = false;
                        Operation operation = (Operation) iter.next();
                        // Every operation of the matching type produces a command. Parameter 0
                        // receives the destination, and parameter 1, if present, receives the
                        // sibling.
                        if (operation.getType() == opTypes) {
                            parameters = operation.getParametersToShow();
                            // So put the parameters into the undoable command.
                            if (parameters.size() >= 1) {
                                OperationParameter parameter = (OperationParameter) parameters.get(0);
                                // there are extra special rules for listado
                                if (BrowserUtils.isListadoElement(destinationItemGroup.getModel())
                                    && (BrowserUtils.isBrowser(model) || EditPartUtilities
                                    .containsWidgetItem(model,
                                        (AbstractModel) destinationItemGroup.getModel()))) {
                                    /* Don't insert any operation which creates a browser (thus a tab in the case of listado)
                                     * in an element which is inside a listado
                                     */
                                    return command;
                                }
                                EditPart targetEditPart = null;
                                AbstractModel target;
                                if (ModelEditPart.class.isInstance(destinationItemGroup)) {
                                    target = ((ModelEditPart) destinationItemGroup).getAbstractModel();
                                } else {
                                    // A destination that is not a ModelEditPart discards every
                                    // command built so far, not only this item's.
                                    return null;
                                }
                                if (model instanceof Variable
                                    && !Utils.allowMoveVariableIntoTarget(target)) {
                                    // A variable that may not move into this target ends
                                    // processing and keeps only the commands already chained.
                                    return command;
                                }
                                // A container is replaced by its item group before the parameter
                                // type is checked, so the operation receives the group.
                                if (target instanceof ItemContainer) {
                                    target = ((ItemContainer) target).getItemGroup();
                                }
                                Class itemClass = parameter.getType();
                                // When the target does not match the parameter type, this
                                // operation is skipped without any message.
                                if (itemClass.isInstance(target)) {
                                    opValid = true;
                                }
                                if (opValid) {
                                    parameter.setValue(target);
                                    if (parameters.size() > 1) {
                                        targetEditPart = findSiblingEditPart(request, model);
                                        // A null sibling is passed on as is and stands for
                                        // insertion at the very front.
                                        if (targetEditPart == null) {
                                            ((OperationParameter) parameters.get(1)).setValue(null);
                                        } else {
                                            ((OperationParameter) parameters.get(1))
                                                .setValue(((ModelEditPart) targetEditPart).getAbstractModel());
                                        }
                                    }
                                    Command newCommand = new FilledOperationCommand(destinationItemGroup.getViewer().getEditDomain(),
                                        operation, parameters);
                                    if (command == null) {
                                        command = newCommand;
                                    } else {
                                        // Chained commands run in list order, one per model.
                                        command = command.chain(newCommand);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure for one model is logged and reported, and the loop continues with
                    // the next model.
                    GefResources.LOGGER.error(this, e); // Log the Exception
                    ErrorReporter.reportFatalError(e); // Show the Exception
                }
            }
        }
        return command;
    }

    /**
     * Given a request, find the existing edit part that would be the sibling before the new item
     * would be inserted. Possibly return null.
     * @param request Request
     * @param model AbstractModel the model being moved
     * @return EditPart
     */
    protected EditPart findSiblingEditPart (Request request, AbstractModel model) {
        if (getHost().getChildren().size() == 0) {
            return null;
        }
        EditPart frontSibling;

        // Take direction into account when determining where to insert
        Transposer t = new Transposer();
        // The Transposer swaps x and y only when enabled, and it is enabled when the transposed
        // flag is true. The half-width test below therefore runs on swapped axes only if
        // setTransposed(true) was called.
        t.setEnabled(getTransposed());

        int index = findInsertionIndex(request);
        // With no insertion index the last child becomes the sibling, so the new item goes at the
        // end.
        if (index == -1) {
            // Insert at very end. (return the last child)
            index = getHost().getChildren().size() - 1;
            frontSibling = (EditPart) getHost().getChildren().get(index);
        } else {
            frontSibling = (EditPart) getHost().getChildren().get(index);
            Rectangle b = t.t(getAbsoluteBounds((GraphicalEditPart) frontSibling));
            Point loc = t.t(((InteractionState) request).getLocation());
            // A mouse at or left of the sibling's centre, or above its top, inserts before it.
            // Example: a sibling at x=100 with width 40 gives a threshold of 120.
            if (loc.x <= b.x + b.width / 2 || loc.y < b.y) {
                // Left half or above: the sibling is the previous child
                index--;
                if (index < 0) {
                    // Null means the new item goes in front of all children.
                    frontSibling = null; // Indicates the very front
                } else {
                    frontSibling = (EditPart) getHost().getChildren().get(index);
                }
            }
            // When the chosen sibling is the model being moved, the previous child is used
            // instead. The index is clamped at 0 so the list access stays in range.
            if (frontSibling != null && frontSibling.getModel() == model) {
                index--;
                // Skip IF this is the child that is being moved
                if (index < 0) {
                    index = 0;
                }
                frontSibling = (EditPart) getHost().getChildren().get(index);
            }
        }

        return frontSibling;
    }

    /**
     * Used to indicate which point on the layout container is being pointed to during a drop.
     * Returns the index of existing child figure that the insertion mark should appear just
     * BEFORE, or -1 for the very end. (i.e.- child 0 is the left half. child 1 is the right half)
     * @param request Request
     * @return int
     */
    protected int findInsertionIndex (Request request) {
        List children = getHost().getChildren();

        if (children.isEmpty()) {
            return -1;
        }

        // The Transposer is never enabled here, so coordinates are used as they are, unlike in
        // findSiblingEditPart when the transposed flag is set.
        Transposer t = new Transposer();

        Point targetMouse = t.t(((InteractionState) request).getLocation());
        int closest = Integer.MIN_VALUE;
        int closestWithWrap = -1;
        for (int i = 0; i < children.size(); i++) {
            Rectangle b = t.t(getAbsoluteBounds((GraphicalEditPart) children.get(i)));

            // new row
            if (b.y > closest) {
                if (targetMouse.y <= closest) {
                    if (closestWithWrap == -1) {
                        closestWithWrap = i;
                    }
                    return closestWithWrap;
                }
                closestWithWrap = -1;
            }

            closest = Math.max(closest, b.bottom() - 1);
            // The candidate is the first child in the row whose horizontal centre is at or right
            // of the mouse. Example: x=100 and width 40 make any mouse x up to 120 count as before
            // it.
            if (closestWithWrap == -1 && targetMouse.x <= b.x + b.width / 2) {
                closestWithWrap = i;
            }
            if (closestWithWrap != -1 && targetMouse.y <= closest) {
                break;
            }
        }

        // This is -1 when the mouse is below every row, or right of every child in the last row,
        // which means insert at the end.
        return closestWithWrap;
    }

    private Rectangle getAbsoluteBounds (GraphicalEditPart child) {
        // The bounds are copied so the figure's own bounds stay unchanged.
        Rectangle r = child.getFigure().getBounds().getCopy();
        child.getFigure().translateToAbsolute(r);
        return r;
    }

    /**
     * Returns the transposed value; when set, findSiblingEditPart transposes.
     * @return boolean
     */
    private boolean getTransposed () {
        return transposed;
    }

    /**
     * Sets the transposed value.
     * @param b boolean
     */
    public void setTransposed (boolean b) {
        transposed = b;
    }

    /**
     * Finds the feedback layer to which feedback figures can be added.
     * @return IFigure
     */
    protected IFigure getFeedbackLayer () {
        // The scaled layer makes the feedback follow the viewer's zoom like the content does.
        return getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
    }

    /**
     * Shows the feedback@see org.eclipse.gef.editpolicies.LayoutEditPolicy#showTargetFeedback(Request)
     * @param request Request
     */
    public void showTargetFeedback (Request request) {
        if ("NAV-REQ-MOVE".equals(request.getType())
            || "REQ-PASTE".equals(request.getType())) {
            if (request instanceof InteractionState) {
                CreateRequest createRequest = new CreateRequest();
                createRequest.setSize(((InteractionState) request).getSize());
                createRequest.setLocation(((InteractionState) request).getLocation());
                // The first call creates the feedback figure and the size label through
                // createSizeOnDropFeedback. The request's size is then converted to absolute
                // coordinates in place.
                getSizeOnDropFeedback(createRequest).translateToAbsolute(
                    createRequest.getSize());

                // The request must also be a NavigationRequest, or this cast throws.
                AbstractModel targetModel = (AbstractModel) ((NavigationRequest) request).getTargetEditPart()
                    .getModel();

                // do not show the drop feedback in a container whose layout is not free
                if (targetModel instanceof ItemContainer &&
                    !((ItemContainer) targetModel).getItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
                    eraseSourceFeedback(request);
                } else {
                    showSizeOnDropFeedback(createRequest);
                }
            }
        }
        // The superclass feedback is always shown as well, whatever the request type.
        super.showTargetFeedback(request);
    }

    /**
     * @param request Request
     */
    public void eraseTargetFeedback (Request request) {
        if ("NAV-REQ-MOVE".equals(request.getType())
            || "REQ-PASTE".equals(request.getType())) {
            if (request instanceof InteractionState) {
                CreateRequest createRequest = new CreateRequest();
                createRequest.setSize(((InteractionState) request).getSize());
                createRequest.setLocation(((InteractionState) request).getLocation());
                eraseSizeOnDropFeedback(createRequest);
            }
        }
        super.eraseTargetFeedback(request);
    }

/*--------------------------------------------------------------
|           P R O T E C T E D   C L A S S   M E T H O D S      |
--------------------------------------------------------------*/


    /** @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChildEditPolicy(EditPart) */
    protected EditPolicy createChildEditPolicy (EditPart child) {
        // In runtime mode every child gets the simulation move policy, whatever its type, so this
        // test must stay first.
        if (EditPartUtilities.isRuntimeActive()) {
            return new SimulationMoveEditPolicy();
        }

        if (child instanceof ImageContentEditPart) {
            return new Compo();
        }

        if (child instanceof DataListEditPart) {
            return new InsertFeedbackEditPolicy();
        }

        if (child instanceof TableEditPart) {
            return new TableCellFeedbackPolicy();
        }

        return new ResizeFeedbackEditPolicy();
    }

    /**
     * Returns the minimum size allowed.
     * @param child GraphicalEditPart
     * @return Dimension
     */
    protected Dimension getMinimumSizeFor (GraphicalEditPart child) {
        // A zero minimum lets items shrink to 0 by 0, and getConstraintFor only clamps negative
        // sizes.
        return new Dimension(0, 0);
    }

    /**
     * Returns the constraint for a rectangle
     * @param request ChangeBoundsRequest
     * @param child GraphicalEditPart
     * @return Object
     */
    protected Object getConstraintFor (ChangeBoundsRequest request,
                                       GraphicalEditPart child) {
        
        Rectangle r;
        IFigure figure;
        
        figure = child.getFigure();

        // For a GraphicalLook model the size is taken from the model rather than the figure, so
        // the figure's drawn size does not leak into the constraint.
        if (child.getModel() instanceof GraphicalLook) {
            int x = figure.getBounds().x ;
            int y = figure.getBounds().y ;
            int width =  (int) ((GraphicalLook) child.getModel()).getSize().width;
            int height =  (int) ((GraphicalLook) child.getModel()).getSize().height;
            r = new PrecisionRectangle(new Rectangle(x, y, width, height));
        } else {
            r = new PrecisionRectangle(child.getFigure().getBounds());
        }

        // The copy keeps the untransformed bounds, which the minimum-size clamps below use as an
        // anchor.
        Rectangle original = r.getCopy();
        child.getFigure().translateToAbsolute(r);

        r = request.getTransformedRectangle(r);
        child.getFigure().translateToRelative(r);
        r.translate(getLayoutOrigin().getNegated());

        // A pure move keeps the current constraint's size, so moving never changes an item's size.
        if (request.getSizeDelta().width == 0 && request.getSizeDelta().height == 0) {
            Rectangle orig = getCurrentConstraintFor(child);
            if (orig != null) {
                r.setSize(orig.width, orig.height);
            }
        } else {
            Dimension size = getMinimumSizeFor(child);
            // With the zero minimum a width only goes below the minimum when it is negative.
            // Example: a width of -10 becomes 0 and x is pinned to the original right edge.
            if (r.width < size.width) {
                r.width = size.width;
                if (r.x > original.right() - size.width) {
                    r.x = original.right() - size.width;
                }
            }
            if (r.height < size.height) {
                r.height = size.height;
                if (r.y > original.bottom() - size.height) {
                    r.y = original.bottom() - size.height;
                }
            }
        }
        return getConstraintFor(r);
    }

    /**
     * Returns the constraint for dragging a shape to a point.
     * @param request ChangeBoundsRequest
     * @param child GraphicalEditPart
     * @return Object
     */
    protected Object getDragConstraint (ChangeBoundsRequest request,
                                        GraphicalEditPart child) {
        Rectangle r;

        IFigure figure = child.getFigure();

        if (figure.getParent() instanceof BlankFigure) {
            while (figure.getParent() instanceof BlankFigure) {
                figure = figure.getParent();
            }
        }

        if (child.getModel() instanceof GraphicalLook) {
            // The effective position offset by its containers is moved by the request with zero
            // size, so the constraint carries only a location.
            EVCPoint getPos = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) child.getModel()).getPosition();
            EVCPoint pos = getPos.getCopy();
            EditPartUtilities.offsetByContainers(pos, (GraphicalLook) child.getModel());

            int x = pos.x;
            int y = pos.y;
            r = request.getTransformedRectangle(new PrecisionRectangle(new Rectangle(x, y, 0, 0)));

            // r now holds the proposed abs position of the widget;
            // find the relative position in the owning item group
            EVCPoint resPos = new EVCPoint(r.x, r.y);
            EVCPoint relativePos = new EVCPoint();
            // The model must be both an IItem and an AbstractModel. The moved absolute point is
            // converted into a point relative to the owning item group.
            AbstractItemGroup group = EditPartUtilities.getOwningItemGroup((IItem) child.getModel());
            EditPartUtilities.computeRelativePoint(resPos, relativePos, (AbstractModel) child.getModel(), group);
            r.x = relativePos.x;
            r.y = relativePos.y;
        } else { // the model is not a GraphicalLook: use the figure bounds
            r = new PrecisionRectangle(child.getFigure().getBounds());
            child.getFigure().translateToAbsolute(r);
            r = request.getTransformedRectangle(r);
            child.getFigure().translateToRelative(r);
            r.translate(getLayoutOrigin().getNegated());
        }

        return getConstraintFor(r);
    }

    /**
     * Creates and returns a figure used as size-on-drop feedback: a dash-dotted rectangle
     * together with a label showing its coordinates.
     * @return A new Figure used as the feedback
     */
    protected IFigure createSizeOnDropFeedback (CreateRequest request) {
        IFigure feedback = new ImageRectangleFigure();
        LookAndFeelUtil.applyDefaultStyle((ImageRectangleFigure) feedback);
        ((ImageRectangleFigure) feedback).setLineStyle(Graphics.LINE_DASHDOT);
        feedback.setForegroundColor(ColorConstants.black);
        // The label is created together with the rectangle and added after it, so it is drawn on
        // top.
        sizeLabel = new Label();
        sizeLabel.setFont(GefResources.VERDANA_8_REGULAR);
        addFeedback(feedback);
        addFeedback(sizeLabel);
        return feedback;
    }

    /** @see org.eclipse.gef.editpolicies.LayoutEditPolicy#showSizeOnDropFeedback(CreateRequest) */
    protected void showSizeOnDropFeedback (CreateRequest request) {
        super.showSizeOnDropFeedback(request);
        if (sizeLabel != null) {
            Rectangle r = getSizeOnDropFeedback(request).getBounds().getCopy();

            // If item being created
            if (request.getType().equals(REQ_CREATE)) {
                // The CreateRequest built in showTargetFeedback has type REQ_CREATE by default, so
                // the coordinates are set on that path.
                sizeLabel.setText(r.getTopLeft().x + "," + r.getTopLeft().y);
            }

            Dimension dim = sizeLabel.getPreferredSize();
            sizeLabel.setSize(dim);

            Point p = r.getLocation();
            // The label is centred in the feedback rectangle. Example: a width of 100 with a label
            // of 40 offsets it by 30.
            p.x += (r.width - dim.width) / 2;
            p.y += (r.height - dim.height) / 2;

            sizeLabel.setLocation(p);
        }
    }

    /** @see org.eclipse.gef.editpolicies.LayoutEditPolicy#eraseSizeOnDropFeedback(Request) */
    protected void eraseSizeOnDropFeedback (Request request) {
        if (sizeLabel != null) {
            if (getFeedbackLayer().getChildren().contains(sizeLabel)) {
                removeFeedback(sizeLabel);
            }
            // The label is dropped so the next feedback cycle creates a new one with the new
            // rectangle.
            sizeLabel = null;
        }
        super.eraseSizeOnDropFeedback(request);
    }

    /**
     * Returns a command to copy the dragged items into the host.
     * @param request ChangeBoundsRequest
     * @return Command
     */
    protected Command getCloneCommand (ChangeBoundsRequest request) {
        // The host must be a GraphicalLook, because it becomes the destination item group.
        if (!(this.getHost().getModel() instanceof GraphicalLook)) {
            return null;
        }
        ViewerSelectionCommand resultCommand = null;

        // Process a copy command for each object being dragged.
        Iterator<AbstractModelEditPart> iterator = request.getEditParts().iterator();

        GraphicalLook targetItemGroup = (GraphicalLook) this.getHost().getModel();

        while (iterator.hasNext()) {
            AbstractModelEditPart child = iterator.next();
            if (child.getModel() instanceof GraphicalLook) {
                GraphicalLook lookAndFeel = (GraphicalLook) child.getModel();
                Operation opClone = getOperationByType(child, 8);
                // This is all or nothing: any dragged part without a usable type-8 CopyOperation,
                // or one that cannot be cloned here, makes the whole clone command null.
                if (opClone == null) {
                    return null;
                }

                if (!(opClone instanceof CopyOperation)) {
                    return null;
                }

                //if I'm trying to copy a listado item in a listado container, don't do anything.
                if (!canCloneInto(lookAndFeel)) {
                    return null;
                }

                FilledOperationCommand cloneCom = createDropOperationCommand(child, opClone, request, targetItemGroup);
                if (cloneCom == null) {
                    return null;
                }

                // The command is created lazily. If no dragged part has a GraphicalLook model, the
                // result is null.
                if (resultCommand == null) {
                    resultCommand = new ViewerSelectionCommand(((EditPart)
                        request.getEditParts().get(0)).getViewer());
                }

                resultCommand.add(cloneCom);
            }
        }

        return resultCommand;
    }

    /**
     * Tells if an object can be cloned into self. (not into a listado element if the item is a
     * browser or contains a widget item)
     * @return boolean
     */
    private boolean canCloneInto (AbstractModel lookAndFeel) {
        if (!(this.getHost().getModel() instanceof AbstractModel)) {
            return false;
        }

        AbstractModel targetItemGroup = (AbstractModel) this.getHost().getModel();

        //if I'm trying to copy a listado item in a listado container, don't do anything.
        if (BrowserUtils.isListadoElement(targetItemGroup)
            && (BrowserUtils.isBrowser(lookAndFeel) || EditPartUtilities
            .containsWidgetItem(lookAndFeel, targetItemGroup))) {
            return false;
        }
        return true;
    }

    /**
     * This method gets the layout tools operation of the given type for the model of the
     * given edit part.
     * @param destinationItemGroup EditPart whose model offers the operation
     * @param opTypes int operation type that is needed
     * @return Operation if found, else null (also when looking it up fails).
     */
    protected Operation getOperationByType (AbstractModelEditPart destinationItemGroup,
                                            int opTypes) {

        Operation operation;

        try {
            operation = OperationFactory.getOperation(destinationItemGroup.getAbstractModel(),
                "_layouttools", opTypes);
        } catch (Exception e) {
            // A failed lookup is treated the same as a missing operation and returns null without
            // logging.
            return null;
        }
        return operation;
    }

    /**
     * Creates operation Command accordingly sets the parameters by typecasting and inserts
     * the values for the operation parameters.
     * @param operationName GraphicalEditPart the dragged part
     * @param operation Operation
     * @param request Request
     * @param targetItemGroup GraphicalLook
     * @return FilledOperationCommand, or null if the destination does not fit
     */
    protected FilledOperationCommand createDropOperationCommand (GraphicalEditPart operationName,
                                                                 Operation operation,
                                                                 Request request,
                                                                 GraphicalLook targetItemGroup) {

        Command command = null;
        Rectangle dropRectangle;
        List parameters = operation.getParametersToShow();
        Iterator iter = parameters.iterator();
        // Iterate over the parameters.
        while (iter.hasNext()) {
            OperationParameter parameter = (OperationParameter) iter.next();

            if (parameter.getName().equals("position")) {
                dropRectangle = null;
                // ChangeBoundsRequest is tested first, then NavigationRequest, then CreateRequest,
                // and the first match decides. With none of these, the position parameter keeps
                // whatever value it had.
                if (request instanceof ChangeBoundsRequest) {
                    dropRectangle = (Rectangle) translateToModelConstraint(
                        getConstraintFor((ChangeBoundsRequest) request, operationName));
                } else if (request instanceof NavigationRequest) {
                    Point p = ((NavigationRequest) request).getLocation();
                    IFigure figure = getLayoutContainer();
                    Point newP = p.getCopy();
                    figure.translateToRelative(newP);
                    figure.translateFromParent(newP); //translate relative to the desired parent

                    newP.translate(getLayoutOrigin().getNegated());
                    dropRectangle = (Rectangle) getConstraintFor(newP);

                } else if (request instanceof CreateRequest) {
                    Point p = ((CreateRequest) request).getLocation();
                    IFigure figure = getLayoutContainer();
                    Point newP = p.getCopy();
                    figure.translateToRelative(newP);
                    figure.translateFromParent(newP); //translate relative to the desired parent

                    newP.translate(getLayoutOrigin().getNegated());
                    dropRectangle = (Rectangle) getConstraintFor(newP);
                }
                if (dropRectangle != null) {
                    // Only the top-left corner of the constraint is used as the drop position.
                    parameter.setValue(new EVCPoint(dropRectangle.x, dropRectangle.y));
                }
            } else if (parameter.getName().equals("destinationItemGroup")) {

                // Check if we have item container.
                if (targetItemGroup instanceof ItemContainer) {
                    targetItemGroup = (GraphicalLook) ((ItemContainer) targetItemGroup).getItemGroup();
                }

                Class itemClass = parameter.getType();

                // A destination that does not fit the parameter type makes the whole drop command
                // null.
                if (itemClass.isInstance(targetItemGroup)) {
                    // Everything OK
                    parameter.setValue(targetItemGroup);
                } else {
                    return null;
                }
            } else if (parameter.getName().equals("fireEvent")) {
                // The copy is made with fireEvent set to false.
                parameter.setValue(false);
            }
        }

        command = new FilledOperationCommand(getHost().getViewer().getEditDomain(), operation, parameters);
        return (FilledOperationCommand) command;
    }

    /**
     * This method is responsible for resizing the children. This makes use of
     * createChangeConstraintCommand.
     */
    protected Command getResizeChildrenCommand (ChangeBoundsRequest request) {
        GraphicalEditPart child;
        Object constraint;

        if (request.getEditParts().size() == 0) {
            return null;
        }
        // One resize command is added per part, and they are all grouped under the first part's
        // viewer.
        ViewerSelectionCommand command = new ViewerSelectionCommand(
            ((EditPart) request.getEditParts().get(0)).getViewer());
        List editParts = request.getEditParts();

        for (int i = 0; i < editParts.size(); i++) {
            child = (GraphicalEditPart) editParts.get(i);
            constraint = getConstraintFor(request, child); // creates a rectangle
            command.add(createChangeConstraintCommand(request, child,
                translateToModelConstraint(constraint)));
        }
        return command;
    }

    /**
     * Creates command to be executed when the user wants to move a living widget in
     * simulation (runtime).
     * @param request NavigationDropRequest
     * @return Command
     */
    protected Command createSimulationMoveCommand (NavigationDropRequest request) {
        GraphicalEditPart child;
        Object constraint;

        if (request.getEditParts().size() == 0) {
            return null;
        }
        ViewerSelectionCommand command = new ViewerSelectionCommand(
            ((EditPart) request.getEditParts().get(0)).getViewer());
        List editParts = request.getEditParts();

        for (int i = 0; i < editParts.size(); i++) {
            child = (GraphicalEditPart) editParts.get(i);
            // The simulation move uses the drag constraint, which carries the position relative to
            // the owning item group.
            constraint = getDragConstraint(request, child); // creates a rectangle
            command.add(createNavigationMoveCommand(request, child, translateToModelConstraint(constraint)));
        }
        return command;
    }

    /**
     * Returns the effective bounds of the given part moved by the request's move delta.
     * @param request NavigationDropRequest
     * @param child GraphicalEditPart
     * @return Object
     */
    private Object getMoveConstraint (NavigationDropRequest request, GraphicalEditPart child) {
        EVCPoint position = EditPartUtilities.getEffectiveLookAndFeel(
            (GraphicalLook) child.getModel()).getPosition().getCopy();
        position.x += request.getMoveDelta().x;
        position.y += request.getMoveDelta().y;
        EVCDimension size = EditPartUtilities.getEffectiveLookAndFeel(
            (GraphicalLook) child.getModel()).getSize().getCopy();
        return new Rectangle(position.x, position.y, size.width, size.height);
    }

    /**
     * Override to ensure the figure has been added to the feedback layer first
     * @param figure IFigure
     * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#removeFeedback(IFigure)
     */
    protected void removeFeedback (IFigure figure) {
        // Figure.remove throws IllegalArgumentException for a figure that is not a child, so
        // figures already removed, such as the size label, are skipped.
        if (getFeedbackLayer().getChildren().contains(figure)) {
            super.removeFeedback(figure);
        }
    }

    /**
     * Creates a command for moving the given part to the given constraint
     * (dragged-over point) under runtime.
     * @param request NavigationDropRequest
     * @param child EditPart
     * @param constraint Object
     * @return Command
     */
    protected Command createNavigationMoveCommand (NavigationDropRequest request,
                                                   EditPart child,
                                                   Object constraint) {
        AbstractModel model = (AbstractModel) ((AbstractModelEditPart) child).getModel();
        // The same exact-class rule as in createChangeConstraintCommand applies: a plain ItemGroup
        // moves through its parent's model.
        if (model.getClass().equals(ItemGroup.class)) {
            return new MoveResizeCommand2(((AbstractModelEditPart) child.getParent()).getModel(),
                constraint, request);
        } else {
            return new MoveResizeCommand2(((AbstractModelEditPart) child).getModel(),
                constraint, request);
        }
    }
}
