/*
 * Opens a search dialog for the current project and records a FIND metric on each run. The dialog
 * is seeded with any text set beforehand through setSearchText. Open dialogs are kept in a static
 * list shared by all instances, which closeAllDialogs drains and getOpenDialogs exposes within the
 * package.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.gui.dialogs.SearchDialog;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

/**
 * Action responsible for opening the search dialog
 */
public class FindAction extends Action implements MetricsSource{

	public static final String FIND_ID = "com.synezo.evc.igu.actions.find";
	
	/**
	 * Static, so closeAllDialogs on any instance reaches dialogs opened through every instance.
	 */
	private static List<SearchDialog> openDialogs = new ArrayList<SearchDialog>();
	
	private String searchText;
	
    /**
     * Constructor
     */
    public FindAction() {
    	searchText = "";
		setText(ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString("find"));
		setId(FIND_ID);
		setActionDefinitionId("com.synezo.evc.igu.actions.find.command");
	}
    
    /**
     * On close
     */
    public void onClosed(){
    }
    
    /**
     * Sets the text to search
     * @param s the text to search
     */
    public void setSearchText(String s){
    	searchText=s;
    }
    
    /**
     * Opens the search dialog for the current project
     */
    @Override
    public void run(){	
    	// The metric is sent before the project check, so it is recorded even when no project is
    	// open and no dialog appears.
    	saveMetrics(null);
    	EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
    	if (projectModel != null){
    		SearchDialog searchDialog = new TrackedDialog(this, EditorManager.getActiveShell(), 
    					projectModel, searchText);
    		searchDialog.openDialog();
    	}
    	// Cleared after each run, so text from setSearchText seeds only the next dialog.
    	searchText="";
    }

	/**
	 * Closes all the search dialogs
	 */
	public void closeAllDialogs() {
		// The loop ends only when closing a dialog takes it off openDialogs.
		while(!openDialogs.isEmpty()){
			openDialogs.get(0).close();
		}
	}
	
	@Override
	public String getMetricName() {
		return UserAction.FIND.name();
	}

	@Override
	public HashMap getMetricParams(List<OperationParameter> list) {
		// This metric reports no parameters.
		return null;
	}

	@Override
	public MetricEventType getMetricType() {
		return MetricEventType.JP_OP;
	}

	@Override
	public void saveMetrics(List<OperationParameter> list) {
        MetricsReporter.getInstance().sendOperationMetric(this, list);
    }

	/**
	 * @return the openDialogs
	 */
	static List getOpenDialogs() {
		return openDialogs;
	}

	
}
