/*
 * Shows text with a single JavaFX `TextField` that fills this region, because the field's
 * preferred size is bound to the region's size. The field uses the selection tool's cursor, and a
 * style sets its font and inner text color. Alignment, position and text transform calls have no
 * effect, and `isValid` is always true.
 */
package com.synezo.evc.gef.viewers.layout.visuals.text;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.pcontrols.ControlUtils;

import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import com.synezo.evc.model.lookAndFeel.TextStyle.TextTransform;

public class TextFieldRegion extends Region implements TextVisual {

    TextField textField = new TextField();

    public TextFieldRegion() {
        textField.setBackground(new Background(new BackgroundFill(Color.PURPLE, null, null)));

        // The bindings make the field follow every resize of the region.
        textField.prefWidthProperty().bind(this.widthProperty());
        textField.prefHeightProperty().bind(this.heightProperty());

        this.getChildren().addAll(textField);

        textField.setCursor(ToolType.SELECTION_TOOL.getCursor());

        this.setBackground(new Background(new BackgroundFill(Color.CORAL, null, null)));
    }

    @Override
    public void setPrefSize(double width, double height) {
        super.setPrefSize(width, height);
    }

    @Override
    public void setText2(String text) {
        textField.setText(text);
    }

    @Override
    
    public boolean hasText() {
        // Whitespace-only text counts as no text.
        return !textField.getText().isBlank();
    }

    @Override
    public void setAlignment2(TextAlignment alignment) {

    }

    @Override
    
    public void setPosition(Pos pos) {

    }

    @Override
    public void setTextTransform2(TextTransform transform) {

    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void applyStyle(TextStyle2 style) {
        textField.setFont(style.getFont());
        // Sets the whole inline style, so any inline style set earlier on the field is replaced;
        // the color goes through `ControlUtils.toHexString` into CSS.
        textField.setStyle("-fx-text-inner-color: " + ControlUtils.toHexString(style.getTextColor()) + ";");
    }
}
