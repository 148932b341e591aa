/*
 * A square close-button node for a tab header, sized from the skin's closeButtonSize, whose
 * accessible FIRE action closes the header's tab through the skin's behavior.
 */
package com.synezo.pcontrols.ptabfolder;

import javafx.event.EventHandler;
import javafx.scene.AccessibleAction;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.StackPane;

class CloseTabNode extends StackPane{
		final PXTabPaneSkin.TabHeaderArea owner;
		
		CloseTabNode(PXTabPaneSkin.TabHeaderArea headerArea) {
			this.owner = headerArea;
		}

		protected double computePrefWidth(double height) {
			return PXTabPaneSkin.closeButtonSize;
		}

		protected double computePrefHeight(double width) {
			return PXTabPaneSkin.closeButtonSize;
		}

		public void executeAccessibleAction(AccessibleAction action, Object... parameters) {
			switch(action) {
			case FIRE:
				Tab tab = this.owner.getTab();
				// Closes only when the behavior allows it and the pane keeps more tabs than
				// minTabCount; with minTabCount 1, two tabs close to one, but one tab stays.
				if (this.owner.skin.behavior.canCloseTab(tab) && ((TabPane)this.owner.skin.getSkinnable()).getTabs().size() > this.owner.skin.minTabCount) {
					this.owner.skin.behavior.closeTab(tab);
					// After a close the node drops its mouse-press handler, so it no longer reacts
					// to presses.
					this.setOnMousePressed((EventHandler)null);
				}
				break;
			default:
				super.executeAccessibleAction(action, parameters);
			}
		}


}
