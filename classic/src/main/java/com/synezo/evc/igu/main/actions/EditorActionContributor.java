package com.synezo.evc.igu.main.actions;

import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.actions.managers.CoolBarItemManager;
import com.synezo.pcontrols.pmenu.PMenuManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;

/**
 * Class that contributes to the menus and toolbars of the application with Actions which are associated with
 * our editor. Actions target our editors. The actual operation of actions depends on the internal mechanism that
 * GEF provides: EditPartViewer's association with Actions. These Action set is associated to the
 * currently active EVCViewer.
 */
public abstract class EditorActionContributor {

	/**
	 * This is the menu manager. We add to this menu manager the elements that deal with Actionsets.
	 */
	private PMenuManager menuManager = null;

	/**
	 * This manager keeps the buttons for the Actionsets.
	 */
	private CoolBarItemManager coolBarItemManager = null;

	/**
	 * The editor for which we work.
	 */
	private IEVCEditor editor;

	/**
	 * This variable is set to true when contributions have been called once. 
	 */
	private boolean contributed = false;
	
	/**
	 * This list stores every contribution item that must be cleared when editor is closed.
	 */
	private List<ContributionItem> contributionItems = new ArrayList<ContributionItem>();

	/**
	 * Only the editor is stored here. Both managers stay null until contributeActions runs.
	 */
	public EditorActionContributor(IEVCEditor editor) {
		this.editor = editor;
	}

	/**
	 * Gets the menu manager of the contributor attached to the application.
	 * @return A menu manager.
	 */
	protected PMenuManager getMenuManager() {
		return menuManager;
	}

	/**
	 * Gets the coolbar item manager of the contributor attached to the application.
	 * @return A coolbar item manager.
	 */
	protected CoolBarItemManager getCoolBarItemManager() {
		return coolBarItemManager;
	}

	/**
	 * Gets the associated editor.
	 * @return The editor.
	 */
	public IEVCEditor getEditor() {
		return editor;
	}

	/**
	 * This returns the action registry associated with our editor.
	 * Actions are associated with an entityViewer. This entityViewer is specific of our editor implementation.
	 * we create the menu for a particular editor in such a way that when we activate the Action the 
	 * Action is taken from this registry and is executed for the entityViewer of the current editor.
	 * @return The editor's action registry.
	 */
	public ActionRegistry getActionRegistry() {
		// The registry belongs to the editor, so the same action id resolves to this editor's
		// action instance.
		return getEditor().getActionRegistry();
	}

	/**
	 * This is a helper function that will find a particular action in our action registry.  
	 * @param id ID of the action we want to find.
	 * @return The action with that id or null if not found.
	 */
	protected IAction findAction(String id) {
		return getActionRegistry().getAction(id);
	}

	/**
	 * Contributes Actions to the menus and toolbars of the application.
	 * @param menu MenuManager
	 * @param coolbar ICoolBarManager
	 */
	public void contributeActions(MenuManager menu, ICoolBarManager coolbar) {
		
		//First we initialize the action with the current editor information
		initEditorActions();

		//Then, we create the menus and the toolbars.
		createMenu(menu);
		// Actions are registered by initEditorActions before this point, so findAction can resolve
		// their ids while the menu and toolbar are built.
		createToolbar(coolbar);
		
		// Set only after both managers are built. hide() checks this flag, so it does nothing
		// before the first contribution.
		contributed = true;
	}

	/**
	 * Ask the Actionsets and other editor related Actions for menus to fill in the <code>menuManager</code>
	 * @param menu Skeleton of the menu.
	 */
	protected void createMenu(MenuManager menu) {
		// The menu manager must exist before contributeToMenu runs, because addItem sends every
		// menu item into it. Items stay hidden until show() is called.
		menuManager = new PMenuManager(menu);
		contributeToMenu();
		menuManager.setVisible(false);
	}

	/**
	 * Ask the Actionsets and other editor related Actions for menu items to fill in the <code>coolBarItemManager</code>
	 * @param coolBar Skeleton of the coolBar.
	 */
	protected void createToolbar(ICoolBarManager coolBar) {
		// Likewise, the coolbar manager must exist before contributeToToolbar, and toolbar items
		// start hidden.
		coolBarItemManager = new CoolBarItemManager(coolBar);
		contributeToToolbar();
		coolBarItemManager.setAllVisible(false);
	}
	
	/**
	 * This method is called when a editor is activated.
	 * It activates all the menus and toolbar items associated to the editor action contributor.
	 */
	public void show() {
		// Requires contributeActions to have run first, because both managers are created there.
		menuManager.setVisible(true);
		coolBarItemManager.setAllVisible(true);
	}
	
	/**
	 * This method is called when the editor is deactivated.
	 * It deactivates all the menus and toolbar items associated to the editor action contributor.
	 */
	public void hide() {
		if(contributed) {
			menuManager.setVisible(false);
			coolBarItemManager.setAllVisible(false);
		}
	}
	
	/**
	 * This method must be called from editor dispose method. It removes listeners and unused resources
	 * for this editor.
	 */
	public void dispose2() {		
		// Each tracked item is removed from its show/hide manager, then from the JFace manager
		// that holds it, and only then disposed.
		for(ContributionItem contributionItem:contributionItems) {
			IContributionManager manager = contributionItem.getParent();
			if(manager instanceof IMenuManager) {
				// The parent type picks the manager here, the same way addItem chose it.
				menuManager.remove(contributionItem);
			} else {
				coolBarItemManager.removeItem(contributionItem);
			}
			manager.remove(contributionItem);
			contributionItem.dispose();
		}
		contributionItems.clear();
		// Subclass resources are released only after every contributed item has been detached and
		// disposed.
		disposeEditorActions();
		// After this both manager fields are null, so the contributor cannot be shown again.
		menuManager.dispose();
		menuManager = null;
		coolBarItemManager = null;
	}

	/**
	 * Adds the registered Action with the given ID to the given contribution manager.
	 * @param menuID Menu's ID.
	 * @param parentContributionManager the parent ContributionManager of this item.
	 */
	protected void addAction(String menuID, IContributionManager parentContributionManager) {
		// findAction returns null for an id that initEditorActions did not register.
		IAction action = findAction(menuID);
		addItem(new ActionContributionItem(action), parentContributionManager);
	}
	
	/**
	 * Adds the registered Action with the given ID, shown without image, to the given contribution manager.
	 * @param menuID Menu's ID.
	 * @param parentContributionManager the parent ContributionManager of this item.
	 */
	protected void addImagelessAction(String menuID, IContributionManager parentContributionManager) {
		IAction action = findAction(menuID);
		addItem(new ImagelessActionItem(action), parentContributionManager);
	}
	
	/**
	 * Adds the registered Action with the given ID, shown without image, to a group of the given contribution manager.
	 * @param menuID Menu's ID.
	 * @param parentContributionManager the parent ContributionManager of this item.
	 * @param group ID of the group the item is appended to.
	 */
	protected void addActionToGroup(String menuID, IContributionManager parentContributionManager, String group) {
		IAction action = findAction(menuID);
		addItemToGroup(new ImagelessActionItem(action), parentContributionManager,group);
	}
	
	/**
	 * Adds an item to list, menuManager and coolBarItemManager if necessary.
	 * @param contributionItem
	 * @param parentContributionManager
	 */
	protected void addItem(ContributionItem contributionItem,IContributionManager parentContributionManager) {
		// The item is added to the visible parent, to the disposal list, and to the show/hide
		// manager chosen by the parent's type. IMenuManager parents go to menuManager and any
		// other parent goes to the coolbar manager. This must only be called from contributeToMenu
		// or contributeToToolbar, once the managers exist.
		parentContributionManager.add(contributionItem);
		contributionItems.add(contributionItem);
		if(parentContributionManager instanceof IMenuManager) {
			menuManager.add(contributionItem);
		} else {
			coolBarItemManager.addItem(contributionItem);
		}
	}
	
	/**
	 * Adds an item to list, menuManager and coolBarItemManager if necessary.
	 * @param contributionItem
	 * @param parentContributionManager
	 * @param group
	 */
	protected void addItemToGroup(ContributionItem contributionItem,IContributionManager parentContributionManager,String group) {
		// JFace throws IllegalArgumentException if the parent has no group with this id.
		parentContributionManager.appendToGroup(group, contributionItem);
		contributionItems.add(contributionItem);
		if(parentContributionManager instanceof IMenuManager) {
			menuManager.add(contributionItem);
		} else {
			coolBarItemManager.addItem(contributionItem);
		}
	}
	
	/**
	 * Inserts the registered Action with the given ID, shown without image, after the item with the given ID.
	 * @param menuID Menu's ID.
	 * @param parentContributionManager the parent ContributionManager of this item.
	 * @param afterID ID of the item after which the action is inserted.
	 */
	protected void addActionAfter(String menuID, IContributionManager parentContributionManager, String afterID) {
		IAction action = findAction(menuID);
		ImagelessActionItem actionContributionItem = new ImagelessActionItem(action);
		// JFace throws IllegalArgumentException if the parent has no item with afterID.
		parentContributionManager.insertAfter(afterID,actionContributionItem);
		contributionItems.add(actionContributionItem);
		if(parentContributionManager instanceof IMenuManager) {
			menuManager.add(actionContributionItem);
		} else {
			coolBarItemManager.addItem(actionContributionItem);
		}
	}

	/**
	 * Override this to define your menus.
	 */
	protected abstract void contributeToMenu();

	/**
	 * Override this to define your toolbar buttons.
	 */
	protected abstract void contributeToToolbar();

	/**
	 * Method that creates the needed Actions to work with the application. Override this to define your 
	 * retarget actions.
	 */
	public abstract void initEditorActions();
	
	/**
	 * This method is called whenever an editor is disposed.
	 * It is responsible to dispose all resources used by this.actions.
	 */
	public abstract void disposeEditorActions();
}
