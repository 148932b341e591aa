/*
 * Keeps an editor's command history and moves commands between the executed stack (redoStack) and
 * the undone stack (undoStack) on undo and redo. After each change it notifies listeners, pushes
 * teamwork units and folders to the teamwork manager, and refreshes the current editor's selection
 * and palettes. Three integer markers record history lengths at save (committed), sync (modified)
 * and baseline. Commands lying between a marker and the current end feed the pending items, widget
 * locks and folder lists. When a new execution discards undone commands beyond a marker,
 * collectSnapshotItems first moves their items into side sets and pulls that marker down.
 */
package com.synezo.evc.gui.main.gef.commands;

import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.teamwork.BlockUnitsAction;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.LinkedActionElement;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.usernote.UserSession;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.beans.property.SimpleIntegerProperty;

import org.eclipse.core.commands.ExecutionException;

public class CommandStack {

    public static enum MergeStatus {
        MERGE, NONE
    }

    /**
     * Holds commands that were undone, the most recent undo on top; redo() pops from here and
     * every new recorded execution clears it.
     */
    private Stack<CompoundCommand> undoStack;
    /**
     * Holds executed commands in order, oldest at index 0; undo() takes its top, and the markers
     * count positions from its bottom.
     */
    private Stack<CompoundCommand> redoStack;
    /**
     * Project elements registered through replacePending that count as changed apart from the
     * command history; cleared by markSaved and clearAll.
     */
    private HashSet<ProjectElement> pendingItems;
    /**
     * Each marker is a history length. A value above redoStack.size() points into undoStack:
     * position redoStack.size()+k is undoStack index undoStack.size()-1-k, so the top undone
     * command sits right after the last executed one.
     */
    private SimpleIntegerProperty committedSizeProperty, modifiedSizeProperty, baselineSizeProperty;
    /**
     * canUndo refuses to go below this history length; starts at 0, markUndoLimit sets it to the
     * current length and removeCommandsOfType sets it to -1, which leaves only the non-empty
     * check.
     */
    private int undoLimit;

    /**
     * Set from outside through setModified; while true, isModified reports true whatever the
     * markers say.
     */
    private boolean modified;
    private List<ChangeListener2> listeners = new ArrayList<ChangeListener2>();
    /**
     * Blocks reentry into lockUnits while a BlockUnitsAction runs; a nested call gets (false,
     * null).
     */
    private boolean mergeInProgress;
    /**
     * The three markers in the fixed order committed, modified, baseline, so clearAll and
     * removeMatching can adjust them together by index.
     */
    private List<SimpleIntegerProperty> sizeProperties;
    /**
     * Items of discarded undone commands that lay below the committed marker; getPendingItems
     * keeps reporting them until markSaved or clearAll.
     */
    private HashSet<ProjectElement> snapshotItems;
    /**
     * Teamwork items of discarded undone commands below the modified marker; included by
     * collectAllWidgets until markSynced or clearAll.
     */
    private HashSet<TeamworkItem> pendingWidgets;
    /**
     * Items of discarded undone commands below the baseline marker; this class only adds to the
     * set, clearAll and the mark methods leave it alone.
     */
    private HashSet<ProjectElement> savedItems;
    
    
    public CommandStack() {
        undoStack = new Stack<>();
        redoStack = new Stack<>();
        pendingItems = new HashSet<ProjectElement>();
        committedSizeProperty = new SimpleIntegerProperty(0);
        modifiedSizeProperty = new SimpleIntegerProperty(0);
        baselineSizeProperty = new SimpleIntegerProperty(0);
        sizeProperties = new ArrayList<SimpleIntegerProperty>();
        snapshotItems = new HashSet<ProjectElement>();
        pendingWidgets = new HashSet<TeamworkItem>();
        savedItems = new HashSet<>();
        sizeProperties.addAll(Arrays.asList(committedSizeProperty, modifiedSizeProperty, baselineSizeProperty));
    }
    
    /**
     * Listener notified by the command stack when the executed action has changed some model. 
     */
    @FunctionalInterface
    public interface ChangeListener2 {
        void onChange();
    }

    /**
     * Checks if the listener has already been registered to the command stack, {@link CommandStack#addListener(ChangeListener2)},
     * to avoid duplications. 
     * 
     * @param listener listener to be checked
     * @return true, if the listener is already registered; otherwise, false
     */
    public boolean hasListener(ChangeListener2 listener) {
        if(listeners == null){
            return false;
        }

        return listeners.contains(listener);
    }

    /**
     * Adds a listener to the command stack to notify it about any change done in the model
     * by the executed action. 
     * 
     * @param listener listener to be added
     */
    public void addListener(ChangeListener2 listener) {
        // Duplicates are ignored, so a listener runs once per change however often it is added.
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes a listener of the command stack. 
     * 
     * @param listener listener to be removed
     */
    public void removeListener(ChangeListener2 listener) {
        listeners.remove(listener);
    }
    
    /**
     * Clears all the listeners
     */
    public void clearListeners(){
        listeners.clear();
    }

    
    /**
     * Execute an undo on the command stack
     */
    public void undo() {
        // Does nothing without executed history; canUndo is not consulted here.
        if(!redoStack.isEmpty()) {
            try {
                // Works on executed commands. undoLimit is applied only by canUndo(). If undo()
                // throws, the command stays in the executed history.
                CompoundCommand command = redoStack.peek();
                command.undo();
                // The command moves to undoStack only after its undo succeeded, so redo() can
                // replay exactly the undone command.
                undoStack.push(redoStack.pop());
                notifyListeners();

                dispatchExecution(command, OperationExecutionType.UNDO);

                // Selects in the current editor the items the command reports for UNDO.
                refreshEditor(command, OperationExecutionType.UNDO);
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Execute a redo on the command stack
     */
    public void redo() {
        //If the undo stack is empty, there is no way to execute a redo
        if(!undoStack.isEmpty()) {
            try {
                CompoundCommand command = undoStack.pop();
                command.redo();
                redoStack.push(command);
                notifyListeners();

                dispatchExecution(command, OperationExecutionType.REDO);
                
                refreshEditor(command, OperationExecutionType.REDO);
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With undoCommand true, as in executeForced, the command runs without changing the stacks,
     * notifying listeners, locking units or refreshing the editor. Returns CANCEL_STATUS when the
     * command cannot execute or its teamwork units cannot be locked. An ExecutionException is
     * printed and CANCEL_STATUS is returned.
     */
    public ActionStatus executeInternal(CompoundCommand command, boolean undoCommand) {
        ActionStatus status = ActionStatus.OK_STATUS;

        try {
            // A command that cannot execute and one whose teamwork units cannot be locked both
            // return CANCEL_STATUS before anything runs.
            if (command.canExecute()) {
                if (checkTeamworkBlocks(command, undoCommand)) {

                    // Only commands headed for the history get their canvases refreshed before
                    // execution.
                    if (command.canUndo() && !undoCommand) {
                        command.refreshCanvases();
                    }
                    // Execute
                    status = command.execute();
                    // The operation has been successful -> the command is pushed to the stack and the property is modified
                    if(status.isOK() && command.canUndo() && !undoCommand) {
                        // Must run before undoStack.clear(): it reads the undone commands about to
                        // be discarded and lowers any marker that pointed into them.
                        collectSnapshotItems();

                        undoStack.clear();
                        redoStack.push(command);

                        notifyListeners();

                        lockTeamworkWidgets(command);
                        dispatchExecution(command, OperationExecutionType.EXECUTE);
                        
                        refreshEditor(command, OperationExecutionType.EXECUTE);
                    }
                } else {
                    return ActionStatus.CANCEL_STATUS;
                }
            } else {
                return ActionStatus.CANCEL_STATUS;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            return ActionStatus.CANCEL_STATUS;
        }

        return status;
    }

    /**
     * Returns the commands between the committed marker and commandsFrom, whichever is lower
     * first. It reads executed commands upward from the lower position, then undone ones from
     * positions below the higher value, highest first. Example: redoStack 3, undoStack 2,
     * committed 1, commandsFrom 5 gives redoStack[1], redoStack[2], then positions 4 and 3, which
     * are undoStack[0] and undoStack[1].
     */
    public List<CompoundCommand> getCommandsBetween(Integer commandsFrom) {

        List<CompoundCommand> commandList = new ArrayList<CompoundCommand>();

        for(int i = Math.min(committedSizeProperty.get(), commandsFrom.intValue()); i < redoStack.size() && i < Math.max(committedSizeProperty.get(), commandsFrom.intValue()); i++) {
            commandList.add(redoStack.get(i));
        }
        for(int i = Math.min(redoStack.size() + undoStack.size() - 1, Math.max(committedSizeProperty.get(), commandsFrom.intValue()) - 1); i > redoStack.size() - 1 && i < Math.max(committedSizeProperty.get(), commandsFrom.intValue()); i--) {
            commandList.add(undoStack.get(undoStack.size() - 1 - (i - redoStack.size())));
        }

        return commandList;
    }

    /**
     * Returns the commands that separate position commandsFrom from the current end. If the
     * position is within the executed stack, these are the executed commands from it upward. If it
     * is past the executed stack, they are the commandsFrom minus redoStack.size() undone commands
     * taken from the top of undoStack. Example: redoStack 3 and undoStack 2 give redoStack[1],
     * redoStack[2] for 1 and only undoStack[1] for 4.
     */
    public List<CompoundCommand> getCommandsFrom(Integer commandsFrom) {

        List<CompoundCommand> commandList = new ArrayList<CompoundCommand>();

        for(int i = commandsFrom; i < redoStack.size(); i++) {
            commandList.add(redoStack.get(i));
        }
        for(int i = undoStack.size() - 1; i >= undoStack.size() - (commandsFrom.intValue() - redoStack.size()) && i >= 0; i--) {
            commandList.add(undoStack.get(i));
        }

        return commandList;
    }

    /**
     * Groups, by folder model type, the uuids of folders touched by commands between the modified
     * marker and the current end; a folder touched by several commands appears once per command.
     */
    public HashMap<FolderModelType, List<String>> getUuidsByFolderType() {

        HashMap<FolderModelType, List<String>> uuidsByFolderType = new HashMap<>();

        for(CompoundCommand command: getCommandsFrom(modifiedSizeProperty.get())) {
            for(AbstractFolder folderNode: command.getFolders()) {
                List<String> folderList;
                // The list is created on the first folder of a type and reused afterwards; the
                // repeated put stores the same list again.
                if(uuidsByFolderType.get(folderNode.getModelType()) != null) {
                    folderList = uuidsByFolderType.get(folderNode.getModelType());
                } else {
                    folderList = new ArrayList<>();
                }
                folderList.add(folderNode.getUuid());

                uuidsByFolderType.put(folderNode.getModelType(), folderList);

            }
        }

        return uuidsByFolderType;
    }
    
    /**
     * Builds a new TeamworkUnit for each collected widget with its key, name and unit type; no
     * owner or lock state is set here.
     */
    public HashMap<String, com.synezo.teamwork.model.TeamworkUnit> getWidgetLocks() {

        HashMap<String, com.synezo.teamwork.model.TeamworkUnit> locks = new HashMap<>();

        HashMap<String, TeamworkItem> units = collectAllWidgets();
        
        Iterator<String> uuidIt = units.keySet().iterator();
        while(uuidIt.hasNext()) {
        	String key =  uuidIt.next();
        	TeamworkItem val = units.get(key);
        	
        	com.synezo.teamwork.model.TeamworkUnit lock = new com.synezo.teamwork.model.TeamworkUnit(key, val.getName(), val.getUnitType());
        	locks.put(key, lock);
        }

        return locks;
    }

	/**
	 * Later sources overwrite earlier ones with the same key: commands since the modified marker,
	 * then TeamworkItems in pendingItems, then pendingWidgets.
	 */
	private HashMap<String, TeamworkItem> collectAllWidgets() {
		HashMap<String, TeamworkItem> units = new HashMap<>();
		
		for(CompoundCommand command: getCommandsFrom(modifiedSizeProperty.get())) {
			units.putAll(collectWidgets(command));
        }

        for(ProjectElement z: pendingItems){
        	if(z instanceof TeamworkItem) {
        		TeamworkItem unit = (TeamworkItem)z;
        		units.put(unit.getKey(), unit);
        	}
        }
        
        for(TeamworkItem z: pendingWidgets){
        	units.put(z.getKey(), z);
        }
        
		return units;
	}

	/**
	 * Returns the command's project models plus every referenced item that is also a
	 * ProjectElement; an element found both ways appears twice.
	 */
	public List<ProjectElement> collectItems(CompoundCommand command) {
		List<ProjectElement> affectedProjectItems = new ArrayList<>();
        for(ProjectElement z: command.getProjectModels()) {
            affectedProjectItems.add(z);
        }

        for(ModelElement z: command.getReferencedItems()) {
            if((Object) z instanceof ProjectElement) {
                affectedProjectItems.add((ProjectElement) (Object) z);
            }
        }
        
        return affectedProjectItems;
	}

	/**
	 * Keyed by getKey, so a unit that is both a canvas target and a referenced item appears once,
	 * the referenced instance winning.
	 */
	public HashMap<String, TeamworkItem> collectWidgets(CompoundCommand command) {
		HashMap<String, TeamworkItem> widgets = new HashMap<>();
		for(TeamworkItem z: command.getCanvasTargets()) {
		    widgets.put(z.getKey(), z);
		}
		
		for(ModelElement z: command.getReferencedItems()) {
		    if(z instanceof TeamworkItem) {
		    	TeamworkItem unit = (TeamworkItem)z;
		        widgets.put(unit.getKey(), unit);
		    }
		}
		
		
		return widgets;
	}

    /**
     * Combines the items of commands since the committed marker with pendingItems and
     * snapshotItems; the list may hold duplicates.
     */
    public List<ProjectElement> getPendingItems() {
        List<ProjectElement> affectedProjectItems = new ArrayList<>();

        for(CompoundCommand command: getCommandsFrom(committedSizeProperty.get())) {
            affectedProjectItems.addAll(collectItems(command));
        }
        affectedProjectItems.addAll(pendingItems);
        affectedProjectItems.addAll(snapshotItems);

        return affectedProjectItems;
    }
    
    /**
     * Locking is checked only while the teamwork manager is busy in cloud mode with auto-block
     * enabled; otherwise the command may run.
     */
    private boolean checkTeamworkBlocks(CompoundCommand command, boolean undoCommand) {
    	boolean canExecute = true;
        TeamworkManager2 manager = Application.instance.getTeamworkManager();
    	if(manager.getBusy() && manager.getCloudMode()) {
    		if(Application.instance.getSettings().isAutoBlockEnabled()) {
    			List<TeamworkItem> unblockedAffected = new ArrayList<>();
    	    	List<TeamworkItem> units = command.getCanvasTargets();
    	    	List<String> blockedUnits = new ArrayList<>();
    	    	Iterator<TeamworkItem> it = units.iterator();
    	    	
    	    	while(it.hasNext()) {
    	    		TeamworkItem unit = it.next();
    	    		// A target needs locking only if the manager does not hold it blocked and its
    	    		// unit type needs blocking.
    	    		boolean blocked = (manager.isBlocked(unit.getKey()) || !unit.getUnitType().needsBlocking()); 
    	    		if(!blocked) {
    	    			blockedUnits.add(unit.getName());
    	    			unblockedAffected.add(unit);
    	    			canExecute = false;
    	    		}
    	    	}
    	    	
    	    	// Execution proceeds only when BlockUnitsAction succeeds and returns a null or
    	    	// empty lock set; a non-empty set cancels the command.
    	    	if(!canExecute) {
    	    		Pair<Boolean, HashSet<TeamworkFileChange>> result = lockUnits(unblockedAffected);
    	    		canExecute = result.getFirst() && (result.getSecond() == null || result.getSecond().isEmpty());
    	    	}
    		}
    	}
    	
    	return canExecute;
    }
    
    /**
     * Returns (true, lock set) only when the block action succeeds; reentry or a failed action
     * gives (false, null).
     */
    private Pair<Boolean, HashSet<TeamworkFileChange>> lockUnits(List<TeamworkItem> units){
    	if(!mergeInProgress) {
			mergeInProgress = true;
			BlockUnitsAction blocker = new BlockUnitsAction(units);
			ActionStatus status = blocker.executeNow();
			mergeInProgress = false;
			if(status.isOK()){
				return new Pair<>(true, blocker.getLockSet());
			}
	    	
    	}
    	return new Pair<>(false, null);
    }

    /**
     * Like execute, but with MERGE the command is merged into the top executed command instead of
     * getting its own entry, so MERGE needs an executed command on the stack. Undone commands are
     * discarded after a successful execution, without collectSnapshotItems. A command that cannot be undone
     * returns right after execute, without notifying listeners.
     */
    public ActionStatus executeWithMerge(CompoundCommand command, MergeStatus mergeStatus) {

        ActionStatus status = ActionStatus.OK_STATUS;

        try {
            if (command.canExecute()) {
                if(checkTeamworkBlocks(command, false)) {
                    if(command.canUndo()) {
                        command.refreshCanvases();
                    }
                    // Execute
                    status = command.execute();

                    // A failed execution returns before either stack changes, so undone commands
                    // stay redoable.
                    if(!status.isOK()) {
                        return status;
                    }
                    undoStack.clear();

                    if(!command.canUndo()) {
                        return status;
                    }

                    //If no merge is asked, the command is pushed on its own
                    if(!MergeStatus.MERGE.equals(mergeStatus) || !command.isMergeable()) {
                        redoStack.push(command);
                    } else {
                        // The merged command adds no history entry and the markers stay where they
                        // are.
                        CompoundCommand lastCommand = redoStack.get(redoStack.size() - 1);
                        if(lastCommand != null) {
                            lastCommand.merge(command);
                        }
                    }

                    notifyListeners();

                    // Locks, dispatch and editor refresh use the new command, not the one it was
                    // merged into.
                    lockTeamworkWidgets(command);
                    dispatchExecution(command, OperationExecutionType.EXECUTE);

                    refreshEditor(command, OperationExecutionType.EXECUTE);

                } else {
                    return ActionStatus.CANCEL_STATUS;
                }
            } else {
                return ActionStatus.CANCEL_STATUS;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            return ActionStatus.CANCEL_STATUS;
        }

        return status;
    }

    /**
     * In busy cloud mode, registers with the manager a TeamworkUnit owned by the current user,
     * with setLocked(false), for each referenced item whose unit type needs blocking.
     */
    private void lockTeamworkWidgets(CompoundCommand command) {
    	TeamworkManager2 manager = Application.instance.getTeamworkManager();
    	if(manager.getBusy() && manager.getCloudMode()) {
    		ModelElement last = null;
    		for(ModelElement z : command.getReferencedItems()) { 
    			if(z instanceof TeamworkItem) { 
    				TeamworkItem unit = (TeamworkItem)z;

        			if(unit.getUnitType().needsBlocking()) {
        				com.synezo.teamwork.model.TeamworkUnit lock = new com.synezo.teamwork.model.TeamworkUnit(unit.getKey(), unit.getName(), unit.getUnitType());
		        		lock.setOwner(UserSession.getInstance().getUser());
		        		lock.setLocked(false);
		        		manager.putUnit(lock);
		        		last = z;    				
        			}
    			}
    		}
    		
    		// last is set only if at least one unit was registered; in that case the blocks are
    		// written to the manager's blocks path. The property change then fires once on that
    		// item and once on the manager, even when writing throws.
    		if(last!=null) {
    			try {
					writeBlocks(manager);
				} catch (IOException e) {
				}
    			last.firePropertyChange("p_teamwork_block", null, null);
    			manager.firePropertyChange("p_teamwork_block", null, null);
    		}
    	}
	}
    
	public ActionStatus execute(CompoundCommand command) {
    	return executeInternal(command, false);    	
    }
    
    private void writeBlocks(TeamworkManager2 manager) throws IOException{
    	TeamworkPersistence.writePrototypeBlocks(manager.getBlocksPath(), manager);
    }

    /**
     * Executes a command without pushing it to the command stack
     *
     * @param command which will be executed
     * @return the status of the execution
     */
    public ActionStatus executeForced(CompoundCommand command) {
    	return executeInternal(command, true);
    }

    private void notifyListeners() {
        // Listeners run in registration order, before the teamwork manager is updated.
        for (ChangeListener2 listener : listeners) {
            listener.onChange();
        }
        // the units and folders changed since the last commit join the shared prototype's stash
        TeamworkManager2 manager = Application.instance.getTeamworkManager();
        if (manager != null && manager.getBusy()) {
            manager.getAllUnits().putAll(getWidgetLocks());
            getUuidsByFolderType().forEach((type, uuids) -> uuids.forEach(uuid -> manager.addFolder(type, uuid)));
        }
    }

    private void dispatchExecution(CompoundCommand command, OperationExecutionType executionType) {

        command.getPrimaryItem(executionType);
    }
    
    /**
     * Selects, in the current viewer editor, the items the command reports for this execution type
     * that appear on its canvas. An item counts if it has a content part, if its group item or
     * linked element has one, or if it is among the elements collected from the canvas.
     */
    private void refreshEditor(CompoundCommand command, OperationExecutionType executionType) {
    	
    	List<ModelElement> items = command.getItemsFor(executionType);
    	List<ModelElement> canvasItems = new ArrayList<>();
    	
        Editor currentEditor = Application.instance.getEditorManager().getCurrentEditor();
        if (items != null && currentEditor instanceof AbstractViewerEditor) {
        	LayoutViewer layoutContex = ((AbstractViewerEditor) currentEditor).getViewer(); 
    		ElementSelectionModel selectionAdapter = ((AbstractViewerEditor) currentEditor).getViewer().getAdapter(ElementSelectionModel.class);
    		Map<?, ?> contentPartMap = layoutContex.getContentPartMap();    		
			CanvasModel canvasAdapter = layoutContex.getAdapter(CanvasModel.class);
			AbstractCanvas canvas = canvasAdapter.getCanvas();
    		
    		for(ModelElement item: items) {
    			if(contentPartMap.containsKey(item)) {    				
    				canvasItems.add(item);
    			}else if(item instanceof ItemGroup && contentPartMap.containsKey(((ItemGroup)item).getItem())) {
    				canvasItems.add(item);
    			}else if(item instanceof LinkedActionElement && contentPartMap.containsKey(((LinkedActionElement)item).getLinkedElement())) {
    				canvasItems.add(item);
    			}else if(canvas != null && ElementUtils.collectElements(canvas, (Object)layoutContex instanceof LayoutViewer ).contains(item)) {
    				
    				canvasItems.add(item);
    			}
    		}
    		
    		// No reported items clears the selection through an empty list; reported items none of
    		// which are on the canvas leave the selection unchanged.
    		if(items.isEmpty() || !canvasItems.isEmpty()) {
    			selectionAdapter.setAllSelected(canvasItems);
    		}
        }
        
        // Palettes of any current editor, viewer or not, are told about the items; nothing is sent
        // when the command returned null.
        if(currentEditor != null && currentEditor.getPalettes() != null) {
        	currentEditor.getPalettes().getAllItems().forEach(palette -> {
        		if(items != null) {        			
        		palette.onUpgradePlansChanged(items);
        		}
        	});
        }
        
    }
    
    public boolean isModified(){
    	// Dirty whenever the history length differs from the committed marker in either direction.
    	// Example: saved at 3, one undo gives 2, which differs from 3 and so is modified.
    	if(redoStack.size() != committedSizeProperty.get() || modified == true){
    		return true;
        }
    	else{
	    	return false;
        }
    }

    public void clearAll(){
        undoStack.clear();
        redoStack.clear();
        // All three markers go to 0, so the next execution counts as a change against every
        // marker.
        sizeProperties.forEach(z->z.set(0));
        notifyListeners();
        pendingItems.clear();
        pendingWidgets.clear();
        snapshotItems.clear();
    }
    
    public void markSaved(){
    	pendingItems.clear();
        // The current length becomes the save point; pendingItems and snapshotItems are now part
        // of the saved state and are emptied.
        committedSizeProperty.set(redoStack.size());
        snapshotItems.clear();
    }
    
    public void markBaseline() {
    	baselineSizeProperty.set(redoStack.size());
    }
    
    public void markSynced() {
    	// The modified marker follows the save point, not the current length, so commands executed
    	// after the last save still count as unsynced.
    	modifiedSizeProperty.set(committedSizeProperty.get());
    	pendingWidgets.clear();
    }

	public void setModified(boolean modified) {
		this.modified = modified;
	}
    
    public boolean canUndo(){
    	
        // With a limit L of 0 or more, undo is allowed only while the history is longer than L.
        // Example: markUndoLimit at 4 gives false at length 4 and true at 5.
        return undoLimit>=0?redoStack.size()>undoLimit:redoStack.size() > 0;
    }
    
    public boolean canRedo(){
        if (undoStack.size() > 0)
            return true;
        else
            return false;
    }

    public void removeCommands(List<CompoundCommand> commands) {
        if(commands == null){
            return;
        }
        // Removes each command from whichever stack holds it; unlike removeMatching, the markers
        // are not adjusted.
        for(CompoundCommand z: commands){
            redoStack.remove(z);
            undoStack.remove(z);
        }
    }
    
    public void markUndoLimit(){
    	undoLimit = redoStack.size();
    }
    
    /**
     * If a limit is set, drops commands of the type that lie above it, walking from the top down
     * so removals do not shift indices still to be visited. It then clears the undone commands and
     * turns the limit off; the markers are not adjusted.
     */
    public void removeCommandsOfType(Class type){

    	if(undoLimit>=0){
    		for(int i = redoStack.size()-1; i>=undoLimit; i--){
    			CompoundCommand z = redoStack.get(i);
    			if(z.isOfType(type))
    				redoStack.remove(z);
    		}
	    	    
	        undoStack.clear();
    	}
        this.undoLimit=-1;
        
    }
    
    public void removeLastOfType(Class c){
    	
    	// Only the top executed command is checked; when it matches, it is dropped and redo is no
    	// longer possible.
    	if(!redoStack.isEmpty()){
    		CompoundCommand z = redoStack.get(redoStack.size()-1);
			if(z.isOfType(c)){
				redoStack.remove(z);
				undoStack.clear();
			}
    	}
    }
    
    /**
     * Removes matching commands from both stacks and lowers each marker by the number of removed
     * commands at positions below it; the old marker values are copied first so every adjustment
     * uses them.
     */
    private void removeMatching(Function<CompoundCommand, Boolean> condition){
    	

    	List<Integer> positionSizes = new ArrayList<>();
    	List<Boolean> done = new ArrayList<>();
    	sizeProperties.forEach(z-> 
    		{
    			positionSizes.add(z.intValue());
    			done.add(false);
    		}
    	);

    	
    	// check bounds
    	List<CompoundCommand> redoRemoveable = new ArrayList<>();
    	// Runs to i equal to the size so a marker at the current length is adjusted. Example:
    	// executed [A, B, C], committed 3, condition matches B, so at i 3 one command has been
    	// found and committed becomes 2.
    	for(int i=0; i<=redoStack.size(); i++){
        	for(int j=0; j<sizeProperties.size(); j++){
        		if(!done.get(j) && i==positionSizes.get(j)){
        			sizeProperties.get(j).set(Math.max(0, positionSizes.get(j)-redoRemoveable.size()));
        			done.set(j, true);
        		}
        	}

    		if(i<redoStack.size() && condition.apply(redoStack.get(i))){
    			redoRemoveable.add(redoStack.get(i));
    		}
    	}
    	
    	List<CompoundCommand> undoRemoveable = new ArrayList<>();
    	// Walking undoStack from the top goes upward in position; a marker p past the executed
    	// stack matches at index undoStack.size() - (p - redoStack.size()), which is position p-1,
    	// so all removals below p have been counted.
    	for(int i=undoStack.size()-1; i>=0; i--){
    		CompoundCommand z = undoStack.get(i);
    		if(condition.apply(z)){
    			undoRemoveable.add(z);
    		}
    		
        	for(int j=0; j<sizeProperties.size(); j++){
        		if(positionSizes.get(j)>redoStack.size() && i==undoStack.size()-(positionSizes.get(j)-redoStack.size())){
        			sizeProperties.get(j).set(positionSizes.get(j)-redoRemoveable.size()-undoRemoveable.size());
        			done.set(j, true);
        		}
        	}
    	}
    	
    	redoStack.removeAll(redoRemoveable);
    	undoStack.removeAll(undoRemoveable);

    	
    }
    
    public void removeWidgets(List<TeamworkItem> units){
    	// first remove widget from command list
    	HashSet<String> removeAssetUuids = new HashSet<>(units.stream().map(z->z.getKey()).collect(Collectors.toList()));
    	this.removeMatching(z-> z.getCanvasTargets().stream().anyMatch(o->removeAssetUuids.contains(o.getKey())));
    	// second remove widget from pending items
    	try{
	    	List<ProjectElement> removeableItems = new ArrayList<>();
	    	for(TeamworkItem z : units){
		    	for(ProjectElement m : pendingItems){
		    		if(m instanceof TeamworkItem && ((TeamworkItem)m).getKey().equals(z.getKey()))
		    			removeableItems.add(m);
		    	}
	    	}
		    	
	    	pendingItems.removeAll(removeableItems);
    	}catch(Exception e){}
    	
    }
    

    
    public void removeLibraryCommands(WidgetLibrary library) {
    	if (library == null) {
    		return;
    	}
    	// A null library returns early; otherwise removeMatching drops the LibraryCommands for an
    	// equal library and shifts the markers.
    	removeMatching(command -> command instanceof LibraryCommand && ((Object) library).equals(((LibraryCommand)command).getLibrary()));
    }
    
    
    public void replacePending(List<ProjectElement> items){
    	List<ProjectElement> pendingRemove = new ArrayList<>();
        for(ProjectElement z: pendingItems){
        	// A pending item is replaced when some given item has the same uuid; given items that
        	// match nothing are simply added. Example: pending {X with u1} and given [X2 with u1,
        	// Y] leave {X2, Y}.
        	if((Object) z instanceof ModelElement && items.stream().filter(m->(Object) m instanceof ModelElement).anyMatch(m->((ModelElement) (Object) m).getUuid().equals(((ModelElement) (Object) z).getUuid()))){
        		pendingRemove.add(z);
        	}
        }
        pendingItems.removeAll(pendingRemove);
    	pendingItems.addAll(items);
    }
    
    public Integer getMarkedSize(){
        // Returns the baseline marker, not the committed one.
        return baselineSizeProperty.get();
    }
    
    public HashSet<ProjectElement> getSavedItems(){
    	return savedItems;
    }
    
    /**
     * For each marker above the current length, the undone commands between the end and the marker
     * are about to be discarded. Their items go into snapshotItems, pendingWidgets or savedItems,
     * and the marker drops to the current length.
     */
    private void collectSnapshotItems() {    	
    	List<ProjectElement> snapshot = new ArrayList<>(); 
    	// Each loop starts at the top undone command and covers marker minus redoStack.size()
    	// commands; it does not run when the marker is at or below the current length.
    	int undoSteps = undoStack.size() - 1;
        for(int i = undoSteps; i >= undoStack.size() - (committedSizeProperty.get() - redoStack.size()) && i >= 0; i--) {
            CompoundCommand command = undoStack.get(i);
            snapshot.addAll(collectItems(command));
        }
        
        // Example: 2 executed, undoStack [X, Y] with Y on top, committed 4, so Y then X are
        // collected and committed becomes 2; after the new command is pushed, isModified reports 3
        // against 2.
        if(committedSizeProperty.get() > redoStack.size()) {	        
	        snapshotItems.addAll(snapshot);
	        committedSizeProperty.set(redoStack.size());
        }
        
        List<TeamworkItem> widgets = new ArrayList<>();
        for(int i = undoSteps; i >= undoStack.size() - (modifiedSizeProperty.get() - redoStack.size()) && i >= 0; i--) {
            CompoundCommand command = undoStack.get(i);
            widgets.addAll(collectWidgets(command).values());
        }
        
        if(modifiedSizeProperty.get() > redoStack.size()) {
        	
         	pendingWidgets.addAll(widgets);
        	modifiedSizeProperty.set(redoStack.size());
        }
        
        List<ProjectElement> savedItemsToAdd = new ArrayList<>(); 
        for(int i = undoSteps; i >= undoStack.size() - (baselineSizeProperty.get() - redoStack.size()) && i >= 0; i--) {
            CompoundCommand command = undoStack.get(i);
            savedItemsToAdd.addAll(collectItems(command));
        }
        
        if(baselineSizeProperty.get() > redoStack.size()) {
        	savedItems.addAll(savedItemsToAdd);
        	baselineSizeProperty.set(redoStack.size());
        }
        
	}
}
