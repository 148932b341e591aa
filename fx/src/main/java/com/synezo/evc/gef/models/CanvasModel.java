/*
 * Holds the workspace canvas in an observable property that starts null, so listeners registered
 * through addCanvasListener hear each replacement, and reports itself as the canvas model type
 * through TypedModel.
 */
package com.synezo.evc.gef.models;

import com.synezo.evc.model.actions.AbstractCanvas;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

/**
 * Model holding the canvas of the main layout's workspace.
 *
 */
public class CanvasModel implements TypedModel {

    public static final String ID = "CanvasModel"; //$NON-NLS-1$

    private SimpleObjectProperty<AbstractCanvas> canvas = new SimpleObjectProperty<AbstractCanvas>(null);

    /**
     * Setting the instance already held changes nothing and notifies no listener, since the
     * property only reacts to a different value.
     */
    public void setCanvas(AbstractCanvas canvas)
    {
        this.canvas.set(canvas);
    }

    public void addCanvasListener(ChangeListener<? super AbstractCanvas> listener)
    {
        canvas.addListener(listener);
    }

    public void removeCanvasListener(ChangeListener<? super AbstractCanvas> listener)
    {
        canvas.removeListener(listener);
    }

    public AbstractCanvas getCanvas()
    {
        return canvas.get();
    }

    public SimpleObjectProperty<AbstractCanvas> canvasProperty()
    {
        return this.canvas;
    }

    @Override
    public ModelTypes getType()
    {
        return ModelTypes.CANVAS;
    }
}
