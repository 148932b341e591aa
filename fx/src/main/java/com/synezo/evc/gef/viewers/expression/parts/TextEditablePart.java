/*
 * Contract for parts edited inline through a TextField. InlineEditManager calls beginEdit, calls
 * resetText on Escape and calls endEdit on commit. A null getValue skips the change operation.
 */
package com.synezo.evc.gef.viewers.expression.parts;

import com.synezo.evc.gef.viewers.expression.visuals.PlaceholderSlotVisual;
import com.synezo.evc.model.businessLogic.AbstractValue;

import javafx.scene.control.TextField;

public interface TextEditablePart<V extends PlaceholderSlotVisual> {


    public void beginEdit();

    public void resetText();

    public void endEdit();

    public TextField getTextField();

    public AbstractValue getValue();

}
