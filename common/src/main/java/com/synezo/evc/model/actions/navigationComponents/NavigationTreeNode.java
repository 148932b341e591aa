/*
 * A tree entry in the navigation model that keeps an open/closed flag and two optional icons, and
 * sits under either the tree itself or another entry. copy rebuilds the entry and its whole
 * subtree under a new parent. updateDimensions works out the entry's width from its parent's
 * anchor and, when the width changes, passes the work down to each child. The getApi methods give
 * an ITreeNode view in which a top-level entry has no parent.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.ITree;
import com.synezo.prototyper.api.ui.component.ITreeNode;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.LocaleManager;

public class NavigationTreeNode extends NavigationComponent implements ITreeNode, NavigationParent {

    /**
     * Starts closed; copy carries it over and isApiOpen reports it as a Boolean.
     */
    private boolean open = false;
    
    /**
     * Either icon may be null, meaning no icon; getFiles, isDirty, copy and the getApi icon
     * getters all check for this.
     */
    protected ImageFile closedIcon;
    
    private ImageFile openIcon;
    
    public NavigationTreeNode() {
        super();
    }

    public NavigationTreeNode(NavigationParent parent, NavigationComponent sibling) {
        super(parent, sibling);
    }

    public NavigationTreeNode(NavigationParent parent) {
        this(parent, null);
    }
    
    @Override
    public void clear2() {
        super.clear2();
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public ImageFile getClosedIcon() {
        return closedIcon;
    }

    public void setClosedIcon(ImageFile closedIcon) {
        this.closedIcon = closedIcon;
    }

    public ImageFile getOpenIcon() {
        return openIcon;
    }

    public void setOpenIcon(ImageFile openIcon) {
        this.openIcon = openIcon;
    }
    
    @Override
    public NavigationComponent copy(NavigationParent parent) {
        // The copy is built under the new parent first, so copyInto and the child loop below work
        // on an entry that is already attached.
        NavigationTreeNode copy = new NavigationTreeNode(parent);
        copyInto((ModelElement) copy);
        copy.setOpen(isOpen());
        if (getOpenIcon() != null) {
            copy.setOpenIcon(getOpenIcon().duplicate());
        }
        if (getClosedIcon() != null) {
            copy.setClosedIcon(getClosedIcon().duplicate());
        }
        copy.setName(getName());
        
        // The unchecked cast assumes every child is a NavigationTreeNode. Each child is copied
        // with the new copy as its parent, so the whole subtree is rebuilt recursively.
        for (NavigationTreeNode child : (List<NavigationTreeNode>) (List<?>) getChildNodes()) {
            copy.addChild(child.copy(copy));
        }
        
        return copy;
    }

    @Override
    public String getDisplayName2() {
        // The bundle is looked up on each call for the current locale, so the name follows locale
        // changes. A missing key throws MissingResourceException.
        return ResourceBundle.getBundle(
            "locale.ModelMessages", 
            LocaleManager.getCurrentLocale())
            .getString("treeItem");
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
    public List<StoredFile<?>> getFiles(boolean includeIcons) {
        // The icons are appended to the list the superclass returns, so that list must be mutable.
        List<StoredFile<?>> subComponents = super.getFiles(includeIcons);
        if (getOpenIcon() != null) {
            subComponents.add(getOpenIcon());
        }
        if (getClosedIcon() != null) {
            subComponents.add(getClosedIcon());
        }
        return subComponents;
    }
    
    @Override
    public boolean isDirty() {
        // Setting either icon makes the entry dirty, even if nothing in the base state changed.
        return super.isDirty() || getOpenIcon() != null
               || getClosedIcon() != null;
    }

    @Override
    public String getDefaultName() {
        return "Tree_node";
    }
    
    @Override
    public void setParent(NavigationParent parent) {
        this.parent = parent;
    }

    public void updateDimensions() {
        // The parent must be a CanvasComponentModel or this cast fails. A nested entry loses one
        // indent instead, so anchor 180, indent 20 and own border 1 give 159.
        double width = ((CanvasComponentModel) this.parent).getAnchor().width;
        if (this.parent instanceof NavigationTree) {
            // Top-level nodes leave room for the expand icon and the tree border
            width -= (((NavigationTree) this.getTree()).getExpandIcon() == null ? 0 : Math.max(0, 
                ((NavigationTree) this.getTree()).getExpandIcon().imageWidth()))
                + ((CanvasComponentModel) this.getTree()).getBorderSize().width;
        } else {
            width -= ((NavigationTree) this.getTree()).getIndentWidth();
        }
        // Example for a top-level node: anchor width 200, expand icon 16, tree border 1 and own border
        // 1 give 182. A missing icon or a negative icon width counts as 0.
        width -= this.getBorderSize().width;
        // Children are resized only when this entry's width actually changed, so an unchanged
        // entry stops the cascade.
        if(width != this.getSize().width) {
            this.getStyle().getDimensionStyle().setWidth(width);
            for (NavigationTreeNode node : (List<NavigationTreeNode>) (List<?>) this.getChildNodes()){
                node.updateDimensions();
            }
        }
        // The change notice fires even when the width was unchanged.
        this.notifyChange(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), (Object) null, (Object) null);
    }


    @Override
    public String getApiValue() {
        return getName();
    }

    public File getApiClosedIcon() {
        // Returns null when no closed icon is set.
        return this.closedIcon != null ? this.closedIcon.getFile() : null;
    }

    public File getApiOpenIcon() {
        // Returns null when no open icon is set.
        return this.openIcon != null ? this.openIcon.getFile() : null;
    }

    @Override
    public ITreeNode getApiParent() {
        NavigationParent parentList = this.getParent();
        // A parent that is the tree marks a top-level entry, which reports no parent. Any other
        // parent is cast to ITreeNode.
        if (parentList instanceof ITree) {
            return null;
        } else {
            return (ITreeNode) parentList;
        }
    }

    public ITree getApiTree() {
        return (ITree) getTree();
    }

    public Boolean isApiOpen() {
        return open;
    }

    @Override
    public ILayout getApiLayout() {
        return null;
    }

    /** The entries right below this one. */
    @Override
    public List<ITreeNode> getApiNavigationItems() {
        // A fresh list is built on each call, and each child is cast to ITreeNode.
        List<ITreeNode> apiItems = new ArrayList<>();
        for (NavigationComponent child : children) {
            apiItems.add((ITreeNode) child);
        }
        return apiItems;
    }

    /** The same entries as getApiNavigationItems, as the raw list ITreeNode declares. */
    @Override
    public List getApiChildren() {
        return getApiNavigationItems();
    }
}
