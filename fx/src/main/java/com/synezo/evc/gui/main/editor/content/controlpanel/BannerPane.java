/*
 * Builds a centred banner from an image on top and a box below it holding a title and a
 * description, all wrapped in one content box placed in the grid. Subclasses supply the image
 * style class, the title and the description through the three abstract getters, which
 * initialize() reads once while it builds the labels. The content and background boxes exist from
 * construction. The image pane and labels stay null until initialize() runs, so it must be called
 * before anything touches them.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * BannerPane
 */
public abstract class BannerPane extends PGridPane implements Attachable {
    /**
     * Constants
     */
    private final static String bannerContentStyle = "banner-content";
    private final static String bannerImagePaneStyle = "banner-image-pane";
    private final static String bannerTitleStyle = "banner-title";
    private final static String bannerDescriptionStyle = "banner-description";
    private final static String bannerBackgroundStyle = "banner-background";

    /**
     * Components
     */
    protected VBox backgroundBox;
    /**
     * Created at field initialisation, before the constructor body runs, so both boxes are ready
     * for subclasses right after construction.
     */
    protected VBox contentBox = ComponentFactory.create(VBox.class);
    protected PLabel titleLabel;
    protected PLabel descriptionLabel;
    protected Pane imagePane;


    /**
     * Constructor
     */
    public BannerPane()
    {
        backgroundBox = ComponentFactory.create(VBox.class);
    }


    /**
     * initialize()
     */
    public void initialize()
    {
        setAlignment(Pos.CENTER);

        contentBox.setAlignment(Pos.CENTER);
        contentBox.getStyleClass().add(bannerContentStyle);
        contentBox.setSpacing(0);

        backgroundBox.getStyleClass().add(bannerBackgroundStyle);
        backgroundBox.setAlignment(Pos.CENTER);
        backgroundBox.setSpacing(8.5);

        imagePane = ComponentFactory.create(Pane.class);
        // The subclass class picks the picture and the shared class styles every banner image
        // alike; getImageStyleClass() is called here, during initialize(), so an override must
        // already answer correctly at this point.
        imagePane.getStyleClass().add(getImageStyleClass());
        imagePane.getStyleClass().add(bannerImagePaneStyle);

        titleLabel = ComponentFactory.create(PLabel.class);
        titleLabel.setText(getTitleText());
        titleLabel.setTextAlignment(TextAlignment.CENTER);
        titleLabel.getStyleClass().add(bannerTitleStyle);

        descriptionLabel = ComponentFactory.create(PLabel.class);
        descriptionLabel.getStyleClass().add(bannerDescriptionStyle);
        descriptionLabel.setText(getDescriptionText());
        descriptionLabel.setTextAlignment(TextAlignment.CENTER);

        backgroundBox.setPadding(new Insets(15, 0, 5, 0));
        // This replaces the 8.5 set above, so the title and description end up 9 pixels apart.
        backgroundBox.setSpacing(9d);

        backgroundBox.getChildren().addAll(titleLabel, descriptionLabel);
        contentBox.getChildren().addAll(imagePane, backgroundBox);
        getChildren().add(contentBox);
    }


    /**
     * Getters
     */

    public VBox getContentBox(){ return contentBox; }
    public VBox getBackgroundBox(){ return backgroundBox; }


    /**
     * getImageStyleClass()
     *
     * @return Image style class
     */
    public abstract String getImageStyleClass();

    /**
     * getTitleText()
     *
     * @return Title text
     */
    public abstract String getTitleText();

    /**
     * getDescriptionText()
     *
     * @return Description text
     */
    public abstract String getDescriptionText();
}
