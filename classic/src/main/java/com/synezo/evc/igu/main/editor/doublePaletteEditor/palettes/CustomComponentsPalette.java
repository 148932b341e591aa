/*
 * Shows the project's custom components in a palette viewer placed inside a toolbar composite, and
 * lets the user switch how entries are drawn. Building the control creates the toolbar, registers
 * a focus listener on the project model, creates the viewer over a palette editor bound to the
 * editor's edit domain, and hands the viewer to the toolbar; dispose undoes the listener
 * registration. The viewer's contents are updated when the palette is shown or refreshed, and its
 * drawer is refreshed when its tab is selected.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.commands.CreationOperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ComponentPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.CustomComponentToolbar;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.EvcPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.MessageBundle;
import com.synezo.evc.operations.customComponents.NewCustomComponentOperation;
import com.synezo.pcontrols.PComposite;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.widgets.Control;

public class CustomComponentsPalette extends BasePalette implements ViewModeHolder {

    public static final String PALETTE_ID = "CustomComponentsPalette";

    protected ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

    private CustomComponentToolbar componentsComposite;

    ComponentPaletteViewer componentsViewer;

    private PaletteFocusGraphListener focusGraphListener;

    @Override
    protected Control createPaletteControl(PComposite parent) {
        componentsComposite = new CustomComponentToolbar(parent, getEditor().getEVCProjectModel());

        focusGraphListener = new PaletteFocusGraphListener(this);
        getEditor().getEVCProjectModel().addPropertyChangeListener(focusGraphListener);

        EvcPaletteEditor evcPaletteEditor = new EvcPaletteEditor(getEditor().getEditDomain());

        // The cast throws if createViewer returns any other viewer type.
        componentsViewer = (ComponentPaletteViewer) createViewer(componentsComposite,
                evcPaletteEditor);
        componentsViewer.setActive(true);
        componentsViewer.updateView();

        // The toolbar is given the viewer only after it has been activated and filled.
        componentsComposite.setViewState(componentsViewer);

        return componentsComposite;
    }

    @Override
    public List<EditPartViewer> getViewers() {
        // Adds the components viewer to whatever viewers the base class reports.
        List<EditPartViewer> viewers = super.getViewers();
        viewers.add(componentsViewer);
        return viewers;
    }

    @Override
    public List<EditPartViewer> getActiveViewers() {

        // Unlike getViewers, a new list is built and the viewer is included only while its control
        // is visible, so a hidden tab yields an empty list.
        List<EditPartViewer> viewers = new ArrayList<EditPartViewer>();

        if (componentsViewer.getControl().isVisible()) {
            viewers.add(componentsViewer);
        }

        return viewers;

    }

    public String getID() {
        return PALETTE_ID;
    }

    public String getTabText() {
        return MessageBundle.getMessage("masters");
    }

    public String getTabTooltip() {
        return MessageBundle.getMessage("mastersTooltip");
    }

    @Override
    public void refresh(String reason) {
        // A refresh before the control exists, or after dispose cleared the viewer, does nothing;
        // the reason argument is not used.
        if (componentsViewer != null) {
            componentsViewer.updateView();
        }
    }

    @Override
    protected void handleTabSelected() {
        // The drawer is refreshed before the base class handles the tab selection.
        refreshViewer();
        super.handleTabSelected();
    }

    public EvcPaletteViewer getEvcPalette() {
        return componentsViewer;
    }

    public void refreshViewer() {
        getEvcPalette().refreshDrawer();
    }

    protected boolean isNotGridImageMode() {
        // Also true when no viewer exists yet, so only a live viewer in GRID_IMAGE mode answers
        // false.
        if ((componentsViewer != null)
                && (componentsViewer.getEntryStyle() == ViewMode.GRID_IMAGE)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void show() {
        super.show();
        // After the base show, the viewer's contents are updated through a refresh with no reason.
        refresh(null);
    }

    @Override
    public void dispose() {
        // The listener is removed from the project model before the base dispose, and the viewer
        // reference is dropped only afterwards.
        if (focusGraphListener != null) {
            getEditor().getEVCProjectModel().removePropertyChangeListener(focusGraphListener);
            focusGraphListener = null;
        }
        super.dispose();
        componentsViewer = null;
    }

    @Override
    public ViewMode getViewMode() {
        return componentsViewer.getEntryStyle();
    }

    @Override
    public void setViewMode(ViewMode mode) {
        componentsViewer.setEntryStyle(mode);
        // Toolbar icons are updated after the entry style is set.
        componentsComposite.updateToolIcons();
    }

    /**
     * Creates a new custom component in the palette's project, through the application command
     * stack (as the components toolbar's new item does).
     */
    static void triggerCreateCustomComponent(CustomComponentsPalette palette) {
        NewCustomComponentOperation operation = new NewCustomComponentOperation(palette.getEditor().getEVCProjectModel());
        Application.commandStack.execute(new CreationOperationCommand(operation));
    }
}
