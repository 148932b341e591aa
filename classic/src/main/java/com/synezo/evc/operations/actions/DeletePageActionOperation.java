/*
 * Deletes a screen: it removes the screen and its look, takes the screen's node out of the screen
 * tree folders, moves that node's child folders to the root folder and records refresh events.
 * doOperation refuses the home screen unless told to skip that check, copies the child folder list
 * once and then runs redo. undo puts the node back at its old index, moves the child folders back
 * under it and restores the screen. getSelectionModels uses what redo recorded about the current
 * canvas.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.RemoveOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * <p>
 *  Class DeletePageActionOperation.
 *  This operation deletes a screen and moves its child folders to the root folder.
 *
 */
public class DeletePageActionOperation extends RemoveOperation{

	private ScreenAction screen;

	/** The screen's node in the project's screen tree, and its place there */
	private AbstractFolder folder;
	/**
	 * Index of the node under its parent, taken in redo just before removal and used by undo to
	 * reinsert it at the same place.
	 */
	private int position;
	/**
	 * Set by redo; decides what getSelectionModels selects afterwards.
	 */
	private boolean wasCurrentScreen = false;
	
	private boolean skipInitialCheck = false;
	private boolean deleteContent;
	
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.Exceptions",SXDLocale.getCurrent());
	
	/**
	 * Public constructor
	 * @param model model associated to the operation.
	 */
	public DeletePageActionOperation(AbstractModel model) {
		super(model);
		screen = (ScreenAction) model;
		// The node is looked up once here, so it stays known after the screen leaves the tree.
		folder = screen.getProject().getScreenTree().getWrapperNode(screen);
	}
	/**
	 * Public constructor
	 * @param model model associated to the operation.
	 */
	public DeletePageActionOperation(AbstractModel model, boolean skipInitialCheck, boolean deleteContent) {
		this(model);
		
		this.skipInitialCheck = skipInitialCheck;
		this.deleteContent = deleteContent;
	}

	private List<AbstractFolder> childFolders = new ArrayList<AbstractFolder>();
	
	@SuppressWarnings("unchecked")
	@Override
	public int doOperation(List parameters) {
		
		// Returns -2 with label set to the localized message and changes nothing.
		if (!skipInitialCheck && screen.isHomeScreen()){
			label = bundle.getString("cantRemoveInitialPage");
			return -2;			
		}
		
		
		// The folders are copied into a separate list so later moves between folders do not change
		// the set that redo and undo handle.
		for (int i = 0; i < folder.getChildFolders().size(); i++) {
			AbstractFolder childFolder = folder.getChildFolders().get(i);
			childFolders.add(childFolder);
		}
		
		return redo();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List getParametersToShow() {
		return new Vector();
	}


	@Override
	public String getName() {
		return "remove";
	}


	@Override
	public int getType() {
		return 1;
	}


	@Override
	public int undo() {
		screen.restore();
		// Reinserted at the saved index; with position 2 the node becomes the third child again.
		folder.getParent().addChildAt(folder, position);
		
		for (AbstractFolder childFolder : childFolders){
			// Each child folder is detached from its current parent, the root after redo, and
			// placed back under the node.
			childFolder.getParentFolder().removeChildFromFolder(childFolder);
			folder.addChildToFolder(childFolder);
		}
		
		addUndoProperty(new PropertyChangeRecord(folder,"refreshFolder"));
		addUndoProperty(new PropertyChangeRecord(folder.getRoot(), "refreshFolder"));

		restoreLook(screen);

		addUndoProperty(
				new PropertyChangeRecord(folder.getParent(), "refreshFolder"));

		addUndoProperty(new PropertyChangeRecord(screen.getProject(), 
				"create_element", screen, null));
		// The screen goes back into the screen tree, then the accessible screens are recalculated.
		screen.getProject().getScreenTree().addItem(screen);
		screen.getProject().recalculateAccessibleScreens();
		
		return 0;
	}
	

	@Override
	public int redo() {

		// Compared by identity with the editor's current canvas before anything is removed.
		if (screen == EditorManager.getCurrentCanvas()){
			this.wasCurrentScreen = true;
		}else{
			this.wasCurrentScreen = false;
		}
		
		removeLook(screen);
		
		AbstractFolder sourceFolder = folder.getParent();
		AbstractFolder rootFolder = folder.getRoot();
		
		screen.removeScreen(false);
		// Read before removeChild, so the index still refers to the node's place under the source
		// folder.
		position = folder.getIndex();
		sourceFolder.removeChild(folder);
		
		screen.getProject().getScreenTree().removeItem(screen);
		
		for (AbstractFolder childFolder : childFolders){
			childFolder.getParentFolder().removeChildFromFolder(childFolder);
			rootFolder.addChildToFolder(childFolder);
		}
		
		addRedoProperty(new PropertyChangeRecord(sourceFolder,"refreshFolder"));
		addRedoProperty(new PropertyChangeRecord(rootFolder, "refreshFolder"));

		addRedoProperty(new PropertyChangeRecord(screen.getProject(), 
				"delete_element", screen, null));

		// The editors are updated for the removed screen only after the tree and folders have
		// changed.
		EditorManager.updateCanvas(screen);
		
		return 0;
	}
	

	@Override
	public boolean canRedo() {
		return true;
	}


	@Override
	public List<AbstractModel> getSelectionModels() {
		
		List<AbstractModel> selectionModels = super.getSelectionModels();
		
		// If the deleted screen was the current canvas, or there is no current canvas, the
		// project's initial screen is selected instead.
		if (!this.wasCurrentScreen && EditorManager.getCurrentCanvas() != null){
			selectionModels.add(EditorManager.getCurrentCanvas());
		}else{
			selectionModels.add(screen.getProject().getInitialScreen());
		}
		
		return selectionModels;
		
	}
	
	
	
}
