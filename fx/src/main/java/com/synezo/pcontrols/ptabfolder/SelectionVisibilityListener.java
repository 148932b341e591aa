/*
 * Shows a tab's content region only while its tab is selected. An unselected region is also
 * unmanaged, so it takes no layout space.
 */
package com.synezo.pcontrols.ptabfolder;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

class SelectionVisibilityListener implements InvalidationListener {
		
		final PXTabPaneSkin.TabContentRegion owner;
		SelectionVisibilityListener(PXTabPaneSkin.TabContentRegion contentRegion) {
			this.owner = contentRegion;
		}

		public void invalidated(Observable observable) {
			this.owner.setVisible(this.owner.tab.isSelected());
			this.owner.setManaged(this.owner.tab.isSelected());
		}

}
