/*
 * Base for paste operations that unhook pasted elements from the model's expression and event
 * wiring and can put that wiring back. collectExpressionValues attaches every dependent value of
 * each element's properties and records it, so that revertExpressionValues can detach the values
 * last-first. detachFromEvents and restoreEvents form a second pair. The first records each
 * touched event action in pendingEvents, with a matching entry in savedChildren. The second walks
 * both lists backwards to reverse the change. Subclasses supply the source and target items, and
 * the first target item decides whether a resize post-processor is scheduled.
 */
package com.synezo.evc.operations.gui.paste;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.common.AbstractPostProcessOperation;
import com.synezo.evc.operations.gui.general.ParentLinkCommand;
import com.synezo.evc.operations.gui.postprocess.NotifyResizePostprocess;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.matrix.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A paste operation.
 */
public abstract class AbstractPasteOperation extends AbstractPostProcessOperation {

	protected Matrix<CanvasComponentModel> matrix;
	protected ComponentContainer container;
	protected CellGroup source;
	protected CellGroup target5;
	/**
	 * Values attached by the last collectExpressionValues call, kept in attach order so the revert
	 * can walk them backwards.
	 */
	protected List<MutableExpressionValue> expressionValues = null;
	/**
	 * pendingEvents and savedChildren are read as parallel lists. Entry i of savedChildren holds
	 * the target removed from event i, or null when all of that event's references were removed.
	 * restoreEvents pairs them by index.
	 */
	protected List<EventAction> pendingEvents = null;
	private List<ModelElement> savedChildren = null;
	protected ParentLinkCommand pasteHelper;

	public AbstractPasteOperation(ModelElement target) {
		super(target);
		this.expressionValues = new ArrayList<MutableExpressionValue>();
		this.pendingEvents = new ArrayList<EventAction>();
		savedChildren = new ArrayList<ModelElement>();
	}

	/**
	 * Collects and attaches the expression values of the given elements.
	 */
	public void collectExpressionValues(List<ModelElement> elements) {
		// The list is reset, so only the values attached by this call are tracked for
		// revertExpressionValues.
		expressionValues.clear();
		for (ModelElement element : elements) {
			if (element instanceof PropertyHolder) {
				PropertyHolder stylable = (PropertyHolder) element;

				for (ExpressionProperty eh : stylable.getProperties()) {
					// The dependents are copied first, so the loop walks a snapshot even if
					// attach() changes the property's own collection.
					List<MutableExpressionValue> values = new ArrayList<MutableExpressionValue>();
					values.addAll(eh.getDependents());
					for (MutableExpressionValue value : values) {
						this.expressionValues.add(value);
						value.attach();
					}
				}
			}

		}
	}

	/**
	 * Detaches the collected <code>expressionValues</code> in reverse order
	 * and forgets them.
	 */
	public void revertExpressionValues() {
		// Detaching runs in reverse, so values attached as A, B, C are detached as C, B, A.
		for (int i = this.expressionValues.size() - 1; i >= 0; i--) {
			MutableExpressionValue value = this.expressionValues.get(i);
			value.detach();
		}
		this.expressionValues.clear();
	}

	/**
	 * Detaches the given elements from their events, remembering what was
	 * removed so that <code>restoreEvents</code> can put it back.
	 */
	@SuppressWarnings("rawtypes")
	protected void detachFromEvents(List<ModelElement> elements) {
		// Both lists are cleared together so their indexes start out aligned.
		pendingEvents.clear();
		savedChildren.clear();

		for (ModelElement element : elements) {
			if (element instanceof GraphicalLook && !((GraphicalLook) element).getTargetEventActions().isEmpty()) {
				List<EventAction> events = ((GraphicalLook) element).getTargetEventActions();

				// Each event is appended to pendingEvents before its targets or references are
				// changed.
				for (int i = events.size() - 1; i >= 0; i--) {
					EventAction event = events.get(i);
					ModelElement owner = null;

					pendingEvents.add(event);

					// The firer is read here, before the event's targets or references are altered
					// below.
					if (event.getEvent() != null)
						owner = (ModelElement) event.getEvent().getApiFirer();

					// Pagination commands get their own rule. With several targets, only the one
					// tied to this element is taken out and saved. With a single target, all
					// references are removed and null is saved.
					if ((Object) event instanceof ExecCommandAction && ((ExecCommandAction) (Object) event).getTargets().get(0) instanceof FPaginationData) {
						if (event.getTargets().size() > 1) {
							for (int it = 0; it < event.getTargets().size(); it++) {
								FPaginationData el = (FPaginationData) event.getTargets().get(it);
								// Resolves the canvas component that owns the reference in the
								// target's first parameter, and matches when that component's
								// parent is the element being detached.
								if (((CanvasComponentModel) ((MutableExpressionValue) el.getParameters().get(0)).getReference().getOwner()).getParentComponent().equals(element)) {
									event.getTargets().remove(el);
									((List) savedChildren).add(el);
									// Stops at the first match, so at most one pagination target
									// is removed per event.
									break;
								}
							}
						} else {
							event.removeReferences();
							savedChildren.add(null);
						}
					} else if (event.getTargets().size() == 1) {
						event.removeReferences();
						savedChildren.add(null);
					} else {
						// With several targets, only this element is removed and saved, so
						// restoring re-adds just it. For example, targets [X, element] become [X].
						event.getTargets().remove(element);
						savedChildren.add(element);
					}

					// Firers that are not among the pasted elements get an undo binding on
					// "_name". Firers inside the list are skipped.
					if (owner != null && !elements.contains(owner))
						addUndoEntry(new Binding(owner, "_name"));
				}
			}
		}
	}

	/**
	 * Restores the events.
	 */
	protected void restoreEvents() {
		// Walks backwards, pairing pendingEvents entry i with savedChildren entry i.
		for (int i = pendingEvents.size() - 1; i >= 0; i--) {
			EventAction event = pendingEvents.get(i);

			// A saved target is re-added only when the event still has targets. A null entry or an
			// empty target list falls back to restoreReferences.
			if (event.getTargets() != null && event.getTargets().size() > 0 && savedChildren.get(i) != null) {
				event.getTargets().add(savedChildren.get(i));
			} else
				event.restoreReferences();

			// Each restored event whose firer is known gets a redo binding on that firer's
			// "_name".
			if (event.getEvent() != null && event.getEvent().getApiFirer() != null) {
				ModelElement owner = (ModelElement) event.getEvent().getApiFirer();

				if (owner != null)
					addRedoEntry(new Binding(owner, "_name"));
			}
		}
		pendingEvents.clear();
	}

	public abstract List<ModelElement> getSourceItems();

	public abstract List<ModelElement> getTargetItems();

	@Override
	public ModelElement getFirstTargetModel() {
		return container;
	}

	@Override
	public List<ModelElement> getModelsToProcess() {
		// Reads the container from the CONTAINER setting rather than from the container field.
		return Arrays.asList(new ModelElement[]{
				(ModelElement) settings.getTyped(ComponentContainer.class,
						ParameterKeyType.CONTAINER.name())});
	}

	@Override
	protected void buildPostProcessors() {
		// The base post-processors come first. The resize notice is appended only when there is at
		// least one target item, and it uses the first one.
		super.buildPostProcessors();

		//calculate parent group dimensions.
		if (getTargetItems() != null && !getTargetItems().isEmpty() && getTargetItems().get(0) instanceof ModelElement){
			postProcessors.add(
					new NotifyResizePostprocess(getTargetItems().get(0)));
		}
	}
}
