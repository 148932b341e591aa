/*
 * A styled table cell whose icon can show an image, scaled into a 28-pixel box over the row
 * background color. Its listeners keep the icon, the name label and the tag label in step with
 * style and theme changes. Its bindListeners replaces the parent's listeners rather than adding to
 * them, and it also resets the icon when the recorded style is absent from the icon's classes.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.cells;

import com.synezo.evc.gui.main.editor.content.controlpanel.table.columns.TableThemeResources;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.utils.ThemeColors;

import java.util.Arrays;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.shape.Rectangle;

public class ImageTableCell<S> extends StyledTableCell<S> {

    // Fits the image into a 28px box, keeping its aspect ratio.
    protected void applyImageBackground(Image image) {
        double width = image.getWidth();
        double height = image.getHeight();

        double imgWidth;
        double imgHeight;

        // The longer side becomes 28 and the other keeps the ratio: a 100x50 image gives 28x14, a
        // 50x100 image gives 14x28, and a square image takes the else branch as 28x28.
        if (width > height) {
            imgHeight = (height / width) * 28.0;
            imgWidth = 28.0;
        } else {
            imgWidth = (width / height) * 28.0;
            imgHeight = 28.0;
        }

        ThemeType type = NodeThemes.getTheme((Node) icon);

        // The fill paints the row background of the icon's theme under the image. All size flags
        // are false, so the width and height are absolute pixels, not percentages, and the image
        // is drawn once, centered.
        icon.setBackground(new Background(
            Arrays.asList(
            
                new BackgroundFill(
                    TableThemeResources.selectByTheme(TableThemeResources.ROW_BACKGROUND_PAINTS, type),
                    null,
                    new Insets(0)
                )
            
            ),

            Arrays.asList(new BackgroundImage(
                image,
                BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT,
                BackgroundPosition.CENTER,
                new BackgroundSize(imgWidth, imgHeight, false, false, false, false)))
        ));
    }

    @Override
    public void applyLayout() {
        super.applyLayout();

        tagLabel.setTextFill(ThemeColors.subtleText);
    }

    @Override
    public void bindListeners() {

        // super.bindListeners is not called. When no style was ever applied, or the classes lack
        // the lowercase form of styleName, the icon is reset.
        icon.getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> {
            if (styleName != null && icon.getStyleClass().contains(styleName.toLowerCase()))
                applyStyle(styleName);
            else
                resetIcon();
        });

        nameLabel.getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> {
            ThemeType type = NodeThemes.getTheme((Node) nameLabel);
            nameLabel.setTextFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_HOVER_PAINTS, type));
        });

        tagLabel.getStyleClass().addListener((ListChangeListener.Change<? extends String> c) -> {

            ThemeType type = NodeThemes.getTheme((Node) tagLabel);

            tagLabel.setTextFill(ThemeColors.subtleText);
            tagLabel.setPadding(new Insets(0, 4, 0, 4));
            tagLabel.setBackground(new Background(new BackgroundFill(TableThemeResources.selectByTheme(TableThemeResources.ROW_BACKGROUND_PAINTS, type), null, null)));
            tagLabel.setPrefHeight(16);

            // The fixed 56x16 clip with arcs of 5 rounds the tag's corners and cuts off anything
            // wider than 56 pixels.
            Rectangle rect = new Rectangle(56, 16);
            rect.setArcHeight(5);
            rect.setArcWidth(5);
            tagLabel.setClip(rect);
        });
    }
}
