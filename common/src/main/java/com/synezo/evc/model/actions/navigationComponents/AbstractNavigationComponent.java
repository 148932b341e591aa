/*
 * A navigation item (such as a menu) whose children are an ordered list of navigation items. The
 * flattened item and graphical-look lists, the resources and the id freeing and restoring all take
 * the component's own part and then visit each direct navigation item. Adding and removing items
 * through the add and remove methods fires P_NEW_ITEM or P_REMOVE_ITEM, so listeners can refresh.
 * Subclasses supply the cloning that cloneForParent forwards to.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractNavigationComponent extends AbstractItem implements IItemGroupAdapter {

    public final static String P_NEW_ITEM = "newItem";
    public final static String P_REMOVE_ITEM = "removeItem";
    
    /**
     * Direct children in display order. Their position in this list is the order used by every
     * flattening method below.
     */
    protected List<NavigationItem> navigationItems = new ArrayList<>();
    
    public AbstractNavigationComponent(AbstractItemGroup parent) {
        super(parent);
        setCommentable(true);
        setEventFirer(true);
    }
    
    /**
     * Returned raw and live. Callers cast the elements, and changes they make to the list change
     * this component.
     */
    public List getNavigationItems() {
        return this.navigationItems;
    }

    @Override
    public List<IItem> getIItemList() {
        // Direct items come first and each item's own list follows. This is not interleaved
        // depth-first: with items A and B, where A returns [a1], the result is [A, B, a1].
        List<IItem> navigationItemsList = new ArrayList<>();
        navigationItemsList.addAll(getNavigationItems());
        for (int i = 0; i < getNavigationItems().size(); i++) {
            navigationItemsList.addAll(((NavigationItem) getNavigationItems().get(i)).getIItemList());
        }

        return navigationItemsList;
    }

    @Override
    public List<GraphicalLook> getGraphicalLookList() {
        return getGraphicalLookList(true);
    }
    
    @Override
    public List<GraphicalLook> getGraphicalLookList(boolean searchForCCIChildren) {
        // Built like getIItemList: all direct items, then each item's looks in order, with the
        // CCI-children flag passed down unchanged.
        List<GraphicalLook> navigationItemsList = new ArrayList<>();
        navigationItemsList.addAll(getNavigationItems());
        
        for (int i= 0; i<this.getNavigationItems().size(); i++) {
            navigationItemsList.addAll(((NavigationItem) this.getNavigationItems().get(i)).getGraphicalLookList(searchForCCIChildren));
        }
        return navigationItemsList;
    }
    @Override
    public List<GraphicalLook> getIdentifiedModelList(boolean searchForCCIChildren) {
        // Identified models here are the same as the graphical looks, including the nested ones.
        return getGraphicalLookList(searchForCCIChildren);
    }

    @Override
    public List<GraphicalLook> getSimulationGraphicalLookList(boolean searchForCCIChildren) {
        // Same shape as getGraphicalLookList, but it gathers the nested items' simulation looks.
        List<GraphicalLook> navigationItemsList = new ArrayList<>();
        navigationItemsList.addAll(getNavigationItems());
        
        for (int i= 0; i<this.getNavigationItems().size(); i++) {
            navigationItemsList.addAll(((NavigationItem) this.getNavigationItems().get(i)).getSimulationGraphicalLookList(searchForCCIChildren));
        }
        return navigationItemsList;
    }

    
    public void setNavigationItems(List<NavigationItem> navigationItems) {
        // Stores the given list itself. Unlike addNavigationItem, it sets no parent links and
        // fires no event.
        this.navigationItems = navigationItems;
    }
    
    public void addNavigationItem(NavigationItem navigationItem) {
        // Appends at the end, links the item back to this component, then fires P_NEW_ITEM with
        // null old and new values.
        this.navigationItems.add(navigationItem);
        navigationItem.setParentNavigationComponent(this);
        firePropertyChange(P_NEW_ITEM, null, null);
    }
    
    public void addNavigationItem(NavigationItem navigationItem , NavigationItem insertAfter){
        // Removing first turns the call into a move, and the insert index is computed after the
        // removal. Example: in [A,B,C], moving C after A removes C to give [A,B]; indexOf(A)=0, so
        // pos=1 and the result is [A,C,B].
        if (this.navigationItems.contains(navigationItem)){
            this.navigationItems.remove(navigationItem);
        }
        int pos = 0;
        if (insertAfter != null){
            // A null insertAfter puts the item at the front. An insertAfter not in the list gives
            // indexOf -1, so pos is also 0, the front.
            pos = this.navigationItems.indexOf(insertAfter) + 1;
        }
        this.navigationItems.add(pos, navigationItem);
        navigationItem.setParentNavigationComponent(this);
        firePropertyChange(P_NEW_ITEM, navigationItem, insertAfter);
    }

    public void removeNavigationItem(NavigationItem navigationItem, boolean fireEvent) {
        // Only drops it from the list. The item's parent link is left as it was, and
        // fireEvent=false lets callers batch changes without notifications.
        this.navigationItems.remove(navigationItem);
        if(fireEvent) {
            this.firePropertyChange(P_REMOVE_ITEM, null, null);
        }
    }
    
    public void removeNavigationItem(NavigationItem navigationItem) {
        removeNavigationItem(navigationItem, true);
    }

    @Override
    public List<EVCFileHandler<?>> getResources(boolean includeGenerated){
        // Extends the list that super returns with each navigation item's resources, in list
        // order.
        List<EVCFileHandler<?>> resources = super.getResources(includeGenerated);
        for (NavigationItem ii: (List<NavigationItem>) this.getNavigationItems()){
            resources.addAll(ii.getResources(includeGenerated));
        }
        return resources;
    }

    @Override
    public boolean hasResources() {
        // Stops at the first source that has resources, starting with this component's own.
        if (super.hasResources()) return true;
        for (NavigationItem ii: (List<NavigationItem>) this.getNavigationItems()){
            if (ii.hasResources()) return true;
        }
        return false;
    }

    @Override
    public void freeId() {
        super.freeId();
        // Frees this id and then each direct item's, so each item carries its own descendants
        // further down.
        for (AbstractNavigationComponent item: (List<AbstractNavigationComponent>) this.getNavigationItems()){
            item.freeId();
        }
    }

    @Override
    public void restoreId() {
        super.restoreId();
        for (AbstractNavigationComponent item: (List<AbstractNavigationComponent>) this.getNavigationItems()){
            item.restoreId();
        }
    }

    /** The copy for a parent: the navigation components answer it with their getClone. */
    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {
        // Delegates to the subclass's getClone, so a copy made for a new parent brings along the
        // cloned navigation items.
        return getClone(parent);
    }
}
