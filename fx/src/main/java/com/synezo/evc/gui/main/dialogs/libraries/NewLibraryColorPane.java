/*
 * Dialog pane for naming a library color and choosing its paint, optionally by picking it from the
 * layout editor. Turning picking on in the color combo creates a ColorPickerTool that reports
 * colors through a LiveColorUpdater back into colorPicker; turning it off deactivates that tool.
 * postBuild preloads an existing name and a plain color or gradient. createEmptyData returns the
 * trimmed name and the picker's paint as an EVCColor, and refresh ends an eyedropper tool still
 * requested in the editor.
 */
package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.tools.ColorPickerTool;
import com.synezo.evc.gui.main.actions.tools.PanTool;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleValue;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcolorcombo.PColorCombo;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.utils.ColorUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.function.Consumer;

import javafx.scene.input.KeyCode;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class NewLibraryColorPane extends OperationDialogPane {
    protected BaseTextField nameField;
    protected PColorCombo colorPicker;
    private ColorPickerTool pickTool;
    /**
     * Receives picked colors from the tool; a new one is made each time picking starts.
     */
    private GradientColorCombo liveColorUpdater;

    public NewLibraryColorPane() {
        setHeight2(417);
    }


    @Override
    public void refresh() {
        super.refresh();
        // Without an open viewer there is no tool state to reset.
        IViewer viewer = Application.instance.getEditorManager().getViewer();
        if (viewer != null) {
            ToolStateModel adapter = viewer.getAdapter(ToolStateModel.class);
            // Only the eyedropper request is cleared; other tools the user chose stay requested.
            if (adapter.getRequestedTool().equals(ToolType.EYEDROP_TOOL)) {
                adapter.resetToDefault();

            }
        }

    }

    @Override
    public PGridPane addGridPane(VBox dialogPane) {
        PGridPane pane = super.addGridPane(dialogPane);
        pane.setFirstColumnWidth(50);
        pane.setVgap(18);
        pane.setColumns(2);
        pane.setFlexibleColumn(1);

        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage("NewLibraryColorPane.name"));

        nameField = ComponentFactory.create(BaseTextField.class);

        pane.addAll(label, nameField);

        colorPicker = ComponentFactory.create(PColorCombo.class);
        // The handler gets the new picking flag and starts or stops the editor color picker to
        // match it.
        colorPicker.setOnPickingChanged(colorChangeHandler());

        final PanTool panTool = new PanTool();

        // Holding space while the color field has focus temporarily enables panning
        colorPicker.getValue().setOnKeyPressed(event -> {
            if (event.getCode().equals(KeyCode.SPACE)) {
                panTool.activate();
            }
        });


        // Releasing space ends the panning started by the matching key press.
        colorPicker.getValue().setOnKeyReleased(event -> {
            if (event.getCode().equals(KeyCode.SPACE)) {
                panTool.release();
            }
        });

        // The combo spans both columns below the name row.
        PGridPane.setColumnSpan(colorPicker, 2);
        pane.addAll(colorPicker);

        return pane;
    }

    public Consumer colorChangeHandler() {
        return (value) -> {
            if (value != null) {
                // True starts a fresh pick session on the current editor viewer, which is used as
                // a LayoutViewer.
                if (value.equals(true)) {
                    liveColorUpdater = new LiveColorUpdater(this);
                    pickTool = new ColorPickerTool(liveColorUpdater, (LayoutViewer)Application.instance.getEditorManager().getViewer());
                    pickTool.executeNow();
                } else {
                    // False stops the most recently started tool; a null value, or a stop before
                    // any start, does nothing.
                    if (pickTool != null) {
                        pickTool.deactivate();
                    }
                }
            }
        };
    }

    @Override
    public OperationParameters createEmptyData() {
        // The color mode is reset before the paint is read, and the paint is then converted as a
        // plain Color into the EVCColor stored under COLOR.
        colorPicker.setColorMode(null);
        OperationParameters data = super.createEmptyData();
        EVCColor color = FxStyleUtils.toEVCColor((Color) colorPicker.getPaint());
        data.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
        data.put(ParameterKeyType.COLOR.name(), color);
        return data;
    }

    @Override
    protected void postBuild() {
        // Preloads from the inherited parameters: a given NAME fills the field, and a COLOR value
        // selects the matching picker mode.
        if (data.get(ParameterKeyType.NAME.name()) != null) {
            nameField.setText(data.get(String.class, ParameterKeyType.NAME.name()));
        }
        if (data.get(ParameterKeyType.COLOR.name()) != null) {
            StyleValue modelColor = data.get(StyleValue.class, ParameterKeyType.COLOR.name());
            Paint color = null;
            if (modelColor instanceof EVCColor) {
                color = FxStyleUtils.toColor((EVCColor)modelColor);
                colorPicker.setColorMode(1);
            } else if (modelColor instanceof Gradient) {
                // Gradients are converted to a JavaFX paint and use their own picker mode,
                // separate from the plain-color mode above.
                color = ColorUtils.toFxGradient((Gradient)modelColor, true, 0, 0);
                colorPicker.setColorMode(4);
            }
            // A value that is neither EVCColor nor Gradient leaves the value null.
            colorPicker.setPaint(color);
        } else {
            // Without a COLOR parameter the picker starts from a default-constructed EVCColor.
            colorPicker.setPaint(FxStyleUtils.toColor(new EVCColor()));
        }



    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("NewLibraryColorPane.title"));
    }


}
