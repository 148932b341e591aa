/*
 * Models the content area of one tab in a tabbed box. It owns an ItemGroup with free layout that
 * holds the tab's items, and answers much of the item interface with fixed values or empty bodies.
 * The container passed to the constructor is used only to reach the canvas template, while the
 * parent, the user id and property-change events go through the tab linked with setTab.
 * getClone(Tab) builds a copy bound to another tab, carrying over the item group, the scrollbar
 * flags, the position and the size.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.IPanel;

import java.util.List;

public class ItemTabGroup extends ActionWrapper implements IItem {

    /**
     * Null until setTab is called. getParentItemGroup and firePropertyChange check for null, while
     * getParent and getUserId need the tab to be set.
     */
    private Tab tab;
    /**
     * Read by getLnFTemplateFor to reach the canvas; getClone passes the target tab's tabbed box
     * here.
     */
    protected ItemContainer parent;

    public ItemTabGroup (ItemContainer itemParent) {
        parent = itemParent;
        uuid = getNewUUID();
        setItemGroup(new ItemGroup(this));
        // Items in a tab are placed freely by default; getClone overwrites this with the source
        // group's layout type.
        getItemGroup().setLayoutType(LayoutStyle.LayoutType.FREE);
        createLookNFeel();
    }

    /**
     * The template's default cell (group) look, which a new tab's group copies; null while the box is on no
     * canvas or the template holds none.
     */
    @Override
    public LookNFeel getLnFTemplateFor() {
        AbstractCanvas canvas = parent.getCanvasObject();
        LnFTemplate template = canvas != null ? canvas.getLnFTemplate() : null;
        return template != null ? template.getCell() : null;
    }

    /**
     * Get a deep-copy clone of the current instance.
     *
     * @param tabParent The tab that will own the new group.
     * @return A clone of the this ItemTabGroup.
     */
    public ItemTabGroup getClone(Tab tabParent){

        // The clone's container is the target tab's tabbed box, so template lookups on the copy go
        // through that box's canvas.
        ItemTabGroup clone = new ItemTabGroup(tabParent.getTabbedBox());
        clone.setTab(tabParent);
        if(getItemGroup() != null) {
            // copyFor builds a group owned by the clone, replacing the empty group the constructor
            // made; the layout type is copied separately right after.
            ItemGroup cloneItemGroup = getItemGroup().copyFor(clone);
            clone.setItemGroup(cloneItemGroup);
            cloneItemGroup.setLayoutType(getItemGroup().getLayoutType());
        } else {
            // A source with no group yields a clone with none, dropping the constructor's default
            // group.
            clone.setItemGroup(null);
        }

        clone.setHorizontalScrollbarVisibility(this.getHorizontalScrollbarVisible());
        clone.setVerticalScrollbarVisibility(this.getVerticalScrollbarVisible());

        // getPosition here always returns (0,0), so the clone receives the origin.
        clone.setPosition(getPosition());
        clone.setSize(getSize());

        return clone;

    }

    public void setTab(Tab tab){
        this.tab = tab;
    }

    public Tab getTab() {
        return tab;
    }

    @Override
    public List<IItem> getIItems() {
        // Uses the owned group's item list directly, so a group must be present.
        return itemGroup.getIItems();
    }

    public void setCornerRadius(boolean hasRadius) {
        getLookNFeel().getBorderStyle().setHasCornerRadius(hasRadius);
    }

    /**
     * @return The tabbed box that owns this group's tab.
     */
    public TabbedBox getParent() {
        // Goes through the tab, not the constructor's container.
        return tab.getTabbedBox();
    }

    @Override
    public AbstractItemGroup getParentItemGroup() {
        if ( tab != null ){
            return tab.getParentItemGroup();
        }
        return null;
    }

    @Override
    public Point getPosition() {
        // The group always sits at its tab's origin, whatever position was set.
        return new Point(0,0);
    }


    @Override
    public String getLocaleKey() {
        return null;
    }

    @Override
    public boolean canGroup() {
        return false;
    }

    @Override
    public IItem getClone(AbstractItemGroup parent) {
        // Copies of this group are made with getClone(Tab), not through this item-level variant.
        return null;
    }

    @Override
    public void remove() {
        remove(true);
    }

    @Override
    public void remove(boolean fireEvent) {
        //nothing to do here
    }

    @Override
    public void restore() {

    }

    @Override
    public void setParentItemGroup(AbstractItemGroup parent) {
        //nothing to do here
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public void setHidden(boolean isHidden) {

    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void setLocked(boolean isLocked) {

    }

    @Override
    public String getInfo() {
        return "";
    }

    @Override
    public void setInfo(String info) {

    }

    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if ( tab != null && tab.getTabbedBox() != null ) {
            // Changes are reported as changes of the owning tabbed box; with no tab or box linked
            // they are dropped.
            tab.getTabbedBox().firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.NONE;
    }

    @Override
    public String getUserId() {
        return tab.getUserId();
    }

    @Override
    public Boolean isApiHidden() {
        return false;
    }

    @Override
    public IPanel getApiParent() {
        // The tab itself serves as the API parent.
        return tab;
    }

    // Its lock is its style's, as for the other items.
    public com.synezo.evc.model.LockType getLockType() {
        return getStyle().getLockType();
    }

    public void setLockType(com.synezo.evc.model.LockType lockType) {
        getStyle().setLockType(lockType);
    }
}
