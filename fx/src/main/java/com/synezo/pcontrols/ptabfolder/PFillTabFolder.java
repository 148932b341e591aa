/*
 * A tab pane that starts with tab closing turned off (policy UNAVAILABLE).
 */
package com.synezo.pcontrols.ptabfolder;

import javafx.scene.control.TabPane;

public class PFillTabFolder extends TabPane {

	public static final String ID = "PFillTabFolder";
	
	public PFillTabFolder() {
		super();

		this.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
	}
}
