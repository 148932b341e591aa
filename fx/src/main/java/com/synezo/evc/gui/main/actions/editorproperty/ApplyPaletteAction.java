/*
 * Toggles one palette panel in an editor. run picks the target editor and asks that editor's
 * PaletteManager whether a panel for the palette already exists. It hides that panel if so, and
 * shows the palette otherwise. The editor is the one fixed at construction when given, else
 * whichever editor is current at the moment run is called.
 */
package com.synezo.evc.gui.main.actions.editorproperty;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.palettes.PaletteManager;
import com.synezo.evc.gui.main.palettes.PalettePanelBase;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Shows the palette in the editor, or hides it if it is already displayed.
 */
public class ApplyPaletteAction extends Action {

    private PalettesEnum palette;
    /**
     * Left null by the one-argument constructor, which makes run fall back to the current editor
     * at call time instead of a fixed one.
     */
    private EditorManager.EDITORS editors;

    public ApplyPaletteAction(PalettesEnum palette, EditorManager.EDITORS editors) {
        this.palette = palette;
        this.editors = editors;
    }

    public ApplyPaletteAction(PalettesEnum palette) {
        this.palette = palette;
    }

    @Override
    public ActionStatus run() {
        Editor currentEditor;

        if (editors != null) {
            currentEditor = Application.instance.getEditorManager().getEditor(editors);
        }
        else {
            currentEditor = Application.instance.getEditorManager().getCurrentEditor();
        }
        PaletteManager paletteManager = currentEditor.getPalettes();
        // A non-null panel from getItemFor is what counts as "already displayed" for the toggle
        // decision.
        PalettePanelBase existingPanel = paletteManager.getItemFor(palette);

        if (existingPanel != null) {
            paletteManager.hidePalette(existingPanel, currentEditor);
        }
        else {
            // Only the show path can report FAILED; the hide path always ends in SUCCESS.
            if (!paletteManager.showPalette(palette, currentEditor)){
                return ActionStatus.FAILED;
            }
        }

        return ActionStatus.SUCCESS;
    }

    @Override
    public MetricActionNames getMetricName() {
        // Returns null, so this action supplies no metric name.
        return null;
    }
}
