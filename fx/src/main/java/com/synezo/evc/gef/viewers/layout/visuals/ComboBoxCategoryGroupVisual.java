package com.synezo.evc.gef.viewers.layout.visuals;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

/**
 * Visualization for field/category groups as a {@link ComboBox}.<br>
 * The inner pane holds a {@link ScrollPane} which contains a {@link Pane} holding the combo box.
 */
public class ComboBoxCategoryGroupVisual extends PeerStackPane {

    public final static String NOEDITABLE_STYLE = "noeditable";
    protected ComboBox<String> comboBox;

    public ComboBoxCategoryGroupVisual() {
        super();

        // building our own scrollpane in order to add it to this container
        ScrollPane scroller = new ScrollPane();
        // A minimum of 0 lets the scroller shrink below its content's preferred size.
        scroller.setMinSize(0, 0);

        // this will hold the combo box;
        Pane anchorPane = new Pane();
        scroller.setContent(anchorPane);

        // the combo stays disabled and ignores the mouse until it is shown
        comboBox = new ComboBox<String>();
        comboBox.setEditable(false);
        comboBox.setDisable(true);
        comboBox.setMouseTransparent(true);

        // refresh the style when the style classes change
        comboBox.getStyleClass().addListener((ListChangeListener<String>) change -> refreshStyle());
        // refresh the style when the skin changes
        comboBox.skinProperty().addListener((observable, oldValue, newValue) -> refreshStyle());

        anchorPane.getChildren().add(comboBox);
        comboBox.setMaxWidth(Double.MAX_VALUE);
        comboBox.setMaxHeight(Double.MAX_VALUE);
        // The combo box fills the scroller in both directions.
        comboBox.prefWidthProperty().bind(scroller.widthProperty());
        comboBox.prefHeightProperty().bind(scroller.heightProperty());

        getInnerPane().getChildren().addAll(scroller);
    }

    public void setItems(List<String> items) {
        // The items are copied, so later changes to the given list do not reach the combo box.
        ObservableList<String> observableList = FXCollections.observableArrayList();
        observableList.addAll(items);
        comboBox.setItems(observableList);
    }

    public void selectItem(String selectedItem) {
        if (selectedItem != null) {
            comboBox.getSelectionModel().select(selectedItem);
        } else {
            // A null selection picks the first item.
            comboBox.getSelectionModel().select(0);
        }
    }

    public void showComboBox() {
        // The combo box is enabled before focus is requested, since a disabled node cannot take
        // focus. The popup width is set before show() so the popup opens at that width.
        comboBox.setDisable(false);
        comboBox.setMouseTransparent(false);
        comboBox.requestFocus();
        hasText();
        comboBox.show();
    }

    private void hasText() {
        // make the popup at least as wide as this visual
        double width = this.getWidth();
        // get the popup content (ListView)
        ComboBoxListViewSkin<?> skin = ((ComboBoxListViewSkin<?>) comboBox.getSkin());
        // The skin must already be a ComboBoxListViewSkin; this cast fails before the combo box
        // has been skinned.
        Region popupAll = (Region) skin.getPopupContent();
        popupAll.setMinWidth(width);
    }

    public void disableComboBox() {
        comboBox.setDisable(true);
        comboBox.setMouseTransparent(true);
    }

    public ComboBox<String> getComboBox() {
        return this.comboBox;
    }

    public void setEditable(boolean editable) {
        if (editable) {
            // removeAll drops every copy of the class, because repeated calls with false can add
            // it more than once.
            comboBox.getStyleClass().removeAll(NOEDITABLE_STYLE);
        } else {
            comboBox.getStyleClass().add(NOEDITABLE_STYLE);
        }
    }

    /**
     * Runs on every style class or skin change. A non-editable combo box is drawn at 0.6 opacity.
     */
    public void refreshStyle() {
        List<String> styleClass = comboBox.getStyleClass();

        comboBox.setMinWidth(0);
        if (styleClass.contains(NOEDITABLE_STYLE)) {
            comboBox.setOpacity(0.6);
        } else {
            comboBox.setOpacity(1.0);
        }

        if (comboBox.getSkin() instanceof StyledComboBoxSkin) {
            ((StyledComboBoxSkin) comboBox.getSkin()).styleArrow();
        }
    }
}
