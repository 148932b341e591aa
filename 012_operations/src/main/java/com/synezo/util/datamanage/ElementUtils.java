package com.synezo.util.datamanage;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ElementUtils {

    private ElementUtils() {
    }

    /** The project an element belongs to; a project is its own. */
    public static com.synezo.evc.model.projects.EVCProjectModel getProjectModel(com.synezo.siteXmlDef.model.ModelElement element) {
        if (element instanceof com.synezo.evc.model.projects.EVCProjectModel) {
            return (com.synezo.evc.model.projects.EVCProjectModel) element;
        }
        return element == null ? null : element.getProject();
    }

}
