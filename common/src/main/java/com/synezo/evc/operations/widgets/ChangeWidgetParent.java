package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.operations.ModifyOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.ReparentChildrenOperation;
import com.synezo.evc.operations.gui.postprocess.NotifyResizePostprocess;
import com.synezo.evc.operations.gui.postprocess.NotifyNodeTreesResizePostprocess;
import com.synezo.evc.operations.LayoutAware;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.prototyper.api.ui.component.ITable;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Moves a widget into another ComponentContainer and records undo/redo bindings. The previous container,
 * position, angle and index are kept so that undo can put the widget back where it was.
 */
public class ChangeWidgetParent extends ModifyOperation implements LayoutAware {

	protected ComponentContainer newParent;

	protected CanvasComponentModel widget;

	/**
	 * Null until doExecute runs. After that, -1 means append to the new container's children.
	 */
	private Integer insertIndex;

	/*
	 * Old container
	 */
	protected ContainerComponent oldParent;

	/*
	 * Old position
	 */
	protected Point oldPosition;

	/*
	 * Old angle
	 */
	protected double oldAngle;

	/*
	 * Old index
	 */
	protected int oldIndex;

	// map to store position styles with their last values
	private HashMap<CanvasComponentModel, Pair<Point, PositioningStyle>> savedPositions;

	// map to store the last dimension styles of elements
	private HashMap<CanvasComponentModel, DimensionStyle> savedDimensions;

	/*
	 * Child reparent operation
	 */
	private ReparentChildrenOperation childOperation;

	/**
	 * Instantiates a new change widget parent.
	 * 
	 * @param newParent
	 *            the new parent
	 * @param widget
	 *            the widget
	 */
	public ChangeWidgetParent(final ComponentContainer newParent, ActionComponent widget) {
		super((ModelElement) widget);
		this.newParent = newParent;
		this.widget = (CanvasComponentModel) widget;
	}

	@Override
	public TaskStatus doExecute() {
		// The old state is captured once, before the first redo. oldIndex is only read when the
		// widget has a parent item; otherwise the field keeps its current value.
		oldParent = this.widget.getActionType();
		oldPosition = this.widget.getPosition();
		oldAngle = this.widget.getRotation();
		if (this.widget.getActionType() != null)
			oldIndex = this.widget.getIndex();

		// Without an INSERT_INDEX setting the index is -1, and doRedo then appends.
		if (getSettings().get(ParameterKeyType.INSERT_INDEX.name()) != null) {
			insertIndex = getSettings().getTyped(Integer.class,
					ParameterKeyType.INSERT_INDEX.name());
		} else {
			insertIndex = -1;
		}

		// a group built in its canvas (a data master's form) holds its ids and its children's there already
		boolean named = this.widget.getLabel() != null && this.widget.getCanvas() == newParent.getCanvas();
		TaskStatus status = doRedo();
		// a widget placed for the first time (as a tool places it) takes its ids in its canvas, as a
		// pasted one does (CopyPasteUtils) and a read one reserves its own
		if (oldParent == null && !named) {
			this.widget.setRoot(newParent.getCanvas());
			// the id change told as a rename tells it (RenameWidgetOperation), so the views naming the widget follow
			addUndoEntry(new Binding((ModelElement) widget, "_changeID"));
		}
		return status;
	}

	@Override
	public TaskStatus doUndo() {
		// Undo removes the widget from whatever container holds it now. For a ClippingMask the
		// binding goes to its clipped element instead of the container.
		final ContainerComponent currentContainer = this.widget.getActionType();
		final ActionComponent widgetContext = (ActionComponent) widget;
		currentContainer.removeChild(widgetContext);

		if (currentContainer instanceof ClippingMask) {
			addRedoEntry(new Binding((ModelElement) ((ClippingMask) currentContainer).getStartPoint().getComponent(),
					"remove child"));
		} else {
			addRedoEntry(new Binding((ModelElement) currentContainer, "remove child"));
		}

		// The children that redo moved out of the old parent are put back before the widget
		// returns to it. Their redo entries are merged into this operation's entries.
		if (childOperation != null) {
			try {
				childOperation.doUndo();
				for (Binding t : childOperation.getRedoEntries()) {
					addRedoEntry(t);
				}
			} catch (ExecutionException e) {
				throw new IllegalStateException(e);
			}
		}

		// The widget is only re-added when an old parent exists and oldIndex is not negative.
		// Otherwise it stays removed from currentContainer.
		if (oldParent != null && oldIndex >= 0) {
			oldParent.insertChild(widgetContext, oldIndex);
			setContainer((ComponentContainer) oldParent);
			this.widget.setPosition(oldPosition);
			this.widget.setRotation(oldAngle);

			addRedoEntry(new Binding((ModelElement) oldParent, "add child"));

			if (oldParent instanceof ClippingMask) {
				addRedoEntry(new Binding((ModelElement) ((ClippingMask) oldParent).getStartPoint().getComponent(),
						"add child"));
			}

			// Styles collected by the last redo are restored after position and angle have been
			// reset.
			if (savedPositions != null) {
				ModelUtils.restoreStyles(savedPositions);
			}

			if (savedDimensions != null) {
				ModelUtils.restoreDimensionStyles(savedDimensions);
			}

			// The dimension binding is only recorded for resizable widgets.
			if (this.widget.isResizable()) {
				if (this.widget instanceof CellGroup) { // cell groups store
														// the old size in px
					Size oldSize = getSettings().getTyped(Size.class,
							ParameterKeyType.OLD_SIZE_PX.name());

				} else if (this.widget instanceof ITable) {
				}

				addRedoEntry(new Binding(widget,
						CssStyle.CssStylePropertyType.P_DIMENSION_STYLE
								.getName()));
			}

			// The binding carries the container being left and the one returned to, in that order.
			addRedoEntry(new Binding(widget, "parentChangeProperty",
					currentContainer, oldParent));

			addRedoEntry(new Binding(widget,
					CssStyle.CssStylePropertyType.P_POSITIONING_STYLE
							.getName()));
		}

		return TaskStatus.OK;
	}

	/**
	 * setOwner is called through each concrete type in turn. A widget of none of these types keeps
	 * its owner.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setContainer(ComponentContainer newContainer) {
		if (widget instanceof TabbedBox) {
			((TabbedBox) widget).setParent(newContainer);
		} else if (widget instanceof Slice) {
			((Slice) widget).setParent(newContainer);
		} else if ((Object) widget instanceof AbstractItem) {
			((AbstractItem) (Object) widget).setParent(newContainer);
		} else if (widget instanceof ComponentContainer) {
			((ComponentContainer) widget).setParent(newContainer);
		} else if (widget instanceof CustomComponentItem) {
			((CustomComponentItem) widget).setParent(newContainer);
		}
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public TaskStatus doRedo() {
		ActionComponent widgetContext = (ActionComponent) widget;

		//remap
		if(oldParent != null) {
			// The widget is removed first, so the child count checked below no longer includes it.
			oldParent.removeChild(widgetContext);

			addUndoEntry(new Binding((ModelElement) oldParent, "remove child"));

			// Children are reparented only when the old parent is a different ComponentContainer that
			// now holds fewer children than its maximum. A new childOperation is created on every
			// redo.
			if(oldParent instanceof ClippingMask) {
				addUndoEntry(new Binding((ModelElement) ((ClippingMask)oldParent).getStartPoint().getComponent(), "remove child"));
			} else if(oldParent!=newParent 
			   && oldParent instanceof ComponentContainer
			   && oldParent.getChildren2().size() < ((ComponentContainer) oldParent).getChildLimit()){

				try {
					childOperation = new ReparentChildrenOperation((ModelElement) oldParent);

					childOperation.doExecute();
					for (Binding t : childOperation.getUndoEntries()) {
						addUndoEntry(t);
					}
				} catch (ExecutionException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		//insert in new parent
		setContainer(newParent);

		//set new size
		if (getSettings().get(ParameterKeyType.WIDTH.name()) != null
				&& getSettings().get(ParameterKeyType.HEIGHT.name()) != null) {
			// Width and height are applied only as a pair. A single one of them is ignored.
			Size size = new Size(getSettings().getTyped(Double.class,
					ParameterKeyType.WIDTH.name()), getSettings().getTyped(
					Double.class, ParameterKeyType.HEIGHT.name()));

			this.widget.setSize(size);

			// An explicit size clears the dimension lock and resets the lock type to NONE
			// together.
			if (this.widget.getStyle().getDimension().isLocked()) {
				this.widget.getStyle().getDimension().setLocked(false);
				((ActionComponent) widget).setLockType(LockType.NONE);
			}
		}

		// calculate new position
		if (getSettings().get(ParameterKeyType.LEFT.name()) != null
				&& getSettings().get(ParameterKeyType.TOP.name()) != null) {
			// The location is also applied only when both LEFT and TOP are present.
			this.widget.setLocation(
					getSettings().getTyped(Double.class,
							ParameterKeyType.LEFT.name()),
					getSettings().getTyped(Double.class,
							ParameterKeyType.TOP.name()));
		}

		// calculate new angle
		if (getSettings().get(ParameterKeyType.ANGLE.name()) != null) {
			final Double angle = getSettings().getTyped(Double.class,
					ParameterKeyType.ANGLE.name());
			this.widget.setRotation(angle);
		}

		/*
		 * Insert
		 */
		if(insertIndex >=0 && insertIndex < this.widget.getActionType().getChildren2().size()) {
			// An index in [0, size) inserts at that index, and anything else appends. For example,
			// with 3 children an index of 1 puts the widget second, while 3 or -1 appends it.
			this.widget.getActionType().addChild(widgetContext, insertIndex);
		} else {
			this.widget.getActionType().addChild(widgetContext);
		}

		/*
		 * Add old position
		 */
		savedPositions = ModelUtils.collectStyles(widget);
		// Captured after the move on every redo. Undo hands these maps back to ModelUtils.
		savedDimensions = ModelUtils.collectDimensionStyles(widget);

		// Holds the container the widget was just inserted into. An ActionWrapper is replaced by
		// its wrapped element.
		ModelElement oldContainer = widget.getActionType();

		if (oldContainer instanceof ActionWrapper) {
			oldContainer = ((ActionWrapper) oldContainer).getDelegate();
		}

		if (oldContainer instanceof ClippingMask) {
			addUndoEntry(new Binding((ModelElement) ((ClippingMask) oldContainer).getStartPoint().getComponent(),
					"add child"));
		} else {
			addUndoEntry(new Binding(oldContainer, "add child"));
		}

		/*
		 * Save old size or fix container size
		 */
		if (widget.isResizable()) {
			// An AbstractDataView refits its size after the move.
			if (this.widget instanceof CellGroup) { // cell groups store the
													// new size in px
				Size undoSize = getSettings().getTyped(Size.class,
						ParameterKeyType.NEW_SIZE_PX.name());

			} else if (this.widget instanceof AbstractDataView) {
				((AbstractDataView) this.widget).updateLayout();
			}

			addUndoEntry(new Binding(widget,
					CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		}

		// The binding carries the previous parent and the container now holding the widget.
		addUndoEntry(new Binding(widget, "parentChangeProperty",
				oldParent, oldContainer));

		addUndoEntry(new Binding(widget,
				CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));

		return TaskStatus.OK;
	}

	@Override
	public boolean canExecute() {
		// A null target is rejected. So is a widget whose parent item is a ClippingMask.
		if (newParent == null) {
			return false;
		}

		// avoid clip reorder operations
		if (widget.getActionType() instanceof ClippingMask) {
			return false;
		}

		// avoid operation to clip container
		List<?> parents = ElementUtils.getParentsOfType(newParent,
				Arrays.asList(ClippingMask.class));

		// Inside a ClippingMask, or anywhere below one, only a clippable ClippableComponent is
		// accepted, and it skips super.canExecute.
		if (newParent instanceof ClippingMask || !parents.isEmpty()) {
			if (widget instanceof ClippableComponent
					&& ((ClippableComponent) widget).isClippable()) {
				return true;
			}
			return false;
		}

		return super.canExecute();
	}

	@Override
	public List<ModelElement> getSourceModels() {
		List<ModelElement> list = new ArrayList<ModelElement>();
		list.add(this.widget);
		return list;
	}

	@Override
	public List<ModelElement> getTargetModels() {
		List<ModelElement> list = new ArrayList<ModelElement>();
		// The widget is listed only once an old parent has been recorded.
		if (oldParent != null) {
			list.add(this.widget);
		}
		return list;
	}

	@Override
	public ModelElement getFirstTargetModel() {
		return newParent;
	}

	@Override
	protected void buildPostProcessors() {
		super.buildPostProcessors();

		postProcessors.add(new NotifyResizePostprocess(
				getTarget()));

		if (getTarget() instanceof NavigationTree) {
			postProcessors.add(new NotifyNodeTreesResizePostprocess(
					(NavigationParent) getTarget()));
		}
	}

	/**
	 * Read from the LEFT and TOP settings, not from the widget itself.
	 */
	public Point getPosition() {
		return new Point(getSettings().getTyped(Double.class,
				ParameterKeyType.LEFT.name()), getSettings().getTyped(
				Double.class, ParameterKeyType.TOP.name()));
	}

	public ComponentContainer getTargetContainer() {
		return newParent;
	}

	/**
	 * Null before doExecute, or when the widget had no parent container.
	 */
	public ComponentContainer getOldContainer() {
		if (oldParent != null) {
			return (ComponentContainer) oldParent;
		}

		return null;
	}

	@Override
	public List<ModelElement> getModelsToProcess() {
		final List<ModelElement> models = new ArrayList<ModelElement>();
		models.add(getTargetContainer());
		// May add null when there is no old container.
		models.add(getOldContainer());
		return models;
	}

	@Override
	public List<ModelElement> getItems() {
		List<ModelElement> list = LayoutAware.super.getItems();
		// The old parent and the new parent's own container are included only when they use a
		// non-free layout. A ClippingMask is replaced by its clipped element.
		if (LayoutAware.hasNonFreeLayout((ModelElement) oldParent)) {
			ModelElement oldContainer = (ModelElement) oldParent;

			if (oldContainer instanceof ClippingMask) {
				oldContainer = (ModelElement) ((ClippingMask) oldContainer).getStartPoint().getComponent();
			}
			list.add(oldContainer);
		}

		if (LayoutAware.hasNonFreeLayout((ModelElement) newParent.getParentContainer())) {
			ModelElement newContainer = (ModelElement) newParent.getParentContainer();

			if (newContainer instanceof ClippingMask) {
				newContainer = (ModelElement) ((ClippingMask) newContainer).getStartPoint().getComponent();
			}
			list.add(newContainer);
		}
		return list;
	}

	public Integer getInsertIndex() {
		return insertIndex;
	}
}
