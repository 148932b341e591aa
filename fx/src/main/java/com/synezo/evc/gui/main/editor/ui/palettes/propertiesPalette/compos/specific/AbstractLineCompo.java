package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.siteXmlDef.model.ModelElement;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.util.Callback;

/**
 * Base panel for elements drawn as a single line, whose border is the line itself: its colour,
 * style (solid, dotted or dashed) and width, sent as the COLOR, STYLE and WIDTH values of the
 * element's operation.
 */
public abstract class AbstractLineCompo extends BasePropertiesCompo {

    protected GradientColorCombo colorCombo;
    protected ImageComboBox<ImageItem> styleCombo;
    protected PropertiesSpinner widthSpinner;

    /**
     * Builds the colour, style and width rows in the given container.
     */
    protected void createLineRows(VBox container, String id) {
        colorCombo = ComponentFactory.createBound(GradientColorCombo.class, this, ParameterKeyType.COLOR.name());
        colorCombo.getProperties().put("name", id + ".colorCombo");
        container.getChildren().add(createRow("LineCompo.color", colorCombo));

        styleCombo = ComponentFactory.createBound(ImageComboBox.class, this, ParameterKeyType.STYLE.name());
        styleCombo.setPrefWidth(44.0);
        styleCombo.setMaxWidth(44.0);
        // The item order fixes the index mapping of toStyleValue and toStyleIndex.
        styleCombo.getItems().addAll(
                new ImageItem("", ImageResources.BORDER_NORMAL_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.BORDER_DOTTED_ICON.name().toLowerCase()),
                new ImageItem("", ImageResources.BORDER_DASHED_ICON.name().toLowerCase()));
        styleCombo.getProperties().put("name", id + ".styleCombo");
        container.getChildren().add(createRow("LineCompo.style", styleCombo));

        widthSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, ParameterKeyType.WIDTH.name());
        widthSpinner.setMinimum(0.0);
        widthSpinner.setMaximum(999.0);
        widthSpinner.setPrefWidth(67);
        widthSpinner.getProperties().put("name", id + ".widthSpinner");
        container.getChildren().add(createRow("LineCompo.width", widthSpinner));
    }

    /**
     * A row with a label and its control.
     */
    protected HBox createRow(String labelKey, Node control) {
        HBox row = ComponentFactory.create(HBox.class);
        row.setSpacing(5);
        row.setAlignment(Pos.CENTER_LEFT);

        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage(labelKey));
        label.setPrefWidth(65);

        row.getChildren().addAll(label, control);
        return row;
    }

    /**
     * Shows the colour, style and width of the line's border.
     */
    protected void setLineStyle(BorderStyle border) {
        colorCombo.setPaint(FxStyleUtils.toColor(border.getColor().getValue()));
        styleCombo.getSelectionModel().select(toStyleIndex(BorderStyle.styleCode(border.getTopStyle())));
        widthSpinner.updateValue(border.getWidth());
    }

    /**
     * Maps a style combo index to the border style value: 0 (solid) gives 1, 1 (dotted) gives 2
     * and 2 (dashed) gives 3; no selection gives 1.
     */
    private int toStyleValue(int index) {
        if (index == 1)
            return 2;
        if (index == 2)
            return 3;
        return 1;
    }

    /**
     * Inverse of toStyleValue; an unknown value selects solid.
     */
    private int toStyleIndex(int value) {
        if (value == 2)
            return 1;
        if (value == 3)
            return 2;
        return 0;
    }

    /**
     * Inits the callbacks of the colour, style and width.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void initCallbacks() {
        this.callbacks.put(ParameterKeyType.COLOR.name(), (Callback<ModelElement, Object>) (w) -> {
            // A new Property is built on every call. The combo's paint must be a Color.
            Property color = new Property(new EVCColor());
            color.setValue(FxStyleUtils.toEVCColor((Color) colorCombo.getPaint()));
            return color;
        });

        this.callbacks.put(ParameterKeyType.STYLE.name(), (Callback<ModelElement, Object>) (w) -> {
            return toStyleValue(styleCombo.getSelectionModel().getSelectedIndex());
        });

        this.callbacks.put(ParameterKeyType.WIDTH.name(), (Callback<ModelElement, Object>) (w) -> {
            return widthSpinner.getValue();
        });
    }
}
