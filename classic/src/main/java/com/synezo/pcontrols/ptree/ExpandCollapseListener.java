/*
 * Both tree events set the same refresh-pending flag on the owning PTree and do no layout work
 * themselves. The refresh is left to code that reads the flag.
 */
package com.synezo.pcontrols.ptree;

import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;

/**
 * Marks the tree for a refresh after expanding and collapsing.
 */
class ExpandCollapseListener implements TreeListener {
    final PTree owner;

    ExpandCollapseListener(PTree owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void treeExpanded(TreeEvent event) {
        PTree.setRefreshPending(owner, true);
    }

    @Override
    public void treeCollapsed(TreeEvent event) {
        PTree.setRefreshPending(owner, true);
    }
}
