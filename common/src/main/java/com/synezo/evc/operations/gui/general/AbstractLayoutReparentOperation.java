/*
 * Extends the reparent operation with bookkeeping for group containers that lose children to the
 * move. The first time a child leaves a GroupContainer, the group's position and the positions of
 * its remaining children are saved. After each redo, prepareLayoutOperations runs a follow-up
 * command on each such group: a ReparentChildrenOperation (a ClipWrapCommand for a ClippingMask)
 * when one child remains, or a ParentLinkCommand when none remain. On undo those commands are
 * undone before the base class puts the children back, and insertChildAfter then restores the
 * saved group and child positions.
 */
package com.synezo.evc.operations.gui.general;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.gui.ReparentChildrenOperation;
import com.synezo.evc.operations.gui.clip.ClipWrapCommand;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public abstract class AbstractLayoutReparentOperation extends AbstractReparentOperation {

	public AbstractLayoutReparentOperation(ModelElement target) {
		super(target);
	}

	/**
	 * Only read in applyOrRestore, as the fallback for a group that has no recorded operation.
	 */
	private List<Pair<ActionComponent,Point>> savedChildPositions = new ArrayList<Pair<ActionComponent,Point>>();
	/**
	 * Keyed by each GroupContainer that lost a child; these keys are the groups
	 * prepareLayoutOperations examines.
	 */
	protected Hashtable<ContainerComponent, Point> savedParentDimensions = new Hashtable<ContainerComponent, Point>();
	protected Hashtable<ActionComponent, Point> savedChildPositionsByItem = new Hashtable<ActionComponent, Point>(); 
	protected Hashtable<ContainerComponent,ParentLinkCommand> emptyParentOperations = new Hashtable<ContainerComponent, ParentLinkCommand>();
	/**
	 * Per group, the command run in prepareLayoutOperations, undone again in reinsertChildren.
	 */
	protected Hashtable<ContainerComponent,ReparentChildrenOperation> parentOperations = new Hashtable<ContainerComponent, ReparentChildrenOperation>();
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void insertChildAfter(ContainerComponent childContainer, ActionComponent child, ActionComponent nextChild) {
		// The child is reinserted first so the loop below also reaches it; only children that have
		// a saved entry are moved.
		super.insertChildAfter(childContainer, child, nextChild);
			
		if(childContainer instanceof GroupContainer){
			((ComponentContainer) childContainer).setPosition(savedParentDimensions.get(childContainer));
			for(ActionComponent oldChild : (List<ActionComponent>) (List) childContainer.getChildren2())
				if(savedChildPositionsByItem.get(oldChild)!=null){
					((CanvasComponentModel) oldChild).setPosition(savedChildPositionsByItem.get(oldChild));
					addRedoEntry(new Binding(oldChild, CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName()));
				}
			addRedoEntry(new Binding(childContainer, CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		}
		
	}

	/**
	 * Undoing the recorded operation returns the group to its state before
	 * prepareLayoutOperations, and the two redo bindings cover the group's parent and the group
	 * itself.
	 */
	private void applyOrRestore(ComponentContainer mainParent, ReparentChildrenOperation operation) throws ExecutionException{
		if (operation != null) {
			operation.doUndo();

			addRedoEntry(new Binding(mainParent.getActionType(), "remove child"));
			addRedoEntry(new Binding(mainParent, "add child"));
		} else if(!savedChildPositions.isEmpty()){
			//Restore position
			for(Pair<ActionComponent,Point> savedPosition : savedChildPositions)
				((CanvasComponentModel) savedPosition.first).setPosition(savedPosition.second);
		}
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void removeChildFromParent(ContainerComponent childContainer, ActionComponent child) {
		super.removeChildFromParent(childContainer, child);
			
		// The null check keeps the snapshot taken at the first removal from a group, so later
		// removals from the same group do not overwrite it.
		if(childContainer instanceof GroupContainer && savedParentDimensions.get(childContainer) == null){
			// Save for the parent and each of its children
			savedParentDimensions.put(childContainer, ((ComponentContainer) childContainer).getPosition());
			for(ActionComponent oldChild : (List<ActionComponent>) (List) childContainer.getChildren2())
				savedChildPositionsByItem.put(oldChild, ((CanvasComponentModel) oldChild).getPosition());
		}
	}
	
	/**
	 * Must run after the base redo has moved the children, because it reads how many children each
	 * group still holds. Example: a group of three with two selected keeps one child and gets a
	 * ReparentChildrenOperation; a group of two with both selected becomes empty and is unlinked;
	 * a group left with two or more children is left as is.
	 */
	protected void prepareLayoutOperations() throws ExecutionException {
		for(ContainerComponent mainParent : savedParentDimensions.keySet()){
			ComponentContainer mainParentWidget = (ComponentContainer) mainParent;
			if(mainParentWidget.getChildren().size() == 1){
				ReparentChildrenOperation operation;
				
				if(mainParentWidget instanceof ClippingMask)
					operation = new ClipWrapCommand(mainParentWidget);
				else
					operation = new ReparentChildrenOperation(mainParentWidget);
				operation.doExecute();
				parentOperations.put(mainParent, operation);
				
				addUndoEntry(new Binding(mainParentWidget.getActionType(), "remove child"));
				addUndoEntry(new Binding(mainParentWidget.getActionType(), "add child"));
			}else if(mainParentWidget.getChildren().size() == 0){
				ParentLinkCommand unlinkOperation = new ParentLinkCommand(mainParentWidget);
				emptyParentOperations.put(mainParent, unlinkOperation);
				unlinkOperation.doExecute();
			}

		}
	}
	
	@Override
	public TaskStatus doRedo() throws ExecutionException {
		super.doRedo();
		
		prepareLayoutOperations();
		
		return TaskStatus.OK;
	}

	protected abstract ActionComponent getMainItem();
	
	
	@Override
	protected int reparentAll(Hashtable<ContainerComponent, List<ActionComponent>> childrenByParent) {
		// Empty-group commands from a previous redo are dropped, so reinsertChildren undoes only
		// those recorded by the latest run.
		emptyParentOperations.clear();
		
		return super.reparentAll(childrenByParent);
	}
	
	@Override
	protected void reinsertChildren() throws ExecutionException {
		// Empty groups are linked back and single-child groups restored before the base class
		// reinserts children, so each child finds its original group in place.
		for(ParentLinkCommand removeParent : emptyParentOperations.values())
			removeParent.doUndo();

		//Apply grouping effect
		for(ContainerComponent group : parentOperations.keySet())
			applyOrRestore((ComponentContainer)group, parentOperations.get(group));
		
		super.reinsertChildren();
	}
}
