/*
 * Builds a dialog body of four rows, appended in this order: a title area holding the top controls
 * and the title label, a hidden error row, the content grid and the button bar. showError and
 * hideError show or hide the error row and resize the dialog window by 27 px to make room for it,
 * so the pane must be attached to a dialog that has a window. createContent hands back the title
 * area, which is null until createBodyBox has run.
 */
package com.synezo.pcontrols.pdialog.ptitleareadialog;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.plabel.StyledLabel;

import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

public class TitleAreaDialogPane extends PDialogPane {
    public static final String ID = "PTitleAreaDialog-Pane";

    protected VBox titleArea;
    protected Region errorImage;
    protected StyledLabel errorMessage;

    /**
     * Creates a new pane for the title area dialog.
     */
    public TitleAreaDialogPane() {
        super();
        setControlFlags(2);
    }

    @Override
    protected void addStyleClass() {
        getStyleClass().add(ID);
    }

    @Override
    protected Parent createContent() {
        return titleArea;
    }

    @Override
    public VBox createBodyBox() {
        VBox baseDialog = super.createBodyBox();

        titleArea = ControlFactory.createNode(VBox.class);
        baseDialog.getChildren().add(titleArea);
        titleArea.getStyleClass().add("title-area");

        createTopControls(titleArea);
        addTitle(titleArea);
        // The error row goes into the body box, not the title area, so it sits between the title
        // area and the grid.
        addErrorArea(baseDialog);

        addGridPane(baseDialog);
        createButtonBar(baseDialog);

        return baseDialog;
    }

    /**
     * Replaces the inherited titleLabel with a new label added to the given box; the negative top
     * inset pulls it 2 px closer to the row above.
     */
    public void addTitle(VBox baseDialog) {
        titleLabel = ControlFactory.createNode(StyledLabel.class);
        titleLabel.getStyleClass().add("dialog-title");
        VBox.setMargin(titleLabel, new Insets(-2, 13, 10, 20));
        baseDialog.getChildren().add(titleLabel);
    }

    public void addErrorArea(VBox baseDialog) {
        HBox errorArea = ControlFactory.createNode(HBox.class);
        errorArea.setAlignment(Pos.CENTER_LEFT);
        errorArea.getStyleClass().add("error-area");
        baseDialog.getChildren().add(errorArea);

        errorImage = new Region();
        errorImage.getStyleClass().addAll("error-image", ImageResources.DIALOG_ERROR.toString().toLowerCase()); //$NON-NLS-1$
        errorArea.getChildren().add(errorImage);

        errorMessage = ControlFactory.createNode(StyledLabel.class);
        errorMessage.getStyleClass().add("error-message");
        errorArea.getChildren().add(errorMessage);

        HBox.setMargin(errorImage, new Insets(1, 0, 0, 20));
        HBox.setMargin(errorMessage, new Insets(2, 0, 0, 0));

        // While hidden and unmanaged, the row takes no layout space until showError shows it.
        NodeThemes.setVisibleManaged(errorArea, false);
    }

    /**
     * The text is set on every call, but the row is shown and the window grown only when the row
     * was hidden, so repeated calls grow the window once. The window grows only if its height is
     * at most the screen's visual height minus 19: with a 1040 px visual height, a 900 px window
     * becomes 927 px, while a 1030 px window stays as it is.
     */
    public void showError(String message) {
        errorMessage.setText(message);
        if (errorMessage.getParent().isVisible() == false) {
            NodeThemes.setVisibleManaged(errorMessage.getParent(), true);
            // The grandparent is the body box, which has to lay out again now that the row takes
            // space.
            errorMessage.getParent().getParent().requestLayout();

            Window dialogWindow = dialog.getDialogWindow();
            Rectangle2D screenBounds = ControlUtils.findScreenForWindow(dialogWindow).getVisualBounds();
            Point2D dialogDimensions = new Point2D(dialogWindow.getWidth(), dialogWindow.getHeight());
            //Only increase window size if it is smaller than max size
            if(dialogDimensions.getY() <= screenBounds.getHeight() - 19) {
                dialogWindow.setHeight(dialogDimensions.getY() + 27);
            }
        }
    }

    /**
     * Acts only when the row is shown; it then hides the row and takes 27 px off the window
     * height, under the same screen-height check as showError.
     */
    public void hideError() {
        if (errorMessage.getParent().isVisible() == true) {
            NodeThemes.setVisibleManaged(errorMessage.getParent(), false);
            errorMessage.getParent().getParent().requestLayout();

            Window dialogWindow = dialog.getDialogWindow();
            Rectangle2D screenBounds = ControlUtils.findScreenForWindow(dialogWindow).getVisualBounds();
            Point2D dialogDimensions = new Point2D(dialogWindow.getWidth(), dialogWindow.getHeight());
            //Only decrease window size if it is smaller than max size
            if(dialogDimensions.getY() <= screenBounds.getHeight() - 19) {
                dialogWindow.setHeight(dialogDimensions.getY() - 27);
            }
        }
    }

    @Override
    public PGridPane addGridPane(VBox baseDialog) {
        PGridPane contentGrid = super.addGridPane(baseDialog);
        // The grid gets 20 px margins on the top and sides but 1 px below, 10 px between rows and
        // a 100 px first column.
        VBox.setMargin(contentGrid, new Insets(20, 20, 1, 20));
        contentGrid.setVgap(10);
        contentGrid.setFirstColumnWidth(100);
        return contentGrid;
    }
}
