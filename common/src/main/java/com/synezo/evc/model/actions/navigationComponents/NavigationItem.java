/*
 * Holds what every menu and tree entry shares: a name that is never null, and a link to a parent
 * that is either a container or another entry. It also keeps a look that is made unresizable and
 * unpositioned whenever it is created or set. getNavigationComponent, getProject and isAncestor
 * walk these parent links upward. remove and restore work as a pair: remove records the sibling
 * that preceded the item, and restore hands that sibling back to the same parent when reinserting
 * the item.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.HashMap;

/**
 * Abstract class to represent elements of navigation menu
 *
 */
public abstract class NavigationItem extends AbstractNavigationComponent {

    private static String NAVIGATION_ITEM_ID = "navigationItem";

    private String name;
    private AbstractNavigationComponent parentNavigationComponent;
    /**
     * Sibling just before this item when remove last ran, or null if it was first; read by
     * restore.
     */
    NavigationItem restorePreviousItem;

    /**
     * A null name is stored as an empty string, here and in setName, so getName never returns
     * null.
     */
    public NavigationItem(final String name) {
        super(null);
        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }
        setEventFirer(true);
        createLookNFeel();
    }

    public NavigationItem(final AbstractNavigationComponent parent, final String name, final NavigationItem previousItem) {
        this(name);
        // The parent is set after this(name) has already built the look; the new id is made once
        // the parent is in place.
        setParentNavigationComponent(parent);
        userId = createNewId();
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }
    }

    @Override
    protected void createLookNFeel() {
        super.createLookNFeel();
        getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
        getLookNFeel().getPositioningStyle().setCanHavePosition(false);
    }

    @Override
    public void setLookNFeel(final LookNFeel lnf) {
        super.setLookNFeel(lnf);
        lnf.getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
        lnf.getPositioningStyle().setCanHavePosition(false);
    }

    /**
     * @return Returns the parent navigation component.
     */
    public AbstractNavigationComponent getParentNavigationComponent() {
        return parentNavigationComponent;
    }


    public void setParentNavigationComponent(
            final AbstractNavigationComponent parentNavigationComponent) {
        this.parentNavigationComponent = parentNavigationComponent;
    }


    /**
     * Returns the Navigation Container item (menu or tree) the item belongs to No matter if it is contained in other items.
     * @return AbstractNavigationComponent
     */
    public AbstractNavigationComponent getNavigationComponent() {
        // For entry C inside B inside A inside menu M, C asks B, B asks A, and A returns M; a null
        // parent at the top gives null.
        if (getParentNavigationComponent() instanceof NavigationItem) {
            return ((NavigationItem) getParentNavigationComponent()).
                    getNavigationComponent();
        }
        return parentNavigationComponent;
    }


    @Override
    public void remove(final boolean fireEvent) {
        // The parent must be set. With siblings [A, B, C], removing C records B, while removing A,
        // or an item absent from the list, records null.
        final int position = getParentNavigationComponent().getNavigationItems().indexOf(this);
        if (position > 0) {
            restorePreviousItem = (NavigationItem) getParentNavigationComponent().
                    getNavigationItems().
                    get(position - 1);
        } else {
            restorePreviousItem = null;
        }
        getParentNavigationComponent().removeNavigationItem(this, fireEvent);

    }


    /**
     * Restores the item into the previous NavigationItem it was contained
     */
    @Override
    public void restore() {
        getParentNavigationComponent().addNavigationItem(this, restorePreviousItem);
    }


    @Override
    public String getId() {
        return NAVIGATION_ITEM_ID;
    }

    /**
     * Creates a copy of the object. including the lookNFeel.
     */
    @Override
    public abstract NavigationItem getClone(final AbstractItemGroup parent);

    @Override
    public AbstractItemGroup getParentItemGroup() {
        if (getParentNavigationComponent() == null) {
            return null;
        }
        return getParentNavigationComponent().getParentItemGroup();
    }

    /**
     * Returns true if this item is the given component or one of its ancestors.
     */
    public boolean isAncestor(final AbstractNavigationComponent navigationItem) {
        // For C inside B inside A, A.isAncestor(C) tests C, then B, then A and returns true; once
        // the walk reaches a container that is not an entry it returns false.
        if (this.equals(navigationItem)) {
            return true;
        }
        if (navigationItem instanceof NavigationItem) {
            return this.isAncestor(((NavigationItem) navigationItem).getParentNavigationComponent());
        }
        return false;
    }

    public LookNFeel applyLookNFeel(final LnFTemplate lnftemplate, final HashMap<Object, LookNFeel> undo) {
        return null;
    }

    @Override
    public boolean canGroup() {
        return false;
    }

    @Override
    public int getIndex() {
        // Returns 0 when no container is found up the chain, otherwise the position in the
        // parent's list, which is -1 if this item is missing from it.
        if (getNavigationComponent() != null) {
            return getParentNavigationComponent().getNavigationItems().indexOf(this);
        } else {
            return 0;
        }
    }



    @Override
    public String getLocaleKey() {
        return "menuItem";
    }

    /**
     * Returns true if the model component can be copied between JPS files or false if not.
     */
    @Override
    public boolean canBeCopiedBetweenJPS() {
        return false;
    }


    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.MENUITEM;
    }

    /**
     * get the refferenced {@link EVCProjectModel}
     * @return {@link EVCProjectModel}
     */
    @Override
    public EVCProjectModel getProject() {
        // Needs the item to sit, at any depth, under a menu or tree, as the project comes from
        // that container.
        return getNavigationComponent().getProject();
    }

}
