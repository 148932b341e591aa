/*
 * Applies property overrides to master models as an undoable operation. A subclass constructor
 * calls filterMasters to fill masters, and canExecute and doExecute refuse to go on unless every
 * master is ready. doExecute pairs each master with the model returned by its getReferenced and
 * builds a per-master property list from the settings, then hands over to doRedo. doRedo and
 * doUndo then walk those stored pairs, apply properties through applyProperties, and queue refresh
 * bindings. eventSyncs holds an event snapshot per master so that undo and redo can swap event
 * state.
 */
package com.synezo.evc.operations.gui.master;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.CellGroup;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.postprocess.EventsPostProcess;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.StringSetRegistry;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;

public abstract class AbstractMasterOverride extends EvcBaseOperation {

	public AbstractMasterOverride(ModelElement target) {
		super(target);
	}

	/**
	 * Maps each master to the referenced model captured in doExecute. Its key set drives the loops
	 * in doRedo and doUndo, so a master is only processed there once doExecute has reached it.
	 */
	HashMap<ModelElement, ModelElement> copies = new HashMap<ModelElement,ModelElement>();
	/**
	 * Keyed by master UUID rather than by master object. Holds the property list that doExecute
	 * builds once exclusions are filtered out. Two masters with the same UUID would share one
	 * entry.
	 */
	HashMap<String,List<LocalizedProperty>> excludedProperties = new HashMap<String,List<LocalizedProperty>>();
	/**
	 * Keyed by master UUID. An entry is created on the first redo whose property list contains
	 * P_EVENTS. Later redos call restoreState on it and undos call applyState.
	 */
	HashMap<String,EventsPostProcess> eventSyncs = new HashMap<String,EventsPostProcess>();

	List<ModelElement> masters;
	/**
	 * Replaces masters with a new list, so a null argument leaves it empty. Each element is cast
	 * to CanvasComponentModel. masters is null until this runs, so it must run before canExecute
	 * or doExecute.
	 */
	public void filterMasters(List<ModelElement> list){
		masters = new ArrayList<ModelElement>();
		if (list != null) {
			for (ModelElement model : list) {
				//add only if it's stylable
				if (ComponentUtils.getMasterProperties((CanvasComponentModel) model).size() > 0)
					masters.add(model);
			}
		}
	}

	@Override
	public String getLabel() {

		return null;
	}

	@Override
	public boolean canExecute() {
		// allMatch is true on an empty stream, so an empty masters list falls through to the base
		// check.
		if (!masters.stream().allMatch((m)-> {
			return m.isReady();
		})) return false;
		return super.canExecute();
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException

	{
		// Returns CANCEL before anything is stored, so no undo or redo state exists for this run.
		if (!masters.stream().allMatch((m)-> {
			return m.isReady();
		})) return TaskStatus.CANCEL;
		for (ModelElement master : this.masters) {
			// Copy the master; the copy keeps the properties applied on redo.
			ModelElement copy = (ModelElement) master.getReferenced();
			copy.setUuid(master.getUuid());
			((CanvasComponentModel) copy).updateLayout();

			List<LocalizedProperty> overriddenProperties = new ArrayList<LocalizedProperty>();

			// An explicit OVERRIDE_PROPERTY list in the settings wins over the master's own
			// properties. For example, settings [A, B] with excluded [B] give the stored list [A].
			if (getSettings().get(ParameterKeyType.OVERRIDE_PROPERTY.name()) != null) {
				overriddenProperties.addAll((List<LocalizedProperty>)getSettings().get(ParameterKeyType.OVERRIDE_PROPERTY.name()));
			}
			else {
				// get all graphical properties
				overriddenProperties.addAll(ComponentUtils.getMasterProperties((CanvasComponentModel) master));
			}

			// remove properties that we do not want to override
			if (getSettings().get(ParameterKeyType.OVERRIDE_EXCLUDED_PROPERTY.name()) != null) {
				List<LocalizedProperty> excluded = (List<LocalizedProperty>)getSettings().get(ParameterKeyType.OVERRIDE_EXCLUDED_PROPERTY.name());
				// Exclusion uses contains, so it relies on the equals method of LocalizedProperty.
				overriddenProperties = overriddenProperties.stream().filter(property->{
					return !excluded.contains(property);}).collect(Collectors.toList());
			}

			this.copies.put(master, copy);
			this.excludedProperties.put(master.getUuid(), overriddenProperties);
		}
		return doRedo();
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {

		// The masters come from a HashMap key set, so their processing order is not fixed.
		for (ModelElement master : this.copies.keySet()) {
			//remove previous overriden properties so we can mantain master properties that are not overriden
			ComponentUtils.getMasterProperties((CanvasComponentModel) master).removeAll(excludedProperties.get(master.getUuid()));
			List<LocalizedProperty> stylesToApply = ComponentUtils.getMasterProperties((CanvasComponentModel) this.copies.get(master));
			// What gets applied is the copy's master properties minus the stored list. For
			// example, a copy with [A, B, C] and a stored list [A] applies [B, C].
			stylesToApply.removeAll(excludedProperties.get(master.getUuid()));

			applyProperties(master, stylesToApply);

			// The snapshot is taken only on the first redo, and only when P_EVENTS is in the list.
			// Later redos reuse it.
			if (eventSyncs.get(master.getUuid()) != null) {
				eventSyncs.get(master.getUuid()).restoreState();
			}
			else if (excludedProperties.get(master.getUuid()).contains(SpecificGraphicalLookProperty.P_EVENTS)) {

				HashSet<ModelElement> x = new HashSet<ModelElement> ();
				x.add(master);
				EventsPostProcess pp = new EventsPostProcess(x);
				pp.collectState();
				eventSyncs.put(master.getUuid(), pp);
			}

			// add the bindings
			ModelElement target = master;
			//add undo bindings
			if (target instanceof CellGroup || target instanceof AbstractDataView) {
				addUndoEntry(new Binding(target, "_children"));
				if (((com.synezo.siteXmlDef.model.AbstractStyledComponent) target).getStyle().getPijamaStyle() != null && target instanceof DataListComponent) {
					addUndoEntry(new Binding(((DataListComponent) target).getDataRow(), CssStyle.CssStylePropertyType.P_PIJAMA_STYLE.getName()));
				}
			}
			else if (target instanceof RichTextModel) {
				// A RichTextModel gets no children binding. Its UUID is registered with
				// StringSetRegistry instead.
				StringSetRegistry.getInstance().add(target.getUuid());
			} else {
				if (target instanceof ActionWrapper) {
					// For an ActionWrapper, the bindings below go to its delegate, not to the
					// wrapper.
					target = ((ActionWrapper) target).getDelegate();
				}
			}

			addUndoEntry(new Binding(target, "_refresh_properties"));
			addUndoEntry(new Binding(target, "_refreshMarker"));

			// The _changeID binding is queued only when P_NAME is in the stored list.
			if (this.excludedProperties.get(master.getUuid()).contains(SpecificGraphicalLookProperty.P_NAME)) {
				addUndoEntry(new Binding(target, "_changeID"));
			}
		}

		// These operation-wide bindings are queued once, after all masters are done.
		addUndoEntry(new Binding(getTarget(), "restoreAllEvents"));
		addUndoEntry(new Binding(this.getTarget(), "_refresh_properties_palette"));
		return TaskStatus.OK;
	}

	/**
	 * Master and copy are both resolved first, so TabPanel and ActionWrapper work on the
	 * wrapped model or canvas.
	 */
	private void applyProperties(ModelElement master, List<LocalizedProperty> stylesToApply) {
		//apply new
		ModelElement src = this.resolveSource(master);
		// The copy is resolved the same way as the master, so both arguments are of matching
		// kinds.
		ModelElement cpy = this.resolveSource(this.copies.get(master));
		// The owner of the resolved master's interactions is passed as the second argument.
		ComponentUtils.applyProperties((CanvasComponentModel) src, ((CanvasComponentModel) src).getInteractions().getOwner(), (CanvasComponentModel) cpy, stylesToApply);
	}

	public ModelElement resolveSource(ModelElement source) {
		if (source instanceof TabPanel) {
			return ((TabPanel)source).getPanelContent();
		} else if (source instanceof ActionWrapper) {
			return ((ActionWrapper)source).getCanvas();
		} else {
			return source;
		}
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {

		for (ModelElement master : this.copies.keySet()) {
			// Adds each stored property to the master's master-property list if it is missing. The
			// master's master properties are then passed to applyProperties with the copy.
			List<LocalizedProperty> stylesToApply = ComponentUtils.getMasterProperties((CanvasComponentModel) master);
			this.excludedProperties.get(master.getUuid()).stream().forEach(property -> {
				if (!stylesToApply.contains(property) )
					stylesToApply.add(property);
			});
			applyProperties(master, ComponentUtils.getMasterProperties((CanvasComponentModel) master));

			// A snapshot exists only if a redo ran with P_EVENTS in the list. Otherwise events are
			// left as they are.
			if (this.eventSyncs.get(master.getUuid()) != null) {
				this.eventSyncs.get(master.getUuid()).applyState();
			}

			// add the bindings
			ModelElement target = master;
			//add redo bindings
			if (target instanceof CellGroup || target instanceof AbstractDataView) {
				addRedoEntry(new Binding(target, "_children"));
				if (((com.synezo.siteXmlDef.model.AbstractStyledComponent) target).getStyle().getPijamaStyle() != null && target instanceof DataListComponent) {
					addRedoEntry(new Binding(((DataListComponent) target).getDataRow(), CssStyle.CssStylePropertyType.P_PIJAMA_STYLE.getName()));
				}
			}
			else if (target instanceof RichTextModel) {
				StringSetRegistry.getInstance().add(target.getUuid());
			} else {
				if (target instanceof ActionWrapper) {
					target = ((ActionWrapper) target).getDelegate();
				}
			}

			addRedoEntry(new Binding(target, "_refresh_properties"));
			addRedoEntry(new Binding(target, "_refreshMarker"));
			if (this.excludedProperties.get(master.getUuid()).contains(SpecificGraphicalLookProperty.P_NAME)) {
				addRedoEntry(new Binding(target, "_changeID"));
			}
		}

		// Mirrors the end of doRedo, but the bindings are recorded as redo entries.
		addRedoEntry(new Binding(getTarget(), "restoreAllEvents"));
		addRedoEntry(new Binding(this.getTarget(), "_refresh_properties_palette"));
		return TaskStatus.OK;
	}

	/**
	 * Get the target for this operation.
	 *
	 * @return Target for this operation.
	 */
	@Override
	public ModelElement getTarget() {

		return super.getTarget();
	}


}
