/*
 * Builds the GEF commands for dropping, moving, cloning, resizing and aligning children inside a
 * container edit part, and draws the drop feedback. Adds, moves and creates become "_layouttools"
 * operations looked up from OperationFactory for the model. Their parameters are filled with the
 * destination group, a drop position or the neighbouring child, then wrapped in operation
 * commands. Resize and align become MoveResizeCommand or MoveLookPosition per child. Insertion is
 * found by scanning the content pane's child figures in rows, horizontally or transposed. The
 * transposed flag is set by findInsertionPart and read by getInsertionIndex, so the flag must be
 * set before the index is computed.
 */
package com.synezo.evc.igu.gef.form.editPolicies;

import com.synezo.evc.igu.Commands.MoveResizeCommand;
import com.synezo.evc.igu.Commands.MoveLookPosition;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.form.LockedFormEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.form.TableEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.MoveFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.NavigationResizeEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.FormLayoutListenerPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.Compo;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.TableCellHighlightPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.ColumnSelectionFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequestImpl;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationChangeRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationRequest2;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.operations.actions.NewImageContentOperation;
import com.synezo.evc.operations.actions.tables.NewTableOperation;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.BrowserUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.CopyOperation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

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
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Edit policy that is installed for drop accepting edit parts.
 */
public class LayoutToolsEditPolicy extends ConstrainedLayoutEditPolicy
{
    /**
     * Loaded once per policy instance with the locale current at construction; only the
     * "internalError" and "operationNotExists" keys are read, to build the warning shown when a
     * layout operation fails.
     */
    private ResourceBundle exceptionBundle = ResourceBundle
                    .getBundle("locale.Exceptions", SXDLocale.getCurrent());

    /**
     * A -1 by -1 size marks a point-only constraint; callers in this class read only the x and y
     * of such rectangles.
     */
    private static final Dimension UNSET_SIZE = new Dimension(-1, -1);

    /**
     * Tells whether the insertion computations work in a vertical (transposed) orientation
     * or in a horizontal one. It is set from the layout type of the destination container.
     */
    private boolean transposed;
    
    
    /**
     * @see ConstrainedLayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.EditPart,
     *      java.lang.Object)
     */
    protected Command createChangeConstraintCommand(EditPart child,
                    Object constraint)
    {
        // Returning null means the inherited single-child constraint path produces no command;
        // resizing goes through the request-aware overload below instead.
        return null;
    }

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getMoveChildrenCommand(Request)
     */
    protected Command getMoveChildrenCommand(Request request)
    {
        // Move requests are not turned into commands here; getCommand handles "add children"
        // itself, and its other branches never reach this method.
        return null;
    }

    /**
     * @see org.eclipse.gef.editpolicies.ConstrainedLayoutEditPolicy
     *      #createChangeConstraintCommand(ChangeBoundsRequest, org.eclipse.gef.EditPart, java.lang.Object)
     */
    protected Command createChangeConstraintCommand(ChangeBoundsRequest request,
                    EditPart child, Object constraint)
    {
        // The model class is compared exactly, so only a plain ItemGroup is redirected to its
        // parent's model; subclasses of ItemGroup are moved themselves.
        if (((AbstractModel) ((AbstractModelEditPart) child).getModel())
                        .getClass().equals(ItemGroup.class))
            return new MoveResizeCommand(((AbstractModelEditPart) child.getParent()).getModel(),
                            constraint, request);
        else
            return new MoveResizeCommand(((AbstractModelEditPart) child).getModel(),
                            constraint, request);
    }

    /**
     * Translates a Point to a Rectangle constraint with an unset size.
     * 
     * @return The created Rectangle constraint
     */
    public Object getConstraintFor(Point point)
    {
        // For example, point (40, 25) becomes Rectangle(40, 25, -1, -1).
        return new Rectangle(point, UNSET_SIZE);
    }

    /**
     * Translates a Rectangle to a Rectangle constraint.
     * 
     * @return A copy of the given rectangle
     */
    public Object getConstraintFor(Rectangle rectangle)
    {
        // A new Rectangle is built so later translations of the constraint do not alter the
        // caller's rectangle.
        return new Rectangle(rectangle);
    }

    /**
     * Only NavigationRequest2 requests produce a command; any other create request yields null. A
     * named target class is instantiated reflectively, except table and image-content creation,
     * which return null here. Without a class, an index other than -1 selects an operation by its
     * type number.
     */
    @Override
    protected Command getCreateCommand(CreateRequest request)
    {
        if (request instanceof NavigationRequest2)
        {
            NavigationRequest2 navReq = (NavigationRequest2) request;
            Class operationClass = navReq.getTargetClass();
            int typeClass = navReq.getIndex();
            if (operationClass != null)
            {
                if (operationClass.equals(NewTableOperation.class)
                                || operationClass.equals(NewImageContentOperation.class))
                    return null;
                return createOperationCommand(request);
            }
            else
            {
                if (operationClass != null)
                    return createOperationCommand(request);
                if (typeClass != -1)
                // A type different from -1 means the operation has a defined type
                return createTypedOperationCommand(typeClass, getHost());
            }
        }
        return null;
    }

    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCommand(Request)
     */
    public Command getCommand(Request request)
    {
        // A drag from elsewhere is rewritten as a NavigationRequestImpl of type "NAV-REQ-MOVE"
        // with index 7 and no target class. It keeps the dragged parts and the drop location, so
        // createCommandForParts and findInsertionPart can read the location through the navigation
        // request API.
        if ("add children".equals(request.getType()))
        {
            NavigationRequestImpl newRequest = new NavigationRequestImpl();
            newRequest.setItems(((ChangeBoundsRequest) request).getEditParts());
            newRequest.setIndex(7);
            newRequest.setType("NAV-REQ-MOVE");
            newRequest.setTargetClass((Class) null);
            newRequest.setLocation(((ChangeBoundsRequest) request).getLocation());

            return createCommandForParts(newRequest.getItems(), getHost(), newRequest,
                            7);
        }
        else
            if (REQ_RESIZE_CHILDREN.equals(request.getType())
                            || REQ_ALIGN_CHILDREN.equals(request.getType()))
            {
                // Resize and align go through the inherited dispatch, which reaches
                // getResizeChildrenCommand; every request type not handled in these branches gets
                // null.
                return super.getCommand(request);
            }
            else
                if (REQ_CLONE.equals(request.getType()))
                    return getCloneCommand((ChangeBoundsRequest) request);
        return null;
    }

    /**
     * The operation is created only if the target model offers it under "_layouttools". The class
     * must have a public constructor taking one AbstractModel, which receives the target's model.
     * A failed lookup or construction is logged and reported as fatal, and no command is returned.
     */
    protected Command createOperationCommand(Request request)
    {
        Class operationClass = ((NavigationRequest2) request).getTargetClass();

        // The model comes from getTargetEditPart, which may be the host itself for move and paste
        // requests.
        AbstractModel host = (AbstractModel) getTargetEditPart(request).getModel();

        try
        {
            if (!OperationFactory.hasOperation(host, "_layouttools", operationClass))
                return null;
        }
        catch (Exception e)
        {
            GefUtilities.EditorLogger.error(this, e);
            ErrorReporter.reportFatalError(e);
            return null;
        }

        try
        {
            Class[] types = { AbstractModel.class }; // We require an abstract Model
            Object[] values = { host }; // The abstract model. The operation is invoked in
            // this model
            // Instantiate the operation
            Constructor constructor = operationClass.getConstructor(types);
            Operation op = (Operation) constructor.newInstance(values);

            return new OperationCommand(op);
        }
        catch (Exception e)
        {
            GefUtilities.EditorLogger.error(this, e);
            ErrorReporter.reportFatalError(e);
        }
        return null;
    }
    
    /**
     * Scans the host model's "_layouttools" operations in list order and wraps the first whose
     * type equals the given number. No match, or an exception, gives null; exceptions are also
     * logged and reported as fatal.
     */
    protected Command createTypedOperationCommand(int type, EditPart host)
    {
        try
        {
            AbstractModel hostModel = (AbstractModel) host.getModel();
            List operations = OperationFactory.getOperations(hostModel, "_layouttools");
            for (Iterator it = operations.iterator(); it.hasNext();)
            {
                Operation o = (Operation) it.next();
                if (o.getType() == type)
                    return new OperationCommand(o);
            }
        }
        catch (Exception e)
        {
            GefUtilities.EditorLogger.error(this, e);
            ErrorReporter.reportFatalError(e);
        }
        return null;
    }    
    
    /**
     * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChildEditPolicy(org.eclipse.gef.EditPart)
     */
    protected EditPolicy createChildEditPolicy(EditPart child)
    {
        // While preview is active every child gets the same move feedback policy, whatever its
        // kind. Otherwise the instanceof checks run in this order, so a part matching more than
        // one type gets the first policy that fits. Parts matching none get
        // NavigationResizeEditPolicy.
        if (GefHelpers.isPreviewActive())
        {
            return new MoveFeedbackPolicy();
        }
        else
            if (child instanceof ImageContentEditPart)
                return new Compo();
            else
                if (child instanceof TabbedBoxEditPart)
                    return new FormLayoutListenerPolicy();
                else
                    if (child instanceof DataListEditPart)
                        return new ColumnSelectionFeedbackPolicy();
                    else
                        if (child instanceof TableEditPart)
                            return new TableCellHighlightPolicy();
        return new NavigationResizeEditPolicy();
    }

    /**
     * Unlike the other lookups here, a failure is swallowed silently and shows up only as a null
     * result, which getCloneCommand treats as "cannot clone".
     */
    protected Operation findOperation(AbstractModelEditPart target, int type)
    {
        Operation op = null;
        try
        {
            op = OperationFactory.getOperation(target.getAbstractModel(),
                            "_layouttools", type);
        }
        catch (Exception e)
        {
            return null;
        }

        return op;
    }

    /**
     * Decides whether a child model may be placed into the host's model. A host without an
     * AbstractModel refuses everything. A data-view host refuses browsers and any child for which
     * GefHelpers.containsWidget holds against it; every other case is allowed.
     */
    private boolean isDropAllowed(AbstractModel child)
    {
        if (!(getHost().getModel() instanceof AbstractModel))
            return false;

        AbstractModel parent = (AbstractModel) getHost().getModel();
        if (BrowserUtils.isDataViewElement(parent))
        {
            if (BrowserUtils.isBrowser(child) || GefHelpers.containsWidget(child, parent))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Fills the operation's shown parameters in place, matching them by name, and wraps the
     * operation with those parameters. Parameters with other names keep their current values. If
     * the destination group does not fit the "destinationItemGroup" parameter type, the whole
     * command is dropped and null is returned.
     */
    protected FilledOperationCommand createFilledCommand(GraphicalEditPart source, Operation op, 
                            Request request, GraphicalLook destinationLook, boolean isClone)
    {
        List operationParameters = op.getParametersToShow();
        
        for (Iterator itp = operationParameters.iterator(); itp.hasNext();)
        {
            OperationParameter param = (OperationParameter) itp.next();
            if (param.getName().equals("position"))
            {
                Rectangle newBounds = null;
                // Compute the position of the new item if it's needed
                if (request instanceof ChangeBoundsRequest)
                {
                    // For a drag, the child's figure bounds are moved by the request's delta and
                    // converted to a model constraint; only its top-left corner becomes the
                    // position.
                    Object o = getConstraintFor((ChangeBoundsRequest) request, source);
                    newBounds = (Rectangle) translateToModelConstraint(o);
                }
                else
                    if (request instanceof NavigationRequestImpl)
                    {
                        // The location is copied before translation so the request's own point is
                        // not shifted. It goes from absolute to layout-relative coordinates and
                        // then the layout origin is subtracted; for example, with origin (10, 5) a
                        // relative point (110, 45) gives position (100, 40).
                        Point p = ((NavigationRequestImpl) request).getLocation();
                        IFigure layout = getLayoutContainer();
                        p = p.getCopy();
                        layout.translateToRelative(p);
                        layout.translateFromParent(p);
                        p.translate(getLayoutOrigin().getNegated());
                        newBounds = (Rectangle) getConstraintFor(p);
                    }
                    else
                        if (request instanceof CreateRequest)
                        {
                            Point p = ((CreateRequest) request).getLocation();
                            IFigure layout = getLayoutContainer();
                            p = p.getCopy();
                            layout.translateToRelative(p);
                            layout.translateFromParent(p);
                            p.translate(getLayoutOrigin().getNegated());
                            newBounds = (Rectangle) getConstraintFor(p);
                        }

                // If no branch matched, the position parameter keeps whatever value it already
                // had.
                if (newBounds != null)
                    param.setValue(new EVCPoint(newBounds.x, newBounds.y));
            }
            else
                if (param.getName().equals("destinationItemGroup"))
                {
                    // A container is replaced by its item group, because the operation is expected
                    // to receive the group that holds the items rather than the container look.
                    GraphicalLook destGraph = destinationLook;
                    if (destGraph instanceof ItemContainer)
                        destGraph = ((ItemContainer) destinationLook).getItemGroup();

                    if (param.getType().isInstance(destGraph))
                        param.setValue(destGraph);
                    else
                        return null;
                }
                else
                    if (param.getName().equals("fireEvent"))
                        param.setValue(Boolean.valueOf(false));
                    else
                        if (param.getName().equals("isDuplicateOperation"))
                            param.setValue(Boolean.valueOf(isClone));
        }

        return new FilledOperationCommand(op, operationParameters);
    }

    /**
     * Every selected part whose model is a GraphicalLook must yield a CopyOperation of type 8 that
     * is allowed to drop here and fills correctly. If any one fails, the whole clone returns null,
     * so a partial copy is never produced. Parts with other models are skipped; if none qualify
     * the result stays null.
     */
    protected Command getCloneCommand(ChangeBoundsRequest request)
    {
        Command command = null;
        if (!(getHost().getModel() instanceof GraphicalLook))
            return null;
        
        // The host's model becomes the copy's destination and is also passed as the target look
        // when the parameters are filled.
        GraphicalLook destinationLook = (GraphicalLook) getHost().getModel();
        Iterator itModels = request.getEditParts().iterator();
        while(itModels.hasNext())
        {
            EditPart editPart = (EditPart)itModels.next(); 
            if (editPart.getModel() instanceof GraphicalLook)
            {
				GraphicalLook srcLook = (GraphicalLook) editPart.getModel();

				// The edit part is cast to AbstractModelEditPart, so cloneable parts must be of
				// that kind.
				Operation cloneOperation = findOperation((AbstractModelEditPart) editPart, 
										                 8);

				// From here on, each failed check aborts the whole clone with null, and commands
				// already gathered for earlier parts are discarded.
				if (cloneOperation == null)
		            return null;			
				
				// check if the drop is allowed before filling the operation
				if (!(cloneOperation instanceof CopyOperation)
						|| !isDropAllowed(srcLook))
					return null;

				// set model2
				if (cloneOperation instanceof CopyOperation)
					((CopyOperation) cloneOperation).setModel(destinationLook);

				// The final true sets "isDuplicateOperation" on the operation, which separates a
				// clone from a move that shares this filling logic.
				FilledOperationCommand newCommand = 
					createFilledCommand((GraphicalEditPart) editPart, 
										cloneOperation, request, destinationLook, true);
				
				if (newCommand == null)
					return null;
				
				if (command == null)
					command = new CompoundCommand();
				
				((CompoundCommand)command).add(newCommand);
            }
        }
        return command;
    }

    /**
     * Accepts either an ActionContext, whose items are used as they are, or a List of
     * ModelEditPart, which is mapped to their AbstractModels. Any other kind of parts object
     * produces null. Items that are not AbstractModels are skipped. Each matching operation gets
     * its first parameter set to the destination and its second, if present, to the neighbouring
     * child. The results are chained in item order, so executing the chain runs them one after
     * another.
     */
    protected Command createCommandForParts(Object parts, EditPart host, Request request, int operationType)
    {
        List children = null;
        Command command = null; 

        if (parts instanceof ActionContext)
            children = ((ActionContext) parts).getItems();
        else
            if (parts instanceof List)
            {
                List list = (List) parts;

                children = new LinkedList();
                for (Iterator it = list.iterator(); it.hasNext();)
                {
                    ModelEditPart modelEditPart = (ModelEditPart) it.next();
                    children.add(modelEditPart.getAbstractModel());
                }
            }

        if (children != null)
        {
            for (Iterator it = children.iterator(); it.hasNext();)
            {
                Object object = it.next();
                if (object instanceof AbstractModel)
                {
                    AbstractModel abstractModel = (AbstractModel) object;

                    try
                    {
                        // Each item gets its own operation list, so a selection of mixed kinds can
                        // contribute different operations of the same type number.
                        List operations = OperationFactory.getOperations(abstractModel,
                                                                         "_layouttools");
                        // The value -9 is mapped to 8 before matching. Because operationType is a
                        // method parameter, the mapping stays in effect for every later item.
                        if (operationType == -9)
                            operationType = 8;
                        
                        for (Iterator itSubOperations = operations.iterator(); 
                        	itSubOperations.hasNext();)
                        {							
                            Operation operation = (Operation) itSubOperations.next();
                            if (operation.getType() == operationType)
                            {
                                List parametersToShow = operation.getParametersToShow();
								// An operation with no shown parameters cannot receive a
								// destination, so it is skipped.
								if (parametersToShow.size() < 1)
									continue;

								OperationParameter oper0 = (OperationParameter)parametersToShow.get(0);


								//una tabla no se puede meter dentro de un browser y un combo ni aunque 
								//sea anidado
								if(BrowserUtils.isDataViewElement(host.getModel()) &&
				                                (BrowserUtils.isBrowser(abstractModel) ||
				                              GefHelpers.containsWidget(abstractModel, (AbstractModel)host.getModel())))
									return command;
								
                                // For an ItemContainer host the first parameter receives its item
                                // group rather than the container itself; otherwise it receives
                                // the host's model. In both branches the operation is skipped when
                                // the host is not a ModelEditPart or the value does not match the
                                // parameter's type.
                                if (host.getModel() instanceof ItemContainer)
                                {                                    
                                    if (!ModelEditPart.class.isInstance(host) ||
                                                        !oper0.getType().
                                                        isInstance(((ItemContainer)host.
                                                        		getModel()).
                                                        getItemGroup())) continue;
                                    oper0.setValue(((ItemContainer)host.getModel()).getItemGroup());
                                    if(parametersToShow.size() > 1)
                                    {
                                        // The second parameter names the existing child the
                                        // dropped model is placed relative to. Null means the drop
                                        // lands before the first child, or the content pane is
                                        // empty.
                                        EditPart insert = findInsertionPart(request, abstractModel, 
                                                    (AbstractModel)host.getModel());
                            
                                        if(insert == null)
                                            ((OperationParameter)parametersToShow.get(1)).setValue(null);
                                        else    
                                            ((OperationParameter)parametersToShow.get(1)).setValue(
                                                    ((ModelEditPart)insert).getAbstractModel());
                                    }
                                }
                                else
                                {
                                    if (!ModelEditPart.class.isInstance(host) ||
                                                !oper0.getType().
                                                isInstance(((ModelEditPart)host).getAbstractModel())) continue;
                                    oper0.setValue(((ModelEditPart)host).getAbstractModel());
                                    if(parametersToShow.size() > 1)
                                    {
                                        EditPart insert = findInsertionPart(request, abstractModel, 
                                                    (AbstractModel)host.getModel());
                            
                                        if(insert == null)
                                            ((OperationParameter)parametersToShow.get(1)).setValue(null);
                                        else    
                                            ((OperationParameter)parametersToShow.get(1)).setValue(
                                                    ((ModelEditPart)insert).getAbstractModel());
                                    }
                                }
                                    
                                // The parameter list passed here is the operation's own list,
                                // already filled in place above.
                                FilledOperationCommand newCommand = 
                                					new FilledOperationCommand(operation, 
                                									 parametersToShow);
                                
                                if (command == null)
                                	command = newCommand;
                                else
                                	command = command.chain(newCommand);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // A failing item is reported with a warning dialog and skipped; the
                        // command keeps what earlier items produced, and the loop continues with
                        // the next item.
                        GefUtilities.EditorLogger.error(this, e);
                        MessageFormat formatter = new MessageFormat(exceptionBundle
                                        .getString("internalError"));
                        Object[] objects = { exceptionBundle.getString("operationNotExists") };
                        MessageDialog2.showWarning(Application.getShell(), "", formatter
                                        .format(objects));
                    }
                }
            }
        }

        return command;
    }

    /**
     * Returns the absolute bounds for <i>figure</i>.
     * 
     * @param figure the figure that is being absolutely manipulated.
     * @return the absolute bounds of <i>figure</i>.
     */
    public Rectangle getAbsoluteBounds(IFigure figure)
    {
        // A null figure gives an empty rectangle at (0, 0) rather than an exception.
        Rectangle result;

        if (figure != null)
        {
            result = figure.getBounds().getCopy();
            figure.translateToAbsolute(result);
        }
        else
        {
            result = new Rectangle(0, 0, 0, 0);
        }

        return result;
    }

    /**
     * A linear search over the host's child edit parts for the one that owns the figure; null if
     * the figure belongs to none of them.
     */
    protected EditPart getEditPartForFigure(IFigure figure)
    {
        Iterator it = getHost().getChildren().iterator();
        while (it.hasNext())
        {
            EditPart partToDrop = (GraphicalEditPart) it.next();
            if (figure.equals(((GraphicalEditPart) partToDrop).getFigure()))
                return partToDrop;
        }
        return null;
    }

    /**
     * Returns the child edit part the dropped model should follow, or null to insert before all
     * children or when the content pane has no figures. The destination's layout type sets the
     * transposed flag first, because getInsertionIndex reads it. A layout type that is neither
     * horizontal nor vertical leaves the flag as it was. The request must be a NavigationRequest2,
     * since its location is read through that type.
     */
    protected EditPart findInsertionPart(Request request, AbstractModel model, AbstractModel dstModel)
    {
        EditPart partToDrop; 
        
        List children =  ((GraphicalEditPart)getHost()).getContentPane().getChildren();
                        
        if (children.size() == 0)
            return null;

        IItemContainer item = null;
        if (dstModel instanceof ItemContainer)
            item = (ItemContainer)dstModel;
        else
            if (dstModel instanceof ItemGroup)
                item = ((ItemGroup)dstModel).getContainerParent();
        
        if (item != null)
        {
            if (item.itemGroup().getLayoutType().equals(LayoutType.HORIZONTAL))
                setTransposed(false);
            else
                if (item.itemGroup().getLayoutType().equals(LayoutType.VERTICAL)) 
                    setTransposed(true);
        }
           
        Transposer t = new Transposer();
        t.setEnabled(isTransposed());

        int i = getInsertionIndex(request);
        // An index of -1 means the pointer lies after every child, so the last figure's part is
        // the predecessor.
        if (i == -1)
        {
            partToDrop = getEditPartForFigure((IFigure)children.get(
                            children.size() - 1));
        }
        else
        {
            partToDrop = getEditPartForFigure((IFigure)children.get(i));
            
            Rectangle bounds = t.t(getPartAbsoluteBounds((GraphicalEditPart)partToDrop));
            Point loc = t.t(((NavigationRequest2)request).getLocation());
            
            // If the pointer is left of the found child's midline or above its top, the model goes
            // before that child. Stepping back one makes the previous child the predecessor. For
            // example, with index 1 at x 100 and width 80, a pointer at x 130 is left of 140, so
            // child 0 is chosen.
            if (loc.x <= bounds.x + bounds.width / 2 || loc.y < bounds.y)
            {
                i--;
                if (i < 0)
                    partToDrop = null;
                else
                    partToDrop = getEditPartForFigure((IFigure)children.get(i));
            }
            // When the chosen neighbour is the dragged model itself, the one before it is used
            // instead, clamped to index 0. At index 0 the model's own part stays selected.
            if (partToDrop != null && partToDrop.getModel() == model)
            {
                i--;
                if (i < 0)
                    i = 0;
                partToDrop = getEditPartForFigure((IFigure)children.get(i));
            }
        }
        
        return partToDrop;
    }

    /**
     * Walks the children in content-pane order, grouping them into rows: a child whose top lies
     * below every earlier bottom starts a new row. The result is the first child in the pointer's
     * row whose midline is at or right of the pointer. If the pointer is right of every midline in
     * its row, the index is the first child of the next row. -1 is returned after the last row or
     * with no children. For example, with one row at x 0, 100 and 200, width 80, height 50,
     * pointer (130, 20) gives index 1.
     */
    protected int getInsertionIndex(Request request)
    {
        List children = ((GraphicalEditPart)getHost()).getContentPane().getChildren();

        if (children.isEmpty())
            return -1;
        
        Transposer t = new Transposer();
        t.setEnabled(isTransposed());

        Point loc = t.t(((NavigationRequest2)request).getLocation());
        int limit = Integer.MIN_VALUE;
        int before = -1;
        for (int index = 0; index < children.size(); index++)
        {
            Rectangle r = t.t(getAbsoluteBounds((IFigure)children.get(index)));
            
            if (r.y > limit)
            { // new row
                // The pointer was in the row just finished. If no child there lay right of it, the
                // first child of the new row marks the insertion point.
                if (loc.y <= limit)
                {
                    if (before == -1)
                        before = index;
                    return before;
                }
                before = -1; 
            }
            
            // The row's lower edge grows to the tallest child seen so far; subtracting one keeps
            // the limit on the last pixel inside the figure.
            limit = Math.max(limit, r.bottom() - 1);
            if (before == -1 && loc.x <= r.x + r.width / 2)
                before = index;

            // Stopping here keeps the first match in the pointer's own row; later rows cannot
            // override it.
            if (before != -1 && loc.y <= limit)
                break;
        }

        return before;
    }

    private Rectangle getPartAbsoluteBounds(GraphicalEditPart part)
    {
        // The bounds are copied before translation so the figure's own bounds object is not
        // changed.
        Rectangle rect = part.getFigure().getBounds().getCopy();
    
        part.getFigure().translateToAbsolute(rect);
    
        return rect;
    }
    
    /**
     * @return Returns the transposed.
     */
    private boolean isTransposed() {
        // Read by findInsertionPart and getInsertionIndex to decide whether rows run left-to-right
        // or, with x and y swapped, top-to-bottom.
        return transposed;
    }
    
    /**
     * @param transposed The transposed to set.
     */
    public void setTransposed(boolean transposed) {
        this.transposed = transposed;
    }

    /**
     * Returns the layer that should be used for feedback while <i>this</i> is activated. The
     * scaled feedback layer is used.
     * 
     * @return The layer used for feedback.
     */
    protected IFigure getFeedbackLayer()
    {
        // Feedback goes on the scaled layer so it follows the viewer's zoom together with the
        // content.
        return getLayer("Scaled Feedback Layer");
    }
    
    /**
     * Computes the child's new bounds after applying the request's move and resize delta, in
     * layout coordinates. For a GraphicalLook the figure's x and y are kept, but the width and
     * height come from the model's size, truncated to whole pixels.
     */
    protected Object getConstraintFor(ChangeBoundsRequest request,
            GraphicalEditPart child) {
        // I get the absolute position and I translate it to the layout
        // coordinates
        PrecisionRectangle baseRect = null;
        
        // For graphical looks the size of the look is used instead of the figure bounds
        if (child.getModel() instanceof GraphicalLook)
        {
        	int x = child.getFigure().getBounds().x;
        	int y = child.getFigure().getBounds().y;
        	int width = (int) ((GraphicalLook)child.getModel()).getSize().width;
        	int height = (int) ((GraphicalLook)child.getModel()).getSize().height;
        	baseRect = new PrecisionRectangle(new Rectangle(x, y, width, height));
        }
        else
            // coordinates are in parent coordinates
            baseRect = new PrecisionRectangle(child.getFigure().getBounds());
                
        // Bounds are taken to absolute coordinates because the request's delta is in absolute
        // terms; the transformed rectangle is then brought back relative to the figure.
        child.getFigure().translateToAbsolute(baseRect);

        Rectangle rect = request.getTransformedRectangle(baseRect);
        child.getFigure().translateToRelative(rect);

        // we have to translate the layout origin
        // to obtain the correct constraint (2-phase translation).
        rect.translate(getLayoutOrigin().getNegated());
        
        return getConstraintFor(rect);
    }

    
    
    /**
     * Like getConstraintFor, but a GraphicalLook starts from its model position rather than its
     * figure. The position is resolved for this viewer and passed to accumulateOffset before its
     * coordinates are read. It is then shifted by the request as a zero-size rectangle and finally
     * re-expressed relative to the group that owns the look.
     */
    protected Object getPartConstraint(ChangeBoundsRequest request,
            GraphicalEditPart child) {        
        child.getFigure();
        Rectangle rect;
        if (child.getModel() instanceof GraphicalLook)
		{
			EVCPoint pos = GefHelpers.resolveLookNFeelInViewer(
										 (GraphicalLook)child.getModel(), 
										 child.getViewer()
									  	 ).getPosition();
									  	 
        	GefHelpers.accumulateOffset(pos, (GraphicalLook)child.getModel());
        	
        	int x = pos.x;
        	int y = pos.y;
        	rect = request.getTransformedRectangle(new PrecisionRectangle(new Rectangle(x, y, 0, 0)));
        	                
            // The shifted point is passed to computeRelativePosition together with the owning
            // group, and the relative coordinates are read back from p2. The width and height stay
            // those of the transformed zero-size rectangle.
            EVCPoint p1 = new EVCPoint(rect.x, rect.y);
            EVCPoint p2 = new EVCPoint();
            AbstractItemGroup groupParent = GefHelpers.findOwningGroup((IItem)child.getModel());

            GefHelpers.computeRelativePosition(p1, p2,
                            (AbstractModel)child.getModel(),
                            groupParent);
        	rect.x = p2.x;
        	rect.y = p2.y;
		}
		else
		{
	        // coordinates are in parent coordinates
	        PrecisionRectangle baseRect = new PrecisionRectangle(child.getFigure().getBounds());
		                    
	        child.getFigure().translateToAbsolute(baseRect);
	
	        rect = request.getTransformedRectangle(baseRect);
	        child.getFigure().translateToRelative(rect);
	
	        // we have to translate the layout origin
	        // to obtain the correct constraint (2-phase translation).
	        rect.translate(getLayoutOrigin().getNegated());
		}        
        return getConstraintFor(rect);
    }
    
    /**
     * Tells whether any of the items of the request is a form edit part.
     * @param req
     * @return true if a form edit part is among the request's items
     */
    private boolean hasContainerItems(NavigationRequestImpl req)
    {
        // A request without an item list counts as having no form items.
        if (req.getItems() == null) 
            return false;
        
        Iterator it = req.getItems().iterator();
        
        while(it.hasNext())
        {
            if (it.next() instanceof FormEditPart)
                return true;
        }
        return false;
    }
    
    /**
     * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
     */
    public EditPart getTargetEditPart(Request request)
    {
        // A host form whose content is not editable in main accepts nothing here. The only
        // exception is a NavigationRequestImpl with no target class and no FormEditPart among its
        // items. The cast inside hasContainerItems runs only when the request is that type,
        // because the first test short-circuits.
        if ((!(request instanceof NavigationRequestImpl) ||
                        ((NavigationRequestImpl)request).getTargetClass() != null || 
                        hasContainerItems((NavigationRequestImpl)request))
                        && getHost() instanceof FormEditPart &&
                        !((FormEditPart)getHost()).isContentEditableInMain())
            return null;
        
        // Moves and pastes target the host directly rather than relying on the inherited lookup,
        // so createOperationCommand and the insertion logic always work against this container.
        if ("NAV-REQ-MOVE".equals(request.getType()) && request instanceof NavigationRequest2)
                return getHost();
        if (request.getType().equals("REQ-PASTE"))
            return getHost();
        return super.getTargetEditPart(request);
    }

    /**
     * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#removeFeedback(IFigure)
     */
    protected void removeFeedback(IFigure figure)
    {
        // Draw2d rejects removing a figure that is not a child, so the feedback figure is removed
        // only while it is still on the feedback layer.
        if (getFeedbackLayer().getChildren().contains(figure))
            super.removeFeedback(figure);
    }

    protected Command getResizeChildrenCommand(ChangeBoundsRequest request)
    {
        // An empty selection gives null instead of an empty compound command.
        if (request.getEditParts().size() == 0)
            return null;
        
        CompoundCommand command = new CompoundCommand();
        List l = request.getEditParts();
        for (int i = 0; i < l.size(); i++)
        {
            GraphicalEditPart child = (GraphicalEditPart)l.get(i);
            // Each part gets a change-constraint command built from its bounds moved by the
            // request delta; all of them are combined so they run as one step.
            Object constraint = getConstraintFor(request, child);
            Command c = createChangeConstraintCommand(request, child, 
                            translateToModelConstraint(constraint));
            command.add(c);
        }
        return command;
    }
    
    /**
     * Builds one MoveLookPosition per selected part from getPartConstraint, so GraphicalLook parts
     * use their model positions. An empty selection gives null.
     */
    protected Command createConstraintCommands(NavigationChangeRequest request)
    {
        if (request.getEditParts().size() == 0)
            return null;
        
        CompoundCommand command = new CompoundCommand();
        List l = request.getEditParts();
        
        for (int i = 0; i < l.size(); i++)
        {
            GraphicalEditPart child = (GraphicalEditPart)l.get(i);
            Object constraint = getPartConstraint(request, child);
            Command command2 = createAlignCommand(request, child, 
                            translateToModelConstraint(constraint));
            command.add(command2);                        
        }                    
                        
        return command;
    }
    
    /** 
     * Devolvemos un comando especial en funcion del editpart
     */
    protected Command createAlignCommand(NavigationChangeRequest request, EditPart child, 
                    Object constraint)
    {
        // As with resizing, only an exact ItemGroup is redirected to its parent's model; every
        // other model is aligned itself.
        if (((AbstractModel) ((AbstractModelEditPart) child).getModel())
                        .getClass().equals(ItemGroup.class))
            return new MoveLookPosition(((AbstractModelEditPart) child.getParent()).getModel(),
                            constraint, request);
        else
            return new MoveLookPosition(((AbstractModelEditPart) child).getModel(),
                            constraint, request);
    }
    
    ////////////// feedback and target feedback /////////////////
    /**
     * Shows the default target feedback.
     * @param request the incoming Request that called this method
     */
    public void showTargetFeedback(Request request)
    {
        super.showTargetFeedback(request);
    }

    public void deactivate()
    {
        // The feedback figure is removed and cleared before deactivation, so no stale figure stays
        // on the layer once the policy is inactive.
        if (feedbackFigure != null)
        {
            removeFeedback(feedbackFigure);
            feedbackFigure = null;
        }
        super.deactivate();
    }

    /**
     *  Removes the feedback figure unless the host is a locked form.
     *
     */
    public void eraseLayoutTargetFeedback(Request request)
    {
        // On a locked form the feedback figure is kept rather than removed.
        if (!(getHost() instanceof LockedFormEditPart))
        {
            if (feedbackFigure != null)
                removeFeedback(feedbackFigure);

            feedbackFigure = null;
        }
    }

    /**
     * Created lazily by getFeedbackFigure and shared by the show, erase and deactivate paths; null
     * whenever no feedback is on screen.
     */
    protected Figure feedbackFigure;

    /**
     * Shows the feedback for a layout target
     * 
     * @param request
     */
    public void showLayoutTargetFeedback(Request request)
    {
        // Only clone requests on a host that is not a locked form show this feedback. If the
        // host's preferred size is null, the figure is still created but its bounds are left
        // unset.
        if (!(getHost() instanceof LockedFormEditPart))
            if (request.getType().equals(REQ_CLONE))
            {
                Figure feedback = getFeedbackFigure();

                Rectangle rect = null;
                if(getHostFigure().getPreferredSize() != null)
                {
                    // The feedback keeps the host figure's current location but takes its
                    // preferred size; for example, bounds (20, 30, 100, 40) with preferred size
                    // 150 by 60 give (20, 30, 150, 60).
                    rect = getHostFigure().getBounds().getCopy();
                    Dimension dim = getHostFigure().getPreferredSize();
                    rect.width = dim.width ;
                    rect.height = dim.height;
                    feedback.setBounds(rect);
                }
            }
    }

    private Figure createFeedbackFigure()
    {
        // The figure is added to the feedback layer as soon as it is created, so getting it is
        // enough to make it visible.
        TranslucentFigure figure = new TranslucentFigure();
        FigureStyleUtil.applyDefaultCanvasStyle(figure);
        figure.setForegroundColor(ThemeResources.colorHex21C0C0);
        addFeedback(figure);
        return figure;
    }

    public Figure getFeedbackFigure()
    {
        // The first call creates and adds the figure; later calls reuse it until it is erased or
        // the policy deactivates.
        if (feedbackFigure == null)
            feedbackFigure = createFeedbackFigure();
        return feedbackFigure;
    }
}
