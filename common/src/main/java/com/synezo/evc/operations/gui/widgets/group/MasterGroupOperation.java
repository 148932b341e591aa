/*
 * Turns the selection into a new master: a CustomComponent built by a nested
 * CreateMasterOperation, plus a CustomComponentItem instance placed where the selection was.
 * doExecute runs the creator with a name and size derived from the selection, lets the base class
 * reparent the items, then clones the master's children into the instance and relinks references,
 * saving each rewrite in savedReferences. doUndo and doRedo replay those backups in opposite
 * directions around the creator's own undo and redo. They also detach or reattach interactions and
 * expression values that point outside the moved elements. Undo and redo entries merge the base
 * class's entries with the creator's.
 */
package com.synezo.evc.operations.gui.widgets.group;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.canvas.create.CreateMasterOperation;
import com.synezo.evc.operations.gui.general.AbstractLayoutReparentOperation;
import com.synezo.evc.operations.ItemSource;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.Binding;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelUtils;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class MasterGroupOperation extends AbstractLayoutReparentOperation implements ItemSource {

	/**
	 * Set from creator.getTarget() in doExecute. initializeOperation reads its name, so it must be
	 * set before that runs.
	 */
	private CustomComponent masterComponent;
	private CustomComponentItem masterInstance;
	private CreateMasterOperation creator;
	private AbstractCanvas canvas;

	/**
	 * One backup per relinked element pair, filled during doExecute and replayed by doUndo and
	 * doRedo.
	 */
	private List<ReferenceBackup> savedReferences = new ArrayList<>();
	/**
	 * Filled by detachInteractions and emptied by reattachInteractions. interactionChildren maps
	 * each interaction to the targets taken out of it, so they can be put back.
	 */
	private List<EventAction> interactions = new ArrayList<>();
	private HashMap<EventAction, List<ModelElement>> interactionChildren = new HashMap<>();

	/**
	 * Values held by collectExpressionValues until releaseExpressionValues releases them in
	 * reverse order.
	 */
	private List<MutableExpressionValue> expressionValues = new ArrayList<>();

	/**
	 * element is the side whose references were moved and other is the side that received them.
	 * values holds the latest rebound copies, replaced after each undo or redo.
	 */
	private class ReferenceBackup {
		private ModelElement element;
		private ModelElement other;
		private List<EventAction> interactions;
		private List<MutableExpressionValue> values;

		public ReferenceBackup(ModelElement element, ModelElement other, List<EventAction> interactions,
		                       List<MutableExpressionValue> values) {
			this.element = element;
			this.other = other;
			this.interactions = interactions;
			this.values = values;
		}
	}
	
	/**
	 * The canvas is taken from the passed element's getCanvas() and later supplies the project and
	 * the fallback size.
	 */
	public MasterGroupOperation(ModelElement canvas) {
		super(canvas);
		this.canvas = canvas.getCanvas();
	}

	/**
	 * Every selected item must be an ActionComponent other than TextCell2 or CustomComponentItem, and
	 * its a().a() must not be a CustomComponent. An empty selection passes.
	 */
	@Override
    public boolean canExecute() {
        List<ModelElement> containers = new ArrayList<>();
        for (Object item : getSelectedItems()) {
            if (item instanceof ActionComponent) {
                if (item instanceof TextCell) return false;
				if (item instanceof CustomComponentItem) return false;
				if(((ActionComponent)item).getActionType().getCanvas() instanceof CustomComponent) return false;
                // Gathered so the scan below can reject the selection when any returned element is
                // a CustomComponentItem.
                containers.addAll(ElementUtils.a((ModelElement)item, false));
            } else {
                return false;
            }
        }
        
        // Becomes false at the first collected element that is a CustomComponentItem, so one nested
        // instance is enough to refuse the operation.
        boolean allChildsRemoved = true;
        for(ModelElement childEle: containers){
        	if(! (childEle instanceof CustomComponentItem))
        		continue;
        	else{
        		allChildsRemoved = false;
        		break;
        	}
        }
        
		if ( !allChildsRemoved) {
			return false;
		}
        return true;
    }


	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// Positions are loaded first, while nothing has moved yet.
		loadAbsolutePositions();
		creator = new CreateMasterOperation(((CanvasComponentModel)target).getProject());
		SharedPropertyBag parameters = new SharedPropertyBag();
		// The master is created as a WEB_CUSTOM landscape canvas whose width and height come from
		// computeBounds.
		parameters.put(ParameterKeyType.DEVICE.name(), Device.WEB_CUSTOM);
		parameters.put(ParameterKeyType.ORIENTATION.name(), AbstractCanvas.Orientation.LANDSCAPE);
		parameters.put(ParameterKeyType.NAME.name(), buildMasterName(getSelectedItems()));
		Size size = computeBounds(getSelectedItems());
		parameters.put(ParameterKeyType.WIDTH.name(), size.width);
		parameters.put(ParameterKeyType.HEIGHT.name(), size.height);
		parameters.put(ParameterKeyType.NAVIGATE.name(), false);
		
		creator.mergeSettings(parameters);
		TaskStatus status = creator.doExecute();
		// If the creator fails, the operation stops before any reparenting, and masterComponent
		// stays unset.
		if (!status.isOK()) return status;
		masterComponent = (CustomComponent)creator.getTarget();

		status = super.doExecute();
		if (!status.isOK()) return status;
		
		// Each clone of the master's c() children is added to masterInstance and then given
		// masterInstance.a().
		Pair<List<CanvasComponentModel>, List<String>> data = ComponentCloner.a(masterComponent.c(), new ArrayList<>(), true, ComponentCloner.CloneProcess.MASTERINSTANCE);
		for(int i=0; i < data.first.size(); i++){
			CanvasComponentModel current = data.first.get(i);
			String clipParent = null;
			if(i < data.second.size()) clipParent = data.second.get(i);
			masterInstance.a((ActionComponent)current);
			((ActionComponent) current).a(masterInstance.a());
		}
		// Descendants are paired by index, so both lists must be in matching order. The second
		// list must not be longer than the first, or oldList.get(i) fails.
		relinkElements(masterComponent.getDelegate().getAllDescendants(), masterInstance.getDelegate().getAllDescendants());
		ModelUtils.a(masterComponent.a(), masterInstance.a());
		
		masterInstance.refreshMasterIdentifier();
		return TaskStatus.b;
	}

	/**
	 * The i-th element of oldList is passed to collectReferences as the source and the i-th of
	 * newList as the receiver. Pairs where either side is not a ModelElement are skipped.
	 */
	private void relinkElements(List<ActionComponent> oldList, List<ActionComponent> newList) {
		for(int i=0; i < newList.size(); i++){
			ActionComponent currentOld = newList.get(i);
			ActionComponent currentNew = oldList.get(i);
			if(!(currentNew instanceof ModelElement && currentOld instanceof ModelElement)) continue;
			collectReferences((ModelElement)currentNew, (ModelElement)currentOld, masterComponent.getDelegate().getAllDescendants());
		}
	}

	/**
	 * Keeps only interactions and dependent values whose a().e() lies outside targets.
	 * Interactions with no parent event, or whose event has a null a(), are ignored. The kept
	 * interactions go to ModelUtils.a together with both elements. Each kept value is replaced by
	 * the value returned from ModelUtils.a, and the backup stores those returned values.
	 */
	private void collectReferences(ModelElement old, ModelElement current, List<ActionComponent> targets){
		List<EventAction> interactions = new ArrayList<>();
		for(EventAction i: ((GraphicalLook) old).getTargetEventActions()){
			if(i.getParentEvent() != null && i.getParentEvent().a() != null){
				if(!targets.contains(i.getParentEvent().a().e())){
					interactions.add(i);
				}
			}
		}
		List<MutableExpressionValue> values = new ArrayList<>();
		for(ExpressionProperty holder: ((PropertyHolder) old).getProperties()){
			List<MutableExpressionValue> holderValues = new ArrayList<>();
			holderValues.addAll(holder.getDependents());
			for(MutableExpressionValue value: holderValues){
				if(value.a() != null){
					if(!targets.contains(value.a().e())){
						values.add(value);
					}
				}
			}
		}
		ModelUtils.a(old, current, interactions);
		List<MutableExpressionValue> newValues = new ArrayList<>();
		for(MutableExpressionValue value: values){
			MutableExpressionValue newValue = ModelUtils.a(value,current);
			newValues.add(newValue);
		}
		savedReferences.add(new ReferenceBackup(old, current, interactions, newValues));
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// Replays each backup with the elements swapped compared with doRedo, rebinding the values
		// to element. The list is then swapped for the new values so the next redo works on them.
		for(ReferenceBackup backup: savedReferences){
			ModelUtils.a(backup.other, backup.element, backup.interactions);

			List<MutableExpressionValue> newVals = new ArrayList<>();
			for(MutableExpressionValue current: backup.values){
				newVals.add(ModelUtils.a(current, backup.element));
			}
			backup.values.clear();
			backup.values = newVals;
		}
		// The creator is undone before the base class undo.
		creator.doUndo();
		TaskStatus status = super.doUndo();
		
		// status from parent not checked
		List<ModelElement> children = new ArrayList<>();
		// Each collected element that still has a canvas gets a create_element binding when it is
		// enabled or ready.
		for (ActionComponent item : getSelectedItems())  {
			children.addAll(ElementUtils.a((ModelElement)item, false));
		}
		for(ModelElement site: children){
			if (site.getCanvas() != null) {
				if (site.isEnabled()) {
					addUndoEntry(new Binding(canvas.getProject(), "create_element", site, null));
				} else if (site.isReady()) {
					addUndoEntry(new Binding(canvas.getProject(), "create_element", site, null));
				}
			}

			if (site instanceof ModelElement){
				site.t();
			}
		}
		// Interactions and expression values detached by doRedo are restored only after the base
		// undo.
		reattachInteractions();
		releaseExpressionValues();
		return TaskStatus.b;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// The creator is redone first, before the backups are replayed forward and interactions
		// are detached.
		creator.doRedo();
		List<ModelElement> children = new ArrayList<>();
		for (ActionComponent item : getSelectedItems()) {
			children.addAll(ElementUtils.a((ModelElement) item, false));
		}
		for (ModelElement child : children) {
			if (child instanceof ModelElement) {
				child.u();
				addUndoEntry(new Binding(child, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
			}
		}

		for(ReferenceBackup backup: savedReferences){
			ModelUtils.a(backup.element, backup.other, backup.interactions);
			List<MutableExpressionValue> newVals = new ArrayList<>();
			for(MutableExpressionValue current: backup.values){
				newVals.add(ModelUtils.a(current, backup.other));
			}
			backup.values = newVals;
		}

		collectExpressionValues(children);
		detachInteractions(children);
		masterInstance.d();

		// t() is called on the selected items only when the base redo succeeds.
		TaskStatus status = super.doRedo();
		if (status.isOK()) {
			for (Object item : getSelectedItems()) {
				if (item instanceof ModelElement){
					((ModelElement)item).t();
				}
			}
		}

		return status;
	}

	public void releaseExpressionValues() {
		// Released from last to first and then cleared, so a second call does nothing.
		for (int i = expressionValues.size() - 1; i >= 0; --i) {
			expressionValues.get(i).p();
		}
		expressionValues.clear();
	}

	@SuppressWarnings({ "cast" })
	protected void detachInteractions(List<ModelElement> elements) {
		interactions.clear();
		for (ModelElement site : elements) {
			// Only sites whose y() exists and whose y().d() is non-empty are visited. Every
			// interaction found is recorded, even if none of its targets are removed.
			if (site.y() != null && !site.y().d().isEmpty()) {
				List<EventAction> siteInteractions = site.y().a();
				for (int i = siteInteractions.size() - 1; i >= 0; --i) {
					EventAction interaction = siteInteractions.get(i);
					interactions.add(interaction);
					
					ModelElement referencedElement = null;
					if(interaction.getParentEvent() != null && interaction.getParentEvent().a() != null){
						referencedElement = interaction.getParentEvent().a().e();
					}					
					
					// A copy is iterated so targets can be removed from interaction.g() during the
					// loop.
					List<ModelElement> targets = new ArrayList<>();
					targets.addAll(interaction.g());

					// Check whether it is a pagination data reference
					boolean isPaginationData = interaction instanceof ExecCommandAction && ((ExecCommandAction) interaction).getExpressionItems().get(0) instanceof FPaginationData;

					if (!isPaginationData) {

						List<ModelElement> elementsToRemove = new ArrayList<>();
						for (ModelElement target : targets) {

							// Example: with targets {A, B} where only A is among the elements, B
							// is removed, saved and has b(interaction) called. The interaction
							// stays attached because A remains. It is detached only once g() is
							// empty.
							if (target instanceof ModelElement && !elements.contains((ModelElement) target)) {
								elementsToRemove.add(target);
								interaction.g().remove(target);

								((ModelElement) target).b(interaction);

								if (interaction.g().size() == 0) {
									interaction.detach();
								}

							}

						}
						interactionChildren.put(interaction, elementsToRemove);
					}else{ // It is a  pagination data reference
						// Pagination targets: EmptyValue entries are removed and saved, and the
						// scan goes on. It stops at the first target whose value points back at
						// site.
						List<ModelElement> elementsToRemove = new ArrayList<>();
						for (int j = 0; j< targets.size(); j++) {
							// Remove the reference to pagination data fields
							FPaginationData targetPagination = (FPaginationData) targets.get(j);
							if(targetPagination.a().get(0) instanceof  MutableExpressionValue) {
								if(((MutableExpressionValue)targetPagination.a().get(0)).a().a().equals(site)){
									interaction.g().remove(targetPagination);
									site.b(interaction);
									break;
								}
							}else if(targetPagination.a().get(0) instanceof EmptyValue){
								elementsToRemove.add(targetPagination);
								interaction.g().remove(targetPagination);
							}
						}
						if(interaction.g().size() == 0){
							interaction.detach();
						}
						interactionChildren.put(interaction,elementsToRemove);

					}

					// A referenced element outside the moved set gets a "_name" undo binding.
					if (referencedElement != null && !elements.contains(referencedElement)) {
						addUndoEntry(new Binding(referencedElement, "_name"));
					}
				}
			}
		}
	}

	protected void reattachInteractions() {
		// Walks from last to first. It puts back each saved target and calls a(interaction) on it,
		// then reattaches the interaction. Every non-null referenced element gets a "_name" redo
		// binding.
		for (int i = interactions.size() - 1; i >= 0; --i) {
			EventAction interaction = interactions.get(i);

			if(interactionChildren.get(interaction) != null){
				if(interactionChildren.get(interaction).size()>0) {
					for (ModelElement interactionChildren : interactionChildren.get(interaction)) {
						interaction.g().add(interactionChildren);
						if(interactionChildren instanceof ModelElement) {
							interactionChildren.a(interaction);
						}
					}
				}
			}

			interaction.attach();

			ModelElement referencedElement = null;
			if (interaction.getParentEvent() != null && interaction.getParentEvent().a() != null) {
				referencedElement = interaction.getParentEvent().a().e();
				if (referencedElement != null) {
					addRedoEntry(new Binding(referencedElement, "_name"));
				}
			}
		}
		interactions.clear();
		interactionChildren.clear();
	}

	/**
	 * Collects and detaches the expression values of the given items that point to elements
	 * outside of them.
	 */
	public void collectExpressionValues(List<ModelElement> items) {
		// Replaces any earlier contents. Example: with items {X, Y}, a value whose a().a() is Z is
		// held and has o() called, while one pointing at X is left alone.
		expressionValues.clear();

		for(ModelElement element : items) {
			if (element.y() != null && element.y().c()) {
				for (Object expression : element.y().i()) {

					List<MutableExpressionValue> allValues = ((AbstractExpressionItem) expression).m();
					for (MutableExpressionValue value : allValues) {

						if(!items.contains(value.a().a())) {
							expressionValues.add(value);
							value.o();
						}
					}
				}
			}
		}
	}

	/**
	 * Breadth-first over the selection and nested ComponentContainer children. An item with no saved
	 * position is skipped, and so are its children. Example: saved (120,80) with offset (100,50)
	 * gives (20,30).
	 */
	@Override
	protected void adjustChildPositions(Point offset, Size size) {
		LinkedList<ActionComponent> queue = new LinkedList<>(getSelectedItems());
		while (!queue.isEmpty()) {
			ActionComponent item = queue.pop();
			Point position = absoluteNonRotatedPositions.get(item);
			if (position != null && item instanceof ModelElement) {
				Point newPosition = position.a();
				newPosition.x -= offset.x;
				newPosition.y -= offset.y;
				((ModelElement) item).a(newPosition);
				((ModelElement) item).t().a().l();
				if (item instanceof ComponentContainer) {
					queue.addAll(((ComponentContainer) item).c());
				}
			}
		}
	}

	@Override
	protected void saveItemState(ActionComponent item) throws ExecutionException {
		// Recurses through getChildren2, so descendants of nested containers at any depth are
		// saved, each parent before its children.
		super.saveItemState(item);
		if (item instanceof ComponentContainer) {
			for (ActionComponent child : ((ComponentContainer) item).getChildren2()) saveItemState(child);
		}
	}

	@Override
	public List<Binding> getUndoEntries() {
		// Base entries come first, then the creator's, so creator must already be set by
		// doExecute.
		java.util.List<Binding> result = super.getUndoEntries();
		result.addAll(creator.getUndoEntries());
		return result;
	}

	@Override
	public List<Binding> getRedoEntries() {
		java.util.List<Binding> result = super.getRedoEntries();
		result.addAll(creator.getRedoEntries());
		return result;
	}

	@Override
    public void initializeOperation() {
		// Built on newParent's site component and labelled with the master's name.
		masterInstance = new CustomComponentItem(newParent.getSiteComponent());
		masterInstance.a(masterComponent);
		masterInstance.setLabel(masterComponent.getName());
		// the name the saved file keeps (userID), built from that label as a widget's creation names it
		masterInstance.setDisplayName(masterInstance.buildDisplayName());
    }

    @Override
    public ModelElement getEntries2() {
        return masterInstance;
    }

    @Override
    public ComponentContainer getContainer() {
        // The master's delegate is returned rather than the instance.
        return masterComponent.getDelegate();
    }

	@Override
    protected Point computeMinPosition() {
        // Returns a new Point with the same coordinates instead of the base result object;
        // computeBoundingBox does the same for Size.
        Point p = super.computeMinPosition();
        return new Point(p.x, p.y);
    }

    @Override
    protected Size computeBoundingBox() {
        Size s = super.computeBoundingBox();
        return new Size(s.width, s.height);
    }

	@Override
	public ModelElement getFirstTargetModel(){
		// Both the first target and the first source resolve to the canvas of masterInstance.a().
		return masterInstance.a().getCanvas();
	}

	@Override
	public ModelElement getFirstSourceModel(){
		return masterInstance.a().getCanvas();
	}

	@Override
	protected void prepareUndo() {
		masterInstance.u();
	}

	@Override
	protected void finalizeLayout() {
		masterInstance.t();
	}

	public boolean isMaster() {
		return true;
	}

	@Override
	protected ActionComponent getMainItem() {
		return masterInstance;
	}

    @Override
    public List<ModelElement> getAllItems() {
        // getAllItems holds only the master, getModelsToProcess only the instance, and
        // getChangeTargets only the canvas.
        return new ArrayList<ModelElement>(Arrays.asList(masterComponent));
    }

    @Override
    public List<ModelElement> getModelsToProcess() {
        List<ModelElement> result = new ArrayList<>();
        result.add(masterInstance);
        return result;
    }

	@Override
	public List<ModelElement> getChangeTargets() {
		List<ModelElement> result = new ArrayList<>();
		result.add(canvas);
		return result;
	}


	@Override
	public List<ProjectElement> getRelatedProjects() {
		List<ProjectElement> result = new ArrayList<>();
		// Before doExecute has set creator, this returns an empty list.
		if (creator != null) {
            result.addAll(creator.getRelatedProjects());
        }
		return result;
	}

    /**
     * A single ModelElement seeds the name with its d(); any other selection uses "Master 1".
     */
    private String buildMasterName(List<ActionComponent> selectedItems) {
		if (selectedItems.size() == 1 && selectedItems.get(0) instanceof ModelElement) {
			return ComponentNameUtils.a(canvas.getProject(), ((ModelElement)selectedItems.get(0)).d(), IModelComponent.ModelComponentType.MASTER);
		} else {
			return ComponentNameUtils.a(canvas.getProject(), "Master 1", IModelComponent.ModelComponentType.MASTER);
		}
	}

	private Size computeBounds(List<ActionComponent> selectedItems) {
		// Unions the rotated bounds of the ModelElement items and skips the rest. Only the union's
		// width and height are kept. When no ModelElement is selected, including an empty
		// selection, the canvas size is used instead.
		Bounds totalBounds = null;
		for(ActionComponent item: selectedItems){
			if(item instanceof ModelElement){
				ModelElement childElement = (ModelElement)item;
				if(totalBounds == null){
					totalBounds = ((CanvasComponentModel) childElement).getRotatedBounds();
				} else {
					Bounds currentBounds = ((CanvasComponentModel) childElement).getRotatedBounds();
					totalBounds = totalBounds.b(currentBounds);
				}
			}
		}
		if(totalBounds == null){
			return new Size(canvas.getCanvasSize().width, canvas.getCanvasSize().height);
		} else {
			return new Size(totalBounds.width, totalBounds.height);
		}
	}
}
