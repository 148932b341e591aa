/*
 * Outline edit part for scenario nodes. It shows each node as a PTree item with its text plus a
 * decoration image chosen by the type of the node's semantic element. The four images are static
 * and loaded once when the class loads, from the palette theme directory. refreshVisuals writes
 * the text through setItemText and the image into the PTree's decoration column, so both depend on
 * the viewer being a TreePaletteViewer.
 */
package com.synezo.evc.igu.gmf.activityscenarios.outline;

import com.synezo.evc.igu.activityscenarios.impl.ScenarioActionImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioDecisionImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioNoteImpl;
import com.synezo.evc.igu.activityscenarios.impl.ScenarioPageImpl;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TreePaletteViewer;
import com.synezo.pcontrols.pcolumn.ImageColumn;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.gmf.runtime.diagram.ui.editparts.TreeEditPart;
import org.eclipse.gmf.runtime.notation.impl.NodeImpl;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TreeItem;

public class AbstractTreeEditPart extends TreeEditPart {
	public AbstractTreeEditPart(Object model) {
		super(model);
	}

	/**
	 * No edit policies are installed, so this part handles no editing requests itself.
	 */
	protected void createEditPolicies() {
	}

	/**
	 * Shared by every instance for decoration.
	 */
	public static final Image fileImage = ResourceManager
	.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.palettesDir + "file_icon_normal.png"));
	public static final Image diamondImage = ResourceManager
	.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.palettesDir + "diamond_icon_normal.png"));
	public static final Image gearImage = ResourceManager
	.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.palettesDir + "gear_icon_normal.png"));
	public static final Image noteImage = ResourceManager
	.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.palettesDir + "note.png"));

	/**
	 * The checks run in the order decision, action, page, note. A node whose element is none of
	 * these, and any model that is not a NodeImpl, uses TreeEditPart's own image.
	 */
	protected Image getDecorationImage() {
		if(getModel() instanceof NodeImpl) {
			if(((NodeImpl) getModel()).getElement() instanceof ScenarioDecisionImpl) {
				return diamondImage;
			} else if(((NodeImpl) getModel()).getElement() instanceof ScenarioActionImpl) {
				return gearImage;
			} else if(((NodeImpl) getModel()).getElement() instanceof ScenarioPageImpl) {
				return fileImage;
			} else if(((NodeImpl) getModel()).getElement() instanceof ScenarioNoteImpl) {
				return noteImage;
			}
			return super.getImage();
		} else {
			return super.getImage();
		}
	}


	@Override
	public void removeNotify() {
		// Focus is cleared before removal so the viewer does not keep a focused part that is no
		// longer in the tree.
		if (hasFocus())
			getViewer().setFocus(null);
		super.removeNotify();
	}

	/**
	 * Se usa para obtener el PTree. El PTree solo
	 * existe cuando es contenido por un TreePaletteViewer.
	 */
	protected PTree getPTree() {
		if(getViewer() instanceof TreePaletteViewer) {
			return ((TreePaletteViewer) getViewer()).getPTree();
		} else {
			return null;
		}
	}

	/**
	 *  Pone en los items, además del texto, también un icono de decoración
	 *  según el tipo de elemento del escenario.
	 */
	protected void refreshVisuals() {
		// Text is refreshed before the image, and both go into PTree columns rather than the plain
		// tree item.
		setItemText(getText());
		getDecorationColumn().setImage((TreeItem) getWidget(),
				getDecorationImage());
	}

	/**
	 * The decoration column is found by the key "_key_decoration_column" and read as an
	 * ImageColumn.
	 */
	private ImageColumn getDecorationColumn() {
		return ((ImageColumn) getPTree()
				.getColumn("_key_decoration_column"));
	}

	protected void setItemText(String text) {
		// The text is written only when checkTreeItem passes; otherwise the item keeps its current
		// text.
		if(checkTreeItem())
			getPTree().setItemText((TreeItem) getWidget(), text);
	}
}
