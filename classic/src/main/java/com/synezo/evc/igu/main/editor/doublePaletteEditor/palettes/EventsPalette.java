/*
 * Hosts an events tree panel for the editor as a palette tab and keeps it in step with the tab
 * folder and the project model. A selection listener follows the palette from container to
 * container, a focus listener is added to the project model when the control is built and removed
 * on dispose, and a resize listener watches the parent. Refresh requests touch the tree only for
 * two property-panel reasons.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event.AbstractEventsComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event.TreeSiteEventsPanel;
import com.synezo.pcontrols.PComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;

public class EventsPalette extends BasePalette {

    public static final String PALETTE_ID = "EventsPalette";

    private AbstractEventsComposite eventsTree;

    private FocusTabListener focusListener;

    /**
     * Created together with the palette so setContainer can add and remove this same instance on
     * each tab folder.
     */
    private SelectionListener selectionListener = new ActivePaletteSelectionListener(
            this);

    @Override
    public void setContainer(PaletteFolder container) {
        // The listener is first taken off the old container's tab folder so it stays registered
        // only on the folder that currently holds the palette.
        if (getContainer() != null) {
            getContainer().getTabFolder().removeSelectionListener(selectionListener);
        }
        super.setContainer(container);
        if (getContainer() != null) {
            getContainer().getTabFolder().addSelectionListener(selectionListener);
        }
    }

    @Override
    protected Control createPaletteControl(PComposite parent) {
        // The cast requires the editor to be an AbstractEVCGefEditor.
        eventsTree = new TreeSiteEventsPanel(parent, SWT.NONE,
                (AbstractEVCGefEditor) getEditor());
        focusListener = new FocusTabListener(this);
        getEditor().getEVCProjectModel().addPropertyChangeListener(focusListener);
        parent.addControlListener(new ResizeListener(this, parent));
        return eventsTree;
    }

    public String getID() {
        return PALETTE_ID;
    }

    public String getTabText() {
        return MessageBundle.getMessage("events");
    }

    public String getTabTooltip() {
        return MessageBundle.getMessage("eventsToolTip");
    }

    @Override
    public void dispose() {
        if (focusListener != null) {
            getEditor().getEVCProjectModel().removePropertyChangeListener(focusListener);
            focusListener = null;
        }
        super.dispose();
    }

    @Override
    public void refresh(String reason) {
        // Only these two reasons re-apply the tree selection; every other reason is ignored.
        if (reason.equals("refreshPropertyPanelOpened")
                || reason.equals("refreshPropertyTabSelected")) {
            eventsTree.refreshSelection();
        }
    }

    // Access to the events tree for the listener classes
    static AbstractEventsComposite getEventsTree(EventsPalette palette) {
        return palette.eventsTree;
    }

    static void setEventsTree(EventsPalette palette, AbstractEventsComposite eventsTree) {
        palette.eventsTree = eventsTree;
    }

}
