package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Refreshes the image navigation actions of a navigation item.
 *
 */
public class NotifyNodeTreesResizePostprocess implements Operation {

    /**
     * Tree refreshed on execute and redo, and on undo when no undo tree was given.
     */
    NavigationParent nodeTree;
    NavigationParent undoNodeTree;

    /**
     * Leaves the undo tree null, so every execution type refreshes this tree.
     */
    public NotifyNodeTreesResizePostprocess(NavigationParent nodeTree) {
        this.nodeTree = nodeTree;
    }

    /**
     * For callers that still cast their tree to the classic NavigationItem: the trees and nodes
     * are NavigationParents.
     */
    public NotifyNodeTreesResizePostprocess(NavigationItem nodeTree) {
        this((NavigationParent) nodeTree);
    }

    public NotifyNodeTreesResizePostprocess(NavigationParent nodeTree, NavigationParent undoNodeTree) {
        this(nodeTree);
        this.undoNodeTree = undoNodeTree;
    }

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        NavigationParent tree = nodeTree;
        // On undo the tree given for undo is refreshed instead, when one exists.
        if (undoNodeTree != null && executionType.equals(OperationExecutionType.UNDO)) {
            tree = undoNodeTree;
        }
        // Every image navigation action of the chosen tree is refreshed.
        List<NavigationTreeNode> descendantNodes = (List<NavigationTreeNode>) (List) tree.getImageNavigationActions();
        for (NavigationTreeNode node : descendantNodes) {
            node.updateDimensions();
        }

    }

    @Override
    public String getName() {
        // The name reads the UUID through ModelElement, so the tree must be one; a null tree
        // yields the bare prefix.
        return "NOTIFY_NODETREES_RESIZE_" + (nodeTree != null ? ((ModelElement) nodeTree).getUuid() : "");
    }
}
