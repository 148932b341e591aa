/*
 * Timer task that empties the menu's feedback layer unless it is cancelled first, which
 * MenuShowTask does to keep a submenu open.
 */
package com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.menu;

class MenuClearTask implements Runnable{

	private volatile boolean cancelled;
	final MenuItemFigure menu;
	
	MenuClearTask(final MenuItemFigure menu){
		this.menu = menu;
		cancelled = false;
	}
	
	@Override
	public void run(){
		if (!cancelled && menu.feedbackLayer!=null)
			menu.feedbackLayer.removeAll();
	}
	
	public void cancel(){
		cancelled = true;
	}
	
    }
