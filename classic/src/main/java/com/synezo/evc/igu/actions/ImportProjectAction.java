/*
 * Menu action that imports parts of another prototype into the given project by executing an
 * ImportProjectCommand on the application's shared command stack. It keeps the project and a list
 * of new folders behind package-private accessors for other code in the package, reports an
 * IMPORT_PROJECT operation metric of type JP_OP, and offers helpers to flatten comment reply trees
 * and to save teamwork blocks.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ImportListener;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.metrics.MetricEventType;
import com.synezo.metrics.MetricsReporter;
import com.synezo.metrics.UserAction;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.MetricsSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;

public class ImportProjectAction extends Action implements MetricsSource {

	/**
	 * Resource bundle
	 */
	ResourceBundle mainWindowBundle =
		ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * The bundles are loaded once per instance, in the locale current at construction, so a later
	 * locale change does not affect them.
	 */
	ResourceBundle operationsBundle =
		ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	ResourceBundle generalMessagesBundle =
		ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
	ResourceBundle exceptionsBundle =
		ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());

	public final String ACTION_ID = "com.synezo.evc.igu.actions.ge";

	private EVCProjectModel project;
	private ImportListener parentWindow;

	private List<Folder> folders;

	public ImportProjectAction(EVCProjectModel project, ImportListener parentWindow) {
		super();
		this.setText(mainWindowBundle.getString("prototype") + "...");		
		this.setToolTipText(mainWindowBundle.getString("importProjectPartsToolTip"));
		this.setId(ACTION_ID);

		this.project = project;
		this.parentWindow = parentWindow;
	}
	
	
	public void run() {

		ImportProjectCommand comm = new ImportProjectCommand(this);
		
		Application.commandStack.execute(comm);		
	}	
	
	/**
	 * Collects every descendant reply depth-first, each reply followed by its own replies; for
	 * example a comment with replies B (which has reply C) and D yields [B, C, D]. The comment
	 * passed in is not part of the result.
	 */
	public List<Comment> flattenReplies(Comment reply){
		List<Comment> flattenReplies = new ArrayList<Comment>();
		// getReplies() is cast through the raw List type so it can be iterated as comments.
		for (Comment r : (List<Comment>) (List) reply.getReplies()){
			flattenReplies.add(r);
			flattenReplies.addAll(flattenReplies(r));
		}
		return flattenReplies;		
	}

	void saveTeamwork(TeamworkManager userNote) throws IOException {
		// Writes the manager's blocks to the path the manager itself reports; an IOException from
		// the write propagates to the caller.
		PrototypeIO.savePrototypeBlocks(userNote.getBlocksPath(), userNote);
	}

	EVCProjectModel getProject() {
		return project;
	}

	void setProject(EVCProjectModel project) {
		this.project = project;
	}

	List<Folder> getNewFolders() {
		return folders;
	}

	void setNewFolders(List<Folder> folders) {
		this.folders = folders;
	}

	@Override
	public String getMetricName() {
		return UserAction.IMPORT_PROJECT.name();
	}


	@SuppressWarnings("rawtypes")
	@Override
	public HashMap getMetricParams(List<OperationParameter> parameters) {
		return null;
	}


	@Override
	public MetricEventType getMetricType() {
		return MetricEventType.JP_OP;
	}


	@Override
	public void saveMetrics(List<OperationParameter> parameters) {
		// Passes this object as the MetricsSource, which exposes IMPORT_PROJECT as the metric name
		// and JP_OP as its type.
		MetricsReporter.getInstance().sendOperationMetric(this, parameters);		
	}
	
}
