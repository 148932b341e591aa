/*
 * Selectable tile made of a clipped toggle button with a check icon layered on top, a label
 * beneath it, and an arbitrary value of type T. The constructor builds the children before binding
 * events, because both the clip and the selection listener need the inner toggle button. Selection
 * state flows from the inner button: its listener sets the tile's selected pseudo-class and shows
 * the icon only while the tile is selected and checkable. Toggle groups attach to the inner
 * button, so group exclusivity acts on it.
 */
package com.synezo.pcontrols.toggleimagebutton;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.StyledLabel;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.css.PseudoClass;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

public class ToggleImageButton<T> extends VBox {

    private static final String IMAGE_BUTTON_STYLE_CLASS = "imageButton";
    private static final String ROOT_STYLE_CLASS = "PToggleImageButon";
    private static final PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");

    /**
     * Caller-supplied payload; nothing in this class reads it.
     */
    private T value;

    private ImageToggleButton toggleButton;
    private Icon icon;
    private StyledLabel label;
    /** Whether a selected tile shows its check icon. */
    private boolean checkable = true;

    public ToggleImageButton() {
        super();

        setSpacing(15);
        setAlignment(Pos.TOP_CENTER);

        buildChildren();
        bindEvents();
    }

    private void buildChildren() {
        this.getStyleClass().add(ROOT_STYLE_CLASS);

        // The back-reference lets code that holds only the inner button reach this tile.
        toggleButton = ControlFactory.createNode(ImageToggleButton.class);
        toggleButton.setImageButton(this);
        label = ControlFactory.createNode(StyledLabel.class);

        toggleButton.getStyleClass().add(IMAGE_BUTTON_STYLE_CLASS);
        toggleButton.markOverridden(true);
        // This call has to come after toggleButton is created, because the clip binds to its
        // region size; the 11 by 11 arcs round the button's corners.
        setClipArc(11, 11);

        StackPane buttonContainer = new StackPane();
        buttonContainer.setAlignment(Pos.CENTER);

        icon = ControlFactory.createNode(Icon.class);
        icon.setIconSize(20, 20);
        // The StackPane centers the icon, which is then shifted 40 right and 30 down; it starts
        // hidden and unmanaged until the tile is selected.
        setIconOffset(40, 30);
        NodeThemes.setVisibleManaged(icon, false);

        buttonContainer.getChildren().addAll(toggleButton, icon);
        getChildren().addAll(buttonContainer, label);
    }

    private void bindEvents() {
        toggleButton.selectedProperty().addListener((value, oldValue, newValue) -> {
            // The null check covers a Boolean property value of null; null and false both hide the
            // icon.
            Boolean selected = newValue;
            pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, selected);
            if(selected != null && selected && checkable) {
                NodeThemes.setVisibleManaged(icon, true);
            }else {
                NodeThemes.setVisibleManaged(icon, false);
            }
        });
        // A click anywhere on the tile, including the label, only ever sets selection to true;
        // this handler never clears it.
        setOnMouseClicked(event -> toggleButton.selectedProperty().set(true));
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setIconName(String iconName) {
        icon.setIcon(iconName);
    }

    public void setButtonText(String buttonName) {
        toggleButton.setDefaultStyle(buttonName);
    }

    public void setSelected(boolean selected) {
        toggleButton.setSelected(selected);
    }

    public void setIconOffset(double offsetX, double offsetY) {
        icon.setTranslateX(offsetX);
        icon.setTranslateY(offsetY);
    }

    /**
     * Each call creates a new Rectangle that replaces the previous clip, and binding its size
     * keeps the rounded clip matched to the button as it resizes.
     */
    public void setClipArc(double clipArcWidth, double clipArcHeight) {
        Rectangle clip = new Rectangle();
        clip.setArcWidth(clipArcWidth);
        clip.setArcHeight(clipArcHeight);
        clip.widthProperty().bind(toggleButton.regionWidthProperty());
        clip.heightProperty().bind(toggleButton.regionHeightProperty());
        toggleButton.setClip(clip);
    }

    public ReadOnlyDoubleProperty toggleWidthProperty() {
        return toggleButton.regionWidthProperty();
    }

    public ReadOnlyDoubleProperty toggleHeightProperty() {
        return toggleButton.regionHeightProperty();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
        // Visibility is recomputed here because the listener runs only when selection changes; for
        // example, turning checkable off on a selected tile hides the icon at once.
        NodeThemes.setVisibleManaged(icon, checkable && toggleButton.isSelected());
    }

    /** Same as setCheckable: the check icon on a selected tile. */
    public void setShowSelectedIcon(boolean show) {
        setCheckable(show);
    }

    public void setToggleGroup(ToggleGroup toggleGroup) {
        toggleButton.setToggleGroup(toggleGroup);
    }

}
