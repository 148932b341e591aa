/*
 * Gives an editor switcher label hover feedback. Entering the label paints it in the current
 * theme's highlight color and shows a hand cursor over the panel. Leaving the label restores the
 * default cursor.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastBase;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;

class EditorLabelTrackListener implements MouseTrackListener {

    final EditorSwitcherPanel panel;
    private final PLabel label;

    EditorLabelTrackListener(EditorSwitcherPanel editorSwitcherPanel,
			    PLabel label) {
	this.panel = editorSwitcherPanel;
	this.label = label;
    }

    @Override
    public void mouseHover(MouseEvent e) {
    }

    @Override
    public void mouseExit(MouseEvent e) {
	// Only a label whose "editorName" data differs from the active editor's type goes back to the
	// unselected color, so the active editor's label keeps its highlight after the pointer leaves.
	if (!EditorManager.getActiveEditor().getEditorType()
			.equals(label.getData("editorName"))) {
	    label.setForeground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
	    					.getUnselectedForeground());
	}
	panel.setCursor(null);
    }

    @Override
    public void mouseEnter(MouseEvent e) {
	label.setForeground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
						.getHighlightColor());
	panel.setCursor(Cursors.HAND);
    }
}
