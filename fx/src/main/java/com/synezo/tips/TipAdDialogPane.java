/*
 * Builds a fixed-size promotional tip dialog: an image column on the left and a column of title,
 * message and buttons on the right, with the texts taken from Messages. createBodyBox lays out the
 * row, clips the image with a rounded path and fills the right column through addTextContent. That
 * method adds, in order, the base class's top controls, the text block and the button bar.
 * addDefaultButtons supplies two buttons, and only the first closes the dialog with result 0.
 */
package com.synezo.tips;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.AppPaths;

import java.util.Arrays;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.ArcTo;
import javafx.scene.shape.HLineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.VLineTo;

public class TipAdDialogPane extends PDialogPane {
    protected PLabel titleLabel, messageLabel;

    public TipAdDialogPane() {
        getStyleClass().add("ad-dialog");
        setControlFlags(2);
        // Matches the sizes below: 200 for the image plus 290 for the text column gives the width
        // of 490, and the content row is 326 tall.
        setSize(490, 326);
    }

    @Override
    protected List<String> getExtraStylesheets() {
        return Arrays.asList(
                AppPaths.getCssUrl("dialog/common-dialog.css")
        );
    }

    @Override
    public VBox createBodyBox() {
        VBox dialogPane = super.createBodyBox();

        HBox contentPanel = ComponentFactory.create(HBox.class);
        contentPanel.setPrefHeight(326);
        dialogPane.getChildren().add(contentPanel);

        Region leftRegion = ComponentFactory.create(Region.class);
        leftRegion.setPrefWidth(200);
        leftRegion.getStyleClass().addAll("image-region", "tip_ad_userflows");
        // The clip rounds only the image's two left corners.
        leftRegion.setClip(createClipShape());

        VBox rightRegion = ComponentFactory.create(VBox.class);
        rightRegion.setPrefWidth(290);
        contentPanel.getChildren().addAll(leftRegion, rightRegion);
        addTextContent(rightRegion);

        return dialogPane;
    }

    private Node createClipShape() {
        // The path starts at (0,5), arcs to (5,0), runs right to x=200, down to y=326, left to x=5
        // and arcs to (0,321). The fill closes it back to the start, so the left corners get
        // radius 5 and the right side stays square.
        double width = 200, height = 326, r = 5, r2 = 5;
        Path path = new Path(new PathElement[]{
                new MoveTo(0, r),
                new ArcTo(r, r, 0, r, 0, false, true),
                new HLineTo(width),
                new VLineTo(height),
                new HLineTo(r),
                new ArcTo(r2,r2, 0, 0, height - r2, false, true),
        });
        path.setFill(Color.ALICEBLUE); // Important FILL otherwise the shape is not clipped
        return path;
    }

    private void addTextContent(VBox rightRegion) {
        // The right column is filled in call order, so the top controls sit above the text and the
        // button bar below it.
        createTopControls(rightRegion);
        VBox textRegion = ComponentFactory.create(VBox.class);
        // The margins leave 290 - 34 - 20 = 236 of width, which fits the title's 200 and the
        // message's 216.
        VBox.setMargin(textRegion, new Insets(10, 20, 0, 34));
        VBox.setVgrow(textRegion, Priority.ALWAYS);
        textRegion.setSpacing(7);

        titleLabel = ComponentFactory.create(PLabel.class);
        titleLabel.getStyleClass().add("ad-title");
        titleLabel.setWrapText(true);
        titleLabel.setLineSpacing(5);
        titleLabel.setPrefWidth(200);
        titleLabel.setText(Messages.getMessage("TipAdDialogPane.title"));

        messageLabel = ComponentFactory.create(PLabel.class);
        messageLabel.getStyleClass().add("ad-message");
        messageLabel.setWrapText(true);
        messageLabel.setLineSpacing(6);
        messageLabel.setPrefWidth(216);
        messageLabel.setText(Messages.getMessage("TipAdDialogPane.message"));

        textRegion.getChildren().addAll(titleLabel, messageLabel);

        // Spacer that keeps the button container in place when title and message change size
        Region buttonRegionPlaceholder = new Region();
        VBox.setVgrow(buttonRegionPlaceholder, Priority.ALWAYS);
        textRegion.getChildren().add(buttonRegionPlaceholder);

        rightRegion.getChildren().add(textRegion);
        createButtonBar(rightRegion);
    }

    @Override
    public void addDefaultButtons(HBox buttonContainer) {
        // Only the first button gets a handler here, which closes the dialog with result 0. The
        // second button is added with no handler.
        addButton(buttonContainer, 0, Messages.getMessage("TipAdDialogPane.tryButton"), true)
                .setOnAction((ActionEvent e) -> dialog.setResultAndClose(0, true));
        addButton(buttonContainer, 1, Messages.getMessage("TipAdDialogPane.laterButton"), false);
    }
}
