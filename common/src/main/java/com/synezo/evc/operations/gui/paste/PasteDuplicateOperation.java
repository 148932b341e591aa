/*
 * Copies one ActionComponent, positions the copy and adds it to the container named by the
 * CONTAINER setting. The copy method depends on the source type, and custom component items are
 * then replaced by a duplicated screen or a group built from one. Duplicated or unlocked copies
 * take the POSITION setting. Locked copies may keep a source coordinate depending on their pins.
 * Leaf descendants of a container are moved by the same offset. Undo runs a ParentLinkCommand on
 * the copy and redo reverses it. From the first undo on, that helper's bindings replace the
 * operation's own.
 */
package com.synezo.evc.operations.gui.paste;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.common.AbstractPostProcessOperation;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.LayoutAware;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.utils.ModelUtils;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Pastes a copy of the source element into a container.
 */
public class PasteDuplicateOperation extends AbstractPostProcessOperation
		implements Enableable, LayoutAware {
	protected ActionComponent source;
	/**
	 * The copy that is added to the container. getTarget also returns it.
	 */
	private ActionComponent pastedItem;
	private ComponentContainer container;
	/**
	 * Null until the first undo. doRedo calls it, so a redo needs a prior undo.
	 */
	private ParentLinkCommand pasteHelper;

	/**
	 * The target must be an ActionComponent. The constructor casts it and keeps it as the element to
	 * be copied.
	 */
	public PasteDuplicateOperation(ModelElement target) {
		super(target);
		source = (ActionComponent) target;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLabel() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canExecute() {

		// A data view can be pasted only when its data master's name is found in the project's
		// object tree. Otherwise the check fails before the base checks run.
		if (source instanceof AbstractDataView) {
			AbstractDataView folder = (AbstractDataView) source;
			if (ElementUtils.getProjectModel(folder).getObjectTree().findNodeNamed(folder.getDataMaster().getName()) == null) {
				return false;
			}
		}
		return super.canExecute();
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		container = settings.get(ComponentContainer.class, ParameterKeyType.CONTAINER.name());
		Point position = settings.get(Point.class, ParameterKeyType.POSITION.name());
		// Both flags are unboxed further down. DUPLICATE_IMAGE is needed for image sources, and
		// DUPLICATE whenever the source is a model element.
		Boolean duplicate = settings.get(Boolean.class, ParameterKeyType.DUPLICATE.name());
		Boolean duplicateImage = this.settings.get(Boolean.class, ParameterKeyType.DUPLICATE_IMAGE.name());

		// Let's do the copy
		if (source instanceof ImageComponent && duplicateImage) {
			// ImageComponent takes its own copy path only when DUPLICATE_IMAGE is set. Otherwise it
			// falls through to the checks below.
			pastedItem = ((ImageComponent) source).copyWithContext(container);
		} else if (source instanceof TextCell) {
			// Text cells are cloned, and the clone's parent is set to the container explicitly.
			pastedItem = ((TextCell) source).getClone(container);
			pastedItem.setParent(container);
		} else if (source instanceof PathModel) {
			pastedItem = source.copyWithContext(container);
			((PathModel) pastedItem).setAttached2(false);
		} else {
			pastedItem = source.copyWithContext(container);
		}

		if (pastedItem instanceof CustomComponentItem) {

			CustomComponentItem ci = (CustomComponentItem) pastedItem;
			// When the project defines a custom component with this item's name, the copy becomes
			// the first element of a duplicated screen. Otherwise it becomes a group built from
			// the screen with an empty map.
			if (ElementUtils.getProjectModel((ModelElement) ci).getCustomComponent(ci.getName()) != null) {
				pastedItem = (ActionComponent) ComponentUtils.duplicateScreen((CustomComponentItem) pastedItem).getFirst();
			} else {
				pastedItem = ComponentUtils.createGroupFromScreen((CustomComponentItem) pastedItem, new HashMap<>());
			}
		}

		// Position the pasted element
		if (source instanceof ModelElement) {
			// Both casts assume the source and the copy are canvas components.
			CanvasComponentModel sourceElement = (CanvasComponentModel) source;
			CanvasComponentModel targetElement = (CanvasComponentModel) pastedItem;

			if (duplicate || !targetElement.getStyle().getPositioningStyle().isLocked()) {
				// duplicated or unlocked elements take the given position
				targetElement.setPosition(position);
			} else {
				// For a locked copy, top takes POSITION.y when the copy has the same parent as the
				// source or no horizontal pin, and keeps the source's y otherwise. Left keeps the
				// source's x only when the parents differ and a vertical pin is set. For example,
				// with different parents, a horizontal pin and no vertical pin, top = source y and
				// left = POSITION.x.
				if (sourceElement.getActionType() == targetElement.getActionType()
						|| targetElement.getStyle().getPositioningStyle().getHorizontalPin() == PositioningStyle.PinType.NONE) {
					targetElement.getStyle().getPositioningStyle().setTop(position.y);
				} else {
					targetElement.getStyle().getPositioningStyle().setTop(sourceElement.getPosition().y);
				}
				if (sourceElement.getActionType() != targetElement.getActionType()
						&& targetElement.getStyle().getPositioningStyle().getVerticalPin() != PositioningStyle.PinType.NONE
						) {
					targetElement.getStyle().getPositioningStyle().setLeft(sourceElement.getPosition().x);
				} else {
					targetElement.getStyle().getPositioningStyle().setLeft(position.x);
				}
			}

			// set position on sub-childs
			if (sourceElement instanceof ComponentContainer) {

				// calculate old position offset
				Point offsetPosition = new Point(0d, 0d);
				// When USE_GROUP_OLD_POSITION is true, the group's old position is subtracted, so
				// children keep their place relative to the new position.
				Boolean offsetBool = this.settings.get(Boolean.class,
						ParameterKeyType.USE_GROUP_OLD_POSITION.name());
				if (offsetBool != null && offsetBool) {
					offsetPosition = sourceElement.getPosition();
				}

				// The copy and source trees are walked breadth-first in step, popping both queues
				// together, which pairs each child with the source child in the same place. Nested
				// containers enqueue their children instead of being moved.
				LinkedList children = new LinkedList(
						((ComponentContainer) targetElement).getChildren());
				LinkedList sourceChildren = new LinkedList(
						((ComponentContainer) sourceElement).getChildren());
				while (!children.isEmpty()) {

					ActionComponent child = (ActionComponent) children.pop();
					ActionComponent sourceChild = (ActionComponent) sourceChildren.pop();

					if (child instanceof ComponentContainer) {
						children.addAll(((ComponentContainer) child).getChildren());
						sourceChildren.addAll(((ComponentContainer) sourceChild).getChildren());
					} else {

						// A leaf is placed at source position + POSITION − offset. For example,
						// (10,20) + (100,50) − (40,10) gives (70,60).
						Point origin = ((CanvasComponentModel) sourceChild).getPosition();
						((CanvasComponentModel) child).setLocation(origin.x + position.x - offsetPosition.x, origin.y + position.y - offsetPosition.y);
					}
				}
			}
		}

		// And Paste
		container.addChild(pastedItem);
		// Styles are collected only after the copy is in the container.
		ModelUtils.collectStyles((CanvasComponentModel) pastedItem);
		ModelUtils.collectDimensionStyles((CanvasComponentModel) pastedItem);

		// Undo/Redo
		if (!(container instanceof ClippingMask)) {
			// The binding depends on the container kind. A ClippingMask child container binds its
			// clip target.
			addUndoEntry(new Binding(container, "add child"));
		} else {
			if (container instanceof ClippingMask)
				addUndoEntry(new Binding((ModelElement) ((ClippingMask) container).getStartPoint().getComponent(), "add child"));
			else
				addUndoEntry(new Binding(container, "add child"));
		}
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// Undo builds and runs a new helper on the copy. From then on, the entry getters return
		// the helper's bindings.
		pasteHelper = new ParentLinkCommand((ModelElement) pastedItem);
		pasteHelper.doExecute();
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Redo reverses the helper created by the last undo.
		pasteHelper.doUndo();
		return TaskStatus.OK;
	}

	public String getDescription() {
		return "copyAttFormTo";
	}

	@Override
	public List<ModelElement> getItems() {
		// A container with a non-free layout is added so its layout is processed. For a
		// ClippingMask, the clip target is added instead.
		List<ModelElement> superList = LayoutAware.super.getItems();

		// The resolved container's layout is also processed when it is not a free layout. For a
		// clipping mask, the component at its start point is added instead.
		if (LayoutAware.hasNonFreeLayout((ModelElement) resolveContainer())) {
			ModelElement r = (ModelElement) resolveContainer();
			if (r instanceof ClippingMask)
				r = (ModelElement) ((ClippingMask) r).getStartPoint().getComponent();
			superList.add(r);
		}
		return superList;
	}

	public ComponentContainer resolveContainer() {
		// The field set by doExecute takes priority, then the CONTAINER setting, and null when
		// there are no settings.
		if (container != null)
			return container;
		if (settings != null) {
			return this.settings.get(ComponentContainer.class, ParameterKeyType.CONTAINER.name());
		}
		return null;
	}
	@Override
	public ModelElement getTarget() {
		return (ModelElement) pastedItem;
	}

	@Override
	public List<Binding> getUndoEntries() {
		// (before an undo the entries are those the paste itself recorded)
		return pasteHelper == null ? super.getUndoEntries() : pasteHelper.getUndoEntries();
	}

	@Override
	public List<Binding> getRedoEntries() {
		// (before an undo the entries are those the paste itself recorded)
		return pasteHelper == null ? super.getRedoEntries() : pasteHelper.getRedoEntries();
	}

	@Override
	public ModelElement getFirstTargetModel() {
		return container;
	}

	/**
	 * Both methods return a new empty list on each call.
	 */
	public List<Operation> getAdditionalChanges() {
		return new ArrayList<Operation>();
	}

	public List<Operation> getRelatedChanges() {
		return new ArrayList<Operation>();
	}

	@Override
	public List<ModelElement> getModelsToProcess() {
		// Reads the container from settings, not from the field.
		return Arrays.asList(new ModelElement[]{
				(ModelElement) settings.get(ComponentContainer.class,
						ParameterKeyType.CONTAINER.name())});

	}
}
