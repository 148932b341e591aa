/*
 * Puts a model in the source component's place. The model is inserted into the source's parent at
 * the source's index, and the source's event handlers are moved onto it. doExecute reads the model
 * from the MODEL setting and captures the parent, the index and a snapshot of the handlers, then
 * delegates to doRedo. doUndo reverses those steps in the opposite order. A ParentLinkCommand
 * built on the source runs last on each redo and is undone first on undo. Its undo and redo
 * bindings are merged into this operation's own.
 */
package com.synezo.evc.operations.gui.paste;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.operations.ElementOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Pastes a model into the parent of the source element, at the source's index.
 */
public class PasteComponentOperation extends ElementOperation implements Enableable {

	/**
	 * Rebuilt on every doRedo. While it is null, doUndo skips it and the entry getters return only
	 * this operation's bindings.
	 */
	private ParentLinkCommand pasteHelper;
	private ModelElement source;
	private ModelElement model;
	private ContainerComponent targetParent;
	/**
	 * Captured once in doExecute and reused by every redo.
	 */
	private int insertIndex;
	protected List<EventAction> savedEvents = new ArrayList<EventAction>();

	public PasteComponentOperation(ModelElement target) {
		super(target);
		this.source = target;

	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		model = this.settings.get(ModelElement.class, ParameterKeyType.MODEL.name());
		targetParent = ((CanvasComponentModel) source).getActionType();
		insertIndex = ((CanvasComponentModel) source).getIndex();
		// A snapshot of the source's handlers, so relinking later does not change which events are
		// moved back and forth.
		savedEvents.addAll(new ArrayList<EventAction>(((CanvasComponentModel) source).getEventHandlers()));
		return doRedo();

	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		// Undo first reverses the last ParentLinkCommand, then relinks the saved events with the
		// arguments swapped from redo and detaches the model from the parent.
		if (pasteHelper != null) {
			// The helper ran last in doRedo, so it is reversed first.
			pasteHelper.doUndo();
		}

		// The same relink with source and model swapped moves the saved events back onto the
		// source.
		ModelDataUtils.relinkActions((CanvasComponentModel) model, (CanvasComponentModel) source, savedEvents);
		((ComponentContainer) targetParent).removeChild((ActionComponent) model);
		ModelElement md = model;
		((CanvasComponentModel) md).update();

		// For a clipping mask, the binding names the component at the mask's start point rather
		// than the mask itself.
		if (targetParent instanceof ClippingMask) {
			addRedoEntry(new Binding((ModelElement) ((ClippingMask) targetParent).getStartPoint().getComponent(), "add child"));
		} else if (targetParent instanceof ComponentContainer) {
			addRedoEntry(new Binding((ModelElement) targetParent, "add child"));
		} else {
			addRedoEntry(new Binding((ModelElement) targetParent, "add child"));
		}

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		targetParent.insertChild((ActionComponent) model, insertIndex);
		((CanvasComponentModel) model).getStyle();
		model.getEvents();

		// Moves the saved events from the source onto the newly inserted model.
		ModelDataUtils.relinkActions((CanvasComponentModel) source, (CanvasComponentModel) model, savedEvents);
		// A fresh helper on each redo means the next undo reverses only the latest run.
		pasteHelper = new ParentLinkCommand(source);
		pasteHelper.doExecute();

		if (targetParent instanceof ClippingMask) {
			addUndoEntry(new Binding((ModelElement) ((ClippingMask) targetParent).getStartPoint().getComponent(), "add child"));
		} else if (targetParent instanceof ComponentContainer) {
			addUndoEntry(new Binding((ModelElement) targetParent, "add child"));
		} else {
			addUndoEntry(new Binding((ModelElement) targetParent, "add child"));
		}

		return TaskStatus.OK;
	}

	@Override
	public List<Binding> getUndoEntries() {
		// The helper's undo entries are appended after this operation's own.
		List<Binding> redo = super.getUndoEntries();
		if (pasteHelper != null) {
			redo.addAll(pasteHelper.getUndoEntries());
		}
		return redo;
	}

	@Override
	public List<Binding> getRedoEntries() {
		List<Binding> undo = super.getRedoEntries();
		if (pasteHelper != null) {
			undo.addAll(pasteHelper.getRedoEntries());
		}
		return undo;
	}

	/**
	 * The element the paste put in the source's place.
	 */
	public List<ModelElement> getPastedItems() {
		// Returns a new single-element list holding the pasted model.
		return new ArrayList<ModelElement>(Arrays.asList(new ModelElement[]{model}));
	}

	@Override
	public List<ModelElement> getSourceModels() {

		// A container with children reports copies of its children as the source models. An empty
		// container or a non-container reports itself, so an empty group gives [group].
		ModelElement current = model;
		if (model instanceof ComponentContainer) {
			List children = ((ComponentContainer) model).getChildren();
			if (children.size() > 0) {
				return new ArrayList<ModelElement>(children);
			}
		}

		return new ArrayList<ModelElement>(Arrays.asList(new ModelElement[]{current}));
	}
}
