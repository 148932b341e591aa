package com.synezo.evc.igu.dialogs.events.evcPalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ModelPaletteDrawer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.MenuManager;

/**
 * Screen palette viewer for the events dialog. It has no context menu, and its root drawer is an
 * EventPaletteRoot.
 */
public class EventPaletteViewer extends ScreenPaletteEditor {

    /**
     * Constructor
     *
     * @param projectModel
     * @param root
     */
    public EventPaletteViewer(EVCProjectModel projectModel, BasePalette root) {
        super(projectModel, root);
    }

    /**
     * Prohibited
     */
    @Override
    public void setContextMenu(MenuManager menuProvider) {
    }

    /**
     * Creates a new root of the {@link EventPaletteViewer}
     *
     * @return
     */
    @Override
    protected ModelPaletteDrawer createDrawer() {
        // The root drawer's title comes from the "groupAll" string.
        return new EventPaletteRoot(getProjectModel(), ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent()).getString("groupAll"));
    }

    /**
     * Adds the root drawer when the viewer has none yet, otherwise refreshes it with the
     * project's current screens.
     */
    public void initialize() {
        if (getDrawer() == null) {
            addDrawer();
        } else {
            refreshDrawer();
        }
    }
}
