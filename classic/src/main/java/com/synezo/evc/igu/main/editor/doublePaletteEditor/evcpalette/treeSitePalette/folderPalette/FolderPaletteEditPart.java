package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.main.editor.outline.AbstractOutlineViewer;
import com.synezo.evc.igu.main.editor.outline.CanvasOutlinePart;
import com.synezo.pcontrols.ptree.PTitledTree;
import com.synezo.pcontrols.ptree.PTree;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.TreeEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Base class for SWT Tree type EditParts
 * <P>
 * This class implements {@link TreeEditPart}. When the widget gets set, all of
 * its children will have their widgets created.
 * </P>
 *
 */
public class FolderPaletteEditPart extends AbstractGraphicalEditPart
                               implements TreeEditPart
{

	/**
	 * Captured in activate so getOutlineViewer still works after this part is detached from its
	 * root.
	 */
	private EditPartViewer viewer;

	/** The widget that is used in the Tree */
	protected Widget widget;

	@Override
	public void activate() {
		super.activate();
		// Stored while the root is reachable; getOutlineViewer falls back to it when getRoot
		// returns null.
		viewer = getOutlineViewer();
	}

	/**
	 * Method getStoredViewer.
	 * @return stored viewer
	 */
	public EditPartViewer getStoredViewer() {
		return viewer;
	}

	@Override
  protected IFigure createFigure() {
		// Tree parts show TreeItems and have no draw2d figure.
		return null;
	}

	/**
	 * Constructor for TreeEditPart
	 * @param model
	 * 			model
	 */
	public FolderPaletteEditPart(Object model) {
		setModel(model);
	}
	
	/**
	 * A Tree EditPart has no figure
	 */
	public FolderPaletteEditPart() {
		super();
	}
	
	/**
	 * @return PTree
	 */
	protected PTree getTree() {
		return this.getOutlineViewer().getPTree();
	}
	
	/** Creates the tree item that becomes the child's widget */
	@Override
	protected void addChildVisual(EditPart childEditPart, int index) {
		Widget parent=getWidget();
		  PTree tree = getTree();
 
	  TreeItem newInternalTreeItem = null;

	  // CanvasOutlinePart children get no tree item and keep a null widget.
	  if (childEditPart instanceof CanvasOutlinePart) {
			return;
		} else if (parent instanceof Tree){
			// In a PTitledTree root items are inserted one slot lower than the edit part index;
			// child index 3 becomes tree position 2.
			newInternalTreeItem = tree.addRootItem(0, "", index-(getTree() instanceof PTitledTree?1:0)); 
		} else  {
	  	newInternalTreeItem = tree.addChildItem((TreeItem)parent, 0, "", index); 
	  }		
		
	  ((TreeEditPart)childEditPart).setWidget(newInternalTreeItem);
	}

	/**
	 * Returns <code>true</code> if the widget still exists, is not disposed
	 * and is not the Tree itself. This is a convenience method, and should not be
	 * overridden.
	 * 
	 * @return <code>true</code> if this has a tree item widget and it isn't disposed
	 */
	protected final boolean isWidgetLive() {
		// The Tree itself is not live, so image and text calls on the part that owns the whole
		// tree do nothing.
		return widget != null && !widget.isDisposed() && !(widget instanceof Tree);
	}

	/**
	 * @see org.eclipse.gef.EditPart#createEditPolicies()
	 */
	protected void createEditPolicies() {
	}
	
	/* (non-JavaDoc) */
	@Override
	public DragTracker getDragTracker(Request request) {
		return null;
	}

	/* (non-JavaDoc)
	 * 
	 * This method is and will be overridden
	 */
	protected Image getIcon() {
		return null;
	}

	/* (non-JavaDoc)
	 * 
	 * This method is and will be overridden
	 */
	protected String getLabel() {
		return this.getClass().getName();
	}

	/** The widget that is used in the Tree */
	@Override
  public Widget getWidget() {
		return widget;
	}

	
	/**
	 * Updates the icon and text if possible. This is a convenience method, and
	 * can be overridden if put together with adding and removing of other
	 * visual children
	 */
	@Override
  protected void refreshVisuals() {
		applyImage(getIcon());
		applyText(getLabel());
	}

	/**
	 * Removes the child's widget from the Tree.
	 */
	@Override
	protected void removeChildVisual(EditPart childEditPart) {
		 if (childEditPart instanceof CanvasOutlinePart) {
				return;
			}
		
		TreeEditPart treeEP = (TreeEditPart) childEditPart;
		// Disposing the item runs its ExpandedStateListener, saving the expanded flag before the
		// widget is cleared.
		treeEP.getWidget().dispose();
		// setWidget(null) then clears the widgets of the whole subtree.
		treeEP.setWidget(null);
	}

	/** It works as super class, but if a selected element has been moved, the viewer's selection is refreshed */
	@Override
	protected void reorderChild(EditPart child, int index) {
		// super removes and re-adds the child's visual, so the child gets a new TreeItem.
		super.reorderChild(child, index);
		// A selected child's selection pointed at the disposed item, so the viewer selection is
		// reapplied to the new one.
		if(child.getSelected()!=EditPart.SELECTED_NONE){
			(this.getOutlineViewer()).syncSelection(false);
		}
		// Puts label and icon back on the freshly created item.
		child.refresh();
	}

	/**
	 * Disposed listener added in this method.
	 * 
	 * @see org.eclipse.gef.TreeEditPart#setWidget(org.eclipse.swt.widgets.Widget)
	 */
	@Override
	public void setWidget(Widget widget) {
	
		List children = getChildren();
		if (widget != null) {
			// Lets code that holds only the widget find this edit part through getData.
			widget.setData(this);
			if (widget instanceof TreeItem) {
				TreeItem t = ((TreeItem) widget);
				// Each new TreeItem gets its own listener that saves the expanded flag when that
				// item is disposed.
				t.addDisposeListener(new ExpandedStateListener(this,t)
				);
			}
			PTree tree = getTree();
			// Builds items for every child on the new widget; each child's setWidget recurses into
			// its own children.
			for (int i = 0; i < children.size(); i++) {
				TreeEditPart editPart = (TreeEditPart) children.get(i);
				
		    if (widget instanceof Tree){
				editPart.setWidget(tree.addRootItem(0, "", i));
			} else {
				editPart.setWidget(tree.addChildItem( ((TreeItem)widget), 0, "", i));
			}

				editPart.refresh();
			}
			// Restored only after the child items exist, because an item with no children cannot
			// show as expanded.
			if (widget instanceof TreeItem) {
				((TreeItem) widget).setExpanded(expanded);
			}
		} else {
			// Only clears the children's widgets; nothing is disposed on this path.
			for (TreeEditPart editPart : (List<TreeEditPart>) getChildren()) {
				editPart.setWidget(null);
			}
		}
		// Assigned last, so getWidget returns the previous widget while the children are built.
		this.widget = widget;
	}

	/**
	 * Will set the given Image on the Tree's {@link TreeItem}. This is a
	 * convenience method, and should not be overridden
	 * 
	 * @param image
	 *            The image that should appear on the TreeItem
	 */
	final protected void applyImage(Image image) {
		if (isWidgetLive()){
			((TreeItem) getWidget()).setImage(image);
		}
	}

	/**
	 * Will set the given String on the Tree's TreeItem. This is a convenience
	 * method, and should not be overridden
	 * 
	 * @param text
	 *            The String that should be set on the TreeItem
	 */
	final protected void applyText(String text) {
    if (isWidgetLive())
    	getTree().setItemText(((TreeItem) getWidget()),text);
  }
	
  /**
   * False until an item of this part is disposed while expanded, so new parts start collapsed.
   */
  private boolean expanded;
  
	/**
	 * Gets the rootEditPart from the parent
	 */
	@Override
  public RootEditPart getRoot() {
		// Null once the part has no parent.
		EditPart parent = getParent();

		if (parent == null) {
			return null;
		} else {
			return parent.getRoot();
		}
	}
	
	/**
	 * Method getOutlineViewer.
	 * @return AbstractOutlineViewer
	 */
	public AbstractOutlineViewer getOutlineViewer(){
		// Without a root the viewer stored in activate is used; that is null if the part was never
		// activated.
		RootEditPart root = this.getRoot();
		if(root == null){
			return (AbstractOutlineViewer) this.getStoredViewer();
		}
		return (AbstractOutlineViewer) root.getViewer();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPart#getViewer()
	 */
	@Override
	public EditPartViewer getViewer(){
		return getOutlineViewer();
	}

	/**
	 * Stores the expanded state of the given edit part's tree item.
	 */
	static void setExpanded(FolderPaletteEditPart editPart, boolean expanded) {
		editPart.expanded = expanded;
	}
}
