package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * The listener triggered upon component selection, that will enable and
 * disable the up and down items of an {@link ActionToolbarCompo} depending
 * on the current selection.
 *
 * The items are enabled only when a single allowed item is selected, and in
 * every other case they are disabled.
 */
class SelectionEnablerListener implements ISelectionChangedListener {

    final ActionToolbarCompo palette;

    /**
     * Create a new SelectionEnablerListener for an {@link ActionToolbarCompo}.
     *
     * @param palette the {@link ActionToolbarCompo action palette} to be
     *            enabled or disabled
     */
    SelectionEnablerListener(ActionToolbarCompo palette) {
        this.palette = palette;
    }

    /**
     * Enables the palette actions when only one allowed component is selected.
     * Disables them in any other case.
     *
     * <p>The models of the filtered selection are passed on to the toolbar.
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // Up and down are enabled only for exactly one selected edit part that isAllowed accepts;
        // an empty or multiple selection disables both.
        if (!ActionToolbarCompo.getViewerOf(palette).getSelectedEditParts().isEmpty()
                && ActionToolbarCompo.getViewerOf(palette).getSelectedEditParts().size() <= 1
                && ActionToolbarCompo.isAllowed(palette,
                ActionToolbarCompo.getViewerOf(palette).getSelectedEditParts())) {

            ActionToolbarCompo.getUpItem(palette).setEnabled(true);
            ActionToolbarCompo.getDownItem(palette).setEnabled(true);
        } else {
            ActionToolbarCompo.getUpItem(palette).setEnabled(false);
            ActionToolbarCompo.getDownItem(palette).setEnabled(false);
        }
        // The toolbar is updated on every change, including when both items end up disabled.
        List<GraphicalLook> selection = new ArrayList<GraphicalLook>();
        List<EditPart> editParts = ActionToolbarCompo.filterSelection(palette,
                ActionToolbarCompo.getViewerOf(palette).getSelectedEditParts());
        for (EditPart part : editParts) {
            // Each filtered edit part's model must be a GraphicalLook, otherwise the cast throws
            // ClassCastException.
            selection.add((GraphicalLook) part.getModel());
        }
        ActionToolbarCompo.getToolbar(palette).setLooks(selection);
    }

}
