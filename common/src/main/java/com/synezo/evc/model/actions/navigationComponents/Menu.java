/*
 * A navigation component that lays its items out horizontally or vertically. A new menu builds its
 * look-and-feel in the constructor, and getLnFTemplateFor supplies the canvas template's default
 * menu look. Cloning copies geometry, look, orientation, the cloned child items and the lock,
 * hidden, tooltip and info values. The API methods expose only the direct children, an
 * orientation-based layout type, fixed top-left alignment, and spacing and padding read from the
 * surrounding layout.
 */
package com.synezo.evc.model.actions.navigationComponents;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.lookAndFeel.LnFMenu;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IMenu;
import com.synezo.prototyper.api.ui.component.IMenuNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class Menu extends AbstractNavigationComponent implements IMenu {
    
    /**
     * Every menu returns this same id from getId.
     */
    private static String MENU_ID = "menu";
    private boolean isHorizontal = true;
    /**
     * Scratch list that each getAllNavigationItems call replaces and refills.
     */
    private List<NavigationItem> navigationItemsList = new ArrayList<>();
    
    public Menu(AbstractItemGroup parent) {
        super(parent);
        createLookNFeel();
        setCommentable(true);
    }
    
    /**
     * The template's default menu look, which a new menu copies; null while the menu is on no canvas or the
     * template holds none.
     */
    @Override
    public LookNFeel getLnFTemplateFor() {
        // Each null check cuts the chain short, so a menu on no canvas gets null instead of an
        // exception.
        AbstractCanvas canvas = getCanvasObject();
        LnFTemplate template = canvas != null ? canvas.getLnFTemplate() : null;
        return template != null ? template.getDefaultByLookNFeelClass(LnFMenu.class) : null;
    }

    public boolean isHorizontal() {
        return this.isHorizontal;
    }

    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    /**
     * Depth-first, parent before children. With items A (children A1, A2) and B, the result is [A,
     * A1, A2, B].
     */
    public List<NavigationItem> getAllNavigationItems(){
    	
    	// Start from an empty list so repeated calls don't duplicate entries
    	navigationItemsList = new ArrayList<>();
    	Iterator<NavigationItem> descendants_it = this.getNavigationItems().iterator(); 
        while(descendants_it.hasNext()){  
        	NavigationItem child = descendants_it.next(); 
    		this.navigationItemsList.add(child);
    		if (!child.getNavigationItems().isEmpty()) {
        		// The helper appends into the same list and returns it, so the reassignment keeps
        		// the same list.
        		navigationItemsList = getAllNavigationItems(child, navigationItemsList);
        	}
        	
        }
    	
    	return navigationItemsList;
    }
    
    /**
     * Walks one item's subtree with the same pre-order rule, appending to the list the caller
     * passes in.
     */
    private List<NavigationItem> getAllNavigationItems(NavigationItem src, List<NavigationItem> navigationItemsList){
    	
        Iterator<NavigationItem> descendants_it = src.getNavigationItems().iterator(); 
        while(descendants_it.hasNext()){  
        	NavigationItem child = descendants_it.next();
        	navigationItemsList.add(child);
    		if (!child.getNavigationItems().isEmpty()) {
        		navigationItemsList =  getAllNavigationItems(child, navigationItemsList);
        	}
        }
    	
    	return navigationItemsList;
    }

    @Override
    public Menu getClone(AbstractItemGroup parent) {
        // The new menu creates its own look in its constructor. The setLookNFeel call below
        // replaces it with a copy of this menu's look.
        Menu cloneMenu = new Menu(parent);
        cloneMenu.setPosition(this.getPosition());
        cloneMenu.setSize(this.getSize());
        cloneMenu.setLookNFeel(this.getLookNFeel().getClone());
        cloneMenu.setIsHorizontal(this.isHorizontal());

        Iterator e  = this.getNavigationItems().iterator();
        while (e.hasNext()){
            // Each direct child is expected to be a MenuItem.
            MenuItem currentNavItem = (MenuItem)e.next();

            // The child is cloned under the new menu and added through addNavigationItem, so its
            // parent link is set and P_NEW_ITEM fires once per child.
            NavigationItem cloneCurrentNavItem = currentNavItem.getClone(cloneMenu);
            cloneMenu.addNavigationItem(cloneCurrentNavItem);
        }
        // These values are copied only after the children are in place.
        cloneMenu.setLocked(this.isLocked());
        cloneMenu.setHidden(this.isHidden());
        cloneMenu.setToolTip(this.getToolTip());
        cloneMenu.setInfo(this.getInfo());
        
        return cloneMenu;
    }

    @Override
    public String getId(){
        return MENU_ID;
    }

	/**
	 * Hands back the same live list as getNavigationItems, without a copy.
	 */
	public List<NavigationItem> getIItems() {
		return this.getNavigationItems();
	}

    public LookNFeel applyLookNFeel(LnFTemplate lf, HashMap<Object, LookNFeel> hm){
        return null;
    }

    //Class of the component
    @Override
    public String getClassName() {
        // Looks up the bundle on each call with the current locale, so the returned name follows
        // locale changes.
        ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent());
    	return modelMessages.getString("menu");
    }

    @Override
    public boolean canGroup() {
        return true;
    }
    
    @Override
    public String getLocaleKey() {
        return "menu";
    }
    
    @Override
    public IModelComponent.ModelComponentType getModelComponentType(){
        return IModelComponent.ModelComponentType.MENU;
    }
    
    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType(){
        return ILnFComponent.LnFComponentType.MENU;
    }
    
    @Override
    public String getBaseId() {
        return "Menu";
    }

    //******************** API IMenu methods ****************************************************************
    @Override
    public List<IMenuNode> getApiChildren() {
        List<IMenuNode> children = new ArrayList<>();
        // Only direct children are returned, each cast to IMenuNode. Deeper items are reached
        // through the nodes themselves.
        for(NavigationItem node : this.navigationItems) {
            children.add((IMenuNode) node);
        }
        return children;
    }

    @Override
    public ILayout.ApiLayoutType getApiLayoutType() {
        // A horizontal menu maps to HORIZONTAL and any other menu to VERTICAL.
        return isHorizontal ? ILayout.ApiLayoutType.HORIZONTAL : ILayout.ApiLayoutType.VERTICAL;
    }

    @Override
    public ILayout.ApiAlignmentType getApiVerticalAlignment() {
        return ILayout.ApiAlignmentType.TOP;
    }

    @Override
    public ILayout.ApiAlignmentType getApiHorizontalAlignment() {
        return ILayout.ApiAlignmentType.LEFT;
    }
    

    /** Spacing and padding come from the layout the menu stands in, as in NavigationMenu. */
    @Override
    public int getApiHorizontalSpacing() {
        // Each spacing and padding getter reads through getApiLayout on every call and stores
        // nothing.
        return getApiLayout().getApiHorizontalSpacing();
    }

    @Override
    public int getApiVerticalSpacing() {
        return getApiLayout().getApiVerticalSpacing();
    }

    @Override
    public int getApiLeftPadding() {
        return getApiLayout().getApiLeftPadding();
    }

    @Override
    public int getApiRightPadding() {
        return getApiLayout().getApiRightPadding();
    }

    @Override
    public int getApiTopPadding() {
        return getApiLayout().getApiTopPadding();
    }

    @Override
    public int getApiBottomPadding() {
        return getApiLayout().getApiBottomPadding();
    }
}
