/*
 * Holds one observable focused visual part, null at first, and an observable integer index
 * starting at -1; the two are set separately, and nothing here ties the index to the part.
 */
package com.synezo.evc.gef.models;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class FocusedPartModel {

    private ObjectProperty<IVisualPart<? extends Node>> focusedPart = new SimpleObjectProperty<IVisualPart<? extends Node>>();
    private SimpleIntegerProperty index = new SimpleIntegerProperty(-1);

    public ObjectProperty<IVisualPart<? extends Node>> focusedPartProperty(){
        return focusedPart;
    }

    public IVisualPart<? extends Node> getFocusedPart(){
        return focusedPart.get();
    }

    /**
     * Setting the part already held changes nothing and fires no listener, as the property only
     * reacts to a different instance.
     */
    public void setFocusedPart(IVisualPart<? extends Node> part){
        focusedPart.set(part);;
    }

    public void setIndex(int idx)
    {
        this.index.set(idx);
    }

    public int getIndex()
    {
        return index.get();
    }

    public SimpleIntegerProperty indexProperty()
    {
        return this.index;
    }
}
