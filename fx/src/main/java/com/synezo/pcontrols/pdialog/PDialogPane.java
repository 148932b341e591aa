/*
 * Builds the shell of an undecorated dialog: an optional row of maximize and close controls, a
 * body box holding the content grid, and a bottom bar of typed buttons whose clicks close the
 * dialog with their type as the result. Subclasses supply the content through createContent and
 * may override the style and stylesheet hooks. attachTo links the pane to its BaseDialog and sets
 * up dragging, plus resizing when a maximize control exists, so the top controls must be built
 * before attachTo if resizing is wanted. The width and height kept here are the dialog size
 * without the shadow margin that BaseDialog.SHADOW_INSETS adds on each side.
 */
package com.synezo.pcontrols.pdialog;

import com.synezo.Messages;
import com.synezo.ImageResources;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.DialogPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Dialog pane with optional maximize and close controls at the top and a button bar at the bottom.
 */
public class PDialogPane extends DialogPane {
    public static final String ID = "PDialog-Pane";

    protected StyledLabel titleLabel;
    // Flags indicating which controls are to be shown: 1 = maximize, 2 = close
    protected int controlFlags = 3;
    public static final int BUTTON_OK = 0;
    public static final int BUTTON_CANCEL = 1;

    protected Region maximizeButton;
    protected Region closeButton;

    private double width;
    private double height;
    private boolean compact;
    /**
     * Moves the dialog when its content is dragged; null until attachTo runs, and it stays null if
     * DragSupport returns no handler.
     */
    DragSupport.DragHandler bodyController;
    /**
     * Resizes the window; created only when a maximize control exists at attach time.
     */
    ResizeSupport.ResizeHandler windowController;
    /**
     * Window position and size saved on maximize and put back on restore.
     */
    Rectangle2D savedBounds;
    protected HBox buttonBar;
    /**
     * Every button made by addButton, in creation order; getButton searches this list, not the
     * bar's children.
     */
    protected List<StyledButton> buttons = new ArrayList<>();
    /**
     * Kept so a handler created later in attachTo starts with the state set before it existed.
     */
    protected boolean enabled = true;
    protected int buttonSpacing = 10;
    /** The dialog this pane is attached to (set by attachTo). */
    protected BaseDialog dialog;

    /**
     * Takes effect only if called before createTopControls, which reads the flags once to decide
     * which controls to build.
     */
    public void setControlFlags(int controlFlags) {
        this.controlFlags = controlFlags;
    }

    public PDialogPane() {
        // Both hooks are overridable and run during construction, before a subclass's own field
        // initializers have run.
        addStyleClass();
        if (!getExtraStylesheets().isEmpty()) {
            getStylesheets().addAll(getExtraStylesheets());
        }
    }

    protected List<String> getExtraStylesheets() {
        return Collections.emptyList();
    }

    protected void addStyleClass() {
        getStyleClass().add(ID);
    }

    public void attachTo(BaseDialog baseDialog) {
        this.dialog = baseDialog;
        // createContent is called here, so subclass content is built at attach time, not at
        // construction.
        bodyController = DragSupport.createDragHandler(baseDialog, createContent());
        if (bodyController != null) {
            bodyController.setEnabled(enabled);
        }
        if (maximizeButton != null) {
            // maximizeButton is non-null only if createTopControls ran with flag 1 set before this
            // call.
            windowController = ResizeSupport.createResizeHandler(baseDialog, bodyController);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // The handler may not exist yet; attachTo then applies the stored flag when it creates
        // one.
        if (bodyController != null) {
            bodyController.setEnabled(enabled);
        }
    }

    protected Parent createContent() {
        // Override in subclass to add more controls to dialog
        return null;
    }

    /**
     * Adds the grid pane holding the dialog contents to the given box.
     */
    public PGridPane addGridPane(VBox vBox) {
        PGridPane gridPane = ControlFactory.createNode(PGridPane.class);
        vBox.getChildren().add(gridPane);
        // Lets the grid take all spare height in the box, pushing later children such as the
        // button bar to the bottom.
        VBox.setVgrow(gridPane, Priority.ALWAYS);
        return gridPane;
    }

    /**
     * Adds the VBox that fills the pane and returns it.
     */
    protected VBox createBodyBox() {
        VBox vBox = ControlFactory.createNode(VBox.class);
        vBox.getStyleClass().add("body");
        // The box becomes the DialogPane content, and the GridPane constraints make it fill and
        // grow in both directions.
        setContent(vBox);
        GridPane.setFillHeight(vBox, true);
        GridPane.setFillWidth(vBox, true);
        GridPane.setHgrow(vBox, Priority.ALWAYS);
        GridPane.setVgrow(vBox, Priority.ALWAYS);
        return vBox;
    }

    public void setTitleText(String title) {
        if (titleLabel != null) {
            titleLabel.setText(title);
        }
    }

    /**
     * Adds an HBox containing the window controls: maximize and close.
     */
    protected HBox createTopControls(VBox parent) {
        HBox topHBox = ControlFactory.createNode(HBox.class);
        topHBox.setSpacing(8);
        topHBox.setMinHeight(10);
        topHBox.getStyleClass().add("dialog-top-controls");
        parent.getChildren().add(topHBox);
        // Insets of 10 on top and right only, so the controls sit near the top-right corner.
        VBox.setMargin(topHBox, new Insets(10, 10, 0, 0));
        List<Region> topRegions = new ArrayList<>();
        // Flag 1 adds maximize and flag 2 adds close; with the default 3 both appear, maximize
        // first, and with 2 only close appears.
        if ((controlFlags & 1) != 0) {
            createMaximizeButton();
            topRegions.add(maximizeButton);
        }
        if ((controlFlags & 2) != 0) {
            createCloseButton();
            topRegions.add(closeButton);
        }
        // With no flags set the box is still added, empty, keeping at least its minimum height of
        // 10.
        if (topRegions.size() > 0) {
            topHBox.getChildren().addAll(topRegions);
            topHBox.setAlignment(Pos.BASELINE_RIGHT);
        }
        return topHBox;
    }

    public boolean hasMaximizeButton() {
        return (controlFlags & 1) != 0 ? true : false;
    }

    public boolean hasCloseButton() {
        return (controlFlags & 2) != 0 ? true : false;
    }

    /**
     * Shows or hides the close control (flag 2); like setControlFlags, it takes effect when called
     * before the controls are built.
     */
    public void setClosable(boolean closable) {
        // Sets or clears bit 2 and leaves bit 1 alone; for example, flags 3 with closable false
        // gives 3 & ~2 = 1, maximize only.
        this.controlFlags = closable ? (controlFlags | 2) : (controlFlags & ~2);
    }

    private void createMaximizeButton() {
        maximizeButton = ControlFactory.createNode(Region.class);
        maximizeButton.getStyleClass().add(ImageResources.DIALOG_MAXIMIZE.name().toLowerCase());
        maximizeButton.setOnMouseClicked(e -> dialog.setBusy(!dialog.isBusy()));
    }

    protected void createCloseButton() {
        closeButton = ControlFactory.createNode(Region.class);
        closeButton.getStyleClass().add(ImageResources.DIALOG_CLOSE.name().toLowerCase());
        // Closing through this control acts like pressing Cancel.
        closeButton.setOnMouseClicked(e -> closeWithConfirm(BUTTON_CANCEL));
    }
    /**
     * Adds the button bar at the bottom of the dialog
     */
    public HBox createButtonBar(VBox parent) {
        buttonBar = ControlFactory.createNode(HBox.class);
        parent.getChildren().add(buttonBar);
        buttonBar.setSpacing(buttonSpacing);
        VBox.setMargin(buttonBar, new Insets(20));
        buttonBar.setAlignment(Pos.CENTER_RIGHT);
        // Default buttons are added first so the macOS reversal below covers them, placing Cancel
        // before OK on that platform.
        addDefaultButtons(buttonBar);
        // On macOS the order of the buttons is reversed
        if (Utils.isMac()) {
            reverseButtonOrder();
        }
        return buttonBar;
    }

    public void addDefaultButtons(HBox buttonBar) {
        // OK is the default button, so Enter triggers it.
        addButton(buttonBar, BUTTON_OK, Messages.translate("GenericButton.OK"), true );
        addButton(buttonBar, BUTTON_CANCEL, Messages.translate("GenericButton.CANCEL"), false);
    }

    public StyledButton addButton(HBox buttonBar, Integer buttonType, String title, boolean isDefaultButton) {
        return addButton(buttonBar, buttonType, title, isDefaultButton, StyledButton.class);
    }

    /**
     * Creates a button styled by its type, adds it to the button bar and to the list of buttons.
     */
    public <T extends StyledButton> T addButton(HBox buttonBar, Integer buttonType, String title, boolean isDefaultButton, Class<T> buttonClass) {
        ButtonStyleClass styleClass;
        // OK gets HIGH styling, Cancel TRANSPARENT, and any other type LOW; equals compares the
        // boxed type with the unboxed constant.
        if (buttonType.equals(BUTTON_OK)) {
            styleClass = ButtonStyleClass.HIGH;
        } else if (buttonType.equals(BUTTON_CANCEL)) {
            styleClass = ButtonStyleClass.TRANSPARENT;
        } else {
            styleClass = ButtonStyleClass.LOW;
        }
        T button = ControlFactory.createNode(buttonClass);
        button.setStyleClass(styleClass);
        // Tagging the node with its type lets getButton find it later.
        button.getProperties().put("type", buttonType);
        buttonBar.getChildren().add(button);
        button.setText(title);
        button.setTextAlignment(TextAlignment.CENTER);
        button.setStyle("-fx-padding: 5 8 5 8;");
        // Transparent (Cancel) buttons get a minimum width of 60, all others 85.
        if (button.getButtonStyleClass().equals(ButtonStyleClass.TRANSPARENT)) {
            button.setMinWidth(60);
        } else {
            button.setMinWidth(85);
        }
        // Handles button clicks
        button.setOnAction(e -> closeWithConfirm(buttonType));
        if (isDefaultButton) {
            button.setDefaultButton(true);
        }
        buttons.add(button);
        return button;
    }

    /**
     * Returns the first button whose stored type equals the argument, or null if none matches; if
     * two share a type, the earlier one wins. The cast is unchecked, so asking for the wrong
     * subclass fails only where the result is used.
     */
    public <T extends StyledButton> T getButton(Integer buttonType) {
        for (StyledButton btn : buttons) {
            if (Objects.equals(btn.getProperties().get("type"), buttonType)) {
                return (T) btn;
            }
        }
        return null;
    }

    protected void closeWithConfirm(Integer type) {
        // The second argument is true only for the Cancel type.
        dialog.setResultAndClose(type, type.equals(BUTTON_CANCEL));
    }

    protected void closeWithoutConfirm(Integer type) {
        // Same as closeWithConfirm but always passes false.
        dialog.setResultAndClose(type, false);
    }

    /**
     * Detaches only one handler: the resize handler when it exists, otherwise the drag handler.
     */
    public void refresh() {
        if (windowController != null) {
            windowController.detach();
        } else if (bodyController != null) {
            bodyController.detach();
        }
    }

    protected void reverseButtonOrder() {
        // Copies the children first so reversing does not act on the live child list; setAll then
        // replaces the bar's contents in one step.
        ObservableList<Node> list = FXCollections.observableArrayList(buttonBar.getChildren());
        Collections.reverse(list);
        buttonBar.getChildren().setAll(list);
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
        // The preferred size adds the shadow margin on both sides, so a width of 400 becomes 400
        // plus twice SHADOW_INSETS, while getDialogWidth still reports 400.
        setPrefWidth(width + 2 * BaseDialog.SHADOW_INSETS);
        setPrefHeight(height + 2 * BaseDialog.SHADOW_INSETS);
    }

    public void setWidth2(double width) {
        this.width = width;
        setPrefWidth(width + 2 * BaseDialog.SHADOW_INSETS);
    }

    public void setHeight2(double height) {
        this.height = height;
        setPrefHeight(height + 2 * BaseDialog.SHADOW_INSETS);
    }

    public double getDialogWidth() {
        return width;
    }

    public double getDialogHeight() {
        return height;
    }
    /**
     * Maximize (or not) the dialog
     */
    public void setMaximized(BaseDialog baseDialog, boolean maximize) {
        // Maximize saves the current bounds, drops the shadow, fills the visual bounds of the
        // window's screen, which exclude the taskbar or dock, swaps the icon style and turns off
        // dragging and resizing; restore reverses each step using the saved bounds.
        Window window = getScene().getWindow();
        if (maximize) {
            savedBounds = new Rectangle2D(window.getX(), window.getY(), window.getWidth(), window.getHeight());
            // Turn off the shadow
            baseDialog.applyShadow(false);
            // Fill the entire screen w/o covering the Taskbar / Dock
            Rectangle2D bounds = ControlUtils.findScreenForWindow(window).getVisualBounds();
            window.setX(bounds.getMinX());
            window.setY(bounds.getMinY());
            window.setWidth(bounds.getWidth());
            window.setHeight(bounds.getHeight());
            maximizeButton.getStyleClass().remove(ImageResources.DIALOG_MAXIMIZE.name().toLowerCase());
            maximizeButton.getStyleClass().add(ImageResources.DIALOG_MINIMIZE.name().toLowerCase());
            bodyController.setEnabled(false);
            if (windowController != null) {
                windowController.setEnabled(false);
            }
        } else {
            ((Stage) getScene().getWindow()).setX(savedBounds.getMinX());
            ((Stage) getScene().getWindow()).setY(savedBounds.getMinY());
            ((Stage) getScene().getWindow()).setWidth(savedBounds.getWidth());
            ((Stage) getScene().getWindow()).setHeight(savedBounds.getHeight());
            // Turn the shadow back on
            baseDialog.applyShadow(true);
            // Adding the maximize style before removing the minimize one leaves the icon style in
            // place throughout the swap.
            maximizeButton.getStyleClass().add(ImageResources.DIALOG_MAXIMIZE.name().toLowerCase());
            maximizeButton.getStyleClass().remove(ImageResources.DIALOG_MINIMIZE.name().toLowerCase());
            bodyController.setEnabled(true);
            if (windowController != null) {
                windowController.setEnabled(true);
            }
        }
    }

    /**
     * Only stored and read here; subclasses decide what compact means.
     */
    protected void setCompact(boolean compact) {
        this.compact = compact;
    }

    protected boolean isCompact() {
        return compact;
    }
}
