/*
 * Shows up to two labelled readouts side by side in one dark row, each group being a title, an
 * integer value and an extra text, in that order. Groups are shown and hidden as a unit, and
 * setters address either one group or both at once. The background setters replace the whole
 * inline style that the constructor sets.
 */
package com.synezo.evc.gef.viewers.layout.feedback;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.utils.Theme;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class ReadoutBox extends HBox {

    /**
     * Row height; half of it is the corner radius used by setRoundedBackgroundColor.
     */
    public final static double ROW_HEIGHT = 19;

    private Label firstValue = new Label("");
    private Label secondValue = new Label("");
    private Label firstTitle;
    private Label secondTitle;
    private Label firstExtra;
    private Label secondExtra;

    public ReadoutBox(String firstTitle, String secondTitle, boolean showSecond) {
        this.firstTitle = new Label(firstTitle);
        this.secondTitle = new Label(secondTitle);
        this.firstExtra = new Label("");
        this.secondExtra = new Label("");

        // Called before the labels are added to the box; it acts on the label objects themselves,
        // so the later addAll keeps the chosen visibility.
        setSecondGroupVisible(showSecond);

        this.firstTitle.setFont(new Font("JIM Font Medium", 11));
        this.secondTitle.setFont(new Font("JIM Font Medium", 11));
        this.firstValue.setFont(new Font("JIM Font Medium", 11));
        this.secondValue.setFont(new Font("JIM Font Medium", 11));
        this.firstExtra.setFont(new Font("JIM Font Medium", 11));
        this.secondExtra.setFont(new Font("JIM Font Medium", 11));


        firstValue.setTextFill(Theme.FEEDBACK_TEXT);
        secondValue.setTextFill(Theme.FEEDBACK_TEXT);
        firstExtra.setTextFill(Theme.FEEDBACK_TEXT);
        secondExtra.setTextFill(Theme.FEEDBACK_TEXT);
        this.firstTitle.setTextFill(Theme.FEEDBACK_TEXT);
        this.secondTitle.setTextFill(Theme.FEEDBACK_TEXT);
        // A small left gap separates the second group from the first group's extra label.
        this.secondTitle.setPadding(new Insets(0, 0, 0, 2));

        getChildren().addAll(this.firstTitle, firstValue, firstExtra, this.secondTitle, secondValue, secondExtra);
        setStyle("-fx-padding: 3 5 3 6; -fx-background-radius: 2 2 2 2; -fx-background-color: " + ControlUtils.toHexString(ColorPalette.DARK_GRAY) + ";");
        setSpacing(3);
    }

    public void setFirstTitle(String title) {
        firstTitle.setText(title);
    }

    public void setSecondTitle(String title) {
        secondTitle.setText(title);
    }

    public void setFirstValue(int value) {
        firstValue.setText(String.valueOf(value));
    }

    public void setSecondValue(int value) {
        secondValue.setText(String.valueOf(value));
    }

    public void setExtras(String extra) {
        firstExtra.setText(extra);
        secondExtra.setText(extra);
    }

    public void setFirstExtra(String extra) {
        firstExtra.setText(extra);
    }

    public void setSecondExtra(String extra) {
        secondExtra.setText(extra);
    }

    public void setFirstGroupVisible(boolean visible) {
        firstTitle.setVisible(visible);
        firstValue.setVisible(visible);
        firstExtra.setVisible(visible);

        // Clearing managed as well as visible stops hidden labels from taking up space and spacing
        // in the row.
        firstTitle.setManaged(visible);
        firstValue.setManaged(visible);
        firstExtra.setManaged(visible);
    }

    public void setSecondGroupVisible(boolean visible) {
        secondTitle.setVisible(visible);
        secondValue.setVisible(visible);
        secondExtra.setVisible(visible);

        secondTitle.setManaged(visible);
        secondValue.setManaged(visible);
        secondExtra.setManaged(visible);
    }

    /**
     * Writes the same number into both value labels; for example, setValues(4) shows 4 in each
     * group.
     */
    public void setValues(int value) {
        firstValue.setText(String.valueOf(value));
        secondValue.setText(String.valueOf(value));
    }

    /**
     * Only the value labels change; titles and extras keep FEEDBACK_TEXT.
     */
    public void setTextColor(Color color) {
        firstValue.setTextFill(color);
        secondValue.setTextFill(color);
    }

    public void setBackgroundColor(Color color) {
        // setStyle replaces the constructor's style, so the padding also becomes 3 on every side.
        setStyle("-fx-padding: 3 3 3 3; -fx-background-radius: 2 2 2 2; -fx-background-color: " + ControlUtils.toHexString(color) + ";");
    }

    public void setRoundedBackgroundColor(Color color) {
        // A radius of 9.5, half of ROW_HEIGHT, gives fully rounded ends when the box is 19 tall.
        setStyle("-fx-padding: 3 3 3 3; -fx-background-radius: 9.5 9.5 9.5 9.5; -fx-background-color: " + ControlUtils.toHexString(color) + ";");
    }
}
