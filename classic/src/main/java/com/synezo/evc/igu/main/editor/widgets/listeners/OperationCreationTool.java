/*
 * Places operations on a canvas by mouse: the target request carries the size, location, operation
 * class, preset operation and source edit part. Button down locks the target and takes its
 * command, and button up, in a NavigationViewer, builds or replaces that command. Here the
 * viewer's pending data is shared state: a Pair of a parameter list and a pair of point and
 * dimension lists. Release writes the drop point into it, and dialog operations read their size
 * back from it. After execution the edit domain returns to its default tool.
 */
package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.commands.AbstractOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.FilledOperationCommand;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationAfterBreakCommand;
import com.synezo.evc.igu.gef.generalUtilities.DimensionUtils;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.OperationCreateRequest;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CustomComponentPaletteNode;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ObjectAttributeEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CustomComponentEntry;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.operations.NewUserWidgetOperation;
import com.synezo.evc.operations.actions.abstracts.OperationWithDialog;
import com.synezo.evc.operations.businessObjects.MoveBOToActionOperation;
import com.synezo.evc.operations.businessObjects.MoveObjAttToItemsGroupOperation;
import com.synezo.evc.operations.customComponents.AddCustomComponentItemToItemGroupOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.graphics.Cursor;

/**
 * Tool to create operations, given by operationClass. This tool extends
 * CreationTool.
 */
public class OperationCreationTool extends CreationTool
{
	/**
	 * Helper used for snapping locations (optional).
	 */
	protected SnapToHelper snapHelper;

	/**
	 * The operation created by the tool.
	 */
	private Operation operation;

	/**
	 * Set by the class-based constructors; reflective creation needs a public constructor taking
	 * one AbstractModel.
	 */
	private Class<? extends Operation> operationClass;

	/**
	 * Rebuilt on each drop of a preset operation onto an item group form.
	 */
	private Vector<OperationParameter> parameters = null;

	/**
	 * Source edit part: put into the request's items and used to choose the creation size.
	 */
	private EditPart editPart;

	/**
	 * Read only when sizing a NewUserWidgetOperation, where it must be a GraphicalLook.
	 */
	private IItem item;

	/**
	 * When non-null and no command exists on release, it is passed to the operation's constructor.
	 */
	private AbstractModel model;

	/**
	 * Last size computed for a dialog operation; overwritten on every such computation.
	 */
	private EVCDimension dimension = new EVCDimension();

	/**
	 * @param operation
	 *            the operation to create.
	 */
	public OperationCreationTool(Operation operation, EditPart editPart)
	{
		this.operation = operation;
		this.editPart = editPart;
		this.setUnloadWhenFinished(true);
	}

	public OperationCreationTool(Class<? extends Operation> operationClass,
			EditPart editPart)
	{
		this.operationClass = operationClass;
		this.editPart = editPart;
		this.setUnloadWhenFinished(true);
	}

	public OperationCreationTool(Class<? extends Operation> operationClass,
			AbstractModel model, EditPart editPart)
	{
		this.operationClass = operationClass;
		this.model = model;
		this.editPart = editPart;
		this.setUnloadWhenFinished(true);
	}

	public OperationCreationTool(Class<? extends Operation> operationClass,
			IItem item, EditPart editPart)
	{
		this.operationClass = operationClass;
		this.item = item;
		this.editPart = editPart;
		this.setUnloadWhenFinished(true);
	}

	/**
	 * A preset operation's runtime class takes precedence over operationClass.
	 */
	protected Class getOperationClass()
	{
		if (operation != null)
		{
			return operation.getClass();
		}
		else
		{
			return operationClass;
		}
	}

	@Override
	protected Cursor calculateCursor()
	{
		return SharedCursors.ARROW;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean handleButtonUp(int button)
	{
		EditPart target = getTargetEditPart();

		// All custom handling needs a NavigationViewer; any other viewer goes straight to the
		// superclass.
		if (getCurrentViewer() instanceof NavigationViewer)
		{
			// A preset operation dropped on an item group form needs a non-empty parameter list in
			// the pending data; otherwise the command is cleared so nothing runs.
			if (operation != null && target != null
					&& target instanceof ItemGroupFormEditPart)
			{
				if (((NavigationViewer) getCurrentViewer()).getPendingData() != null
						&& ((NavigationViewer) getCurrentViewer())
								.getPendingData().first != null
						&& ((List) ((NavigationViewer) getCurrentViewer())
								.getPendingData().first).size() > 0)
				{
					parameters = new Vector<OperationParameter>();
					// Pending parameters come first, then Point and Size are appended: two pending
					// parameters give a vector of four.
					parameters.addAll(((List) ((NavigationViewer) getCurrentViewer())
							.getPendingData().first));

					// Append the location where the object has been dropped
					OperationParameter tempParam = new OperationParameter();
					tempParam.setName("Point");
					// Converts the drop point to coordinates relative to the target form's client
					// area.
					Point location = new Point(
							toRelativeLocation(getLocation()));
					tempParam.setValue(new EVCPoint(location.x, location.y));
					parameters.add(tempParam);

					OperationParameter tempParam2 = new OperationParameter();
					tempParam2.setName("Size");
					tempParam2.setValue(this.computeCreationSize());
					parameters.add(tempParam2);

					// Binds the operation to the target's model before wrapping it in the command.
					operation.setModel((AbstractModel) target.getModel());
					setCurrentCommand(new OperationAfterBreakCommand(operation,
							parameters, (AbstractModel) target.getModel()));
				}
				else
				{
					setCurrentCommand(null);
				}

			}
			else
			{
				// A command already exists from button down: the pending data is replaced with the
				// drop point and empty parameter and dimension lists.
				if (getCurrentCommand() != null)
				{
					List<EVCPoint> points = new ArrayList<EVCPoint>();
					Point location = new Point(
							toRelativeLocation(getLocation()));
					points.add(new EVCPoint(location.x, location.y));
					List<EVCDimension> dimensions = new ArrayList<EVCDimension>();
					((NavigationViewer) getCurrentViewer())
							.setPendingData(new Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>>(
									new ArrayList<OperationParameter>(),
									new Pair<List<EVCPoint>, List<EVCDimension>>(
											points, dimensions)));
				}
				// No command but a model was supplied: the operation is built here. The dimensions
				// list stored in pending data is the same object buildParameters appends to.
				if (getCurrentCommand() == null && this.model != null)
				{
					List<EVCPoint> points = new ArrayList<EVCPoint>();
					Point location = new Point(
							toRelativeLocation(getLocation()));
					points.add(new EVCPoint(location.x, location.y));
					List<EVCDimension> dimensions = new ArrayList<EVCDimension>();
					((NavigationViewer) getCurrentViewer())
							.setPendingData(new Pair<List<OperationParameter>, Pair<List<EVCPoint>, List<EVCDimension>>>(
									new ArrayList<OperationParameter>(),
									new Pair<List<EVCPoint>, List<EVCDimension>>(
											points, dimensions)));
					try
					{
						Operation newOperation;
						// Any failure to find the constructor or create the instance lands in the
						// catch and leaves no command.
						newOperation = operationClass.getConstructor(
								AbstractModel.class).newInstance(
								new Object[] {
									model
								});
						List<OperationParameter> params = this.buildParameters(
								dimensions, newOperation);
						setCurrentCommand(new FilledOperationCommand(
								newOperation, params));
					}
					catch (Exception e)
					{
						setCurrentCommand(null);
					}
				}
			}
		}
		// The superclass performs the state transition and calls performCreation.
		return super.handleButtonUp(button);

	}

	@Override
	protected String getCommandName()
	{
		return "create child";
	}

	@Override
	protected Request createTargetRequest()
	{
		// The payload is the preset operation, or null when only a class was given. The items list
		// is empty when there is no source edit part.
		OperationCreateRequest req = new OperationCreateRequest();

		final Point loc = getLocation().getCopy();
		EVCDimension dim = computeCreationSize();
		req.setSize(new Dimension(dim.width, dim.height));
		req.setLocation(loc);

		req.setOperationClass(getOperationClass());
		req.setPayload(operation);

		List<EditPart> eParts = new ArrayList<EditPart>();
		if (editPart != null)
			eParts.add(editPart);
		req.setItems(new ArrayList<Object>(eParts));

		return req;
	}

	@Override
	protected void updateTargetRequest()
	{
		OperationCreateRequest req = (OperationCreateRequest) getTargetRequest();
		// Size is recomputed on each update because it depends on the current target edit part.
		EVCDimension dim = this.computeCreationSize();
		req.setSize(new Dimension(dim.width, dim.height));
		req.setLocation(getLocation().getCopy());
	}

	/**
	 * Cases are tried in order: no graphical target or no NavigationViewer gives an empty
	 * dimension. Then dialog operations, NewUserWidgetOperation, the source edit part's kind, and
	 * finally a device-dependent default.
	 */
	private EVCDimension computeCreationSize()
	{
		EVCDimension temp = null;
		if (this.getTargetEditPart() != null
				&& this.getTargetEditPart() instanceof GraphicalEditPart
				&& getCurrentViewer() instanceof NavigationViewer)
		{
			if (operation instanceof OperationWithDialog)
			{
				if (((NavigationViewer) getCurrentViewer()).getPendingData() != null
						&& ((NavigationViewer) getCurrentViewer())
								.getPendingData().second != null
						&& ((NavigationViewer) getCurrentViewer())
								.getPendingData().second.second != null
						&& ((NavigationViewer) getCurrentViewer())
								.getPendingData().second.second.size() > 0)
				{
					// Uses the first pending dimension: pending dimensions [(200,40)] give 200x40.
					// Without one, the size is 100x100.
					this.dimension = new EVCDimension(
							((NavigationViewer) getCurrentViewer())
									.getPendingData().second.second.get(0).width,
							((NavigationViewer) getCurrentViewer())
									.getPendingData().second.second.get(0).height);
				}
				else
					this.dimension = new EVCDimension(100, 100);

				return this.dimension;
			}
			else if (operationClass != null
					&& operationClass.equals(NewUserWidgetOperation.class))
			{
				// Width and height are cast to int, dropping any fraction, so 12.7 becomes 12.
				Size size = ((GraphicalLook) this.item).getSize();
				return new EVCDimension((int) size.width, (int) size.height);
			}
			else if (editPart != null)
			{
				if (editPart instanceof BusinessObjectPaletteEditPart)
				{
					// A business object's size is a layout of all its attribute dimensions against
					// the target.
					temp = DimensionUtils.getLayoutDimension(DimensionUtils
							.getAttributeDimensions(editPart),
							getTargetEditPart());

					return temp;
				}
				else if (editPart instanceof ObjectAttributeEditPart)
				{
					ObjectAttribute attribute = (ObjectAttribute) editPart
							.getModel();

					// An attribute's size is the dimension matching that attribute among the
					// source's attribute dimensions.
					temp = DimensionUtils.getMatchingAttributeDimension(
							DimensionUtils.getAttributeDimensions(editPart),
							attribute, getTargetEditPart());

					return temp;
				}
				else if (editPart instanceof CustomComponentEntry)
				{
					EVCDimension realSize = null;
					CustomComponent cComponent = (CustomComponent) ((CustomComponentPaletteNode) ((CustomComponentEntry) editPart)
							.getModel()).getModel();

					// Size follows the component's item group layout: horizontal or vertical
					// sizing, else the group's extent. buildParameters repeats the same choice.
					if (cComponent.getItemGroup().getLayoutType().equals(
							LayoutType.HORIZONTAL))
					{
						realSize = DimensionUtils.getHorizontalGroupSize(cComponent
								.getItemGroup());
					}
					else if (cComponent.getItemGroup().getLayoutType().equals(
							LayoutType.VERTICAL))
					{
						realSize = DimensionUtils.getVerticalGroupSize(cComponent
								.getItemGroup());
					}
					else
					{
						realSize = DimensionUtils.getGroupExtent(cComponent
								.getItemGroup());
					}

					return realSize;
				}
			}

			// Reached when the source is null or of another kind: 28x28 for an iOS simulation
			// device of the current canvas's project, 13x13 otherwise.
			if (SimulationDevice.isIOSDevice(EditorManager.getCurrentCanvas().getProject().getSimulationSettings().getApiSimulationDevice()))
			{
				return new EVCDimension(28,28);
			} else
			{
				return new EVCDimension(13, 13);
			}
		}
		else
		{
			return new EVCDimension();
		}
	}

	@Override
	protected Point getStartLocation()
	{
		// Reports the current mouse location rather than a recorded press location.
		return getLocation().getCopy();
	}

	@Override
	protected void performCreation(int button)
	{
		// After execution the default tool becomes active, so each creation uses this tool once;
		// without a viewer the tool stays active.
		executeCurrentCommand();
		if (getCurrentViewer() != null)
			getCurrentViewer().getEditDomain().setActiveTool(
					getCurrentViewer().getEditDomain().getDefaultTool());
	}

	@Override
	protected boolean handleButtonDown(int button)
	{
		// Nothing happens over a non-graphical target, but true is still returned, consuming the
		// event.
		if (this.getTargetEditPart() != null
				&& this.getTargetEditPart() instanceof GraphicalEditPart)
		{
			// Only button 1 starts a creation; any other button invalidates the tool.
			if (button != 1)
			{
				setState(STATE_INVALID);
				handleInvalidInput();
				return true;
			}
			if (stateTransition(STATE_INITIAL, STATE_DRAG))
			{
				((CreateRequest) getTargetRequest()).setLocation(getLocation());
				// The request is updated before and after finding the target because the size
				// depends on which part is under the mouse.
				updateTargetRequest();
				updateTargetUnderMouse();
				// Do not set the source, leave it to null
				updateTargetRequest();
				setCurrentCommand(getCommand());
				// Locking keeps later moves from retargeting until release.
				lockTargetEditPart(getTargetEditPart());
			}
		}
		return true;
	}

	/**
	 * Only item group form targets convert the point. translateToRelative changes the given point
	 * in place, so the caller's Point is modified.
	 */
	protected Point toRelativeLocation(Point location)
	{
		EditPart target = getTargetEditPart();
		if (target != null && target instanceof ItemGroupFormEditPart)
		{
			IFigure figure = ((AbstractGraphicalEditPart) getTargetEditPart())
					.getFigure();

			Point transPoint = location;
			figure.translateToRelative(transPoint);
			// Non-freeform figures also convert from parent coordinates and subtract the client
			// area origin: a point at (50,60) with the client area at (10,20) becomes (40,40).
			if (!(figure instanceof FreeformFigure))
			{
				figure.translateFromParent(transPoint);
				transPoint.translate(figure.getClientArea().getLocation()
						.getNegated());
			}

			return transPoint;
		}
		else
		{
			return location;
		}
	}

	@Override
	protected boolean handleMove()
	{
		// The snap helper is refreshed from the current target before the superclass handles the
		// move.
		if (getTargetEditPart() != null)
			snapHelper = getTargetEditPart().getAdapter(
					SnapToHelper.class);
		setCursor(calculateCursor());
		updateTargetUnderMouse();
		return super.handleMove();
	}

	@Override
	protected void setTargetEditPart(EditPart editpart)
	{
		// Skips work when the target is unchanged. The snap helper is refreshed only when
		// getOperationSet() is non-empty.
		if (getTargetEditPart() == editpart)
			return;
		super.setTargetEditPart(editpart);
		if (getTargetEditPart() != null && getOperationSet().size() > 0)
			snapHelper = getTargetEditPart().getAdapter(
					SnapToHelper.class);
	}

	/**
	 * Updates the target request and target edit part for the new mouse
	 * location, only when there is a current viewer.
	 * 
	 * @return the result of the update, or <code>true</code> if there is no
	 *         current viewer
	 */
	@Override
	protected boolean updateTargetUnderMouse()
	{
		if (getCurrentViewer() != null)
			return super.updateTargetUnderMouse();
		else
			return true;
	}

	@Override
	protected EditPartViewer.Conditional getTargetingConditional()
	{
		// Candidate targets under the mouse are filtered by a ToolTargetFilter built on this tool.
		return new ToolTargetFilter(this);
	}

	/**
	 * Fills the operation's own parameters-to-show list in place and appends creation sizes to
	 * dim, the list held in pending data. For other operation kinds both lists are left unchanged.
	 */
	private List<OperationParameter> buildParameters(List<EVCDimension> dim,
			Operation operat)
	{
		List<OperationParameter> parameters = operat.getParametersToShow();

		if (operat instanceof AddCustomComponentItemToItemGroupOperation)
		{
			AddCustomComponentItemToItemGroupOperation cco = (AddCustomComponentItemToItemGroupOperation) operat;
			CustomComponent cComponent = cco.getCustomComponent();
			// Both handled kinds need at least one parameter. The first receives the target
			// container's item group, or the target model itself.
			if (getTargetEditPart().getModel() instanceof ItemContainer)
				parameters.get(0).setValue(
						((ItemContainer) getTargetEditPart().getModel())
								.getItemGroup());
			else
				parameters.get(0).setValue(getTargetEditPart().getModel());

			EVCDimension realSize = null;
			if (cComponent.getItemGroup().getLayoutType().equals(
					LayoutType.HORIZONTAL))
			{
				realSize = DimensionUtils.getHorizontalGroupSize(cComponent
						.getItemGroup());
			}
			else if (cComponent.getItemGroup().getLayoutType().equals(
					LayoutType.VERTICAL))
			{
				realSize = DimensionUtils.getVerticalGroupSize(cComponent
						.getItemGroup());
			}
			else
			{
				realSize = DimensionUtils.getGroupExtent(cComponent
						.getItemGroup());
			}

			dim.add(realSize);
		}
		else if (operat instanceof MoveBOToActionOperation
				|| operat instanceof MoveObjAttToItemsGroupOperation)
		{
			if (getTargetEditPart().getModel() instanceof ItemContainer)
				parameters.get(0).setValue(
						((ItemContainer) getTargetEditPart().getModel())
								.getItemGroup());
			else
				parameters.get(0).setValue(getTargetEditPart().getModel());
			// Sizes come from the attribute dimensions of the source edit part.
			dim.addAll(DimensionUtils.getAttributeDimensions(editPart));
		}

		return parameters;
	}

	@Override
	protected void executeCommand(Command command)
	{
		// Operation commands are rebound to the current target's model just before running.
		if (command instanceof AbstractOperationCommand)
			if (getTargetEditPart() != null
					&& getTargetEditPart().getModel() instanceof AbstractModel)
				((AbstractOperationCommand) command).getOperation().setModel(
						(AbstractModel) getTargetEditPart().getModel());

		// If the application's command stack rejects the command, it is dropped without running.
		if (Application.commandStack.canExecute(command, true))
		{
			super.executeCommand(command);
		}
	}

	/**
	 * Static package-level access to the tool's protected target request.
	 */
	static Request requestOf(final OperationCreationTool tool)
	{
		return tool.getTargetRequest();
	}
}
