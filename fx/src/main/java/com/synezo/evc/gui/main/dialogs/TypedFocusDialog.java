package com.synezo.evc.gui.main.dialogs;

import com.google.common.reflect.TypeToken;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pdialog.BaseDialog;
import com.synezo.pcontrols.pdialog.ScreenLocator;

import javafx.geometry.Rectangle2D;
import javafx.scene.control.DialogPane;
import javafx.scene.input.KeyEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;

/**
 * A dialog whose pane is the class named by its type argument, so a subclass (an anonymous one
 * will do) says which pane it shows. It opens on its target screen, centred there unless a
 * position was set, and takes the focus when shown.
 */
public class TypedFocusDialog<T> extends BaseDialog {

    private Screen targetScreen;

    public TypedFocusDialog() {
        super();
        setOnShown(event -> {
            getDialogWindow().requestFocus();
            ((Stage) getDialogWindow()).toFront();
        });
    }

    @Override
    protected DialogPane getWindow2() {
        return createDialogPane();
    }

    /**
     * The pane of the type argument, made by the component factory.
     */
    @SuppressWarnings("unchecked")
    protected DialogPane createDialogPane() {
        return (DialogPane) ComponentFactory.create((Class<T>) new TypeToken<T>(getClass()) { }.getRawType());
    }

    @SuppressWarnings("unchecked")
    public T getTypedDialogPane() {
        return (T) getDialogPane();
    }

    public T getContent() {
        return getTypedDialogPane();
    }

    public void setTargetScreen(Screen targetScreen) {
        this.targetScreen = targetScreen;
    }

    public Screen getTargetScreen() {
        return targetScreen;
    }

    /**
     * Picks the target screen (the one under the pointer unless one was set) and centres the
     * dialog on it when no position was set.
     */
    public void prepareToShow() {
        setTargetScreen(targetScreen != null ? targetScreen : ScreenLocator.findPointerScreen());
        if (Double.isNaN(getX()) || Double.isNaN(getY())) {
            Rectangle2D bounds = targetScreen.getVisualBounds();
            DialogPane pane = getDialogPane();
            setX(bounds.getMinX() + Math.max(0, (bounds.getWidth() - pane.prefWidth(-1)) / 2));
            setY(bounds.getMinY() + Math.max(0, (bounds.getHeight() - pane.prefHeight(-1)) / 2));
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        prepareToShow();
    }

    @Override
    protected void handleKeyPressed(KeyEvent keyEvent) {
        handleKeyEvent(keyEvent);
    }

    /**
     * The key handling of the dialog window: Escape closes it, as in every base dialog.
     */
    protected void handleKeyEvent(KeyEvent keyEvent) {
        super.handleKeyPressed(keyEvent);
    }
}
