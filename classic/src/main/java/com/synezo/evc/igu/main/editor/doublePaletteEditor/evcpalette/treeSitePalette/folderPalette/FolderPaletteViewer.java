/*
 * Tree viewer for the folder palette, built on the outline viewer. The constructor adds a folder
 * drag source listener and registers with the current project's teamwork manager. A teamwork state
 * change refreshes every edit part and shows or hides a 20-pixel teamwork image column, and
 * disposal unregisters the listener. It also installs key and expansion listeners on the tree,
 * returns focus to the tree after selection changes, and offers recursive refresh helpers.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.main.editor.outline.AbstractOutlineViewer;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcolumn.ImageColumn;
import com.synezo.pcontrols.ptree.PTree;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * The viewer of the folder palette tree.
 */
public class FolderPaletteViewer extends AbstractOutlineViewer implements PropertyChangeListener {

    private final String packageName = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette";
    
    
    /**
     * The outline page is not created here; it stays null until setOutlinePage is called.
     */
    FolderPaletteOutlinePage outlinePage;
    
    /**
     * This local switch only narrows display: the column shows when it is true and the teamwork
     * manager is also enabled.
     */
    private boolean teamworkEnabled = true;
    private ScenarioProjectModel teamworkProject;
    public static final String TEAMWORK_COLUMN_KEY = "_key_teamwork_column";

    
	public FolderPaletteViewer() {
		super();
		addDragSourceListener((TransferDragSourceListener) new FolderDragSourceListener(this));
		// Precondition: a current project exists and is a ScenarioProjectModel when the viewer is
		// constructed, otherwise registration fails.
		registerTeamworkListener();
	}
	
	public FolderPaletteOutlinePage getOutlinePage() {
		return outlinePage;
	}

	public void setOutlinePage(FolderPaletteOutlinePage outlinePage) {
		this.outlinePage = outlinePage;
	}
	
    @Override
    public Control createPControl(final PComposite parent) {
        final PTree pTree = (PTree) super.createPControl(parent);
        final Tree tree = pTree.getTree();
        // With item images visible, FolderEditPart.refreshDecoration also puts its icon on column
        // 0 of each row.
        pTree.setItemImagesVisible(true);

        pTree.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.t");

        tree.addKeyListener(new KeyBlockListener(this));
        tree.addTreeListener(new TreeExpansionListener(this));
        return pTree;
    }
    
    
	@Override
    protected void createPColumns(final PTree pTree) {
		
        final ImageColumn imageColumn = new ImageColumn(pTree, TEAMWORK_COLUMN_KEY);
        ((TreeColumn)imageColumn.getHeader()).setWidth(isTeamworkActive() ? 20 : 0);
        imageColumn.setVisible(isTeamworkActive());
        pTree.addColumn(imageColumn);            
	}

    @Override
    protected void fireSelectionChanged() {
    	super.fireSelectionChanged();
    	
    	if (getControl() != null) {
    		// Focus moves back to the tree after every selection event, including ones made in
    		// code, such as a home screen selecting itself on activation.
    		getControl().setFocus();
    	}
	}

	protected void refreshParts(final EditPart part, final boolean repaintDecoration){
		// When repaintDecoration is true, FolderPaletteEditPart2 parts refresh only their icons
		// and all other parts fully refresh. The method then recurses depth-first through every
		// descendant.
		if(repaintDecoration && part instanceof FolderPaletteEditPart2){
			((FolderPaletteEditPart2) part).refreshDecoration();
		}else{
			part.refresh();
		}
		for(final Iterator i = part.getChildren().iterator();i.hasNext();){
			final EditPart child = (EditPart) i.next();
			refreshParts(child, repaintDecoration);
		}
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		if(evt.getPropertyName().equals("p_teamwork_state_change")){
			// A full refresh is used because a teamwork change can affect whole rows; the column
			// is then sized and shown exactly as in createPColumns.
			refreshParts(getRootEditPart(), false);	
            ((TreeColumn)getPTree().getColumn(TEAMWORK_COLUMN_KEY).getHeader()).setWidth(isTeamworkActive() ? 20 : 0);
            getPTree().getColumn(TEAMWORK_COLUMN_KEY).setVisible(isTeamworkActive());
		}
		
	}
	
	protected void registerTeamworkListener(){
		teamworkProject = (ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		teamworkProject.getTeamworkManager().addPropertyChangeListener(this);
	}

	protected void unregisterTeamworkListener(){
		// The null check and reset make a second call do nothing.
		if (teamworkProject != null){
			teamworkProject.getTeamworkManager().removePropertyChangeListener(this);
			teamworkProject = null;
		}
	}

	public boolean isTeamworkActive(){
		// Reads the current project on each call, not the teamworkProject registered at
		// construction.
		if(teamworkEnabled
				&& ((ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()).getTeamworkManager().isEnabled()){
				return true;
		}else{
			return false;
		}
	}

	public void setTeamworkEnabled(boolean showTeamworkIcons){
		teamworkEnabled = showTeamworkIcons;
	}
	
	/**
	 * Brings the figures of the given part, and with recursive set of all the parts below it, up
	 * to the rows the tree shows now (their bounds follow their tree items).
	 */
	public void updateLayout(EditPart part, boolean recursive) {
		part.refresh();
		if (recursive) {
			for (Object child : part.getChildren()) {
				updateLayout((EditPart) child, true);
			}
		}
	}

	@Override
	protected void handleDispose(DisposeEvent e) {
		// The teamwork listener is released after the superclass finishes its disposal.
		super.handleDispose(e);
		unregisterTeamworkListener();
	}

}
