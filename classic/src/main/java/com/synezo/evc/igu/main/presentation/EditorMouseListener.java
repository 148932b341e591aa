/*
 * Makes a click on an editor entry switch editors: pressing paints the panel in the theme
 * highlight color, and releasing activates the editor type bound to this listener and updates the
 * switcher panel.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ContrastBase;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EditorMouseListener implements MouseListener {

    final EditorSwitcherPanel panel;
    private final EditorType editorInfo;

    EditorMouseListener(EditorSwitcherPanel editorSwitcherPanel,
		    	EditorType editorInfo) {
	this.panel = editorSwitcherPanel;
	this.editorInfo = editorInfo;
    }

    @Override
    public void mouseUp(MouseEvent e) {
	// The switch happens on release, not on press; EditorManager is told first, then the panel
	// selection is set to the same editor type.
	EditorManager.activateEditor(editorInfo);
    	EditorSwitcherPanel.doSelectEditor(panel, editorInfo);
    }

    @Override
    public void mouseDown(MouseEvent e) {
	panel.setForeground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getHighlightColor());
    }

    @Override
    public void mouseDoubleClick(MouseEvent e) {
    }
}
