package com.synezo.evc.gui.main;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/** The canvases, by name, whose shown content is out of date and is to be built again. */
public class CanvasRegistry {

    private final Set<String> invalidated = new LinkedHashSet<>();

    /** Marks those canvases out of date. */
    public void invalidate(Collection<String> canvasNames) {
        if (canvasNames != null) {
            invalidated.addAll(canvasNames);
        }
    }

    public boolean isInvalid(String canvasName) {
        return invalidated.contains(canvasName);
    }
}
