package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcolumn.ActiveImageColumn;
import com.synezo.pcontrols.ptree.PTitledTree;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.gef.TreeEditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Outline viewer for the navigation: only an eye column and single selection.
 *
 */
public class NavigationOutlineViewer extends ColumnOutlineViewer {

	/**
	 * This eye icon is always the "disabled" variant from the events dialogs folder, whatever the
	 * theme.
	 */
	private static final Image EYE_ICON2 = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
			ThemeResources.dialogsDir
			+ File.separator
			+ "events"
			+ File.separator
			+ "eye_icon_" + "disabled" + ".png" ));

	@SuppressWarnings("unused")
	private static final Image EYE_ICON_ALT = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
			ThemeResources.dialogsDir
			+ File.separator
			+ "events"
			+ File.separator
			+ "eye_icon_" + "disabled" + ".png" ));

	private static final Image EMPTY_BOX_IMAGE = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
			ThemeResources.palettesDir
			+ "emptybox_dark.png" ));

	/**
	 * Creates a new NavigationOutlineViewer.
	 */
	public NavigationOutlineViewer() {
		super();
	}//end constructor

	@Override
    public Control createPControl(PComposite parent) {
		PTitledTree titledTree = (PTitledTree) super.createPControl(parent);

		// In the ultralight events variant, the parent, the tree and its normal background all get
		// the same colour.
		if(parent.getTheme().getVariant().equals(ThemeVariant.ULTRALIGHT_EVENTS)){
			parent.setBackground(ThemeResources.colorHexF6F6F6);
			titledTree.setBackground(ThemeResources.colorHexF6F6F6);
			titledTree.setNormalBackground(ThemeResources.colorHexF6F6F6);
		}

		return titledTree;
	}//end createPControl

	/**
	 * This is left empty so the navigation outline has only the eye column.
	 */
	@Override
    protected void addLockColumn(PTree tree) {
		/*
		 * in the navigation viewer, you won't be able
		 * to lock the elements, just set their visibility
		 */
	}//end addLockColumn

	@Override
    protected void addEyeColumn(PTree tree) {
		ActiveImageColumn imageColumn = new ActiveImageColumn(tree, EYE_COLUMN_KEY, EMPTY_BOX_IMAGE, EYE_ICON2);
		/*
		 * manage his width
		 */
		((TreeColumn) imageColumn.getHeader()).setWidth(23);
		tree.addColumn(imageColumn);
	}//end addEyeColumn

	@Override
    public void setSelection(ISelection selection) {
		/*
		 * do not allow the multi selection, and
		 * keep the last selected
		 */
		if(selection != null && selection instanceof StructuredSelection && ((StructuredSelection)selection).size() > 1){
			//the last item
			Object lastObject = ((StructuredSelection)selection).toArray()[((StructuredSelection)selection).size() - 1];
			// If three parts are selected, only the third is kept. It is later cast to
			// TreeEditPart to reach its tree item.
			StructuredSelection singleSelection = new StructuredSelection(lastObject);
			Tree swtTree = (Tree) this.getControl();
			//clear the selection in the swt tree
			swtTree.deselectAll();

			// The SWT tree is cleared before the viewer updates, and the kept item is then
			// selected in SWT again.
			super.setSelection(singleSelection);

			//make visually selected
			swtTree.select((TreeItem)((TreeEditPart) lastObject).getWidget());

		}else{
			// Single selections, empty selections and selections that are not structured pass
			// through unchanged.
			super.setSelection(selection);
		}//end if - multi selection
	}//end setSelection

	@Override
    protected boolean shouldFireSelection() {
		// This always fires, unlike the parent class, which depends on the canvas viewer.
		return true;
	}//end shouldFireSelection

}//end class NavigationOutlineViewer
