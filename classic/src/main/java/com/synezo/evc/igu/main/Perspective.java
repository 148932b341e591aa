/*
 * Builds the initial page layout for an Eclipse workbench perspective, with the editor area shown.
 */
package com.synezo.evc.igu.main;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

	public static String perspectiveId = "com.synezo.evc.igu.main.perspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(true);
		// A fixed layout keeps users from rearranging the perspective's parts.
		layout.setFixed(true);
	}
}
