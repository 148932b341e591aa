/*
 * Eyedropper tool that feeds a picked color back into a GradientColorCombo. run requests the
 * eyedrop mode, then attaches a listener to the StyleModel stroke color. The first non-null color
 * is pushed into the combo and the property is cleared. The viewer is either fixed at construction
 * or, when absent, the context's active viewer looked up on each call. deactivate removes a
 * pending listener and returns to the selection tool.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.StyleModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.utils.status.ActionStatus;

import javafx.beans.value.ChangeListener;
import javafx.scene.paint.Color;

public class ColorPickerTool extends AbstractEditorTool {

    private GradientColorCombo colorPicker;
    /**
     * When null, every lookup falls back to the active viewer.
     */
    private LayoutViewer viewer;

    private ChangeListener<Color> colorListener;
    private StyleModel colorAdapter;

    /**
     * Builds the tool using the given {@link GradientColorCombo} as trigger component.
     *
     * @param colorPicker the trigger component.
     */
    public ColorPickerTool(final GradientColorCombo colorPicker) {
        super(ToolType.EYEDROP_TOOL);
        this.colorPicker = colorPicker;
    }

    /**
     * Builds the tool using the given {@link GradientColorCombo} as trigger component and fixing the active viewer.
     *
     * @param colorPicker the trigger component.
     * @param viewer the fixed viewer.
     */
    public ColorPickerTool(final GradientColorCombo colorPicker, final LayoutViewer viewer) {
        super(ToolType.EYEDROP_TOOL);
        this.colorPicker = colorPicker;
        this.viewer = viewer;
    }

    @Override
    public ActionStatus run() {
        super.run();
        colorAdapter = viewer != null
                ? viewer.getAdapter(StyleModel.class)
                : EditorContext.getInstance().getActiveViewer().getAdapter(StyleModel.class);

        colorListener = (observable, oldValue, newValue) -> {
            // The listener removes itself on its first change, even a change to null, so each run
            // captures at most one pick.
            colorAdapter.strokeColorProperty().removeListener(colorListener);
            if (newValue != null) {
                colorPicker.setColor(newValue);
                // Clearing to null means a later pick of the same color is still a value change
                // and is reported.
                colorAdapter.strokeColorProperty().set(null);
            }
        };

        colorAdapter.strokeColorProperty().addListener(colorListener);

        return ActionStatus.OK;
    }

    @Override
    protected void setMode(final ToolType newMode) {
        // This overrides the base lookup so that a fixed viewer wins over the current editor's
        // root viewer.
        ToolStateModel modeAdapter = viewer != null
                ? viewer.getAdapter(ToolStateModel.class)
                : EditorContext.getInstance().getActiveViewer().getAdapter(ToolStateModel.class);

        if (modeAdapter != null) {
            modeAdapter.setRequestedTool(newMode);
        }
    }

    public void deactivate() {
        // Both fields are set by run, so before any run this does nothing. The listener field
        // stays set after firing, so after any run this also switches to SELECTION_TOOL.
        if (colorAdapter != null && colorListener != null) {
            colorAdapter.strokeColorProperty().removeListener(colorListener);
            setMode(ToolType.SELECTION_TOOL);
        }
    }

}
