/*
 * Serves as the base tree edit part for folder models. It labels itself with the abstract model's
 * name and takes the folder's child folders as its children. Between activate and deactivate it
 * listens to the folder for property changes and refreshes the tree. Rename and folder-refresh
 * events refresh this part if it is the root part, and its parent otherwise. Selection events
 * refresh the parent and make this part the only selected one.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.main.editor.outline.MoveEditPolicy;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.LayerConstants;

@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractFolderEditPart extends FolderTreeEditPart implements ModelEditPart,
		PropertyChangeListener, LayerConstants {
	public AbstractFolderEditPart(Object model) {
		super(model);
	}

	public abstract AbstractModel getAbstractModel();

	@Override
	protected String getLabelText() {
		return getAbstractModel().getName();
	}

	@SuppressWarnings("unchecked")
	protected List getModelChildren() {
		return ((AbstractFolder) getModel()).getChildFolders();
	}

	public List getOperations() throws Exception {
		return OperationFactory.getOperations(getAbstractModel(), "_editPart");
	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONTAINER_ROLE, new MoveEditPolicy());
		installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new FolderContainerEditPolicy());
	}

	public void activate() {
		super.activate();
		((AbstractFolder) getModel()).addPropertyChangeListener(this);
	}

	/**
	 * The listener is removed before super.deactivate, the reverse of activate, so no property
	 * events reach a part that is being torn down.
	 */
	public void deactivate() {
		((AbstractFolder) getModel()).removePropertyChangeListener(this);
		super.deactivate();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("refreshFolder") || evt.getPropertyName().equals("_name")) {
			// The root part refreshes itself, while any other part refreshes its parent, whose
			// refreshChildren then refreshes every sibling as well.
			if (this instanceof RootFolderPart) {
				refresh();
			} else {
				getParent().refresh();
			}
		} else if (evt.getPropertyName().equals("selectFolder") || evt.getPropertyName().equals("selected")) {
			getParent().refresh();
			// The viewer is cleared first, so this part ends up as the sole selection instead of
			// being added to an existing one.
			getViewer().deselectAll();
			getViewer().select(this);
		} else if (evt.getPropertyName().equals("_categoryChanged")) {
			getParent().refresh();
		} else if (evt.getPropertyName().equals("p_screen_delete")) {
			getParent().refresh();
		}
	}

	@SuppressWarnings("unchecked")
	protected void refreshChildren() {
		// Children are refreshed only after super has added and removed child parts, so each
		// refresh travels down the whole folder subtree.
		super.refreshChildren();
		List l = getChildren();
		for (int i = 0; i < l.size(); i++) {
			// This cast requires every child part to be an AbstractFolderEditPart; a child of any
			// other type throws ClassCastException.
			AbstractFolderEditPart a = (AbstractFolderEditPart) l.get(i);
			a.refresh();
		}
	}

	public void setLayoutConstraint(EditPart child, IFigure childFigure, Object constraint) {
	}
}
