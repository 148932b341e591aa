package com.synezo.pcontrols.pdialog;

import com.synezo.CssResources;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.theme.ThemeType;
import com.sun.javafx.util.Utils;

import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogEvent;
import javafx.scene.control.DialogPane;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * Undecorated transparent dialog with a drop shadow. showAndWait() runs prepare() before showing.
 */
public abstract class BaseDialog extends Dialog {

    public static final String ID = "PDialog";

    /**
     * Pixel margin that holds the shadow. ResizeSupport also uses it as the resize border.
     */
    public static final Integer SHADOW_INSETS = 23;

    public BooleanProperty busy = new SimpleBooleanProperty(false);

    public static final int CANCEL_RESULT = 1;
    public static final int ACCEPT_RESULT = 2;

    protected boolean focusOnShow = true;

    /** The dialog's stage. The pane leaves its scene while the dialog is closed, so it is kept here. */
    private final Window dialogWindow;

    /**
     * Set while setResultAndClose hands a result to the result's listeners. Setting a result closes a
     * JavaFX dialog before they run, so that close is refused: they decide (a listener that takes the
     * result back to null keeps the dialog open, as the operation wrappers do on invalid data).
     */
    private boolean deciding;

    /** Whether the owner has been set; a stage's owner can only be set before it is first shown. */
    private boolean ownerSet;

    private final EventHandler<KeyEvent> keyHandler = (r) -> {
        this.handleKeyPressed(r);
    };

    public BaseDialog() {
        super();
        // The pane comes from getWindow2, which subclasses override to supply their own pane type.
        setDialogPane(getWindow2());
        dialogWindow = getDialogPane().getScene().getWindow();
        PDialogPane dialogPane = (PDialogPane) this.getDialogPane();
        // On macOS, non-compact panes are shown as a modal panel.
        if (Utils.isMac() && !dialogPane.isCompact()) {
            initModality(Modality.APPLICATION_MODAL);
        }
        // Every way of showing runs prepare first; every way of closing refreshes the pane first.
        setOnShowing(event -> {
            // A closed dialog's scene holds a placeholder root until the show puts the pane back;
            // prepare reads the pane's scene, so the pane is put back first.
            dialogWindow.getScene().setRoot(getDialogPane());
            prepare();
            if (this.focusOnShow) {
                this.focusFirstNode();
            }
        });
        setOnHiding(event -> {
            if (!deciding) {
                ((PDialogPane) getDialogPane()).refresh();
            }
        });
        addEventHandler(DialogEvent.DIALOG_CLOSE_REQUEST, event -> {
            if (deciding) {
                event.consume();
            }
        });

        NodeThemes.setTheme(dialogPane, ThemeType.LIGHT);
        this.addStylesheets(dialogPane.getScene());
        // Transparent style and scene fill let the shadow draw in the margin around the pane.
        this.initStyle(StageStyle.TRANSPARENT);
        dialogPane.getScene().setFill(Color.TRANSPARENT);
        this.applyShadow(true);
    }

    protected void addStylesheets(Scene scene) {
        scene.getStylesheets().add(CssResources.getCommonStylesheet());
        scene.getStylesheets().add(CssResources.getDarkStylesheet());
    }

    public void applyShadow(boolean apply) {
        if (apply) {
            // Background and border are inset by SHADOW_INSETS, so the shadow has room to render
            // inside the window.
            this.getDialogPane().getScene().getRoot().setEffect(new DropShadow(BlurType.THREE_PASS_BOX, Color.web("#1e1e1e", 0.25), 9, 0, 0, 3));
            this.getDialogPane().getScene().getRoot().setStyle("-fx-background-insets:" + SHADOW_INSETS + ";" + "-fx-border-insets:" + SHADOW_INSETS + ";");
        } else {
            this.getDialogPane().getScene().getRoot().setEffect(null);
            this.getDialogPane().getScene().getRoot().setStyle("-fx-background-insets:0;-fx-border-insets:0;");
        }
    }

    public void setFocusOnShow(boolean val) {
        this.focusOnShow = val;
    }

    public void setModality(Modality modality) {
        this.initModality(modality);
    }
    
    public void setResultIndex(int value) {
        PDialogPane dialogPane = (PDialogPane) this.getDialogPane();
        dialogPane.setControlFlags(value);
    }

    /**
     * The pane this dialog shows; subclasses override it to supply their own pane type.
     */
    protected DialogPane getWindow2() {
        return new PDialogPane();
    }

    public Window getDialogWindow() {
        return dialogWindow;
    }

    /** Same as getDialogWindow. */
    public Window a() {
        return getDialogWindow();
    }

    /**
     * Sets the result, which closes the dialog when it changes; with close set, the dialog also
     * closes when the result stays the same. A result the result's listeners take back to null
     * leaves the dialog open.
     */
    public void setResultAndClose(Integer result, boolean close) {
        Object prior = getResult();
        deciding = true;
        setResult(result);
        deciding = false;
        if (isShowing() && getResult() != null && (close || !java.util.Objects.equals(prior, result))) {
            close();
        }
    }

    public void prepare() {
        PDialogPane dialogPane = (PDialogPane) this.getDialogPane();
        if (Utils.isMac()) {
            // On macOS, compact dialogs open on the main window's screen and others on the screen
            // under the pointer.
            javafx.geometry.Rectangle2D screen = (dialogPane.isCompact() ? ControlUtils.findScreenForWindow(ControlUtils.findMainWindow()) : ScreenLocator.findPointerScreen()).getVisualBounds();
            setX(screen.getMinX() + Math.max(0, (screen.getWidth() - dialogPane.prefWidth(-1)) / 2));
            setY(screen.getMinY() + Math.max(0, (screen.getHeight() - dialogPane.prefHeight(-1)) / 2));
        }
        dialogPane.dialog = this;
        dialogPane.createBodyBox();
        dialogPane.setSnapToPixel(false);
        dialogPane.attachTo(this);
        this.adjustMinSize(dialogPane);
        // Owner is set once, only off macOS or for compact panes, matching the panel case in the
        // constructor.
        if (!ownerSet && (!Utils.isMac() || dialogPane.isCompact())) {
            this.initOwner(ControlUtils.findMainWindow());
            ownerSet = true;
        }
        this.addStylesheets(this.getDialogPane().getScene());
        this.addKeyHandler();
    }

    protected void addKeyHandler() {
        this.getDialogWindow().removeEventHandler(KeyEvent.KEY_PRESSED, keyHandler);
        this.getDialogWindow().addEventHandler(KeyEvent.KEY_PRESSED, keyHandler);
    }

    protected void handleKeyPressed(KeyEvent keyEvent) {
        // ESC closes with CANCEL_RESULT only when nothing inside has already consumed the key.
        if (!keyEvent.isConsumed()) {
            if (KeyCode.ESCAPE == keyEvent.getCode()) {
                setResultAndClose(CANCEL_RESULT, true);
            }
        }
    }

    protected void adjustMinSize(PDialogPane dialogPane) {
        // A pref size of zero or USE_COMPUTED_SIZE (-1) leaves the stage minimum unchanged.
        if (dialogPane.getPrefWidth() > 0) {
            ((Stage) this.getDialogWindow()).setMinWidth(dialogPane.getPrefWidth());
        }
        if (dialogPane.getPrefHeight() > 0) {
            ((Stage) this.getDialogWindow()).setMinHeight(dialogPane.getPrefHeight());
        }
    }
    
    public void setBusy(boolean busy) {
        ((PDialogPane) this.getDialogPane()).setMaximized(this, busy);
        this.busy.set(busy);
    }
    
    public boolean isBusy() {
        return this.busy.get();
    }
    
    public BooleanProperty busyProperty() {
        return this.busy;
    }

    protected void focusFirstNode() {
        final Node node = ControlUtils.findFocusableNode(this.getDialogPane());
        if (node != null) {
            // Deferred because showAndWait blocks and the node is not yet shown. Focus is
            // requested once the event loop runs.
            Platform.runLater(() -> {
                node.requestFocus();
                if (node instanceof BaseTextField) {
                    ((BaseTextField) node).selectAll();
                }
            });
        }
    }

}
