package com.synezo.evc.gui.main.editor.ui.palettes.datamasters;

import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

/**
 * Palette node for folders; every child folder is wrapped in the same type and shares this node's
 * tree table.
 */
public class DataMasterFolderPalette extends PaletteNode {

	/**
	 * Constructor.
	 * @param node
	 *    the node to be represented.
	 * @param treeTable
	 *    the tree table in which is contained.
	 */
    public DataMasterFolderPalette(AbstractFolder node, AutoWidthTreeTableView treeTable) {

        super(node, treeTable);
    }

	@Override
	protected PaletteNode createChild(AbstractFolder node) {

		if(node instanceof AbstractFolder) {
			return new DataMasterFolderPalette(node, treeTable);
		} 
		return null;
	}

}
