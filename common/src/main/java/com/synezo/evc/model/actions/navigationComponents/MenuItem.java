/*
 * Models one entry of a navigation menu that can contain nested entries, and adds an optional
 * icon, an icon width and a spacing to the item behaviour inherited from NavigationItem. The
 * getClone methods make a deep copy by recursing through the submenu. getResources and
 * hasResources add the icon to the files the parent class reports. The getApi methods present the
 * entry through IMenuNode, and find the owning menu by walking up the parent chain.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.lookAndFeel.LnFMenuItem;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IMenu;
import com.synezo.prototyper.api.ui.component.IMenuNode;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class MenuItem extends NavigationItem implements IMenuNode {

    public static final String PROP_SUBMENU_SIZE = "subMenuSizeChanged"; //$NON-NLS-1$

    /**
     * Width and gap are kept exactly as set, with no range check; both start at 0 and getClone
     * copies them.
     */
    private int iconWidth;
    private int spacing;
    /**
     * Null means no icon; getResources, hasResources and getApiIcon then report nothing for it.
     */
    protected EVCImage icon;

    public MenuItem(final String name) {
        super(name);
    }

    public MenuItem(final AbstractNavigationComponent parent, final String name, final NavigationItem previousItem) {
        super(parent, name, previousItem);
    }

    public MenuItem(final AbstractNavigationComponent parent, final String name) {
        this(parent, name, null);
    }

    /**
     * The template's default menu item look, which a new item copies. An item is built before it is put in its
     * menu (NavigationItem's constructor makes its look then), so while it reaches no template it takes a new one.
     */
    @Override
    public LookNFeel getLnFTemplateFor() {
        AbstractCanvas canvas = getCanvasObject();
        LnFTemplate template = canvas != null ? canvas.getLnFTemplate() : null;
        return template != null ? template.getDefaultByLookNFeelClass(LnFMenuItem.class) : new LnFMenuItem();
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.MENUITEM;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.MENUITEM;
    }

    @Override
    public String getClassName() {
        // Reads the display name under the current locale on each call; ResourceBundle throws
        // MissingResourceException if the bundle or key is absent.
        ResourceBundle m_resBundle = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
        return m_resBundle.getString("menuItem"); //$NON-NLS-1$
    }

    /**
     * Deep copy under the given parent. The constructor gives the copy a default look, which is
     * then replaced by a clone of this item's look. Each child, which must be a MenuItem, is
     * cloned under the copy and appended in order.
     */
    public NavigationItem getClone(final AbstractNavigationComponent parent) {
        final MenuItem cloneNavigationItem = new MenuItem(parent, getName());
        // The copy receives the icon's getClone result, not the same reference.
        if(getIcon() != null) {
            cloneNavigationItem.setIcon(getIcon().getClone());
        }
        cloneNavigationItem.setLookNFeel(getLookNFeel().getClone());

        for (final Iterator e = getNavigationItems().iterator(); e.hasNext();) {
            final MenuItem currentNavItem = (MenuItem)e.next();
            final NavigationItem cloneCurrentNavItem = currentNavItem.getClone(cloneNavigationItem);
            cloneNavigationItem.addNavigationItem(cloneCurrentNavItem);
        }
        cloneNavigationItem.setIconWidth(getIconWidth());
        cloneNavigationItem.setSpacing(getSpacing());
        cloneNavigationItem.setLocked(isLocked());
        cloneNavigationItem.setHidden(isHidden());
        cloneNavigationItem.setToolTip(getToolTip());
        return cloneNavigationItem;
    }

    @Override
    public NavigationItem getClone(final AbstractItemGroup parent) {
        // Same steps as the overload above, but the copy is built under this item's own parent
        // navigation component.
        final MenuItem cloneNavigationItem = new MenuItem(getParentNavigationComponent(), getName());
        if(getIcon() != null) {
            cloneNavigationItem.setIcon(getIcon().getClone());
        }
        cloneNavigationItem.setLookNFeel(getLookNFeel().getClone());

        for (final Iterator e = getNavigationItems().iterator(); e.hasNext();) {
            final MenuItem currentNavItem = (MenuItem)e.next();
            final NavigationItem cloneCurrentNavItem = currentNavItem.getClone(cloneNavigationItem);
            cloneNavigationItem.addNavigationItem(cloneCurrentNavItem);
        }
        cloneNavigationItem.setIconWidth(getIconWidth());
        cloneNavigationItem.setSpacing(getSpacing());
        cloneNavigationItem.setLocked(isLocked());
        cloneNavigationItem.setHidden(isHidden());
        cloneNavigationItem.setToolTip(getToolTip());
        return cloneNavigationItem;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(final int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(final int spacing) {
        this.spacing = spacing;
    }

    public EVCImage getIcon() {
        return icon;
    }


    public void setIcon(final EVCImage icon) {
        this.icon = icon;
    }

    @Override
    public List<EVCFileHandler<?>> getResources(final boolean includeGenerated) {
        // Adds the icon, when set, to the list from the parent class; hasResources must agree with
        // this.
        final List<EVCFileHandler<?>> resources = super.getResources(includeGenerated);
        if(getIcon() != null) {
            resources.add(getIcon());
        }
        return resources;
    }


    @Override
    public boolean hasResources() {
        if (super.hasResources() ||
                getIcon() != null) {
            return true;
        }
        return false;
    }


    @Override
    public String getBaseId() {
        return "Menu_item";
    }

    public String getApiValue() {
        return getName();
    }

    public File getApiIcon() {
        return icon != null? icon.getFile() : null;
    }

    /**
     * Walks up through enclosing entries to the top container and casts it, so the entry must sit
     * under an IMenu.
     */
    public IMenu getApiMenu() {
        return (IMenu) getNavigationComponent();
    }

    @Override
    public IMenuNode getApiParent() {
        // A top-level entry, whose parent is the menu itself, reports null, and a nested entry
        // reports the entry above it. A null parent also gives null, since instanceof is false and
        // null casts freely.
        AbstractNavigationComponent parentNavigationComponent = getParentNavigationComponent();
        return parentNavigationComponent instanceof IMenu? null : (IMenuNode) parentNavigationComponent;
    }

    @Override
    public List<IMenuNode> getApiChildren() {
        // Passes the getNavigationItems list straight through, so every child must be an
        // IMenuNode.
        return getNavigationItems();
    }

    @Override
    public ILayout getApiLayout() {
        // An entry's layout is the menu that owns it.
        return getApiMenu();
    }


    /** The items right below this one, the same as getApiChildren. */
    @Override
    public List<IMenuNode> getApiNavigationItems() {
        return getApiChildren();
    }
}
