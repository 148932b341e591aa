/*
 * Moves a tab to another index within its tabbed box by editing the tabs list directly. doExecute
 * records the tab's current index and then runs doRedo. doRedo removes the tab and reinserts it at
 * newIndex, or appends it when that index is out of range. doUndo removes it again and reinserts
 * it at the recorded index.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Enableable;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ReorderTabOperation extends EvcBaseOperation implements Enableable{
	private int oldIndex;
	private int newIndex;
	
	public ReorderTabOperation(TabPanel target, int newIndex) {
		super(target);
		this.newIndex=newIndex;
	}
	
	@Override
	public TaskStatus doExecute() throws ExecutionException {
		oldIndex=getTarget().getDynamicPanel().indexOfTab(getTarget());
		
		return doRedo();
	}
	
	@Override
	public TaskStatus doUndo() throws ExecutionException {
		getTabContainer().getTabs().remove(getTarget());
		
		getTabContainer().getTabs().add(oldIndex, getTarget());
		
		addRedoEntry(new Binding(getTabContainer(),"_reorderTab",null, null));
		
		return TaskStatus.OK;
	}
	
	@Override
	public TaskStatus doRedo() throws ExecutionException{
		getTabContainer().getTabs().remove(getTarget());
		
		// The range is checked after the removal. With 4 tabs only 3 remain, so a newIndex of 3 or
		// more appends the tab at the end, and a newIndex of -1 also appends it.
		if(newIndex>=0 && newIndex < getTabContainer().getTabs().size())
			getTabContainer().getTabs().add(newIndex, getTarget());
		else
			getTabContainer().getTabs().add(getTarget());
		
		addUndoEntry(new Binding(getTabContainer(),"_reorderTab",null, null));
		
		return TaskStatus.OK;
	}
	
	@Override
	public TabPanel getTarget() {
		return (TabPanel) super.getTarget();
	}
	
	private TabbedBox getTabContainer() {
		return getTarget().getDynamicPanel();
	}
}
