/*
 * Models a navigation tree as the container at the top of a hierarchy of NodeTree entries, holding
 * tree-wide expand and collapse images and a flag for drawing connecting lines.
 * getAllNavigationItems flattens the whole hierarchy depth-first. Both getIItemList and
 * firePropertyChange build on that flat list; firePropertyChange uses it to pass a property change
 * on to every node below. getClone copies the tree together with all of its nodes, and the getApi
 * methods expose the tree and its direct children through ITree.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.ITree;
import com.synezo.prototyper.api.ui.component.ITreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Contains a set of NodeTree to represent a tree of functionalities
 *
 */
public class NavigationTree extends AbstractNavigationComponent implements ITree {

    private static String NAVIGATION_TREE_ID = "navigationTree";

    private EVCImage expandableImage;
    private EVCImage collapsableImage;

    /**
     * Lines are shown unless turned off; the flag is copied by getClone and reported by
     * showApiLines.
     */
    private boolean showLines = true;

    public NavigationTree(final AbstractItemGroup parent) {
        super(parent);
        // The look is made once the parent group has been set by the superclass constructor.
        createLookNFeel();
    }

    @Override
    public NavigationTree getClone(final AbstractItemGroup parent) {
        // Unlike the node clones, the copy is placed under the given group. Settings and images
        // are copied before the look. Each direct child, which must be a NodeTree, is then cloned
        // under the new tree and appended in order, and info is copied as well.
        final NavigationTree cloneNavigationTree = new NavigationTree(parent);

        cloneNavigationTree.setShowLines(isShowLines());

        if (getCollapsableImage() != null) {
            cloneNavigationTree.setCollapsableImage(getCollapsableImage().getClone());
        }
        if (getExpandableImage() != null) {
            cloneNavigationTree.setExpandableImage(getExpandableImage().getClone());
        }

        cloneNavigationTree.setLookNFeel(getLookNFeel().getClone());

        for (final Iterator e = getNavigationItems().iterator(); e.hasNext();) {
            final NodeTree currentNavItem = (NodeTree) e.next();
            final NavigationItem cloneCurrentNavItem = currentNavItem.getClone(cloneNavigationTree);
            cloneNavigationTree.addNavigationItem(cloneCurrentNavItem);
        }

        cloneNavigationTree.setLocked(isLocked());
        cloneNavigationTree.setHidden(isHidden());
        cloneNavigationTree.setToolTip(getToolTip());
        cloneNavigationTree.setInfo(getInfo());
        return cloneNavigationTree;
    }

    public EVCImage getExpandableImage() {
        return expandableImage;
    }

    public void setExpandableImage(final EVCImage expandableImage) {
        this.expandableImage = expandableImage;
    }

    public EVCImage getCollapsableImage() {
        return collapsableImage;
    }

    public void setCollapsableImage(final EVCImage collapsableImage) {
        this.collapsableImage = collapsableImage;
    }

    public boolean isShowLines() {
        return showLines;
    }

    public void setShowLines(final boolean showLines) {
        this.showLines = showLines;
    }

    @Override
    public String getId() {
        return NAVIGATION_TREE_ID;
    }

    public LookNFeel applyLookNFeel(final LnFTemplate lnftemplate, final HashMap<Object, LookNFeel> undo) {
        return null;
    }

    @Override
    public String getClassName() {
        final ResourceBundle m_resBundle = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
        return m_resBundle.getString("navigationTree"); //$NON-NLS-1$
    }


    public List<NavigationItem> getIItems() {
        // Direct children only; getAllNavigationItems gives every node at every depth.
        return getNavigationItems();
    }

    /**
     * Returns the resources of the tree, including its images.
     */
    @Override
    public List<EVCFileHandler<?>> getResources(final boolean includeGenerated) {

        final List<EVCFileHandler<?>> resources = super.getResources(includeGenerated);
        if(getCollapsableImage() != null) {
            resources.add(getCollapsableImage());
        }
        if(getExpandableImage() != null) {
            resources.add(getExpandableImage());
        }
        return resources;
    }

    @Override
    public boolean hasResources() {
        if (super.hasResources() ||
                getCollapsableImage() != null ||
                getExpandableImage() != null) {
            return true;
        }
        return false;
    }


    public List<IItem> getAllNavigationItems() {
        // Pre-order, depth-first: for children A (holding A1 and A2) and B the result is A, A1,
        // A2, B. The list is built fresh on each call, and the helper below appends to it in
        // place.
        List navigationItemsList = new ArrayList();
        for (Iterator<NavigationItem> descendants_it = getNavigationItems().iterator(); descendants_it.hasNext();) {
            NavigationItem child = descendants_it.next();

            navigationItemsList.add(child);
            if (!child.getNavigationItems().isEmpty()) {
                getAllNavigationItems(child, navigationItemsList);
            }
        }
        return navigationItemsList;
    }


    /**
     * Appends every descendant of src to the given list in the same pre-order and returns that
     * same list.
     */
    private List<NavigationItem> getAllNavigationItems(final NavigationItem src, final List<NavigationItem> navigationItemsList) {
        for (Iterator<NavigationItem> descendants_it = src.getNavigationItems().iterator(); descendants_it.hasNext();) {
            NavigationItem child = descendants_it.next();

            navigationItemsList.add(child);
            if (!child.getNavigationItems().isEmpty()) {
                getAllNavigationItems(child, navigationItemsList);
            }
        }
        return navigationItemsList;
    }


    @Override
    public boolean canGroup() {
        // A tree can take part in grouping, while its entries cannot.
        return true;
    }


    @Override
    public String getLocaleKey() {
        return "navigationTree";
    }


    @Override
    public List<IItem> getIItemList() {
        // Every node at every depth, not only the direct children.
        return getAllNavigationItems();
    }

    @Override
    public void firePropertyChange(final String propName, final Object oldValue, final Object newValue) {
        super.firePropertyChange(propName, oldValue, newValue);
        // After the tree's own event, a change named _property is passed to every node at every
        // depth as a _parent change with the same old and new values. propName must not be null,
        // since equals is called on it.
        if (propName.equals("_property")) {
            for (final IItem currentNavItem : getAllNavigationItems()) {
                currentNavItem.firePropertyChange("_parent", oldValue, newValue);
            }
        }
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.TREE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.TREE;
    }

    @Override
    public String getBaseId() {
        return "Tree";
    }

    public String getApiCollapseIcon() {
        // These two return the images' system file names, where the nodes' icon getters return
        // File objects; null when no image is set.
        return collapsableImage != null? collapsableImage.getSystemFileName() : null;
    }

    public String getApiExpandIcon() {
        return expandableImage != null? expandableImage.getSystemFileName() : null;
    }

    public Boolean showApiLines() {
        return showLines;
    }

    @Override
    public List<ITreeNode> getApiChildren() {
        // A new list of the direct children only, each cast to ITreeNode, so changing it leaves
        // the tree's children alone.
        List<ITreeNode> children = new ArrayList<>();
        for(NavigationItem node : navigationItems) {
            children.add((ITreeNode) node);
        }
        return children;
    }

}
