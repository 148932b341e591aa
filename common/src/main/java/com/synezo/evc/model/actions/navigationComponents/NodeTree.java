/*
 * Models one node of a navigation tree that can hold child nodes, and adds an expanded flag and a
 * pair of per-node icons for the closed and open states. The two getClone methods make a deep copy
 * that recurses through the child nodes. getResources and hasResources add the icons to the files
 * the parent class reports. The getApi methods present the node through the ITreeNode view,
 * mapping the expandable icon to the closed state and the collapsable icon to the open one.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.ITree;
import com.synezo.prototyper.api.ui.component.ITreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class NodeTree extends NavigationItem implements ITreeNode {

    /**
     * Starts false, so a new node is shown closed; isApiOpen reports this same value.
     */
    private boolean expanded = false;

    /**
     * Icon shown while the node is closed, returned by getApiClosedIcon; nodeCollapsableIcon is
     * the open-state icon. Either may be null.
     */
    protected EVCImage nodeExpandableIcon;
    private EVCImage nodeCollapsableIcon;

    public NodeTree(final String name) {
        super(name);
    }

    public NodeTree(final AbstractNavigationComponent parent, final String name, final NavigationItem previousItem) {
        super(parent, name, previousItem);
    }

    public NodeTree(final AbstractNavigationComponent parent, final String name) {
        this(parent, name, null);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(final boolean expanded) {
        this.expanded = expanded;
    }

    public EVCImage getEvcExpandableIcon() {
        return nodeExpandableIcon;
    }

    public void setEvcExpandableIcon(final EVCImage nodeExpandableIcon) {
        this.nodeExpandableIcon = nodeExpandableIcon;
    }

    public EVCImage getEvcCollapsableIcon() {
        return nodeCollapsableIcon;
    }

    public void setEvcCollapsableIcon(final EVCImage evcCollapsableIcon) {
        this.nodeCollapsableIcon = evcCollapsableIcon;
    }

    @Override
    public NavigationItem getClone(final AbstractItemGroup parent) {
        // Copy built under this node's own parent. The expanded state and both icons are copied
        // first, then the look is replaced by a clone of this node's look. Each child, which must
        // be a NodeTree, is cloned under the copy and appended in order.
        final NodeTree cloneNodeTree = new NodeTree(getParentNavigationComponent(), getName());
        cloneNodeTree.setExpanded(isExpanded());
        if (getEvcCollapsableIcon() != null) {
            cloneNodeTree.setEvcCollapsableIcon(getEvcCollapsableIcon().getClone());
        }
        if (getEvcExpandableIcon() != null) {
            cloneNodeTree.setEvcExpandableIcon(getEvcExpandableIcon().getClone());
        }

        cloneNodeTree.setLookNFeel(getLookNFeel().getClone());

        for (final Iterator e = getNavigationItems().iterator(); e.hasNext();) {
            final NodeTree currentNavItem = (NodeTree) e.next();
            final NavigationItem cloneCurrentNavItem = currentNavItem.getClone(cloneNodeTree);
            cloneNodeTree.addNavigationItem(cloneCurrentNavItem);
        }
        cloneNodeTree.setLocked(isLocked());
        cloneNodeTree.setHidden(isHidden());
        cloneNodeTree.setToolTip(getToolTip());
        return cloneNodeTree;

    }

    public NavigationItem getClone(final AbstractNavigationComponent parent) {
        // Same steps as the overload above, but the copy is built under the given parent.
        final NodeTree cloneNodeTree = new NodeTree(parent, getName());
        cloneNodeTree.setExpanded(isExpanded());
        if (getEvcCollapsableIcon() != null) {
            cloneNodeTree.setEvcCollapsableIcon(getEvcCollapsableIcon().getClone());
        }
        if (getEvcExpandableIcon() != null) {
            cloneNodeTree.setEvcExpandableIcon(getEvcExpandableIcon().getClone());
        }

        cloneNodeTree.setLookNFeel(getLookNFeel().getClone());

        for (final Iterator e = getNavigationItems().iterator(); e.hasNext();) {
            final NodeTree currentNavItem = (NodeTree) e.next();
            final NavigationItem cloneCurrentNavItem = currentNavItem.getClone(cloneNodeTree);
            cloneNodeTree.addNavigationItem(cloneCurrentNavItem);
        }
        cloneNodeTree.setLocked(isLocked());
        cloneNodeTree.setHidden(isHidden());
        cloneNodeTree.setToolTip(getToolTip());
        return cloneNodeTree;

    }

    @Override
    public String getClassName() {
        final ResourceBundle m_resBundle = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent());
        return m_resBundle.getString("treeItem");
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.TREENODE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.TREENODE;
    }

    @Override
    public List<EVCFileHandler<?>> getResources(final boolean includeGenerated) {
        // Appends the collapsable icon before the expandable one, each only when set, to the list
        // from the parent class.
        final List<EVCFileHandler<?>> resources = super.getResources(includeGenerated);
        if(getEvcCollapsableIcon() != null) {
            resources.add(getEvcCollapsableIcon());
        }
        if(getEvcExpandableIcon() != null) {
            resources.add(getEvcExpandableIcon());
        }
        return resources;
    }

    @Override
    public boolean hasResources() {
        // Must stay in step with getResources: true when the parent class reports files or either
        // icon is set.
        if (super.hasResources() ||
            getEvcCollapsableIcon() != null ||
            getEvcExpandableIcon() != null) {
            return true;
        }
        return false;
    }

    @Override
    public String getBaseId() {
        return "Tree_node";
    }

    public String getApiValue() {
        return getName();
    }

    public File getApiClosedIcon() {
        return nodeExpandableIcon != null? nodeExpandableIcon.getFile() : null;
    }

    public File getApiOpenIcon() {
        return nodeCollapsableIcon != null? nodeCollapsableIcon.getFile() : null;
    }


    @Override
    public ITreeNode getApiParent() {
        AbstractNavigationComponent parentNavigationComponent = getParentNavigationComponent();
        // A node directly under the tree reports null; a deeper node reports the node above it. A
        // null parent also gives null.
        return parentNavigationComponent instanceof ITree? null : (ITreeNode) parentNavigationComponent;
    }

    @Override
    public List<ITreeNode> getApiChildren() {
        // Builds a new list of the direct children, casting each to ITreeNode, so changes to it do
        // not touch the node's own children; a child that is not an ITreeNode makes the cast
        // throw.
        List<ITreeNode> children = new ArrayList<>();
        for(NavigationItem node : (List<NavigationItem>) getNavigationItems()) {
            children.add((ITreeNode) node);
        }
        return children;
    }

    public ITree getApiTree() {
        // Walks up through enclosing nodes to the top container and casts it to ITree.
        return (ITree) getNavigationComponent();
    }

    public Boolean isApiOpen() {
        return expanded;
    }

    @Override
    public ILayout getApiLayout() {
        // Unlike a menu entry, which reports its menu, a tree node reports no layout.
        return null;
    }


    /** The items right below this one, the same as getApiChildren. */
    @Override
    public List<ITreeNode> getApiNavigationItems() {
        return getApiChildren();
    }
}
