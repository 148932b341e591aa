/*
 * Shows a styled Text inside its own box, with a hint label below it. The setters pass font, fill
 * and decorations straight to the Text, while the background goes to the box around it.
 */
package com.synezo.evc.gef.viewers.layout.visuals.libraries;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

public class LibraryTextBlock extends VBox {

    Label hintLabel;
    VBox textBox;
    Text text;

    public LibraryTextBlock() {

        setAlignment(Pos.TOP_LEFT);
        setSpacing(4);
        // With fillWidth off here and on textBox, children keep their preferred width, so the box
        // background spans only the text rather than the whole block.
        setFillWidth(false);

        textBox = new VBox();
        textBox.setFillWidth(false);
        text = new Text();
        hintLabel = new Label();
        hintLabel.setStyle("-fx-text-fill:#999999; -fx-font-size:9pt;");

        getChildren().addAll(textBox, hintLabel);
        textBox.getChildren().add(text);
    }

    public void setText(String text){
        this.text.setText(text);
    }

    public void setHint(String hint){
        this.hintLabel.setText(hint);
    }

    public void setFont(Font font){
        text.setFont(font);
    }

    public void setTextFill(Paint paint){
        text.setFill(paint);
    }

    public void setUnderline(boolean underline){
        text.setUnderline(underline);
    }

    public void setStrikethrough(boolean strikethrough){
        text.setStrikethrough(strikethrough);
    }

    public void setTextBoxBackground(Color background){
        // Null radii and insets give square corners covering the whole box.
        this.textBox.setBackground(new Background(new BackgroundFill(background, null, null)));
    }
}
