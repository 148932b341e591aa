/*
 * Declares how a widget supplies its mouse press, drag and release handlers to whatever installs
 * them.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

public interface MouseHandlerProvider {

    EventHandler<? super MouseEvent> getPressHandler();

    EventHandler<? super MouseEvent> getDragHandler();

    EventHandler<? super MouseEvent> getReleaseHandler();
}
