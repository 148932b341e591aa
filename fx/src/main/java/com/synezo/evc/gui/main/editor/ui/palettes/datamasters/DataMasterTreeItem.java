/*
 * Wraps one ModelTreeNode as a row of the data masters tree and exposes its name, uuid, icon,
 * legend color and teamwork owner as properties that the palette's columns read. attach registers
 * the row as a listener on its model, and also on the teamwork manager when the model is the
 * project root; dispose removes both, so each attach needs a matching dispose. handleChange maps
 * event names to a rename, reselection, refresh, recolor, structure reload or owner update, and
 * propagateEvent passes one event down through the rows already created under this one. Renames
 * and moves become operations executed as a CompoundCommand on the application's command stack.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.datamasters;

import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.utils.status.ActionStatus;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.TreeItem;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

/**
 * Tree item of the data masters palette, showing a data master or one of its attributes.
 */
public class DataMasterTreeItem extends TreeNode<ModelTreeNode> implements PropertyChangeListener {

	/**
	 * Icons are loaded once per class from the context class loader; lockIcon is what loadIcon
	 * returns for every template.
	 */
	private static final Image lockIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/lock_icon_tree_teamwork_thin@2x.png"));


	private static final Image dataMasterIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/palettes/datamaster/datamaster_icon_tree@2x.png"));

	private static final Image attributeIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/palettes/datamaster/attribute_icon_tree@2x.png"));

    /**
     * Lock state exposed to callers through getLockProperty.
     */
    protected SimpleBooleanProperty lockProperty = new SimpleBooleanProperty();

    /**
     * Teamwork owner of this row's model, read by the palette's owner column; updateNote sets it,
     * and sets null when no owner is found.
     */
    protected SimpleObjectProperty<UsernoteUser> noteProperty = new SimpleObjectProperty<>();

    private boolean teamworkFlag;
	
	/**
	 * Constructor
	 *
	 * @param item the item represented by this tree item.
	 * @param treeTable the tree table associated to this group.
	 */
	public DataMasterTreeItem(final ModelTreeNode item, final AutoWidthTreeTableView treeTable) {
		// Name, uuid and icon are copied once from the model; later renames arrive through
		// handleChange.
		super(item, treeTable);

		name.setValue(getModel().getModel().getName());
		description.setValue(getModel().getModel().getUuid());
		icon.setValue(getIconForModel());

		// The owner is filled in at construction, so the owner column has a value before any
		// teamwork event arrives.
		if(item != null) {
			updateNote();
		}
	}
	
	@Override
	public void attach() {
		super.attach();
		// Only the project root row registers with the teamwork manager; other rows get teamwork
		// events through propagateEvent, called by the palette.
		if(getModel().getModel() instanceof EVCProjectModel) {
			Application.instance.getTeamworkManager().addListener(this);
		}
		getModel().getModel().addListener(this);
	}
	
	@Override
	public void dispose() {
		// Listeners are removed before super.dispose, the reverse of attach.
		if(getModel().getModel() instanceof EVCProjectModel) {
			Application.instance.getTeamworkManager().removeListener(this);
		}
		getModel().getModel().removeListener(this);
		super.dispose();
	}

	/**
	 * The child list is built by the wrapped ModelTreeNode, not by this row.
	 */
	protected List<ModelTreeNode> loadChildren() {
		// delegate this to the model itself
        return getModel().collectChildren();
	}


    /**
     * Returns the isLocked property.
     *
     * @return the isLocked property.
     */
    public SimpleBooleanProperty getLockProperty() {
        return lockProperty;
    }
    
	/**
	 * The ModelTreeNode is the tree node's second value; getModel().getModel() is the ModelElement
	 * that the row stands for.
	 */
	public ModelTreeNode getModel() {
		return super.getValue2();
	}
	@Override
	public Image loadIcon(final String template) {
		return lockIcon;
	}

	/**
	 * Anything that isn't a BusinessObject, including the project root, gets the attribute icon.
	 */
	protected Image getIconForModel() {
		return getModel().getModel() instanceof BusinessObject ? dataMasterIcon : attributeIcon;
	}
	
    public void renameModel(final String newName) {
        // createOperation may return null, and then the rename does nothing.
        Operation action = getModel().createOperation();
        if(action != null) {

            ((EvcBaseOperation) action).getSettings().put(ParameterKeyType.NAME.name(), newName);
            // The new name reaches the operation under the NAME settings key, and the operation
            // runs as a one-item CompoundCommand.
            ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(action));

            if(status != ActionStatus.SUCCESS) {
                //trigger local rollback
            	getNameProperty().set(null);
            	getNameProperty().set(getModel() != null ? getModel().getModel().getName() : "");
            }
        }
    }
    
	 /**
	  * Beyond the base checks, accepts only two cases: a BusinessObject node dropped onto one of its
	  * own attributes (same instance), or a BusinessObject node dropped onto an EVCProjectModel.
	  */
	 @Override
	 public boolean canAccept(final TreeNode<?> item, final boolean usingEditor) {
		 if (!super.canAccept(item, usingEditor)) {
	            return false;
	        }
	        TreeNode<ModelTreeNode> movingModelTreeNode = (TreeNode<ModelTreeNode>) item;

	        // Example: an attribute row whose getDataMaster() is data master D accepts a drag of
	        // D's own row, but not a drag of a different data master E.
	        if (getModel().getModel() instanceof ObjectAttribute
	        		&& movingModelTreeNode.getValue2().getModel() instanceof BusinessObject
	            		&& ((ObjectAttribute) getModel().getModel()).getDataMaster() == movingModelTreeNode.getValue2().getModel()) {
	            return true;
	        }
	        
			/**
			 * Dragging a BusinessObject (into the EVCProjectModel).
			 */
			if (item.getValue2() instanceof ModelTreeNode && 
					(getModel().getModel() instanceof EVCProjectModel
					&& movingModelTreeNode.getValue2().getModel() instanceof BusinessObject)) {
				return true;
			}
			return false;
	    }
	 @Override
	 public void onChildrenLoaded(final List<TreeNode<ModelTreeNode>> items, final int targetSeq) {
        // Each moved node gets a move operation into this row at targetSeq, and INSERT_INDEX
        // carries the same position in its settings; nodes whose createMoveOperation returns null
        // are skipped.
        List<Operation> nodeMoveActions = new ArrayList<Operation>();
        for (TreeNode<ModelTreeNode> item : items) {
            Operation action = item.getValue2().createMoveOperation(getModel(), targetSeq);
            if (action != null) {
                ((EvcBaseOperation) action).getSettings().put(ParameterKeyType.INSERT_INDEX.name(), targetSeq);
                nodeMoveActions.add(action);
            }
        }

        // All moves run as one CompoundCommand, even when the list ends up empty.
        Application.instance.getCommandStack().execute(new CompoundCommand(nodeMoveActions));
	 }
	@Override
	public void handleChange(PropertyChangeEvent event) {
		// Event names pick the reaction, and names not listed here are ignored. Renames reread
		// only the name, while create, delete, attribute changes and refreshFolder call refresh.
		if (event.getName().equals("p_bo_rename") || event.getName().equals("renameFolder")) {
            getNameProperty().set(getModel().getModel().getName());
		} else if (event.getName().equals("refreshFolderSelection")) {
            TreeItem treeItem = getTreeItem();
            if(treeItem != null) {
                // getTreeItem can be null when the row has no TreeItem, hence the check; the row
                // index comes from the tree table.
                tree.getSelectionModel().clearAndSelect(tree.getRow(treeItem));
            }
		} else if (event.getName().equals("p_bo_create") || event.getName().equals("p_bo_delete")
				|| event.getName().equals("p_bo_modify_attribute") || event.getName().equals("refreshFolder")) {
			refresh();
		}else if(event.getName().equals("_categoryChanged")) {
			updateColor();
		}
        else if(event.getName().equals("refreshStructure")) {
            refreshChildren(true);
		} else if (event.getName().equals("p_teamwork_block")
				|| event.getName().equals("p_teamwork_state_change")) {
            updateNote();
		}
	}
	
	public void propagateEvent(PropertyChangeEvent event) {
		handleChange(event);
		// Depth-first: this row handles the event before its children, and only children that
		// already exist as TreeItems under this one are visited.
		for(Iterator<TreeItem<TreeNode<ModelTreeNode>>> i = getTreeItem().getChildren().iterator(); i.hasNext(); ) {
			TreeItem<TreeNode<ModelTreeNode>> treeItem = i.next();
			TreeNode<ModelTreeNode> child = treeItem.getValue();
			if(child instanceof DataMasterTreeItem) {
				((DataMasterTreeItem) child).propagateEvent(event);
			}
		}	
		
	}
	
    protected void updateColor() {
        // A data master with a legend shows that legend's color; attributes, the project root and
        // data masters without a legend get a transparent swatch.
        if (getModel().getModel() instanceof BusinessObject && ((BusinessObject)getModel().getModel()).getLegend() != null) {
            color.setValue(FxStyleUtils.toColor(((BusinessObject) getModel().getModel()).getLegend().getColor()));
        } else {
            color.setValue(Color.TRANSPARENT);
        }
    }

    private void updateNote() {

        // Models that aren't a TeamworkItem use an empty owner key.
        String owner = "";
        if(getModel().getModel() instanceof TeamworkItem) {
            owner = ((TeamworkItem)getModel().getModel()).getKey();
        }
        // The owner is copied into noteProperty only when the teamwork manager holds a unit for
        // the key.
        if (Application.instance.getTeamworkManager().hasUnit(owner)) {
            com.synezo.teamwork.model.TeamworkUnit unit = Application.instance.getTeamworkManager().findUnit(owner);
            // A unit with no owner clears the note, as does a missing unit.
            if (unit.getOwner() != null) {
                noteProperty.setValue(unit.getOwner());
            } else {
                noteProperty.setValue(null);
            }
        } else {
            noteProperty.setValue(null);
        }
    }
    

	
	@Override
	protected DataMasterTreeItem createChild(final ModelTreeNode child) {
		// Children are built as the same class, which lets propagateEvent recurse into them.
		return new DataMasterTreeItem(child, tree);
	}
	/**
	 * Returns whether this node can be dragged; data master nodes cannot.
	 *
	 * @return always false.
	 */
	public boolean canDrag() {
		return false;
	}
	
	/**
	 * Returns the wrapped ModelTreeNode, not the underlying ModelElement.
	 */
	public Object getItem() {
		return getModel();
	}
	
	
}
