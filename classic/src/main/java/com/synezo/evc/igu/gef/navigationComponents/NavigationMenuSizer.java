/*
 * Computes pixel sizes for menu items from text extents, border widths and icons, writes them into
 * each item's effective look and feel, and sets each item's icon width and icon spacing.
 * updateMenuItemLayout is the entry point for one item. An item under a NavigationItem makes the
 * whole submenu resize to one shared width. An item in a horizontal menu gets its own width and
 * the menu's inner height, and an item in a vertical menu gets the menu's inner width and its own
 * height. The compute helpers only measure, while applyIconWidth and alignIconWidths change the
 * items they are given.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu.MenuItemFigure;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.lookAndFeel.BackgroundLookAndFeel3;
import com.synezo.evc.model.lookAndFeel.UnrotatedBorderedTextLookAndFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.graphics.Font;

/**
 * Computes menu and navigation item sizes and stores them in each item's UnrotatedBorderedTextLookAndFeel dimension
 * style. MenuItemFormFigure later reads those values back as its preferred and minimum size.
 */
public class NavigationMenuSizer {
    
    public static void updateMenuItemLayout(MenuItem menuItem) {
        // A submenu item is not sized alone: every sibling is resized so that the column keeps one
        // width.
        if (menuItem.getParentNavigationComponent() instanceof NavigationItem) {
            NavigationMenuSizer.updateNavigationItemLayout((NavigationItem)menuItem.getParentNavigationComponent());
        } else {
            Menu menu = (Menu)menuItem.getNavigationComponent();
            
            if (menu.isHorizontal()) {
                LookNFeel menuLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) menu);
                
                // The menu's top and bottom borders are subtracted from its height, and 2 pixels
                // are taken when the look reports none; for example, a 30-pixel-high menu with no
                // borders gives items a height of 28.
                int menuBordersSize = 0;
                menuBordersSize += menuLnF.getBorderStyle().getSeenTopWidth();
                menuBordersSize += menuLnF.getBorderStyle().getSeenBottomWidth();
                
                if (menuBordersSize == 0) {
                    menuBordersSize = 2;
                }
                
                int itemTextWidth = computeTextWidth(menuItem);
                
                int itemIconWidth = NavigationMenuSizer.applyIconWidth(menuItem);
                // A 10-pixel gap follows an icon, and nothing is added without one, so a 60-pixel
                // label with a 16-pixel icon gives a width of 86.
                if (itemIconWidth != 0) {
                    itemIconWidth += 10;
                }
                
                LookNFeel itemLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) menuItem);
                
                itemLnF.getDimensionStyle().setWidth(itemTextWidth + itemIconWidth);
                itemLnF.getDimensionStyle().setHeight((int) menuLnF.getDimensionStyle().getHeight() - menuBordersSize);
            } else {
                LookNFeel menuLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) menu);
                
                int menuBordersSize = 0;
                menuBordersSize += menuLnF.getBorderStyle().getSeenRightWidth();
                menuBordersSize += menuLnF.getBorderStyle().getSeenLeftWidth();
                
                if (menuBordersSize == 0) {
                    menuBordersSize = 2;
                }
                
                int itemHeight = NavigationMenuSizer.computeMenuItemHeight(menuItem);
                
                // Gives every item of the vertical menu the widest icon width so that labels line
                // up; the returned width is unused because the item fills the menu's width.
                NavigationMenuSizer.alignIconWidths(menu);
                
                LookNFeel itemLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) menuItem);
                
                // For example, a menu 120 pixels wide with 1-pixel left and right borders gives
                // items a width of 118.
                itemLnF.getDimensionStyle().setWidth(menu.getSize().width - menuBordersSize);
                itemLnF.getDimensionStyle().setHeight(itemHeight);
            }
        }
    }
    
    public static void updateNavigationItemLayout(NavigationItem navigationItem) {
        // All runtime children share one width, while heights are measured item by item.
        int itemWidth = NavigationMenuSizer.computeNavigationItemWidth(navigationItem);
        
        for (MenuItem item : (List<MenuItem>) EditPartUtilities.filterRuntimeItems(navigationItem.getNavigationItems())) {
            LookNFeel itemLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) item);
            
            itemLnF.getDimensionStyle().setWidth(itemWidth);
            itemLnF.getDimensionStyle().setHeight(NavigationMenuSizer.computeMenuItemHeight(item));
        }
    }
    
    public static int computeNavigationItemWidth(NavigationItem item) {
        int maxChildWidth = NavigationMenuSizer.maxChildTextWidth(item);
        
        boolean childExpansion = false;
        
        for (NavigationItem child : (List<NavigationItem>) EditPartUtilities.filterRuntimeItems(item.getNavigationItems())) {
            if (!EditPartUtilities.filterRuntimeItems(child.getNavigationItems()).isEmpty()) {
                childExpansion = true;
                break;
            }
        }
        
        // Leave room for the submenu arrow when any child has children of its own
        if (childExpansion) {
            maxChildWidth += MenuItemFigure.arrowImage.getBounds().width;
            maxChildWidth += 5;
        }
        
        // Also aligns the icon widths of this item's children, so the width and the icon layout
        // are set in the same pass.
        int iconWidth = NavigationMenuSizer.alignIconWidths((AbstractNavigationComponent) item);
        
        if (iconWidth != 0) {
            iconWidth += 10;
        }
        
        return maxChildWidth + iconWidth;
    }
    
    /**
     * Returns the widest label among the runtime children, measured with computeTextWidth, or 0
     * when there are none.
     */
    public static int maxChildTextWidth(NavigationItem parent) {
        int maxChildWidth = 0;
        
        for (NavigationItem item : (List<NavigationItem>) EditPartUtilities.filterRuntimeItems(parent.getNavigationItems())) {
            int childTextWidth = NavigationMenuSizer.computeTextWidth(item);
            if (childTextWidth > maxChildWidth) {
                maxChildWidth = childTextWidth;
            }
        }
        
        return maxChildWidth;
    }
    
    /**
     * Height is the top and bottom border plus the taller of the label text and the icon, plus 10;
     * for example, 1-pixel borders, 14-pixel text and a 16-pixel icon give 1+1+16+10 = 28.
     */
    public static int computeMenuItemHeight(MenuItem menuItem) {
        int height = 0;
        LookNFeel itemLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) menuItem);
        
        height += itemLnF.getBorderStyle().getSeenTopWidth();
        height += itemLnF.getBorderStyle().getSeenBottomWidth();
        
        Font itemFont = LookAndFeelUtil.createFont(itemLnF.getFontStyle(), itemLnF.getTextStyle());
        
        int textHeight = FigureUtilities.getTextExtents (menuItem.getName(), itemFont).height;
        
        // With no icon, or one no taller than the text, the text height decides.
        if (menuItem.getIcon() != null && menuItem.getIcon().getHeight() > textHeight) {
            height += menuItem.getIcon().getHeight();
        } else {
            height += textHeight;
        }
        
        height += 10;
        return height;
    }
    
    /**
     * Width is the left and right border plus the label's rendered width in the item's own font,
     * plus 10; for example, 1-pixel borders and a 50-pixel label give 62.
     */
    public static int computeTextWidth(NavigationItem item) {
        int itemWidth = 0;
        LookNFeel itemLnF = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook) item);
        
        itemWidth += itemLnF.getBorderStyle().getSeenRightWidth();
        itemWidth += itemLnF.getBorderStyle().getSeenLeftWidth();
        
        Font itemFont = LookAndFeelUtil.createFont(itemLnF.getFontStyle(), itemLnF.getTextStyle());
        
        itemWidth += FigureUtilities.getTextExtents (item.getName(), itemFont).width;
        
        itemWidth += 10;
        
        return itemWidth;
    }
    
    /**
     * Records the item's own icon width, or 0 without an icon, and uses 5 pixels of spacing only
     * when an icon is present.
     */
    public static int applyIconWidth(MenuItem menuItem) {
        int iconWidth = 0;
        
        if (menuItem.getIcon() != null) {
            iconWidth = menuItem.getIcon().getWidth();
            menuItem.setSpacing(5);
        } else {
            menuItem.setSpacing(0);
        }
        
        menuItem.setIconWidth(iconWidth);
        
        return iconWidth;
    }
    
    /**
     * Works in two passes: the first lets applyIconWidth record each item's own width while
     * finding the maximum, and the second overwrites every item with that maximum. With icons of
     * 16 and none, both items end with an icon width of 16 and spacing 5, so their labels start at
     * the same x.
     */
    public static int alignIconWidths(AbstractNavigationComponent menu) {
        int itemIconWidth = 0;
        
        for (MenuItem item : (List<MenuItem>) EditPartUtilities.filterRuntimeItems(menu.getNavigationItems())) {
            int iconWidth = NavigationMenuSizer.applyIconWidth(item);
            
            if (iconWidth > itemIconWidth) {
                itemIconWidth = iconWidth;
            }
        }
        
        for (MenuItem item : (List<MenuItem>) EditPartUtilities.filterRuntimeItems(menu.getNavigationItems())) {
            item.setIconWidth(itemIconWidth);
            if (itemIconWidth != 0) {
                item.setSpacing(5);
            } else {
                item.setSpacing(0);
            }
        }
        
        return itemIconWidth;
    }
}
