package com.synezo.util.datamanage;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ElementUtils {

    private ElementUtils() {
    }

    /**
     * The nearest ancestor of the element of the given type (its parent chain up to the canvas,
     * {@link ComponentUtils#getParentChain}), or null when it has none.
     */
    public static <T> T getParentOfType(com.synezo.siteXmlDef.model.ModelElement element, Class<T> type) {
        for (com.synezo.siteXmlDef.model.ModelElement parent : ComponentUtils.getParentChain(element)) {
            if (type.isInstance(parent)) {
                return type.cast(parent);
            }
        }
        return null;
    }
}
