/*
 * Provides an abstract tree edit part for folder rows whose label comes from an AbstractModel and
 * whose children are the model folder's child folders. While the part is active it listens to its
 * AbstractFolder. Name, refresh and decoration events refresh either the part itself (for the
 * root) or its parent. Selection events select it in the outline viewer. Child refreshes cascade
 * down the tree, and the tree is laid out only once, at the outermost call. Visual refreshes also
 * set a lock or unlock image in the teamwork column.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.LockablePaletteEntry;
import com.synezo.evc.igu.main.editor.outline.MoveEditPolicy;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pcolumn.ImageColumn;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

public abstract class FolderPaletteEditPart2 extends FolderPaletteEditPart implements
    ModelEditPart, PropertyChangeListener, LayerConstants {

  public boolean refreshPending;
  public boolean selectionPending;
  
  public FolderPaletteEditPart2(Object model) {
    super(model);
  }

  /**
   * Subclasses supply the model used for the label, the operations and the teamwork lock check.
   */
  @Override
  abstract public AbstractModel getAbstractModel();
  
  @Override
  protected String getLabel() {
    return getAbstractModel().getName();
  }
  
  /**
   * The tooltip text of the folder's row: its label, as FolderPart stores under "TIP_TEXT".
   */
  protected String getTipText() {
    return getLabel();
  }
  
  protected List getModelChildren() {
    // GEF's refreshChildren compares this list with the current children to create, remove and
    // reorder child parts. The cast requires the model to be an AbstractFolder.
    return ((AbstractFolder)getModel()).getChildFolders();
  }
  
  @Override
  public List getOperations() throws Exception {
    return OperationFactory.getOperations(getAbstractModel(), "_editPart");
  }
  
  @Override
  protected void createEditPolicies() {
    // Without a context menu neither policy is installed, so move and drop requests get no command
    // from this part.
    if (getRoot().getViewer().getContextMenu() != null) {
      installEditPolicy("ContainerEditPolicy", new MoveEditPolicy());
      installEditPolicy("TreeContainerEditPolicy", new FolderContainerDropPolicy());
    }
  }

  /* (non-Javadoc)
   * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#activate()
   */
  @Override
  public void activate() {
    // The listener is added after activation and removed before deactivation, so model events
    // reach the part only while it is active.
    super.activate();
    ((AbstractFolder)getModel()).addPropertyChangeListener(this);
  }

  /* (non-Javadoc)
   * @see org.eclipse.gef.EditPart#deactivate()
   */
  @Override
  public void deactivate() {
    ((AbstractFolder)getModel()).removePropertyChangeListener(this);
    super.deactivate();
  }

  @Override
  public void propertyChange(PropertyChangeEvent prop) {
    if (prop.getPropertyName().equals("refreshFolder") || 
        prop.getPropertyName().equals("_name") ||
        prop.getPropertyName().equals("_refreshDecoration")){
      // Other parts refresh their parent, because the parent's refreshChildren re-syncs the
      // siblings and then refreshes each child, including this one.
      if (this instanceof RootFolderEditPart)
        this.refresh();
      else
        this.getParent().refresh();
    }
		else if (prop.getPropertyName().equals("p_select_graph_aware")) {
			getOutlineViewer().select(this);
		}
		//reorder categories
		else if (prop.getPropertyName().equals("_categoryChanged")) {
			// Category changes and screen deletions can change sibling order or membership, so the
			// parent's children are re-synced.
			getParent().refresh();
		}
    else if (prop.getPropertyName().equals("p_screen_delete")){
    	getParent().refresh();    	
    }
    else if(prop.getPropertyName().equals("p_teamwork_block")){
      // A teamwork block changes only the lock state, so only the visuals are redrawn.
      this.refreshVisuals();
    }
  }
  
  @Override
protected void refreshChildren(){
  	// The superclass first adds, removes and reorders the child parts to match getModelChildren.
  	super.refreshChildren();
  	
  	boolean startTree = false;
  	
  	// The "relayout" flag on the tree marks the outermost call. For example, when the root
  	// refreshes, each nested child refreshChildren finds the flag set and skips the layout; the
  	// root then calls updateLayout once and clears the flag.
  	if (this.getTree().getData("relayout") == null){
  		startTree = true;
  		this.getTree().setData("relayout", true);
  	}
  	
  	// The cast requires every child to be a FolderPaletteEditPart2.
  	for (FolderPaletteEditPart2 child : (List<FolderPaletteEditPart2>)this.getChildren())
  		child.refresh();
  	
  	if (startTree){
  		this.getTree().updateLayout();
  		this.getTree().setData("relayout", null);
  	}
  	  	
  }
  
  @Override
  protected void refreshVisuals() {
    super.refreshVisuals();
    PTree tree = getTree();
    // Only tree items get the teamwork image, because the root's widget is the Tree itself.
    if  (getWidget() instanceof TreeItem){
      ((ImageColumn)tree.getColumn("_key_teamwork_column")).setImage(((TreeItem)getWidget()),getTeamworkIcon());
    }
    updateDecoration();
  }
    
  protected Image getTeamworkIcon(){
  	// The lock icon is shown when the current project's teamwork manager reports the model as a
  	// teamwork unit.
  	return isModelLocked(this.getAbstractModel())?LockablePaletteEntry.lockIcon:LockablePaletteEntry.unlockIcon;
  }
  
	/**
	 * Tree parts have no figures, so layout constraints are ignored.
	 */
	@Override
	public void setLayoutConstraint(EditPart child, IFigure childFigure,
			Object constraint) {
	}

  protected FolderPaletteOutlinePage getOutlinePage() {
    // This returns null when the viewer is not a FolderPaletteViewer or when any exception is
    // thrown.
    try{
      if (this.getOutlineViewer() instanceof FolderPaletteViewer){
        return ((FolderPaletteViewer)this.getOutlineViewer()).getOutlinePage();
      }
      return null;
    }catch(Exception e){
      return null;
    }
  }
  
	private boolean isModelLocked(AbstractModel model){
		// With no current project, no model counts as locked.
		if(((ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject())!=null){
			return ((ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()).getTeamworkManager().isTeamworkUnit(model);
		}
		return false;	
	}

  /**
   * Redraws the part's decoration without refreshing its children; here the teamwork icon and the
   * decoration hook that refreshVisuals sets. Screen and folder parts redraw their own icons.
   */
  public void refreshDecoration() {
    refreshVisuals();
  }

  /**
   * This hook does nothing here. refreshVisuals calls it last, after the label, icon and teamwork
   * image are set.
   */
  public void updateDecoration() {
  }
}
