/*
 * Base for sash-item editors over model elements, holding an editable tree table in the protected
 * tree field.
 */
package com.synezo.evc.gui.main.editor.content;

import com.synezo.pcontrols.psashform.SashItem;
import com.synezo.pcontrols.ptree.EditableTreeTable;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.model.ModelElement;

public class AbstractTreeEditor <T extends ModelElement> extends SashItem{

    protected EditableTreeTable<T, TreeNode<T>> tree;
}
