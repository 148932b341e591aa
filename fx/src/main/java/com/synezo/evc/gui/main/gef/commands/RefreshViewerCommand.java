package com.synezo.evc.gui.main.gef.commands;

import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.Operation;

import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class RefreshViewerCommand extends CompoundCommand {

	
	public RefreshViewerCommand(List<Operation> ops){
		super(ops);
	}
	
	/**
	 * Path handles are refreshed only when there is an active viewer that has a PartSelectionModel.
	 */
	@Override
	protected void notifyViewer() {
		super.notifyViewer();
		
		IViewer viewer = Application.instance.getEditorManager().getViewer();
		if(viewer!=null && viewer.getAdapter(PartSelectionModel.class)!=null){
			viewer.getAdapter(PartSelectionModel.class).refresh();
		}
	}
	
}
