package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu.MenuItemFigure;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.lookAndFeel.BackgroundLookAndFeel3;
import com.synezo.evc.model.lookAndFeel.LnFMenuItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.graphics.Font;

/**
 * Layout related to the menus and navigation items.
 * 
 */
public class NavigationSizer {

	/** Calculate and set the size of the widgets contained in the menu in order to adjust them to what is
	 * accepted.
	 * @param menuItem The menuItem of model to be layout.
	 */
	public static void layoutMenuItem(MenuItem menuItem) {
		// An item under a NavigationItem is sized together with all its siblings. Any other item
		// is treated as a direct child of a Menu.
		if (menuItem.getParentNavigationComponent() instanceof NavigationItem) {
			layoutNavigationItem((NavigationItem) menuItem
					.getParentNavigationComponent());
		} else {
			int minHeight = 0;
			Menu menu = (Menu) menuItem.getNavigationComponent();
			if (menu.isHorizontal()) {
				LookNFeel menuLnF = GefHelpers.resolveLookNFeel((GraphicalLook) menu);

				// The menu's border thickness across its bar is taken off the item's cross size.
				// When both borders are 0, 2 pixels are taken off instead.
				minHeight += menuLnF.getBorderStyle().getSeenTopWidth()
						+ menuLnF.getBorderStyle().getSeenBottomWidth();
				if (minHeight == 0) {
					minHeight = 2;
				}
				int itemWidth = computeItemWidth(menuItem);
				int iconWidth = computeIconWidth(menuItem);
				// The 10 extra pixels are added only when the item has an icon.
				if (iconWidth != 0) {
					iconWidth += 10;
				}

				LnFMenuItem menuItemLnF = (LnFMenuItem) (Object) GefHelpers
						.resolveLookNFeel((GraphicalLook) menuItem);
				menuItemLnF.getDimensionStyle().setWidth(itemWidth + iconWidth);
				// For example, a menu 30 high with top and bottom borders of 1 gives items 28
				// high. A menu 30 high with no borders also gives 28.
				menuItemLnF.getDimensionStyle().setHeight(
						(int) menuLnF.getDimensionStyle().getHeight() - minHeight);
			} else {
				LookNFeel menuLnF = GefHelpers.resolveLookNFeel((GraphicalLook) menu);

				// In a vertical menu the left and right borders are taken off the menu width to
				// get the item width, again with at least 2 pixels removed.
				minHeight += menuLnF.getBorderStyle().getSeenRightWidth()
						+ menuLnF.getBorderStyle().getSeenLeftWidth();
				if (minHeight == 0) {
					minHeight = 2;
				}
				int itemHeight = computeItemHeight(menuItem);
				// This is called for its side effect: every visible sibling gets the same icon
				// width and spacing.
				alignIconWidths(menu);
				LnFMenuItem menuItemLnF = (LnFMenuItem) (Object) GefHelpers.resolveLookNFeel((GraphicalLook) menuItem);
				menuItemLnF.getDimensionStyle().setWidth(
						(int) menuLnF.getDimensionStyle().getWidth() - minHeight);
				menuItemLnF.getDimensionStyle().setHeight(itemHeight);
			}
		}
	}
	
	/** Calculate and set the size of the widgets contained in the menu or node item in order to adjust them to
	 * what is  accepted.
	 * @param navigationItem The navigation-menu of model to be layout.
	 */
	public static void layoutNavigationItem(NavigationItem navigationItem) {
		// Every visible child gets the same width, that of the widest child, so the submenu lines
		// up.
		int maxWidth = computeNavigationItemWidth(navigationItem);
		List<MenuItem> navigationItems = (List<MenuItem>) GefHelpers
				.filterVisibleItems(navigationItem.getNavigationItems());
		LnFMenuItem menuItemLnF;
		for (MenuItem menuItem : navigationItems) {
			menuItemLnF = (LnFMenuItem) (Object) GefHelpers.resolveLookNFeel((GraphicalLook) menuItem);
			menuItemLnF.getDimensionStyle().setWidth(maxWidth);
			menuItemLnF.getDimensionStyle().setHeight(
					computeItemHeight(menuItem));
		}

	}

	/**
	 * This computes the reference width for a menu tree, whose value
	 * corresponds to 'the width of the widest menu tree element'
	 * 
	 * @return An int with the reference width for the menu tree
	 */
	public static int computeNavigationItemWidth(NavigationItem menuTree) {
		// compute widest element
		int maxWidth = computeMaxChildWidth(menuTree);
		// check if we have to add a couple of px plus the width of the arrow
		List<NavigationItem> itemWithSubmenu = (List<NavigationItem>) GefHelpers
				.filterVisibleItems(menuTree.getNavigationItems());
		// Room for the arrow plus 5 pixels is added once if any visible child has visible children
		// of its own.
		for (NavigationItem m : itemWithSubmenu) {
			if (!GefHelpers.filterVisibleItems(m.getNavigationItems())
					.isEmpty()) {
				maxWidth += MenuItemFigure.arrowImage.getBounds().width + 5;
				break;
			}
		}
		// Add icon width if not 0.
		int iconWidth = alignIconWidths((AbstractNavigationComponent) menuTree);
		// For example, a widest name of 80, an arrow of 8 and an icon of 16 give 80 + 13 + 26 =
		// 119.
		if (iconWidth != 0) {
			iconWidth = iconWidth + 10;
		}
		maxWidth += iconWidth;

		return maxWidth;
	}

	/**
	 * This computes the 'width of the widest menu tree element'
	 * 
	 * @return An int with the reference width for the menu tree
	 */
	public static int computeMaxChildWidth(NavigationItem menuTree) {
		int maxWidth = 0;
		int itemWidth;
		List<NavigationItem> menuItems = (List<NavigationItem>) GefHelpers
				.filterVisibleItems(menuTree.getNavigationItems());

		for (NavigationItem m : menuItems) {
			itemWidth = computeItemWidth(m);
			if (itemWidth > maxWidth) {
				maxWidth = itemWidth;
			}

		}
		return maxWidth;
	}


	/**
	 * This computes the height of a menu item from its content.
	 * 
	 * @return An int with the height for a menu item
	 */
	public static int computeItemHeight(MenuItem menuItem) {
		int height = 0;

		LnFMenuItem menuItemLnF = (LnFMenuItem) (Object) GefHelpers.resolveLookNFeel((GraphicalLook) menuItem);
		height += menuItemLnF.getBorderStyle().getSeenTopWidth()
				+ menuItemLnF.getBorderStyle().getSeenBottomWidth();

		Font font = FigureStyleUtil.createFont(menuItemLnF.getFontStyle(),
				menuItemLnF.getTextStyle());
		int nameHeight = FigureUtilities.getTextExtents(menuItem.getName(),
				font).height;
		// The height uses whichever is taller, the icon or the name text, plus the borders and 10
		// pixels of padding.
		if (menuItem.getIcon() != null
				&& menuItem.getIcon().getHeight() > nameHeight) {
			height += menuItem.getIcon().getHeight();
		} else {
			height += nameHeight;
		}

		// add padding
		height += 10;

		return height;
	}

	/**
	 * This computes the width of a menu item from its content.
	 * 
	 * @return An int with the width for a menu item
	 */
	public static int computeItemWidth(NavigationItem menuItem) {
		int width = 0;

		LnFMenuItem menuItemLnF = (LnFMenuItem) (Object) GefHelpers.resolveLookNFeel((GraphicalLook) menuItem);
		width += menuItemLnF.getBorderStyle().getSeenRightWidth()
				+ menuItemLnF.getBorderStyle().getSeenLeftWidth();

		Font font = FigureStyleUtil.createFont(menuItemLnF.getFontStyle(),
				menuItemLnF.getTextStyle());
		int nameWidth = FigureUtilities.getTextExtents(menuItem.getName(),
				font).width;
		width += nameWidth;

		// add padding
		width += 10;
		return width;
	}

	/**
	 * Besides returning the width, this sets a spacing of 5 when there is an icon or 0 when there
	 * is none, and stores the icon width on the item.
	 */
	public static int computeIconWidth(MenuItem item) {
		int width = 0;
		if (item.getIcon() != null) {
			width = item.getIcon().getWidth();
			item.setSpacing(5);
		} else {
			item.setSpacing(0);
		}

		// Set iconWidth attribute
		item.setIconWidth(width);
		return width;
	}

	/**
	 * This computes the maximum width for the icons of a set of menu items.
	 * 
	 * @return An int with the maximum width of the icons.
	 */
	public static int alignIconWidths(
			AbstractNavigationComponent navigationComponent) {
		int maxWidth = 0;
		int itemWidth;

		// Obtain the maximum width among items
		List<MenuItem> menuItems = (List<MenuItem>) GefHelpers
				.filterVisibleItems(navigationComponent.getNavigationItems());
		for (MenuItem m : menuItems) {
			itemWidth = computeIconWidth(m);
			// Update maxWidth
			if (itemWidth > maxWidth) {
				maxWidth = itemWidth;
			}
		}

		// Assign maxWidth to each sibling
		menuItems = (List<MenuItem>) GefHelpers
				.filterVisibleItems(navigationComponent.getNavigationItems());
		for (MenuItem m : menuItems) {
			m.setIconWidth(maxWidth);
			if (maxWidth == 0) {
				m.setSpacing(0);
			} else {
				m.setSpacing(5);
			}
		}

		return maxWidth;
	}

}
