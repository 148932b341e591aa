/*
 * Timer task run after the pointer enters a menu item. It cancels any pending clear and removes
 * submenus opened beyond the item's own menu, or every submenu for an item of a top-level panel.
 * It then shows the item's submenu if that submenu has entries.
 */
package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu;

import java.util.List;

class MenuShowTask implements Runnable {

	private MenuItemFigure item;
	final MenuItemFigure menu;
	
	public MenuShowTask(MenuItemFigure menu, MenuItemFigure item){
		this.menu = menu;
		this.item = item;
	}
	
	@Override
	public void run() {
		if (MenuItemFigure.clearTask != null)
			MenuItemFigure.clearTask.cancel();
		if (menu.feedbackLayer!=null){
			List children = menu.feedbackLayer.getChildren();
			
			if (children.contains(item.findContainerFigure())) {
				menu.removeChildFigures(item, children);
			}
			if (item.findContainerFigure() instanceof MenuPanelFigure) {
				menu.feedbackLayer.removeAll();
			}
			// If it has children attached, then add them to the layer
			if (!menu.getChildMenu().getChildren().isEmpty()) {
				menu.addChildMenu(menu.getChildMenu());
			}
			
		}
	}
		


}
