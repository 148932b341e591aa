package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.igu.Commands.LockItemCommand;
import com.synezo.evc.igu.Commands.SetVisibilityCommand;
import com.synezo.evc.igu.dialogs.DropTargetDialog;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteEditPart;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.pcolumn.ActiveImageColumn;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;

import java.beans.PropertyChangeEvent;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The Class OutlineItemEditPart.
 */
public class OutlineItemEditPart extends FolderPaletteEditPart implements ModelEditPart {

	/** The abstract model. */
	private AbstractModel abstractModel;

	private ColumnWidthListener eyeListener;
	private ColumnVisibilityListener lockListener;

	protected static boolean contextMenuOpen = false;
	protected static boolean treeLocked = false;

	/**
	 * constructor.
	 * @param modelElement the model element of this edit part
	 */
	public OutlineItemEditPart(Object modelElement) {
		super(modelElement);
	}//end constructor

	/**
	 * Creates a figure with the bounds of the tree item and hooks the listeners of the columns.
	 */
	@Override
	protected IFigure createFigure() {
		// The figure only carries the bounds of the tree item. Column listeners are added each
		// time a figure is created.
		Figure f = new Figure();
		f.setBounds(new Rectangle(((TreeItem) this.getWidget()).getBounds()));

		ActiveImageColumn eyeColumn = this.getEyeColumn();
		if (eyeColumn != null) {
			// Either column may be absent (the navigation outline has no lock column), so each one
			// is hooked only if it is found.
			this.eyeListener = new ColumnWidthListener(this, eyeColumn);
			eyeColumn.addListener(this.eyeListener);
		}//end if

		ActiveImageColumn lockColumn = this.getLockColumn();
		if (lockColumn != null) {
			this.lockListener = new ColumnVisibilityListener(this, lockColumn);
			lockColumn.addListener(this.lockListener);
		}//end if

		return f;
	}//end createFigure---------------------------------------

	/**
	 * @return the active image column for the visibility editing
	 */
	private ActiveImageColumn getEyeColumn() {
		// The column is looked up by the key ColumnOutlineViewer assigns to it. Callers handle a
		// null result.
		return (ActiveImageColumn) this.getTree().getColumn(ColumnOutlineViewer.EYE_COLUMN_KEY);
	}//end getEyeColumn---------------------------------------

	/**
	 * @return the active image column for lock editing
	 */
	private ActiveImageColumn getLockColumn() {
		return (ActiveImageColumn) this.getTree().getColumn(ColumnOutlineViewer.LOCK_COLUMN_KEY);
	}//end getLockColumn---------------------------------------

	/*
	 * (non-Javadoc)
	 * @see com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart#getAbstractModel()
	 */
	@Override
	public AbstractModel getAbstractModel() {
		return (AbstractModel) this.getModel();
	}//end getAbstractModel

	/*
	 * (non-Javadoc)
	 * @see
	 * com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteEditPart
	 * #getQuotedUserId()
	 */
	protected String getQuotedUserId() {
		// A user id of Button1 becomes "Button1" with the quotes included. A null id becomes
		// "null" inside quotes.
		final String userID = ((GraphicalLook) this.getModel()).getUserId();
		return "\"" + userID + "\"";
	}//end getQuotedUserId

	/**
	 * Search for operations for the model class linked with this edit part.
	 *
	 * @return list of operations
	 * @throws Exception if the operations can't be obtained
	 */
	@Override
	public List getOperations() throws Exception {
		return OperationFactory.getOperations(this.getAbstractModel(), "_editPart"); //$NON-NLS-1$
	}//end getOperations---------------------------------------

	/**
	 * Create the associated edit policy for this kind of edit parts:
	 * When drag-drop the edit part of the outline tree.
	 */
	@Override
    protected void createEditPolicies() {
		// A viewer without a context menu gets no edit policies, so its parts cannot be moved in
		// the tree.
		if (this.getRoot().getViewer().getContextMenu() == null) {
			return;
		}//end if

		// Only containers accept moved children, but every part gets the tree move policy.
		if (this.getModel() instanceof ItemContainer) {
			this.installEditPolicy(EditPolicy.CONTAINER_ROLE, new TreeMoveChildrenEditPolicy());
		}//end if
		this.installEditPolicy(EditPolicy.TREE_CONTAINER_ROLE, new MoveEditPolicy());
	}//end createEditPolicies

	/**
	 * @see
	 *      java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 *
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// While preview is active, every property change is ignored.
		if (GefHelpers.isPreviewActive()) {
			return;
		}//end if - not preview mode

		// A canvas navigate refresh applies only to attached parts, and only when it comes from
		// the project model.
		if (event.getPropertyName().equals("refresh_canvas_navigate")) { //$NON-NLS-1$
			if ((this.getParent() != null)) {
				if (event.getSource() instanceof EVCProjectModel) {
					this.refresh();
				}//end if
			}//end if
		} else if (event.getPropertyName().equals("newItem") //$NON-NLS-1$
				|| event.getPropertyName().equals("removeItem") //$NON-NLS-1$
				|| event.getPropertyName().equals("removeTab") //$NON-NLS-1$
				|| event.getPropertyName().equals("removeTab") //$NON-NLS-1$
				|| event.getPropertyName().equals("p_data_list_columns_change") //$NON-NLS-1$
				|| event.getPropertyName().equals("_children") //$NON-NLS-1$
				|| event.getPropertyName().equals("remove child")) { //$NON-NLS-1$
			// Removals and child-list changes rebuild only the children. Additions, reordering and
			// createTab refresh the whole part. Visual changes refresh even a detached part.
			if ((this.getParent() != null)) {
				this.refreshChildren();
			}//end if
		} else if (event.getPropertyName().equals("add child") //$NON-NLS-1$
				|| event.getPropertyName().equals("children_order_change") //$NON-NLS-1$
				|| event.getPropertyName().equals("createTab")) { //$NON-NLS-1$
			if ((this.getParent() != null)) {
				this.refresh();
			}//end if
		} else if (event.getPropertyName().equals("visibleChanged")) { //$NON-NLS-1$
			this.refreshVisuals();
		} else if (event.getPropertyName().equals("_changeID")) { //$NON-NLS-1$
			this.refreshVisuals();
		} else if (event.getPropertyName().equals("lockedSelection")) {
			this.refreshVisuals();
		}//end if
	}//end propertyChange---------------------------------------

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.EditPart#refreshChildren()
	 */
	@Override
	protected void refreshChildren() {
		// The "relayout" data on the owner tree marks the outermost refreshChildren call. Nested
		// calls from descendants find it set and skip relayout, so the tree is laid out once, at
		// the top.
		boolean widthChangedParent = false;
		//we are using relayout data in order to avoid recursive relayout calls in the UI
		if (this.getTree().getData("relayout") == null) {//it means that none of my upper parents have called yet this method, so I am the first one.
			widthChangedParent = true;
			this.getTree().setData("relayout", Boolean.valueOf(true));//I name myself as the first parent for a full layout return call at the end.
		}//end if

		//// Refreshing the children then
		this.getTree().getTree().setRedraw(false);
		// Redraw is turned off while the children are rebuilt, to avoid repainting for each added
		// or removed item.
		super.refreshChildren();
		this.getTree().getTree().setRedraw(true);

		//check if I'm the first parent that has called this method in the current refresh
		if (widthChangedParent) {//if I'm the first parent
			this.getTree().updateLayout();

			this.getTree().setData("relayout", null);//Remove the relayout data to avoid further simultaneous layout calls
		}//end if
	}//end refreshChildren---------------------------------------

	/**
	 * protected void refreshVisuals()
	 *
	 */
	@Override
	protected void refreshVisuals() {
		// A TextCell has its eye reset. Any other GraphicalLook shows its visibility as reported
		// by the graphical look handler.
		if (this.getEyeColumn() != null) {
			if(this.getAbstractModel() instanceof TextCell) {
				this.getEyeColumn().reset((TreeItem) this.getWidget());
			} else if(this.getAbstractModel() instanceof GraphicalLook) {
				this.getEyeColumn().setActive(this.isVisibleInTree((GraphicalLook) this.getAbstractModel()), (TreeItem) this.getWidget());
			}//end if
		}//end if

		// Tab, NavigationItem and TextCell have their lock reset. Other items show as locked only
		// for LockType.ALL, so a partial lock shows as inactive.
		if (this.getLockColumn() != null) {
			if (this.getAbstractModel() instanceof Tab || this.getAbstractModel() instanceof NavigationItem
				 || this.getAbstractModel() instanceof TextCell) {
				this.getLockColumn().reset((TreeItem) this.getWidget());
			} else if (this.getAbstractModel() instanceof IItem) {
				this.getLockColumn().setActive(this.isLockedAll((IItem) this.getAbstractModel()), (TreeItem) this.getWidget());
			}//end if
		}//end if

		this.applyText(this.getQuotedUserId()); // show the quoted user id

	}//end refreshVisuals---------------------------------------

	@Override
	protected void removeChildVisual(EditPart childEditPart) {
		// A null child is ignored instead of being passed to the superclass.
		if(childEditPart == null) {return;}//end if
		super.removeChildVisual(childEditPart);
	}//end removeChildVisual---------------------------------------

	@Override
	public void removeNotify() {
		ActiveImageColumn eyeColumn = this.getEyeColumn();
		if (eyeColumn != null && this.eyeListener != null) {
			eyeColumn.removeListener(this.eyeListener);
		}//end if
		this.eyeListener = null;
		ActiveImageColumn lockColumn = this.getLockColumn();
		if (lockColumn != null && this.lockListener != null) {
			lockColumn.removeListener(this.lockListener);
		}//end if
		this.lockListener = null;
		super.removeNotify();
	}//end removeNotify---------------------------------------

	/**
	 * Returns true whenever a dialog shell is currently being active. False otherwise.
	 * The event dialog and droptarget dialog are the only one considered for the moment
	 *
	 * @return true whenever a dialog shell is currently being active
	 */
	private boolean isDialogShellActive() {
		if (Display.getDefault() != null && Display.getDefault().getActiveShell() != null
				 && (Display.getDefault().getActiveShell() instanceof EventsDialog
						  || Display.getDefault().getActiveShell().getData() instanceof DropTargetDialog)) {
			return true;
		}//end if
		return false;
	}//end isDialogShellActive---------------------------------------

	/**
	 * Returns true whenever the ExpressionBuilderDialog is active
	 *
	 * @return true whenever the ExpressionBuilderDialog is active
	 */
	private boolean isEditShellActive() {
		// The expression builder is recognised through the active shell's data, not through the
		// shell's type.
		if (Display.getDefault() != null && Display.getDefault().getActiveShell() != null
				 && Display.getDefault().getActiveShell().getData() instanceof ExpressionBuilderDialog) {
			return true;
		}//end if

		return false;
	}//end isEditShellActive---------------------------------------

	/**
	 * Executes the command that changes the visibility of an element.
	 *
	 * @param elem the element
	 * @param show the visibility to set
	 * @return true if the command could be executed
	 */
	private boolean applyVisibility(GraphicalLook elem, boolean show) {
		if (!(this.getOutlineViewer() instanceof ColumnOutlineViewer)) {
			return false;
		}//end if
		Command cm = new SetVisibilityCommand(elem, show, ((ColumnOutlineViewer) this.getOutlineViewer()).getViewer());
		boolean action = cm.canExecute();
		if (action) {
			Application.commandStack.execute(cm); // this will execute too
		}//end if
		return action;
	}//end applyVisibility---------------------------------------

	/**
	 * Executes the command that locks or unlocks an element.
	 *
	 * @param model the element
	 * @param lock true to lock it
	 * @return true if the command could be executed
	 */
	private boolean applyLock(GraphicalLook model, boolean lock) {
		if (!(this.getOutlineViewer() instanceof ColumnOutlineViewer)) {
			return false;
		}//end if
		Command cm = new LockItemCommand(model, lock);
		boolean action = cm.canExecute();
		if (action) {
			Application.commandStack.execute(cm); // this will execute too
		}//end if
		return action;
	}//end applyLock---------------------------------------

	/**
	 * This checks if the corresponding part is visible in the outline tree
	 */
	private boolean isVisibleInTree(GraphicalLook model) {

		// Viewers other than ColumnOutlineViewer treat every element as visible.
		if (!(this.getOutlineViewer() instanceof ColumnOutlineViewer)) {
			return true;
		}//end if
		return ((ColumnOutlineViewer) this.getOutlineViewer()).getViewer().isLookVisible(model);
	}//end isVisibleInTree---------------------------------------

	/***
	 * Returns if there is lock in the model.
	 *
	 * @param model the item
	 * @return true if the item is fully locked
	 */
	private boolean isLockedAll(IItem model) {
		// Only LockType.ALL counts as locked; any other lock type returns false.
		if (model.getLockType() == LockType.ALL) {
			return true;
		} else {
			return false;
		}//end if else
	}//end isLockedAll---------------------------------------

	/**
	 * Indicates when we are in the navigation outline.
	 *
	 * @return boolean
	 */
	private boolean isNavigationOutline() {
		if (this.getOutlineViewer() instanceof NavigationOutlineViewer) {
			return true;
		} else {
			return false;
		}//end if else
	}//end isNavigationOutline---------------------------------------

	/**
	 * Set the edit part as visible if this edit part is of a navigation outline.
	 */
	@Override
	public void activate() {
		// In the navigation outline, each GraphicalLook is made visible when its part activates.
		// The cast holds because NavigationOutlineViewer extends ColumnOutlineViewer.
		super.activate();

		// we have to enable the element we created in the Navigation Outline
		if (this.isNavigationOutline()) {
			if (this.getAbstractModel() instanceof GraphicalLook) {
				((ColumnOutlineViewer) this.getOutlineViewer()).getViewer().setLookVisible((GraphicalLook) this.getAbstractModel(), true);
			}//end if
		}//end if
	}//end activate---------------------------------------

	@Override
	public DragTracker getDragTracker(Request req) {
		// While the expression builder is active, dragging uses ExpressionDragTracker instead of
		// the normal tracker.
		if (this.isEditShellActive()) {
			return new ExpressionDragTracker(this);
		}//end if

		return super.getDragTracker(req);
	}//end getDragTracker

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.gef.EditPart#setLayoutConstraint(org.eclipse.gef.EditPart,
	 * org.eclipse.draw2d.IFigure, java.lang.Object)
	 */
	@Override
	public void setLayoutConstraint(EditPart child, IFigure childFigure, Object constraint) {
		//nothing to lay out in a tree
	}//end setLayoutConstraint

	/**
	 * "eventTargetSelected" is fired with the model as its new value while this part is a drop
	 * target. eraseTargetFeedback fires it again with null.
	 */
	@Override
	public void showTargetFeedback(Request request) {
		((AbstractModel) this.getModel())
				.firePropertyChange("eventTargetSelected", null, this.getModel());
		super.showTargetFeedback(request);
	}//end showTargetFeedback

	@Override
	public void eraseTargetFeedback(Request request) {
		((AbstractModel) this.getModel()).firePropertyChange("eventTargetSelected", null, null);
		super.eraseTargetFeedback(request);
	}//end eraseTargetFeedback

	/**
	 * Package accessors for the column listeners: the visibility and lock commands of a part.
	 */
	static boolean applyVisibility(OutlineItemEditPart part, boolean show) {
		return part.getAbstractModel() instanceof GraphicalLook
				&& part.applyVisibility((GraphicalLook) part.getAbstractModel(), show);
	}//end applyVisibility---------------------------------------

	static boolean applyLock(OutlineItemEditPart part, boolean lock) {
		return part.getAbstractModel() instanceof GraphicalLook
				&& part.applyLock((GraphicalLook) part.getAbstractModel(), lock);
	}//end applyLock---------------------------------------
}//end class
