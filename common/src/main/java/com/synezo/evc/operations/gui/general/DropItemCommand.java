package com.synezo.evc.operations.gui.general;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.operations.ModifyOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.CopyItemRetargetConnectionsPostprocess;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Drops a copy of the source into the drop target. Undo detaches the copy through a
 * ParentLinkCommand, and redo attaches it again through that same command.
 */
public class DropItemCommand extends ModifyOperation {
	/** source model */
	protected ActionComponent source;
	protected ActionComponent copy;
	private ContainerComponent dropTarget;
	private Point dropLocation;
	ParentLinkCommand childCommand;

	/**
	 * Constructor. It sets {@value #source} source attribute with the item to copy.
	 * 
	 * @param source Source model for the item.
	 */
	public DropItemCommand(ModelElement source) {
		super(source);
		this.source = (ActionComponent)source;
	}

	/**
	 * Set model parent
	 * @param target Target model parent
	 */
	private void applyTo(ComponentContainer target) {
		if (copy instanceof TabbedBox)
			((TabbedBox)copy).setParent(target);
		else if (copy instanceof AbstractItem)
			((AbstractItem)copy).setParent(target);
		else if (copy instanceof ComponentContainer)
			((ComponentContainer)copy).setParent(target);

	}
	
	private ContainerComponent getTargetParent() {
		// Undo and redo bindings must point at the wrapped container, not at the ActionWrapper
		// around it.
		Object result = dropTarget;
		if (dropTarget instanceof ActionWrapper) {
			result = ((ActionWrapper) dropTarget).getDelegate();
		}
		return (ContainerComponent) result;
	}

	/**
	 * Copies {@link #source} into the drop target and places the copy.
	 * 
	 * If {@link ParameterKeyType#DUPLICATE_IMAGE} parameter is <em>true</em>
	 * the copy is created through {@link ImageComponent}.
	 *
	 * {@link ParameterKeyType#LEFT} {@link ParameterKeyType#TOP}
	 * parameters are the dropped location.
	 * 
	 * @return Final result.
	 * @throws ExecutionException
	 */
	@Override
	public TaskStatus doExecute() throws ExecutionException {
		SharedPropertyBag settings = getSettings();
		// The DROP_TARGET setting must be an ComponentContainer, or this cast throws ClassCastException.
		dropTarget = (ComponentContainer)settings.get(ParameterKeyType.DROP_TARGET.name());

		// check coordinates
		Point pos = null;
		// The drop point is used only when both LEFT and TOP are present, and both must be Double
		// values.
		if (settings.get(ParameterKeyType.TOP.name()) != null
				&& settings.get(ParameterKeyType.LEFT.name()) != null) {
			pos = new Point(((Double)settings.get(ParameterKeyType.LEFT.name())).doubleValue(), ((Double)settings.get(ParameterKeyType.TOP.name())).doubleValue());
		}
		this.dropLocation = pos;

		// DUPLICATE_IMAGE must be present, because unboxing a null Boolean throws
		// NullPointerException. When it is true, the source must be an ImageComponent.
		if ((Boolean)settings.get(ParameterKeyType.DUPLICATE_IMAGE.name())) {
			copy = ((ImageComponent)source).cloneForParent((ComponentContainer)dropTarget);
		}
		else {
			copy = source.copy((ComponentContainer)dropTarget);
		}

		// parent link is done afterwards
		if ((source instanceof ModelElement)) {
			ModelElement sourceModel = (ModelElement)source;
			ModelElement copyModel = (ModelElement)copy;
			if (sourceModel.getTemplate() != null) {
				// The template inherited through duplication is cleared, and then each child copy
				// gets the template of the source child at the same index. Both child lists are
				// expected to be in the same order and of the same length.
				copyModel.clearTemplate();
				// containers
				if (copyModel instanceof ContainerComponent) {
					List<CanvasComponentModel> templates = ((ContainerComponent)copyModel).getSiteComponentsDeep(true);
					List<CanvasComponentModel> target = ((ContainerComponent)sourceModel).getSiteComponentsDeep(true);
					for (int i = 0; i < templates.size(); i++) {
						templates.get(i).setTemplate(target.get(i).getTemplate());
					}
				}
				// simple child elements
				copyModel.setTemplate(sourceModel.getTemplate());
			}

			// position the copy
			boolean duplicate = ((Boolean)settings.get(ParameterKeyType.DUPLICATE.name())).booleanValue();
			// An explicit duplicate or an unpinned copy moves to the drop point. With no
			// coordinates it keeps the location set by duplication.
			if (duplicate || !((CanvasComponentModel) copyModel).getStyle().getPositioningStyle().isPinned()) {
				if (dropLocation != null) {
					((CanvasComponentModel) copyModel).setLocation(dropLocation);
				}
			}
			else {
				// For a pinned copy moved into a different root model, each pinned axis keeps the
				// source's offset. An axis with no pin, or a copy in the same root, takes the drop
				// coordinate when one is given.
				if ((((CanvasComponentModel) sourceModel).getCanvas() != ((CanvasComponentModel) copyModel).getCanvas())
						&& ((CanvasComponentModel) copyModel).getStyle().getPositioningStyle().getVerticalPin() != PositioningStyle.PinType.NONE) {
					((CanvasComponentModel) copyModel).getStyle().getPositioningStyle().setTop(((CanvasComponentModel) sourceModel).getPosition().y);
				}
				else if (dropLocation != null) {
					((CanvasComponentModel) copyModel).getStyle().getPositioningStyle().setTop(dropLocation.y);
				}
				if ((((CanvasComponentModel) sourceModel).getCanvas() != ((CanvasComponentModel) copyModel).getCanvas())
						&& ((CanvasComponentModel) copyModel).getStyle().getPositioningStyle().getHorizontalPin() != PositioningStyle.PinType.NONE) {
					((CanvasComponentModel) copyModel).getStyle().getPositioningStyle().setLeft(((CanvasComponentModel) sourceModel).getPosition().x);
				}
				else if (dropLocation != null) {
					((CanvasComponentModel) copyModel).getStyle().getPositioningStyle().setLeft(dropLocation.x);
				}
			}
			// Both collections come from the same traversal, so each source element is linked to
			// its copy by position.
			ModelDataUtils.mapClonedElements((List) ElementUtils.collectElements(sourceModel, false),
					(List) ElementUtils.collectElements(copyModel, false));
		}

		// The parent is attached only after templates and position are settled on the copy.
		applyTo((ComponentContainer)dropTarget);

		// The copy is registered in its own registry so it can be looked up later.
		((AbstractIdentifiedComponent) copy).getIdRegistry().register((AbstractIdentifiedComponent) copy);

		ContainerComponent parent = getTargetParent();
		addUndoEntry(new Binding(parent, "add child"));
		// The children of a ClippingMask are held in its content, so the content is bound as well.
		if (parent instanceof ClippingMask) {
			addUndoEntry(new Binding(((ClippingMask)parent).getStartPoint().getComponent(), "add child"));
		}

		return TaskStatus.OK;
	}

	/**
	* Removes the copy from its parent model.
	*
	* @return Final result.
	* @throws ExecutionException
	*/
	@Override
	public TaskStatus doUndo() throws ExecutionException {

		// A fresh ParentLinkCommand is built on every undo. Its execute records the copy's current
		// parent and then removes the copy.
		childCommand = new ParentLinkCommand((ModelElement)copy);
		childCommand.doExecute();

		ContainerComponent parent = getTargetParent();
		addRedoEntry(new Binding(parent, "remove child"));
		if (parent instanceof ClippingMask) {
			addRedoEntry(new Binding(((ClippingMask)parent).getStartPoint().getComponent(), "remove child"));
		}

		return TaskStatus.OK;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Redo can only act after an undo has created childCommand. Its undo adds the copy back.
		if (childCommand != null) {
			childCommand.doUndo();
			ContainerComponent parent = getTargetParent();
			addUndoEntry(new Binding(parent, "add child"));
			if (parent instanceof ClippingMask) {
				addUndoEntry(new Binding(((ClippingMask)parent).getStartPoint().getComponent(), "add child"));
			}
		}

		return TaskStatus.OK;
	}
	
	public String unregisterEvents() {
		return "copyAttFormTo";
	}

	/**
	 * It returns {@value #copy} model.
	 */
	public ActionComponent getCopy() {
		return copy;
	}

	/**
	 * @return Target model parent
	 */
	@Override
	public ModelElement getFirstTargetModel() {
		return (ModelElement) dropTarget;
	}

	@Override
	public List<Binding> getRedoEntries() {
		List<Binding> entries = super.getRedoEntries();
		entries.addAll(childCommand.getRedoEntries());
		return entries;
	}

	@Override
	public List<Binding> getChangeEntries() {
		List<Binding> entries = super.getChangeEntries();
		if (childCommand != null) {
			entries.addAll(childCommand.getChangeEntries());
		}

		return entries;
	}

	/**
	 * @return List with the copy
	 */
	@Override
	public List<ModelElement> getSourceModels() {
		List<ModelElement> models = new ArrayList<ModelElement>();
		models.add((ModelElement)copy);

		return models;
	}

	public Point getDropLocation() {
		// The coordinates are read from the settings on every call rather than from dropLocation.
		return new Point(getSettings().getTyped(Double.class, ParameterKeyType.LEFT.name()),
				getSettings().getTyped(Double.class, ParameterKeyType.TOP.name()));
	}

	public ComponentContainer getDropTarget() {
		return (ComponentContainer) getSettings().get(ParameterKeyType.DROP_TARGET.name());
	}

	@Override
	protected void buildPostProcessors() {
		super.buildPostProcessors();
		this.postProcessors.add(new CopyItemRetargetConnectionsPostprocess());
	}
}
