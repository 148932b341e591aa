package com.synezo.evc.operations;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.operations.gui.postprocess.SetMasterOverridesOperation;
import com.synezo.evc.operations.gui.postprocess.SetSliceDirtyOperation;
import com.synezo.evc.operations.gui.postprocess.UpdateModificationDatePostprocess;
import com.synezo.evc.operations.gui.postprocess.UpdateThumbnailPostprocess;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.enums.TipsType;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoableOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 *
 * Base class for all undoable EVC operations
 *
 */
public abstract class EvcBaseOperation extends AbstractOperation implements IUndoableOperation, Operation {

    public static final String EVC_OPERATION_TYPE = "EVCOperation";
    public static final String MODIFY_OPERATION_TYPE = "ModifyOperation";

    /**
     * Entries are keyed by name and target and kept in insertion order. Re-adding the same key
     * replaces the value but keeps the position of the first entry.
     */
    protected HashMap<Binding.Key, Binding> undoEntries = new LinkedHashMap<Binding.Key, Binding>();
    private HashMap<Binding.Key, Binding> redoEntries = new LinkedHashMap<Binding.Key, Binding>();
    /**
     * An insertion-ordered set: post processors come out in the order added, and one equal to an
     * existing entry is kept only once.
     */
    protected LinkedHashSet<Operation> postProcessors = new LinkedHashSet<Operation>();
    protected SharedPropertyBag settings = new SharedPropertyBag();
    protected ModelElement target;
    protected boolean modified;
    private boolean undoable = true;

    /**
     * Whether the last execute, undo or redo reported an OK status; true before the first run.
     */
    private boolean successful = true;

    public EvcBaseOperation(ModelElement target) {
        super("");
        this.target = target;
    }

    public ModelElement getTarget() {
        return target;
    }

    public void setTarget(ModelElement target) {
        this.target = target;
    }

    public String getOperationName() {
        return null;
    }

    public SharedPropertyBag getSettings() {
        return settings;
    }

    public void mergeSettings(SharedPropertyBag args) {
        // A null bag is ignored. Keys already present are overwritten by the values from args.
        if (args == null) return;
        List<String> keys = args.keys();
        for (String key : keys) {
            settings.put(key, args.get(key));
        }
    }

    public void addUndoEntry(Binding entry) {
        // For example, recording name "x" on the same target twice leaves one entry holding the
        // second binding, still in the first binding's slot.
        undoEntries.put(new Binding.Key(entry.name, entry.target), entry);
    }

    public void addRedoEntry(Binding entry) {
        redoEntries.put(new Binding.Key(entry.name, entry.target), entry);
    }

    public List<Binding> getUndoEntries() {
        // A fresh list each call, so changing it does not touch the recorded entries.
        return new ArrayList<Binding>(undoEntries.values());
    }

    public List<Binding> getRedoEntries() {
        return new ArrayList<Binding>(redoEntries.values());
    }

    public List<Binding> getChangeEntries() {
        return getUndoEntries();
    }

    @Override
    public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        // Eclipse history calls come here and are delegated to the do* methods. The
        // TaskStatus result is returned as the IStatus.
        return doExecute();
    }

    @Override
    public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        return doUndo();
    }

    @Override
    public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
        return doRedo();
    }

    /**
     * The operation's label, the name it goes by among the operations a command runs.
     */
    @Override
    public String getName() {
        return getLabel();
    }

    /**
     * Runs the phase the execution type names; an operation that fails or reports a status other
     * than OK is added to errors.
     */
    @Override
    public void execute(OperationExecutionType type, List<EvcBaseOperation> errors) {
        TaskStatus status;
        try {
            switch (type) {
                case UNDO:
                    status = doUndo();
                    break;
                case REDO:
                    status = doRedo();
                    break;
                default:
                    status = doExecute();
            }
        } catch (ExecutionException e) {
            status = null;
        }
        successful = status != null && status.isOK();
        if (!successful) {
            errors.add(this);
        }
    }

    @Override
    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public boolean isLoggable() {
        return true;
    }

    @Override
    public String getLogMessage() {
        return describe();
    }

    public abstract TaskStatus doExecute() throws ExecutionException;

    public abstract TaskStatus doUndo() throws ExecutionException;

    public abstract TaskStatus doRedo() throws ExecutionException;

    /**
     * <p>
     * Collects the list of operations to be executed after this operation.
     * The post processors are built on first use.
     *
     * @return the list of operations
     */
    public List<Operation> collectPostProcessors(OperationExecutionType envelope) {
        // The set is built only while empty and then reused. A change of target after the first
        // call is not reflected, and an empty build is retried on every call.
        if (postProcessors.isEmpty()) {
            buildPostProcessors();
        }
        // Runs on every call and after building, so subclasses can adjust the set for the current
        // phase.
        prepare(envelope);
        return postProcessors.stream().collect(Collectors.toList());
    }

    /**
     * <p>
     * Prepares the collection of post processors just before returning it.
     *
     * @param type  the current phase for the execution of the set of operations
     * of which this one is a part
     */
    protected void prepare(OperationExecutionType type) { }

    protected void buildPostProcessors() {
        List<ModelElement> models = getModelsToProcess();
        Object anchor;

        for (ModelElement model : models) {
            // Reset for each model so the anchor of one model never carries over to the next.
            anchor = null;
            ComponentContainer owner = null;
            if (model instanceof ActionComponent) {
                owner = ((ActionComponent)model).getActionType();
            } else if (model instanceof ActionWrapper) {
                if (model instanceof AbstractCanvas) {
                    owner = ((AbstractCanvas)model).getSiteComponent();
                } else {
                    owner = ((ActionWrapper)model).getSiteComponent();
                }
            } else if (model instanceof ComponentContainer) {
                // A model that is itself a ComponentContainer is its own owner.
                owner = (ComponentContainer)model;
            }
            if (owner != null) {
                // The owner's canvas is the anchor. The thumbnail update depends on
                // shouldPostProcess, but the modification date update below does not.
                anchor = owner.getCanvas();
                if (shouldPostProcess() && anchor != null) {
                    postProcessors.add(new UpdateThumbnailPostprocess((AbstractCanvas)anchor));
                }
            } else if (model instanceof GraphAware) {
                // A GraphAware model is used as its own anchor only when no action owner was found.
                anchor = (GraphAware) model;
            }
            if (anchor != null) {
                // The anchor must be a GraphAware here, including a canvas taken from an owner, or
                // the cast throws.
                postProcessors.add(new UpdateModificationDatePostprocess((GraphAware) anchor));
            }

            // check if model == expandable && this is an EntryProvider
            if (model instanceof ModelElement && this instanceof EntryProvider
                && model.isExpandable()) {
                postProcessors.add(new SetMasterOverridesOperation());
            }

            if (model instanceof ModelElement) {
                postProcessors.add(new SetSliceDirtyOperation(model));
            }
        }
    }

    public boolean isEnabled() {
        return true;
    }

    public List<ModelElement> getSourceModels() {
        List<ModelElement> models = new ArrayList<ModelElement>();
        // A TextRange is replaced by its underlying model. A project-model target gives an empty
        // list.
        if (target instanceof TextRange) {
            models.add(((TextRange) target).getOwner());
        } else if (!(target instanceof EVCProjectModel)) {
            models.add(target);
        }
        return models;
    }

    public List<ModelElement> getTargetModels() {
        List<ModelElement> models = new ArrayList<ModelElement>();
        if (target instanceof TextRange) {
            models.add(((TextRange) target).getOwner());
        } else if (target != null && !(target instanceof EVCProjectModel)) {
            models.add(target);
        }
        return models;
    }

    public boolean shouldPostProcess() {
        return true;
    }

    public TipsType getTipsType() {
    	return null;
    }

    public ModelElement getFirstTargetModel() {
        // In the base class each call builds a new list, so this builds up to three lists.
        if (getTargetModels() == null || getTargetModels().isEmpty()) return null;
        return getTargetModels().get(0);
    }

    public ModelElement getFirstSourceModel() {
        if (getSourceModels() == null || getSourceModels().isEmpty()) return null;
        return getSourceModels().get(0);
    }

    public PropertyBag createResult(SharedPropertyBag settings) {
        return new PropertyBag();
    }

    public void setModified(boolean b) {
        this.modified = b;
    }

    public boolean isModified() {
        return modified;
    }

    public List<? extends Object> getChangeTargets() {
        return getModelsToProcess();
    }

    public List<ProjectElement> getRelatedProjects() {
        return new ArrayList<ProjectElement>();
    }

    /**
     * The list holds the target even when it is null. A null model matches no type above and adds
     * no post processors.
     */
    public List<ModelElement> getModelsToProcess() {
        List<ModelElement> models = new ArrayList<ModelElement>();
        models.add(getTarget());
        return models;
    }

    public boolean isUndoable() {
        return undoable;
    }

    public String describe() {
        String result = "OPERATION: " + getClass();
        if (getTarget() != null) {
            result += " -> " + getTarget().getClass();
        }
        return result;
    }

    /**
     * The bindings the views refresh after the operation: its change entries (a fresh list).
     */
    public List<Binding> getRefreshEntries() {
        return getChangeEntries();
    }

    public String getDisplayName() {
        return getOperationName();
    }

    /** Whether the operation runs as an inner step of a larger task rather than as a user's own change. */
    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    private boolean internal;
}
