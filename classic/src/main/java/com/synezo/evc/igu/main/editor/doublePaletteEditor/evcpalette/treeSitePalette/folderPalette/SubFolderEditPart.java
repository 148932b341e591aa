/*
 * Tree edit part for a plain Folder. Its figure tracks the tree item's bounds and its row carries
 * tip text. The icon switches to the open-folder image only when the item has children and is
 * expanded. Decoration is refreshed whenever a child row is added or removed, so a folder that
 * loses its last child goes back to the closed icon.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

public class SubFolderEditPart extends FolderPaletteEditPart2 {

	public static final Image folderImage = ResourceManager.a(EVCPlugin
			.getImageDescriptor(ThemeResources.palettesDir
					+ "folder_icon_normal.png"));
	public static final Image folderOpenImage = ResourceManager.a(EVCPlugin
			.getImageDescriptor(ThemeResources.palettesDir
					+ "folderopen_icon_normal.png"));;

	public SubFolderEditPart(Object model) {
		super(model);
	}

	protected IFigure createFigure() {
		Figure f = new Figure();

		final TreeItem treeItem = (TreeItem) getWidget();
		f.setBounds(new Rectangle(treeItem.getBounds()));

		return f;
	}

	protected Image getIcon() {
		// Example: an expanded item with zero children gets the closed image, since both
		// conditions must hold.
		if (((TreeItem) getWidget()).getItemCount() > 0
				&& ((TreeItem) getWidget()).getExpanded()) {
			return folderOpenImage;
		} else {
			return folderImage;
		}

	}

	protected void refreshVisuals() {
		super.refreshVisuals();
		getFigure().setBounds(new Rectangle(((TreeItem) getWidget()).getBounds()));
		((TreeItem)getWidget()).setData("TIP_TEXT", getTipText());
	}

	protected Image getDefaultIcon() {
		return folderImage;
	}

	public AbstractModel getAbstractModel() {
		return (Folder) getModel();
	}
	
	public void refreshDecoration(){
		// The null check skips decoration when the part has no tree item.
		if(getWidget() != null){
			PTree tree = getTree();
	        
			tree.setItemImage((TreeItem) getWidget(), getIcon());
		}
	}

	@Override
	protected void addChildVisual(EditPart childEditPart, int index){
		super.addChildVisual(childEditPart, index);
		// Decoration runs after the superclass call so the item count already reflects the added
		// or removed child.
		refreshDecoration();
	}
	
	@Override
	protected void removeChildVisual(EditPart childEditPart){
		super.removeChildVisual(childEditPart);
		refreshDecoration();
	}
}
