package com.synezo.login.dialogs.licenses;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Generic license dialog<br><br>
 * Contains an optional styled label and a title on the top, with a text subtitle.<br>
 * Contains a grid pane
 * <br>This dialog can be used to show messages
 */
public abstract class LicenseMessageDialog extends LicenseDialogBase {

    /** The style class of the label above the title */
    private String titleStyleClass;

    /** The title label built by addTitles */
    protected PLabel titleArea;

    /**
     * Adds a subtitle
     * @param box the box to place the subtitle
     */
    protected void addSubtitle(VBox box) {
        PLabel subTitle = ComponentFactory.create(PLabel.class);
        subTitle.getStyleClass().add("subtitle");
        subTitle.setText(getSubtitle());
        // Right inset of 3.
        VBox.setMargin(subTitle, new Insets(0, 3, 0, 0));

        box.getChildren().addAll(subTitle);

    }

    /**
     * Sets the title style class
     * @param titleStyleClass the title style class style class
     */
    public void setTitleStyleClass(String titleStyleClass) {
        this.titleStyleClass = titleStyleClass;
    }

    @Override
    public PGridPane addGridPane(VBox contentBox) {
        // The grid takes the spare vertical space. The overlay is bound to its width and height,
        // so it always covers the whole grid.
        PGridPane contentPane = ComponentFactory.create(PGridPane.class);
        contentBox.getChildren().add(contentPane);
        VBox.setVgrow(contentPane, Priority.ALWAYS);
        // Subclasses override addExpiredOverlay to change the overlay's style class or to skip it.
        addExpiredOverlay(contentPane);
        return contentPane;
    }

    /**
     * Creates the titles area
     * @param parent the containing box
     */
    @Override
    protected void addTitles(VBox parent) {
        // Children go in this order: the optional styled label, then the title, then the subtitle.
        VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(5);
        box.setFillWidth(true);
        box.setAlignment(Pos.CENTER);
        parent.getChildren().add(box);

        // The styled label appears only if setTitleStyleClass was given a non-null value before
        // the titles are built.
        if (titleStyleClass != null) {
            addStyledLabel(box);
        }

        // Kept in the titleArea field so subclasses can change its margin after this method
        // returns.
        titleArea = ComponentFactory.create(PLabel.class);
        titleArea.getStyleClass().add("title");
        titleArea.setText(getTitle());
        box.getChildren().add(titleArea);
        // 4 * 3 gives a margin of 12 above and 12 below the title.
        VBox.setMargin(titleArea, new Insets(4 * 3, 0, 4 * 3, 0));

        addSubtitle(box);
    }

    /**
     * Adds a label with the title style class
     * @param box the box to place the label
     */
    protected void addStyledLabel(VBox box) {
        // This label has no text; its appearance comes only from the style class.
        PLabel mainLabel = ComponentFactory.create(PLabel.class);
        mainLabel.getStyleClass().add(titleStyleClass);
        box.getChildren().add(mainLabel);
    }

    /**
     * Adds the expired overlay to the content pane.
     * @param contentPane the parent pane where to add the overlay
     */
    protected void addExpiredOverlay(PGridPane contentPane) {
        PLabel cancelledOverlay = ComponentFactory.create(PLabel.class);
        cancelledOverlay.getStyleClass().add("computer-expired");
        cancelledOverlay.prefWidthProperty().bind(contentPane.widthProperty());
        cancelledOverlay.prefHeightProperty().bind(contentPane.heightProperty());
        contentPane.getChildren().add(cancelledOverlay);
    }

    @Override
    public HBox createButtonBar(VBox parent) {
        HBox buttonArea = super.createButtonBar(parent);
        // buttonBar is set by the superclass call, so the alignment must be applied after it.
        buttonBar.setAlignment(Pos.CENTER);
        parent.setFillWidth(true);

        return buttonArea;
    }

}
