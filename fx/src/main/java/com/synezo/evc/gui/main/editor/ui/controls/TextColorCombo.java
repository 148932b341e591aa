/*
 * Pairs an editable text field with a one-swatch color combo stacked over the field's left edge,
 * so a color can be picked from the swatch or typed as a hex value. The field's text and the
 * combo's paint are bound both ways through PaintStringConverter, and colorProperty hands callers
 * that same paint property. Focus and Enter handlers put back the earlier text when an edit is not
 * a six-digit hex color, and theme changes on the container are passed to both children.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.util.StringConverter;

public class TextColorCombo extends StackPane{

    private final static String ID = "PTextColorCombo";

    private SimpleColorCombo colorCombo;
    private BaseTextField textField;

    public TextColorCombo() {
        super();
        getStyleClass().add(ID);
        // Children are created before the theme listener is added, so the listener always finds
        // textField and colorCombo set; a null theme is ignored and the children keep their last
        // one.
        initialize();
        NodeThemes.initThemeProperty(this);
        NodeThemes.getThemeProperty(this).addListener((ChangeListener<ThemeType>) (observable, oldValue, newValue) -> {
            if (newValue!=null){
                NodeThemes.setTheme(textField, newValue);
                NodeThemes.setTheme(colorCombo, newValue);
            }
        });
    }

    private void initialize() {
        this.colorCombo = ComponentFactory.create(SimpleColorCombo.class);
        this.colorCombo.setRestoreCustomColors(false);
        this.colorCombo.setLinkedEnabled(false);
        StackPane.setMargin(this.colorCombo, new Insets(6, 0, 0, 5));

        this.textField = ComponentFactory.create(BaseTextField.class);
        this.textField.setEditable(true);
        // The 28.5-pixel left padding keeps typed text clear of the swatch, which sits 5 pixels in
        // from the left on top of the field.
        this.textField.setPadding(new Insets(0,0,0,28.5));
        this.textField.setPrefHeight(25);
        this.textField.setMaxHeight(25);

        // Picking a swatch color rewrites the text, and text written to the field is parsed back
        // into the paint by the converter.
        Bindings.bindBidirectional(this.textField.textProperty(), this.colorCombo.paintProperty(), new PaintStringConverter());
        installEditHandlers(this.textField);
        //Aligning the text field and the color combo
        this.setAlignment(Pos.CENTER_LEFT);
        //Adding children
        this.getChildren().addAll(this.textField, this.colorCombo);
    }

    /**
     * Restores the previous text when the edited value is not a valid hex color.
     */
    private void installEditHandlers(BaseTextField input) {
        // The text seen when focus arrived is kept in the field's own properties map under this
        // key, and invalid edits fall back to it.
        String oldTextKey = "oldTextValue";
        //When the text field loses or gains the focus
        input.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                // Example: focus arrives and #1A2B3C is stored; typing 'blue' and leaving restores
                // #1A2B3C, while typing #00ff00 keeps it because the pattern accepts either letter
                // case. If nothing was stored, an invalid text is replaced with null.
                if ((input.getProperties().get(oldTextKey) == null ||
                        !((String) input.getProperties().get(oldTextKey)).equals(input.getText())) &&
                        !input.getText().matches("#[A-Fa-f0-9]{6}")) {
                    input.setText((String) input.getProperties().get(oldTextKey));
                }
            } else {
                input.getProperties().put(oldTextKey, input.getText());
            }
        });
        //When pressing enter
        input.setOnKeyPressed(keyEvent -> {
            if (keyEvent.getCode().equals(KeyCode.ENTER)) {
                // Same test as on focus loss, so Enter restores an invalid edit without moving
                // focus; the stored text itself is only refreshed when focus is gained.
                if ((input.getProperties().get(oldTextKey) == null ||
                        !((String) input.getProperties().get(oldTextKey)).equals(input.getText())) &&
                        !input.getText().matches("#[A-Fa-f0-9]{6}")) {
                    input.setText((String) input.getProperties().get(oldTextKey));
                }
            }
        });
    }

    public SimpleObjectProperty<Paint> colorProperty() {
        return colorCombo.paintProperty();
    }

    public class PaintStringConverter extends StringConverter<Paint> {
        @Override
        public String toString(Paint object) {
            // Only a Color yields text, as its EVCColor hex form; gradients, other paints and null
            // all give an empty string.
            EVCColor colorModel = object instanceof Color ? FxStyleUtils.toEVCColor((Color) object) : null;
            if (!(colorModel instanceof EVCColor)){
                return "";
            } else {
                EVCColor evcColor = colorModel;
                return evcColor.toHex();
            }
        }

        @Override
        public Paint fromString(String string) {
            return Paint.valueOf(string);
        }
    }
}
