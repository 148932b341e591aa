/*
 * Base of the navigation actions, adding a boxed flag for opening in a new tab.
 */
package com.synezo.prototyper.api.ui.event.action;

public interface INavigate extends IAction {

   public Boolean isApiNewTab();

}
