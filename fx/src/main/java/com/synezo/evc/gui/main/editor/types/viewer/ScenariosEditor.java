/*
 * Sets up the scenario editor on top of AbstractViewerEditor. It names the scenarios layout
 * viewer, creates a ScenarioViewer when none is given, and keeps only the canvases that are
 * Scenario instances. When shown, it registers a ScenariosContributor with the workbench under the
 * SCENARIOS type.
 */
package com.synezo.evc.gui.main.editor.types.viewer;

import com.synezo.evc.gef.binders.BaseViewerBinder;
import com.synezo.evc.gef.viewers.scenarios.ScenarioViewer;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.contextmenu.editors.ContextMenuBuilder;
import com.synezo.evc.gui.main.editor.contextmenu.editors.ScenarioContextMenuBuilder;
import com.synezo.evc.gui.main.editor.contributors.ScenariosContributor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.utils.enums.ContextEnum;

import java.util.function.Function;

/**
 * The scenarios editor: scenario canvases in the scenario viewer, with the scenarios tool bar.
 */
public class ScenariosEditor extends AbstractViewerEditor {

    private ScenarioContextMenuBuilder contextMenu;

    @Override
    public EditorManager.EDITORS getEditorType() {
        return EditorManager.EDITORS.SCENARIOS;
    }

    @Override
    public String getViewerName() {
        return BaseViewerBinder.getScenariosLayoutViewer();
    }

    @Override
    public boolean createDefaultViewer() {
        return createViewer(ScenarioViewer.class);
    }

    @Override
    public ContextEnum getContext() {
        return ContextEnum.SCENARIOS;
    }

    @Override
    public Function<AbstractCanvas, Boolean> getCanvasFilter() {
        // This is the exact complement of UserInterfaceEditor's filter, so every canvas belongs to
        // exactly one of the two editors.
        return canvas -> canvas instanceof Scenario;
    }

    @Override
    public void onShow() {
        // Every call builds a fresh contributor and overwrites the inherited panel field before
        // registering it.
        panel = new ScenariosContributor(this);
        Application.instance.getWorkbench().registerEditor(getEditorType(), panel);
    }

    @Override
    public ContextMenuBuilder getContextMenu() {
        // The builder is created on the first request and the same instance is returned
        // afterwards.
        if (contextMenu == null) {
            contextMenu = new ScenarioContextMenuBuilder(this);
        }
        return contextMenu;
    }
}
