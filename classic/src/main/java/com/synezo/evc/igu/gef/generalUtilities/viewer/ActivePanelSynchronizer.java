/*
 * Keeps the navigation canvas and the column outline selecting matching parts, and switches tabbed
 * boxes between panel modes along the way. The GEF SelectionSynchronizer calls convert for each
 * target viewer with the part selected elsewhere. When the target is a NavigationViewer, convert
 * reveals the tab holding the model and, for outline tab or tabbed-box parts, updates the matching
 * TabbedBoxEditPart. When the target is a ColumnOutlineViewer, a selected tabbed box maps to the
 * outline part of its selected tab. setEnabled gates only that outline direction.
 */
package com.synezo.evc.igu.gef.generalUtilities.viewer;

import com.synezo.evc.igu.gef.form.PanelMode;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.main.editor.outline.ColumnOutlineViewer;
import com.synezo.evc.igu.main.editor.outline.TabOutlinePart;
import com.synezo.evc.igu.main.editor.outline.TabbedBoxOutlinePart;
import com.synezo.evc.model.actions.Tab;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;

public class ActivePanelSynchronizer extends SelectionSynchronizer {

    /**
     * Checked only in the ColumnOutlineViewer branch; when false, tabbed boxes there fall through
     * to the default model lookup.
     */
    private boolean enabled = true;


    @Override
    protected EditPart convert(EditPartViewer viewer, EditPart part) {
        if (part != null) {
            if (viewer instanceof NavigationViewer) {
                // The tab is revealed for every non-null part, before any type check.
                GefHelpers.revealTabOf((AbstractModel) part.getModel(), (NavigationViewer)viewer);
                if (part instanceof TabOutlinePart) {
                    TabOutlinePart tabOutlinePart = (TabOutlinePart) part;
                    // Replacing part with its parent makes the final super.convert select the
                    // tabbed box in the navigation viewer rather than the tab itself.
                    part = tabOutlinePart.getParent();
                    Object editPart =  viewer.getEditPartRegistry().get(part.getModel());
                    // The registry is keyed by model and may hold another kind of part or nothing,
                    // so the instanceof test guards both casts.
                    if (editPart instanceof TabbedBoxEditPart) {
                        ((TabbedBoxEditPart)editPart).setSelectedTab((Tab) tabOutlinePart.getModel());
                        ((TabbedBoxEditPart)editPart).setPanelMode(PanelMode.ACTIVE_PANEL);
                    }
                } else if (part instanceof TabbedBoxOutlinePart) {
                    // Selecting the whole tabbed box in the outline puts its canvas part into
                    // dynamic panel mode instead of active panel mode.
                    Object editPart =  viewer.getEditPartRegistry().get(part.getModel());
                    if (editPart instanceof TabbedBoxEditPart) {
                        ((TabbedBoxEditPart)editPart).setPanelMode(PanelMode.DYNAMIC_PANEL);
                    }
                }
            } else if (viewer instanceof  ColumnOutlineViewer) {
                if (part instanceof TabbedBoxEditPart && enabled) {
                    TabbedBoxEditPart tabbed = (TabbedBoxEditPart) part;
                    tabbed.setPanelMode(PanelMode.ACTIVE_PANEL);
                    // Looks up the outline part registered for the selected Tab model, so the
                    // outline highlights the open tab instead of the box.
                    Object editPart =  viewer.getEditPartRegistry().get(tabbed.getSelectedTab());
                    if (editPart instanceof TabOutlinePart) {
                        return (TabOutlinePart) editPart;
                    }
                }
            }

        }

        // Default conversion looks up the part for part's model in the target viewer; it also
        // handles null parts and every case above that returned nothing.
        return super.convert(viewer, part);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
