package com.synezo.evc.igu.main.editor;

import com.synezo.evc.igu.actions.NewCommentAction;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.actions.ApplicationActionContributionManager;
import com.synezo.evc.igu.main.actions.EditorActionContributor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.toolbar.TeamworkLockToolItem;
import com.synezo.evc.igu.main.toolbar.CommentsRefreshContributionItem;
import com.synezo.evc.igu.main.toolbar.RequirementsTeamworkContributionItem;
import com.synezo.usernote.ImportUsernoteCommentsAction;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;

/**
 * This class contributes to the menu and the toolBar with actions that will
 * be used only when the comments editor is active.
 *
 */
public class CommentsContributor extends EditorActionContributor {

	public static final String REFRESH_COMMENTS_ACTION = "refreshCommentsAction";
	
	
	private TeamworkLockToolItem commentsItem;
	private RequirementsTeamworkContributionItem commentsFilterItem;
	private CommentsRefreshContributionItem commentsSearchItem;

	public CommentsContributor(AbstractEVCGefEditor editor) {
		super(editor);
	}
	
	
	/**
	 * Returns the application-wide manager, not one belonging to this editor.
	 */
	public ApplicationActionContributionManager getContributorRegistry() {
		return Application.actionContributionManager;
	}
	
	
	
	/** 
	 * @see com.synezo.evc.igu.main.actions.EditorActionContributor#getEditor()
	 */
	public AbstractEVCGefEditor getEditor() {
		// The cast holds because the constructor only accepts an AbstractEVCGefEditor.
		return (AbstractEVCGefEditor)super.getEditor();
	}
	
	/**
	 * Method that creates the needed Actions to work with the application.
	 */
	public void initEditorActions() {
		// Registers the action under the same id that contributeToToolbar later passes to
		// addAction. contributeActions runs this first, so the lookup succeeds.
		createRefreshAction("com.synezo.evc.igu.actions.ne");
	}

	/**
	 * Override this to define your menus.
	 * @see com.synezo.evc.igu.main.actions.EditorActionContributor#contributeToMenu()
	 */
	protected void contributeToMenu() {
	}

	/**
	 * Override this to define your toolbar buttons.
	 * @see com.synezo.evc.igu.main.actions.EditorActionContributor#contributeToToolbar()
	 */
	protected void contributeToToolbar() {
		// Assumes the first coolbar entry is a ToolBarContributionItem. An empty coolbar or a
		// different first item throws.
		IToolBarManager toolBarManager = ((ToolBarContributionItem)Application.actionBarAdvisor.getConfigurer().getCoolBarManager().getItems()[0]).getToolBarManager();
		addAction("com.synezo.evc.igu.actions.ne",toolBarManager);
		// Items are added in this order, so the toolbar shows the action, then refresh, then the
		// lock item, then the filter item.
		commentsSearchItem=new CommentsRefreshContributionItem(
				getEditor().getEditorSite().getPage(),
				getEditor(),
				getEditor().getEVCProjectModel());
		addItem(commentsSearchItem, toolBarManager);
		commentsItem =
			new TeamworkLockToolItem(getEditor().getEditorSite().getPage(),
					getEditor(),
					getEditor().getEVCProjectModel(),
					getEditor().getEVCProjectModel().getComments_manager());
		addItem(commentsItem,toolBarManager);
		commentsFilterItem =
			new RequirementsTeamworkContributionItem(getEditor().getEditorSite().getPage(),
					getEditor(),
					getEditor().getEVCProjectModel(),
					getEditor().getEVCProjectModel().getComments_manager());
		addItem(commentsFilterItem,toolBarManager);
	}
	
	/**
	 * This method is called whenever an editor is disposed.
	 * It is responsible to dispose all resources used by this actions.
	 */
	public void disposeEditorActions() {
		// These fields are set only in contributeToToolbar, so calling this before the toolbar was
		// contributed fails on null.
		commentsItem.dispose();
		commentsFilterItem.dispose();
		commentsSearchItem.dispose();
	}
	
	/**
	 * Creates the action and registers it in the action registry.
	 * @param id action ID
	 */
	private Action createRefreshAction(String id) {
		Action action = new NewCommentAction(null);
		// This id is the key that findAction later looks up in the registry.
		action.setId(id);
		// Adds the Action to the Action Registry.
		getActionRegistry().registerAction(action);
		return action;
	}
	
	/**
	 * Creates the comments action and registers it in the action registry.
	 * @param id action ID
	 */
	private Action createCommentsAction(String id) {
		Action action = new ImportUsernoteCommentsAction(getEditor().getEVCProjectModel().getComments_manager());
		action.setId(id);
		// Adds the Action to the Action Registry.
		getActionRegistry().registerAction(action);
		return action;
	}
	
}
