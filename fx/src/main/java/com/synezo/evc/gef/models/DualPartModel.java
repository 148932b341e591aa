/*
 * Keeps two observable visual-part slots, primary and secondary, plus an observable integer index
 * starting at -1, each readable, writable and listenable on its own. The three properties are
 * independent: setting one neither clears nor checks the others, so callers must keep them
 * consistent.
 */
package com.synezo.evc.gef.models;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class DualPartModel {

    /**
     * Both slots start null; the wildcard type accepts parts whose visual is any Node subclass.
     */
    private ObjectProperty<IVisualPart<? extends Node>> primaryPart = new SimpleObjectProperty<IVisualPart<? extends Node>>();
    private ObjectProperty<IVisualPart<? extends Node>> secondaryPart = new SimpleObjectProperty<IVisualPart<? extends Node>>();

    /**
     * -1 is the value before any setIndex call; no range check is made here.
     */
    private SimpleIntegerProperty index = new SimpleIntegerProperty(-1);

    public ObjectProperty<IVisualPart<? extends Node>> primaryPartProperty(){
        return primaryPart;
    }

    public IVisualPart<? extends Node> getPrimaryPart(){
        return primaryPart.get();
    }

    public void setPrimaryPart(IVisualPart<? extends Node> part){
        primaryPart.set(part);;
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

    public void setSecondaryPart(IVisualPart<? extends Node> part)
    {
        secondaryPart.set(part);;
    }

    public IVisualPart<? extends Node> getSecondaryPart()
    {
        return secondaryPart.get();
    }

    public ObjectProperty<IVisualPart<? extends Node>> secondaryPartProperty()
    {
        return this.secondaryPart;
    }
}
