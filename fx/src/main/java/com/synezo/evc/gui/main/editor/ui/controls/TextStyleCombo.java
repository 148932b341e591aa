/*
 * Shows a drop-down of text styles in which each entry is drawn in its own font, weight, posture,
 * size and color, while the closed combo shows the chosen style's image and name. The popup lists
 * 15 rows built by TextStyleCell, and the button cell draws a small icon for items that have a
 * font family. When the button cell has no item it falls back to selectedStyle, which is set only
 * through setSelectedStyle.
 */
package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plist.pimagelist.ImageListCell;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class TextStyleCombo extends ImageComboBox<FontListItem> {


    FontListItem selectedStyle;
    public static final String ID = "PTextStyleCombo";


    public TextStyleCombo() {
        getStyleClass().add("PImageCombo");

        setVisibleRowCount(15);

        // Listening to the selection change on the combo
        this.selectionModelProperty()
            .getValue().selectedItemProperty()
            .addListener((ChangeListener<FontListItem>) (observable, oldValue, newValue) -> {
                if(newValue != null) {
                    FontListItem selectedItem = newValue;
                    selectedItem.isEnabled();
                }
            } );

    }

    protected void setupCellFactory() {
        setCellFactory((list) -> new TextStyleCell());
    }

    protected void setupButtonCell() {
        setButtonCell(new ImageListCell<FontListItem>() {

            @Override
            protected void updateItem(FontListItem item, boolean empty) {
                super.updateItem(item, empty);
                setGraphicTextGap(10f);
                // For a real item the icon region stays in layout only when the item has a font
                // family, so items without one leave no gap for it.
                if (!empty) {
                    boolean inputFont = !item.hasNoFontFamily();
                    iconRegion.setManaged(inputFont);
                    iconRegion.setVisible(inputFont);
                    TextStyleCombo.this.bindParentEffect(TextStyleCombo.this, iconRegion);
                    if (inputFont) {
                        ImageView imageView = ControlFactory.createNode(ImageView.class);
                        imageView.setImage(item.getImage());
                        // Images are fit into 15 by 15 pixels, the same size used in the
                        // empty-cell branch below.
                        imageView.setFitWidth(15);
                        imageView.setFitHeight(15);
                        setGraphic(imageView);
                    } else {
                        setGraphic(null);
                    }
                }
                // Setting as button cell the currently selected item
                else if(getSelectedStyle()!= null) {
                    // Unlike the item branch, the icon is forced visible here and the text is
                    // copied from the stored style, since an empty cell carries no item of its
                    // own.
                    iconRegion.setManaged(true);
                    iconRegion.setVisible(true);
                    TextStyleCombo.this.bindParentEffect(TextStyleCombo.this, iconRegion);

                    ImageView imageView = ControlFactory.createNode(ImageView.class);
                    imageView.setImage(getSelectedStyle().getImage());
                    imageView.setFitWidth(15);
                    imageView.setFitHeight(15);
                    setGraphic(imageView);
                    setText(getSelectedStyle().getText());
                }
            }
        });
    }

    public FontListItem getSelectedStyle() {
        return selectedStyle;
    }

    public void setSelectedStyle(FontListItem selectedStyle) {
        this.selectedStyle = selectedStyle;
    }


    /**
     * List cell that shows the name of each style rendered with its own font.
     */
    protected class TextStyleCell extends ImageListCell<FontListItem> {

        /**
         * Recreated on every non-empty update, so this field only refers to the label of the last
         * item drawn.
         */
        Text label;
        public TextStyleCell() {
            // Asks for rows 26 pixels high whatever font size the style uses.
            this.setPrefHeight(26);
        }

        @Override
        protected void updateItem(FontListItem item, boolean empty) {
            super.updateItem(item, empty);

            if(!empty){
                // The text is cleared because the name is drawn by the label inside the graphic
                // instead.
                this.setText("");
                VBox vBox = ComponentFactory.create(VBox.class);
                vBox.setAlignment(Pos.CENTER_LEFT);
                vBox.setFillWidth(false);
                HBox hBox = ComponentFactory.create(HBox.class);
                vBox.getChildren().add(hBox);
                hBox.setAlignment(Pos.CENTER_LEFT);
                label = ComponentFactory.create(Text.class);
                hBox.getChildren().add(label);
                setGraphic(vBox);

                label.setText(item.getText());
                // Classes held in currentStyle are removed from the icon region first, so a cell
                // reused for another item does not keep them.
                if (!currentStyle.isEmpty())
                    iconRegion.getStyleClass().removeAll(currentStyle);

                // Disabled items get the lower-cased MISSING image-resource name as a style class,
                // and the icon is placed before the label.
                if (!item.isEnabled()) {
                    iconRegion.getStyleClass().add(ImageResources.MISSING.name().toLowerCase());
                    hBox.getChildren().add(0, iconRegion);
                }

                if(!item.hasNoFontFamily()) {
                    // Family and size come from the item's font, while weight and posture come
                    // from the item's own bold and italic flags.
                    label.setFont(Font.font(item.getFont().getFamily(),
                        item.isBold() ? FontWeight.BOLD : FontWeight.NORMAL,
                        item.isItalic() ? FontPosture.ITALIC : FontPosture.REGULAR,
                        item.getFont().getSize()));
                    label.setUnderline(false);
                    label.setStrikethrough(false);
                    label.setFill(item.getColor());
                    // Background of the cell or, failing that, of the list; the theme's default color otherwise
                    Background actualParentBackground = getBackground() != null ? getBackground() :
                        getListView().getBackground();
                    // The default is white unless the theme is DARK, where it is black; this is
                    // what the item color is compared against below.
                    Color defaultTextColorForCurrentTheme = item.getTheme() != ThemeType.DARK ? Color.WHITE : Color.BLACK;
                    Color parentBackgroundColor = actualParentBackground != null ?
                        (Color) actualParentBackground.getFills().get(0).getFill() : defaultTextColorForCurrentTheme;
                    // When the item color matches the theme's default color, the label gets a background
                    // of the opposite theme color
                    if (FxStyleUtils.toEVCColor(defaultTextColorForCurrentTheme).isSameValueAs(
                        FxStyleUtils.toEVCColor(item.getColor()))) {
                        // Example: outside the DARK theme an item colored white gets a black strip
                        // behind its label, and under DARK a black item gets a white one. Colors
                        // are compared as EVCColor values, not as Color objects.
                        Color invertedAfterSearch = item.getTheme() != ThemeType.DARK ? Color.BLACK : Color.WHITE;
                        hBox.setBackground(new Background(
                            new BackgroundFill(invertedAfterSearch, null, null)
                        ));
                    } else {
                        // Any other color leaves the row without a background of its own.
                        hBox.setBackground(null);
                    }
                } else {
                    // Items without a font family are shown in a muted color
                    String gray = "5F6568";
                    // 5F6568 is used outside the DARK theme and E4E7EB under it; the label keeps
                    // its default font.
                    label.setFill(FxStyleUtils.toColor(item.getTheme() != ThemeType.DARK ? EVCColor.fromHexString(gray) : EVCColor.fromHexString("E4E7EB")));
                }


            } else {
                // Empty rows drop the graphic built for a previous item.
                setGraphic(null);
            }

        }

    }
}
