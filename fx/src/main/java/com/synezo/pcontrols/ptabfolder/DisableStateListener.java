/*
 * Keeps a tab header's disabled state in step: a header whose state is selected stays enabled, any
 * other follows its tab's disable flag.
 */
package com.synezo.pcontrols.ptabfolder;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

class DisableStateListener implements InvalidationListener{
		final PXTabPaneSkin.TabHeader owner;
		
		DisableStateListener(PXTabPaneSkin.TabHeader header) {
			this.owner = header;
		}

		public void invalidated(Observable observable) {
			this.owner.setDisable(this.owner.state != null && this.owner.state.isSelected() ? false : this.owner.tab.isDisable());
		}

}
