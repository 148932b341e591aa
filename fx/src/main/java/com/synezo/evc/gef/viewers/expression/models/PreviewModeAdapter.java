package com.synezo.evc.gef.viewers.expression.models;

import com.synezo.evc.gef.models.ViewerMode;

import javafx.beans.property.SimpleObjectProperty;

/**
 * Holds the expression viewer's preview mode in an observable property; IDLE until set.
 */
public class PreviewModeAdapter {

    private SimpleObjectProperty<ViewerMode> modeProperty = new SimpleObjectProperty<>(PreviewMode.IDLE);

    public ViewerMode getMode() {
        return modeProperty.get();
    }

    public void setMode(ViewerMode mode) {
        modeProperty.set(mode);
    }

    public SimpleObjectProperty<ViewerMode> modeProperty() {
        return modeProperty;
    }
}
