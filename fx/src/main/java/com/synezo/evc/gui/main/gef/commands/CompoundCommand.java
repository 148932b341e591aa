/*
 * Groups a list of operations into one undoable step and runs it against the current editor.
 * Execute, undo and redo each close the context menu, run the operations through a wrapper from
 * OperationWrapperFactory (undo on a reversed copy), fire the resulting property-change bindings
 * on their targets, run follow-up operations, and refresh the selection when any operation is a
 * PositionTarget. Post-process runners recorded on a successful execute are applied in reverse on
 * undo and restored in order on redo. The remaining methods derive the canvases, teamwork items,
 * projects and model items the operations touch, for listeners and callers of the command stack.
 */
package com.synezo.evc.gui.main.gef.commands;

import com.google.common.collect.ImmutableList;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ActionTag;
import com.synezo.evc.gui.main.actions.LayoutChildrenPositionsOperation;
import com.synezo.evc.gui.main.actions.master.MasterPinPostProcess;
import com.synezo.evc.gui.main.actions.scenarios.ChangeDeviceScenarioPostProcess;
import com.synezo.evc.gui.main.actions.scenarios.ConnectionResizePostProcessor;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.contextmenu.ContextMenuManager;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.gef.wrapper.MultiOperationWrapper;
import com.synezo.evc.gui.main.gef.wrapper.OperationWrapperFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.ComponentOperation;
import com.synezo.evc.operations.bounds.BoundsOperation;
import com.synezo.evc.operations.bounds.PositionTarget;
import com.synezo.evc.operations.gui.canvas.modify.ScreenModifyOperation;
import com.synezo.evc.operations.gui.folders.MoveFolderOperation;
import com.synezo.evc.operations.gui.postprocess.PostProcessRunner;
import com.synezo.evc.operations.LayoutAware;
import com.synezo.evc.operations.CanvasRefreshOperation;
import com.synezo.evc.operations.ItemProvider;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.tips.TipsManager;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.application.Platform;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class CompoundCommand {
  /**
   * Operations in execution order. A list passed to a constructor is kept by reference, so
   * addOperation and merge add to the caller's list.
   */
  private List<Operation> operations;
  /**
   * Fixed items that getItemsFor returns when no supplier is set.
   */
  private List<ModelElement> items;
  /**
   * When true, dispatchOperations drops duplicate bindings and reorders them before firing; when
   * false every binding fires in collection order.
   */
  private boolean batchChanges = true;
  /**
   * Takes precedence over items in getItemsFor and is called again on every request.
   */
  private Supplier<List<ModelElement>> itemsSupplier;
  /**
   * Runners added by execute when a change touches a custom component, or taken over by merge;
   * undo applies them in reverse and redo restores them first to last.
   */
  private List<PostProcessRunner> postProcessors = new ArrayList<>();
  /**
   * ActionTag follow-ups from the last execute or redo. executeFollowUps rebuilds this list except
   * on undo, so an undo runs again the tags kept from the step before.
   */
  private List<ActionTag> generatedActions = new ArrayList<>();

  public CompoundCommand() {
    operations = new ArrayList<>();
  }

  public CompoundCommand(List<Operation> operations) {
    this.operations = operations;
  }

  public CompoundCommand(List<Operation> operations, List<ModelElement> items) {
    this.operations = operations;
    this.items = items;
  }

  public CompoundCommand(List<Operation> operations, Supplier<List<ModelElement>> itemsSupplier) {
    this.operations = operations;
    this.itemsSupplier = itemsSupplier;
  }

  public CompoundCommand(Operation operation) {
    this();
    this.operations.add(operation);
  }

  /**
   * False while the editor context is locked, when the list is empty, or when any operation is
   * null or fails its own canExecute; every entry is cast to EvcBaseOperation.
   */
  public boolean canExecute() {
    if (EditorContext.isLocked()) return false;

    boolean result = true;
    if (operations.isEmpty()) return false;

    if (result) {
      for (Operation op : operations) {
        // A null entry short-circuits before the cast; any other Operation that is not an
        // EvcBaseOperation throws ClassCastException.
        result &= op != null && ((EvcBaseOperation) op).canExecute();
      }
    }
    return result && !operations.isEmpty();

  }

  /**
   * The whole list runs as one wrapper. Bindings, follow-ups and the tip are handled only when the
   * status is OK, while the selection refresh for PositionTarget operations happens either way.
   */
  public ActionStatus execute() throws ExecutionException {
    notifyViewer();
    ContextMenuManager.getInstance().hideAndClear();
    ActionStatus actionStatus = OperationWrapperFactory.create(operations).execute();
    if (actionStatus.isOK()) {
      dispatchOperations(OperationExecutionType.EXECUTE);
      executeFollowUps(OperationExecutionType.EXECUTE);
      // Queued to the JavaFX application thread, so the tip is shown after this call returns, with
      // this command's operations.
      Platform.runLater(() -> TipsManager.getInstance().showNextTip(operations));
    }
    if (operations.stream().anyMatch(PositionTarget.class::isInstance)) {
      refreshAdapter();
    }

    // The runner is run at once with the operations cast to EvcBaseOperation, then kept so undo
    // can apply it and redo can restore it.
    if (actionStatus.isOK() && involvesCustomComponent(this.operations)) {
      PostProcessRunner undoRedoHook = new PostProcessRunner();
      undoRedoHook.run(operations.stream().map(EvcBaseOperation.class::cast).collect(Collectors.toList()));
      postProcessors.add(undoRedoHook);
    }
    return actionStatus;
  }

  /**
   * Returns true at the first change target that is a ModelElement on a CustomComponent canvas;
   * targets that are not ModelElements are skipped.
   */
  private boolean involvesCustomComponent(List<Operation> operations) {
    for (Operation operation : operations) {
      for (Object object : ((EvcBaseOperation) operation).getChangeTargets()) {
        if (!(object instanceof ModelElement)) continue;
        if (((ModelElement) object).getCanvas() instanceof CustomComponent) return true;
      }
    }
    return false;
  }

  /**
   * Does nothing while the editor context is locked. Listeners hear of the undo once per canvas
   * from getCanvases before any operation runs.
   */
  public void undo() throws ExecutionException {
    if (EditorContext.isLocked()) return;

    notifyViewer();
    ContextMenuManager.getInstance().hideAndClear();

    List<ActionComponent> canvases = getCanvases();

    for (ActionComponent canvas : canvases) {
      Application.instance.getCommandListener().onUndo(canvas, this);
    }
    // A reversed copy makes the last operation run first without reordering the operations list;
    // the cast expects the factory to return a MultiOperationWrapper.
    MultiOperationWrapper wrapper =
            (MultiOperationWrapper) OperationWrapperFactory.create(ImmutableList.copyOf(operations).reverse());
    wrapper.executeAll();
    dispatchOperations(OperationExecutionType.UNDO);
    executeFollowUps(OperationExecutionType.UNDO);
    if (operations.stream().anyMatch(PositionTarget.class::isInstance)) {
      refreshAdapter();
    }

    // Runners run in reverse order of addition, matching the reversed operations.
    List<PostProcessRunner> postProcessors = ImmutableList.copyOf(this.postProcessors).reverse();
    for (PostProcessRunner postProcessor : postProcessors) {
      postProcessor.apply();
    }
  }

  /**
   * Like undo, this is skipped while locked. The wrapper keeps the original order and runners are
   * restored first to last.
   */
  public void redo() throws ExecutionException {
    if (EditorContext.isLocked()) return;
    notifyViewer();
    ContextMenuManager.getInstance().hideAndClear();
    List<ActionComponent> canvases = getCanvases();

    for (ActionComponent canvas : canvases) {
      Application.instance.getCommandListener().onRedo(canvas, this);
    }

    MultiOperationWrapper wrapper = (MultiOperationWrapper) OperationWrapperFactory.create(operations);
    wrapper.revertAll();
    dispatchOperations(OperationExecutionType.REDO);
    executeFollowUps(OperationExecutionType.REDO);
    if (operations.stream().anyMatch(PositionTarget.class::isInstance)) {
      refreshAdapter();
    }
    for (PostProcessRunner postProcessor : postProcessors) {
      postProcessor.restore();
    }
  }

  /**
   * True when at least one operation can be undone, not all of them; an empty list gives false.
   */
  public boolean canUndo() {
    for (Operation operation : operations) {
      if (((EvcBaseOperation) operation).canUndo()) return true;
    }
    return false;
  }

  /**
   * Refreshes the viewer at most once, as soon as any CanvasRefreshOperation asks for it. The
   * viewer is cast to LayoutViewer.
   */
  protected void notifyViewer() {
    IViewer viewer = getCurrentViewer();
    if (viewer != null) {
      for (Operation operation : this.operations) {
        if (operation instanceof CanvasRefreshOperation && ((CanvasRefreshOperation) operation).requiresRefresh()) {
          ((LayoutViewer) viewer).refreshView();
          break;
        }
      }
    }
  }

  /**
   * The current editor's viewer, null when the current editor shows none.
   */
  private IViewer getCurrentViewer() {
    Editor editor = Application.instance.getEditorManager().getCurrentEditor();
    return editor instanceof AbstractViewerEditor ? ((AbstractViewerEditor) editor).getViewer() : null;
  }

  /**
   * Sets the selection to a copy of the same elements, so the selected elements stay the same
   * while the selection model is set again after positions change.
   */
  protected void refreshAdapter() {
    IViewer viewer = getCurrentViewer();
    if (viewer != null) {
      ElementSelectionModel selectionAdapter = viewer.getAdapter(ElementSelectionModel.class);
      if (selectionAdapter != null) selectionAdapter.replaceSelected(new ArrayList<>(selectionAdapter.getSelectedElements()));
    }

  }

  /**
   * Collects bindings from each operation, walking the operations in reverse for undo, with the
   * entry kind chosen by execution type. Each binding is then fired as a property change on its
   * target, and bindings without a target are skipped.
   */
  protected void dispatchOperations(OperationExecutionType executionType) {
    Iterator<Operation> iterator;
    final Map<Binding.Key, Binding> changes = new LinkedHashMap<>();
    List<Binding> orderedChanges = new ArrayList<>();
    if (executionType == OperationExecutionType.UNDO) {
      ImmutableList<Operation> reverseList = ImmutableList.copyOf(operations);
      iterator = reverseList.reverse().iterator();
    } else {
      iterator = operations.iterator();
    }
    while (iterator.hasNext()) {
      Operation op = iterator.next();
      switch (executionType) {
        case EXECUTE:
          orderedChanges.addAll(((EvcBaseOperation) op).getChangeEntries());
          break;
        case UNDO:
          orderedChanges.addAll(((EvcBaseOperation) op).getRedoEntries());
          break;
        case REDO:
          orderedChanges.addAll(((EvcBaseOperation) op).getUndoEntries());
          break;
      }
    }
    // Batching keeps one binding per name and target. Remove-child bindings come first, keeping
    // the first of each. Add-child bindings follow, later ones ahead of earlier. All other
    // bindings follow in order, and the properties-palette refresh comes last.
    if (batchChanges) {
      List<Binding> changesWithParent = new ArrayList<>();
      List<Binding> refreshPropertiesPaletteChanges = new ArrayList<>();
      for (Binding change : orderedChanges) {
        // All palette-refresh bindings share one key by name with a null target. Put overwrites,
        // so the last one's values are kept.
        if (change.getName().equals("_refresh_properties_palette")) {
          refreshPropertiesPaletteChanges.add(change);
        } else if (change.getName().equals("remove child")) {
          Binding.Key key = new Binding.Key(change.getName(), change.getTarget());
          if (!changes.containsKey(key)) {
            changes.put(key, change);
          }
        } else if (change.getName().equals("add child")) {
          // Inserting at index 0 makes a later add-child binding fire before an earlier one.
          changesWithParent.add(0, change);
        } else {
          changesWithParent.add(change);
        }
      }
      for (Binding change : changesWithParent) {
        Binding.Key key = new Binding.Key(change.getName(), change.getTarget());
        if (!changes.containsKey(key)) {
          changes.put(key, change);
        }
      }
      refreshPropertiesPaletteChanges.stream().forEach(change ->
              changes.put(new Binding.Key(change.getName(), null), change));

      // Example: bindings add A, size B, add C, remove D, remove D fire as remove D once, then add
      // C, add A and size B.
      for (Binding change : changes.values()) {
        if (change.getTarget() != null)
          change.getTarget().firePropertyChange(change.getName(), change.getValue(), change.getExtra());
      }
    } else {
      // Unbatched, every binding fires in collection order, duplicates included.
      for (Binding change : orderedChanges) {
        if (change.getTarget() != null)
          change.getTarget().firePropertyChange(change.getName(), change.getValue(), change.getExtra());
      }
    }
  }

  /**
   * Only the first operation that yields any ActionComponent canvas contributes, and later
   * operations are not looked at. A canvas appears once for each of that operation's targets on
   * it.
   */
  private List<ActionComponent> getCanvases() {
    List<ActionComponent> result = new ArrayList<>();
    for (Operation op : operations) {
      for (Object obj : ((EvcBaseOperation) op).getChangeTargets()) {
        if (!(obj instanceof ModelElement)) continue;

        AbstractCanvas canvas = ((ModelElement) obj).getCanvas();
        if (canvas instanceof ActionComponent) result.add((ActionComponent) canvas);
      }
      if (result.size() > 0) break;
    }
    return result;
  }

  /**
   * Maps each affected object to the teamwork item holding it. That is the object itself, its
   * canvas, its attribute owner, the project's requirements manager, comment collection or legend
   * model, or a folder's model object. Other kinds add nothing, and duplicates are kept.
   */
  public List<TeamworkItem> getCanvasTargets() {
    List<TeamworkItem> result = new ArrayList<>();
    for (Object obj : getAffectedObjects()) {
      if (obj instanceof TeamworkItem) {
        result.add((TeamworkItem) obj);
      } else if (obj instanceof ModelElement) {
        AbstractCanvas canvas = ((ModelElement) obj).getCanvas();
        // Canvases that are ActionComponent are left out here.
        if (canvas instanceof TeamworkItem && !(canvas instanceof ActionComponent)) {
          result.add((TeamworkItem) canvas);
        }
      } else if (obj instanceof ObjectAttribute) {
        result.add(((ObjectAttribute) obj).getOwner());
      } else if (obj instanceof Requirement || obj instanceof Requirement2) {
        result.add(EVCProjectManagerModel.getEvcProjectManagerModel().getProject().getRequirementsManager());
      } else if (obj instanceof Comment) {
        result.add(EVCProjectManagerModel.getEvcProjectManagerModel().getProject().getCommentCollection());
      } else if (obj instanceof LegendItem) {
        result.add(EVCProjectManagerModel.getEvcProjectManagerModel().getProject().getLegendModel());
      } else if (obj instanceof ModelObjectFolder) {
        if (((ModelObjectFolder) obj).getModelObject() instanceof TeamworkItem) {
          result.add((TeamworkItem) ((ModelObjectFolder) obj).getModelObject());
        }
      }
    }
    return result;
  }

  /**
   * Teamwork items that are project elements come first, then each operation's related projects,
   * without removing duplicates.
   */
  public List<ProjectElement> getProjectModels() {
    List<ProjectElement> result = new ArrayList<>();
    for (TeamworkItem canvas : getCanvasTargets()) {
      if (canvas instanceof ProjectElement) result.add((ProjectElement) canvas);
    }
    for (Operation operation : operations) {
      result.addAll(((EvcBaseOperation) operation).getRelatedProjects());
    }
    return result;
  }

  /**
   * Change targets of every operation in order, duplicates kept. getCanvasTargets builds on this
   * list.
   */
  public List<?> getAffectedObjects() {
    List<Object> result = new ArrayList<>();
    for (Operation op : operations) {
      result.addAll(((EvcBaseOperation) op).getChangeTargets());
    }
    return result;
  }

  /**
   * Only operations that implement ItemProvider contribute, in operation order.
   */
  public List<ModelElement> getReferencedItems() {
    List<ModelElement> result = new ArrayList<>();
    for (Operation op : operations) {
      if (op instanceof ItemProvider) {
        result.addAll(((ItemProvider) op).getItems());
      }
    }
    return result;
  }

  /**
   * The folder of each MoveFolderOperation, in operation order.
   */
  public List<AbstractFolder> getFolders() {
    List<AbstractFolder> result = new ArrayList<>();
    for (Operation op : operations) {
      if (op instanceof MoveFolderOperation) result.add(((MoveFolderOperation) op).getFolder());
    }
    return result;
  }

  /**
   * An operation added after execute is still undone and redone, since undo and redo read the list
   * when they are called.
   */
  public void addOperation(final Operation operation) {
    this.operations.add(operation);
  }

  /**
   * The other command's operations run after this one's. Its runners are added last, so undo
   * applies them first. Its batching flag, items and generated tags are not taken over.
   */
  public void merge(CompoundCommand command) {
    this.operations.addAll(command.operations);
    this.postProcessors.addAll(command.getPostProcessors());
  }

  /**
   * Builds follow-ups for one operation. A LayoutAware operation with items gets a children
   * layout. Outside undo, a CanvasRefreshOperation on a CustomComponent canvas gets a master pin
   * process, and an applicable connection resize is added. A screen-modify or bounds operation
   * gets a device scenario process.
   */
  protected List<Operation> createFollowUpOperations(Operation operation, OperationExecutionType executionType) {
    List<Operation> result = new ArrayList<>();
    if (operation instanceof LayoutAware) {
      if (!((LayoutAware) operation).getItems().isEmpty())
        result.add(new LayoutChildrenPositionsOperation((List) ((LayoutAware) operation).getItems()));
    }

    if (!executionType.equals(OperationExecutionType.UNDO)
            && operation instanceof CanvasRefreshOperation
            && EditorContext.getInstance().getCurrentCanvas() != null
            && EditorContext.getInstance().getCurrentCanvas() instanceof CustomComponent) {
      CustomComponent customComponent = (CustomComponent) EditorContext.getInstance().getCurrentCanvas();
      result.add(new MasterPinPostProcess(customComponent));
    }

    // One processor is built only to test appliesTo and a second one is added, so removing
    // duplicates in executeFollowUps relies on its equals.
    if (!executionType.equals(OperationExecutionType.UNDO) && new ConnectionResizePostProcessor().appliesTo(operation)) {
      result.add(new ConnectionResizePostProcessor());
    }

    if (operation instanceof ScreenModifyOperation) {
      result.add(new ChangeDeviceScenarioPostProcess(((ScreenModifyOperation) operation).getDevicePair()));
    } else if (operation instanceof BoundsOperation) {
      // The device offsets are those of a scenario device showing the bounds operation's canvas.
      result.add(new ChangeDeviceScenarioPostProcess(
              new ScenarioDevice(null, ((BoundsOperation) operation).getTarget().getCanvas()).getInsets2(null)));
    }

    return result;
  }

  /**
   * Follow-ups are gathered from all operations, deduplicated by equals with the first one kept,
   * sorted by priority and then run once each with the full operation list.
   */
  protected void executeFollowUps(OperationExecutionType executionType) {
    List<EvcBaseOperation> executed =
            operations.stream().map(EvcBaseOperation.class::cast).collect(Collectors.toList());
    List<Operation> followUps = new ArrayList<>();
    // Outside undo the tag list is reset, so only undo brings back the tags kept from the previous
    // execute or redo.
    if (!executionType.equals(OperationExecutionType.UNDO)) generatedActions = new ArrayList<>();
    for (EvcBaseOperation operation : executed) {
      followUps.addAll(operation.collectPostProcessors(executionType));
      followUps.addAll(createFollowUpOperations(operation, executionType));
    }
    followUps.addAll(generatedActions.stream().map(Operation.class::cast).collect(Collectors.toList()));
    // Keys compare by equals and hashCode and the first instance is kept. After this step the
    // map's iteration order replaces the gathering order, so follow-ups with equal priority end up
    // in hash order.
    HashMap<Operation, Operation> map = new HashMap<>();
    for (Operation operation : followUps) {
      if (!map.containsKey(operation)) map.put(operation, operation);
    }

    followUps.clear();
    followUps.addAll(map.values());

    // highest priority first
    followUps.sort((o1, o2) -> {
      // Example: priorities 1, 5 and 3 run as 5, 3, 1.
      if (o1.getPriority() == o2.getPriority()) {
        return 0;
      } else {
        return o1.getPriority() > o2.getPriority() ? -1 : 1;
      }
    });

    // Only ActionTag follow-ups from the deduplicated list are recorded, before any of them runs.
    if (!executionType.equals(OperationExecutionType.UNDO))
      generatedActions.addAll(followUps.stream().filter(ActionTag.class::isInstance).map(ActionTag.class::cast)
              .collect(Collectors.toList()));
    // Each follow-up receives the execution type and every operation of the command, not only the
    // operation that produced it.
    for (Operation operation : followUps) {
      operation.execute(executionType, executed);
    }
  }

  /**
   * A supplier wins over fixed items. Otherwise items are gathered per operation, source models on
   * undo and target models otherwise, keeping the first occurrence. The result is null as soon as
   * any operation does not support items.
   */
  public List<ModelElement> getItemsFor(OperationExecutionType type) {
    if (itemsSupplier != null)
      return itemsSupplier.get();
    else if (this.items != null)
      return items;
    List<ModelElement> result = new ArrayList<>();
    for (Operation operation : operations) {
      if (!operation.supportsItems()) return null;
      for (ModelElement item : type.equals(OperationExecutionType.UNDO) ? ((EvcBaseOperation) operation).getSourceModels()
        : ((EvcBaseOperation) operation).getTargetModels()) {
        if (!result.contains(item)) result.add(item);
      }
    }

    // scenario items are left out
    result.removeIf(modelItem -> modelItem instanceof ConnectionOwner);
    return result;
  }

  /**
   * Reads only the first operation, so an empty list throws IndexOutOfBoundsException.
   */
  public ModelElement getPrimaryItem(OperationExecutionType type) {
    return type.equals(OperationExecutionType.UNDO) ? ((EvcBaseOperation) operations.get(0)).getFirstSourceModel()
        : ((EvcBaseOperation) operations.get(0)).getFirstTargetModel();
  }

  /**
   * Sends redo notices for each canvas from getCanvases without running any operation.
   */
  public void refreshCanvases() {
    for (ActionComponent canvas : getCanvases()) Application.instance.getCommandListener().onRedo(canvas, this);
  }

  /**
   * Tests only the first operation's class; cls may be a supertype or an interface.
   */
  public boolean isOfType(Class cls) {
    return cls.isAssignableFrom(operations.get(0).getClass());
  }

  public void setBatchChanges(boolean batchChanges) {
    this.batchChanges = batchChanges;
  }

  public List<PostProcessRunner> getPostProcessors() {
    return postProcessors;
  }

  /**
   * Members of each ComponentOperation in operation order, duplicates kept.
   */
  public List<ProjectElement> getMembers() {
    List<ProjectElement> result = new ArrayList<>();
    for (Operation operation : operations) {
      if (operation instanceof ComponentOperation) {
        ComponentOperation compOp = (ComponentOperation) operation;
        result.addAll(compOp.getMembers());
      }
    }
    return result;
  }

  // whether the command stack may merge this command into the previous undo step
  private boolean mergeable = true;

  public boolean isMergeable() {
    return mergeable;
  }

  public void setMergeable(boolean mergeable) {
    this.mergeable = mergeable;
  }
}
