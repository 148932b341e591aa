/*
 * Sets up the user interface editor on top of AbstractViewerEditor. It names the layout viewer and
 * keeps every canvas that is not a Scenario. During init it publishes four boolean preference
 * properties, scoped to the UIEDITOR type, in the editor's observables map under fixed string
 * keys. When shown, it registers a MainToolbarContributor with the workbench, and it builds its
 * context menu builder the first time one is requested.
 */
package com.synezo.evc.gui.main.editor.types.viewer;

import com.synezo.evc.gef.binders.BaseViewerBinder;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.contextmenu.editors.ContextMenuBuilder;
import com.synezo.evc.gui.main.editor.contextmenu.editors.UiContextMenuBuilder;
import com.synezo.evc.gui.main.editor.contributors.MainToolbarContributor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.utils.enums.ContextEnum;

import java.util.function.Function;

/**
 * The user interface editor: screens, templates and masters in the layout viewer, with the main
 * tool bar. Scenarios open in the scenarios editor instead.
 */
public class UserInterfaceEditor extends AbstractViewerEditor {

    private UiContextMenuBuilder contextMenu;

    @Override
    public EditorManager.EDITORS getEditorType() {
        return EditorManager.EDITORS.UIEDITOR;
    }

    @Override
    public String getViewerName() {
        return BaseViewerBinder.getLayoutViewer();
    }

    @Override
    public ContextEnum getContext() {
        return ContextEnum.USER_INTERFACE;
    }

    @Override
    public Function<AbstractCanvas, Boolean> getCanvasFilter() {
        // Scenario canvases are left to the scenarios editor; screens, templates, masters and
        // every other canvas type pass this filter.
        return canvas -> !(canvas instanceof Scenario);
    }

    /** The markers and the preview mode this editor's View menu toggles under its own type (PreferenceDefaults' UIEDITOR keys), which the canvas's behaviours read. */
    @Override
    public void init() {
        // The base initialization runs first, and these entries are added to the observables map
        // it exposes.
        super.init();
        // Each getProperty call is keyed by this editor's type, so these toggles are separate from
        // any other editor's settings with the same preference key.
        getObservables().put("event_marker", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.SHOW_EVENT_MARKER));
        getObservables().put("hidden_marker", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.SHOW_HIDDEN_MARKER));
        getObservables().put("pin_marker", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.SHOW_PIN_MARKER));
        getObservables().put("preview_mode", Preferences2.getProperty(getEditorType(), Boolean.class, PreferenceKeyType.PREVIEW_MODE));
    }

    @Override
    public void onShow() {
        // Every call builds a new toolbar contributor, stores it in panel and registers it.
        panel = new MainToolbarContributor(this);
        Application.instance.getWorkbench().registerEditor(getEditorType(), panel);
    }

    @Override
    public ContextMenuBuilder getContextMenu() {
        // The builder is created once and then reused.
        if (contextMenu == null) {
            contextMenu = new UiContextMenuBuilder(this);
        }
        return contextMenu;
    }
}
