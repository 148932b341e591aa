/*
 * Shows a video tip in a 690 by 495 dialog with an optional title, a WebView that loads the video
 * URL with fixed embed parameters, and a button bar. setTitle and setVideoUrl must be called
 * before the body is built, because both values are read only while createBodyBox runs. clearVideo
 * later unloads the page by loading null into the same engine.
 */
package com.synezo.tips;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.util.BrowserUtils;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.AppPaths;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.web.WebView;

public class VideoTipDialog extends PDialogPane {

    private String videoUrl;
    private WebView videoView;
    private String title;
    private PLabel headerLabel;

    public VideoTipDialog() {
        this.getStyleClass().add("tip-dialog");
        setControlFlags(2);
        setSize(690, 495);
    }

    /**
     * Must be set before the content is built, because addGridPane loads the embed URL from this
     * value.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public VBox createBodyBox() {
        VBox main = super.createBodyBox();
        createTopControls(main);
        // The header row is left out when the title is null or empty, so there is no blank title
        // band.
        if (title != null && !title.isEmpty()) {
            addTitle(main);
        }
        addGridPane(main);
        createButtonBar(main);
        return main;
    }

    public void addTitle(VBox main) {
        VBox titleBox = ComponentFactory.create(VBox.class);
        VBox.setMargin(titleBox, new Insets(0, 25, 0, 25));
        titleBox.setPrefHeight(25);
        main.getChildren().add(titleBox);
        headerLabel = ComponentFactory.create(PLabel.class);
        headerLabel.getStyleClass().add("tip-title");
        headerLabel.setText(title);
        titleBox.getChildren().add(headerLabel);
    }

    @Override
    public PGridPane addGridPane(VBox main) {
        PGridPane pane = super.addGridPane(main);
        // The pane does not grow vertically and has a fixed preferred size of 670 by 371, so the
        // video area stays the same size inside the dialog.
        VBox.setVgrow(pane, Priority.NEVER);
        VBox.setMargin(pane, new Insets(20, 15, 5, 15));
        pane.setPrefWidth(670);
        pane.setPrefHeight(371);
        videoView = new WebView();
        videoView.getEngine().load(buildEmbedUrl());
        // Applies the bundled video-dialog stylesheet as the user stylesheet for pages shown by
        // this engine.
        videoView.getEngine().setUserStyleSheetLocation(AppPaths.getCssUrl("dialog/video-dialog.css"));
        pane.setBackground(new Background(new BackgroundFill(Color.BLACK, null, null)));
        pane.add(videoView);
        return pane;
    }

    /**
     * Opens the plain videoUrl, without the embed parameters, in the system browser; the caller
     * supplies and owns the container.
     */
    public void addVideoLink(HBox tagContainer) {
        LinkLabel videoLink = ComponentFactory.create(LinkLabel.class);
        videoLink.setText(Messages.getMessage("TipVideoDialogPane.link"));
        tagContainer.setAlignment(Pos.CENTER_LEFT);
        tagContainer.getChildren().add(videoLink);
        videoLink.setOnMouseClicked(event -> BrowserUtils.openUrl(videoUrl));
    }

    /**
     * Appends fixed parameters after a "?", so a videoUrl of "x/embed/v" loads
     * "x/embed/v?autoplay=1&autohide=1&...&html5=1".
     */
    private String buildEmbedUrl() {
        return videoUrl + "?autoplay=1&autohide=1&modestbranding=1&fs=0&showinfo=0&rel=0&html5=1";
    }

    /**
     * Takes effect only if set before createBodyBox; the header label is filled once in addTitle
     * and is not updated afterwards.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void clearVideo() {
        // Works only after addGridPane has run, since videoView is created there.
        videoView.getEngine().load(null);
    }
}
