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


    /**
     * The elements under root (its descendants, depth first), preceded by root itself when
     * includeSelf is set. An element holding no children gives only itself, or nothing.
     */
    public static java.util.List<com.synezo.siteXmlDef.model.ModelElement> collectElements(com.synezo.siteXmlDef.model.ModelElement root, boolean includeSelf) {
        java.util.List<com.synezo.siteXmlDef.model.ModelElement> elements = new java.util.ArrayList<>();
        if (root == null) {
            return elements;
        }
        if (includeSelf) {
            elements.add(root);
        }
        if (root instanceof com.synezo.evc.model.actions.interfaces.ChildCollector) {
            for (com.synezo.evc.model.actions.interfaces.ActionComponent child : ((com.synezo.evc.model.actions.interfaces.ChildCollector) root).getAllDescendants()) {
                elements.add((com.synezo.siteXmlDef.model.ModelElement) child);
            }
        }
        return elements;
    }

    /** The name the screen operations use for collectElements. */
    public static java.util.List<com.synezo.siteXmlDef.model.ModelElement> getElements(com.synezo.siteXmlDef.model.ModelElement root, boolean includeSelf) {
        return collectElements(root, includeSelf);
    }

}
