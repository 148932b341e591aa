package com.synezo.evc.gef.handlers;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;

/**
 * A {@link org.eclipse.gef.mvc.fx.handlers.IOnClickHandler} that performs no operation on click event.
 */

public class NoOpClickHandler extends AbstractHandler implements IOnClickHandler {
    /**
     * The empty body leaves model, selection and operations untouched on every click.
     */
    @Override
    public void click(MouseEvent e) {
    // NO-OP!
    }
}
