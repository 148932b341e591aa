package com.synezo.util.datamanage;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ElementUtils {

    private ElementUtils() {
    }

    /**
     * The object that tells an element's listeners about a change: the element itself (its
     * firePropertyChange reaches both kinds of listeners). The event commands call it inside
     * their ExecutionException handling.
     */
    public static com.synezo.siteXmlDef.model.ModelElement getChangeSupport(
            com.synezo.siteXmlDef.model.ModelElement element)
            throws org.eclipse.core.commands.ExecutionException {
        return element;
    }

    /**
     * The element whose listeners hear about a change (the same as getChangeSupport).
     */
    public static com.synezo.siteXmlDef.model.ModelElement getModelController(
            com.synezo.siteXmlDef.model.ModelElement element) {
        return element;
    }
}
