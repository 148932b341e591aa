package com.synezo.evc.operations.gui.widgets.group;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.AbstractLayoutReparentOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 *
 * Operation to group elements to a container.
 *
 */
public class GroupBoundsOperation extends AbstractLayoutReparentOperation {
	/**
	 * Placeholder action that wraps the grouped elements.
	 */
	private Slice groupAction;

	/**
	 * Empty selection is allowed; any text cell or non-groupable entry blocks grouping.
	 */
	public GroupBoundsOperation(ModelElement sharedModel) {
		super(sharedModel);
	}

	@Override
	public boolean canExecute() {
		for (Object selectedEntry : getSelectedItems()) {
			if (selectedEntry instanceof TextCell
					|| !((ActionComponent) selectedEntry).isGroupable()) {
				return false;
			}
		}

		return true;
	}

	@Override
	public void initializeOperation() {
		// Reads newParent, so doExecute must set it before calling this.
		groupAction = new Slice(newParent.getSiteComponent());
	}

	@Override
	public ModelElement getEntries2() {
		return groupAction;
	}

	@Override
	public ComponentContainer getContainer() {
		return groupAction.getDelegate();
	}

	@Override
	protected Point computeMinPosition() {
		// A POSITION parameter, when present, replaces the computed minimum; a new Point is
		// returned either way, so callers never share the stored instance.
		Point minPosition = super.computeMinPosition();

		// If we have calculated parameters we use them
		if (getSettings().getTyped(Point.class,
				ParameterKeyType.POSITION.name()) != null) {
			minPosition = getSettings().getTyped(Point.class,
					ParameterKeyType.POSITION.name());
		}
		return new Point(minPosition.x, minPosition.y);
	}

	@Override
	protected Size computeBoundingBox() {
		// Same rule as the position: a SIZE parameter wins, and a fresh Size is returned.
		Size boundingBox = super.computeBoundingBox();

		// If we have calculated parameters we use them
		if (getSettings().getTyped(Size.class,
				ParameterKeyType.SIZE.name()) != null) {
			boundingBox = getSettings().getTyped(Size.class,
					ParameterKeyType.SIZE.name());
		}
		return new Size(boundingBox.width, boundingBox.height);
	}

	@Override
	protected void prepareUndo() {
		// Reversed by attach in finalizeLayout.
		groupAction.setAttached(false);

		for (ModelElement element : (List<ModelElement>) (List) groupAction
				.getDelegate().getChildren2()) {
			((CanvasComponentModel) element).getStyle();
		}
	}

	@Override
	protected void finalizeLayout() {
		groupAction.setAttached(true);
	}

	public boolean isGroupOperation() {
		return true;
	}

	@Override
	protected ActionComponent getMainItem() {
		return groupAction;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// Both fields must be set before initializeOperation, which reads newParent.
		target4 = (ActionComponent) target;
		newParent = getTarget();

		initializeOperation();
		loadAbsolutePositions();

		// Expand containers into their elements
		LinkedList<Object> completeList = new LinkedList<Object>(
				getSelectedItems());
		// Containers are replaced by their children until only leaf elements remain, so only
		// leaves, including those inside nested containers, have their state saved.
		while (!completeList.isEmpty()) {
			ActionComponent toProcess = (ActionComponent) completeList.pop();

			if (toProcess instanceof ComponentContainer) {
				ComponentContainer container = (ComponentContainer) toProcess;
				completeList.addAll(container.getChildren());
				continue;
			}

			// Save element state
			try {
				if (toProcess instanceof ModelElement) {
					saveItemState(toProcess);
				}
			} catch (ExecutionException e) {
				throw unwrapException(e);
			}
		}

		try {
			// Parents are recorded for the top-level selection only, not for the expanded
			// children, and before doRedo reparents them.
			for (Object entry : getSelectedItems()) {
				// Record parents

				recordChildParent((ActionComponent) entry,
						((ActionComponent) entry).getActionType());
			}

			// Call do redo
			return doRedo();
		} catch (ExecutionException e) {
			throw unwrapException(e);
		}
	}

	@Override
	protected void adjustChildPositions(Point newBoundPosition, Size newSize) {
		LinkedList<Object> completeList = new LinkedList<Object>(
				getSelectedItems());
		// Walks the same leaf set as doExecute; each leaf needs an entry in
		// absoluteNonRotatedPositions, and the copy leaves that stored point unchanged.
		while (!completeList.isEmpty()) {
			ActionComponent toProcess = (ActionComponent) completeList.pop();
			if (toProcess instanceof ComponentContainer) {
				ComponentContainer container = (ComponentContainer) toProcess;
				completeList.addAll(container.getChildren());
				continue;
			}
			if (toProcess instanceof ModelElement) {
				Point absChildPosition = absoluteNonRotatedPositions.get(
						toProcess).copy();

				ModelElement modElem = (ModelElement) toProcess;
				Pins pins = ((CanvasComponentModel) modElem).getStyle().getPositioning();

				// Turns absolute coordinates into ones relative to the new bounds, per axis,
				// following the element's own pins.
				absChildPosition.x = computePinnedCoordinate(pins.horizontalPin,
						newBoundPosition.x, absChildPosition.x, newSize.width,
						((CanvasComponentModel) modElem).getSize().width);
				absChildPosition.y = computePinnedCoordinate(pins.verticalPin,
						newBoundPosition.y, absChildPosition.y, newSize.height,
						((CanvasComponentModel) modElem).getSize().height);

				((CanvasComponentModel) toProcess).setPosition(absChildPosition);

				// Recalculate our child position undo item with the new properties
				addUndoEntry(new Binding(toProcess, "parentChangeProperty"));
				addUndoEntry(new Binding(toProcess,
						CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			}
		}
	}

	/**
	 * Computes the child's coordinate inside the container from the pin type,
	 * the absolute container coordinate, the absolute child coordinate, the
	 * container size and the child size.
	 *
	 * @param pinType
	 *            The pin or no pin.
	 * @param containerAbsoluteCoordinate
	 *            The container's absolute coordinate.
	 * @param absoluteCoordinate
	 *            The child's absolute coordinate
	 * @param containerSize
	 *            The size of the container.
	 * @param childSize
	 *            The size of the child.
	 * @return The child's coordinate for the given pin.
	 */
	private double computePinnedCoordinate(
			PositioningStyle.PinType pinType,
			double containerAbsoluteCoordinate, double absoluteCoordinate,
			double containerSize, double childSize) {

		// Any other pin value, including null, returns the absolute coordinate unchanged.
		double result = absoluteCoordinate;

		// With the container at 100 sized 200 and a child at 150 sized 40: NONE or BEGINNING gives
		// 50, CENTER gives -30 (the child's centre 170 against the container's centre 200), END
		// gives 110 (the child's far edge 190 against the container's far edge 300).
		if (pinType == PositioningStyle.PinType.NONE || pinType == PositioningStyle.PinType.BEGINNING) {
			// No pin or pin at beginning, we just maintain our relative
			// position
			result = absoluteCoordinate - containerAbsoluteCoordinate;
		} else if (pinType == PositioningStyle.PinType.CENTER) {
			double containerCenter = -(containerSize / 2);
			result = containerCenter
					+ (absoluteCoordinate - containerAbsoluteCoordinate)
					+ childSize / 2;
		} else if (pinType == PositioningStyle.PinType.END) {
			// In this case we only maintain the right position, no width/size
			result = containerSize - (absoluteCoordinate - containerAbsoluteCoordinate)
					- childSize;
		}

		return result;
	}

	/**
	 * Returns the given exception itself, not its cause.
	 */
	private static ExecutionException unwrapException(ExecutionException cause) {
		return cause;
	}
}
