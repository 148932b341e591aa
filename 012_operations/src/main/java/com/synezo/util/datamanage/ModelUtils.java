package com.synezo.util.datamanage;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * The masters (custom components) that the instances among the elements are drawn from, each
     * once, in the order their first instance comes.
     */
    public static java.util.List<com.synezo.siteXmlDef.model.ModelElement> getRoots(
            java.util.List<com.synezo.siteXmlDef.model.ModelElement> elements) {
        java.util.List<com.synezo.siteXmlDef.model.ModelElement> roots = new java.util.ArrayList<com.synezo.siteXmlDef.model.ModelElement>();
        for (com.synezo.siteXmlDef.model.ModelElement element : elements) {
            if (element instanceof com.synezo.evc.model.customComponents.CustomComponentItem) {
                com.synezo.evc.model.customComponents.CustomComponent master =
                        ((com.synezo.evc.model.customComponents.CustomComponentItem) element).getMaster();
                if (master != null && !roots.contains(master)) {
                    roots.add(master);
                }
            }
        }
        return roots;
    }

    /** The files the elements bring with them (each element's own and its children's), in order. */
    public static java.util.List<com.synezo.evc.model.files.StoredFile<?>> getWidgets(
            java.util.List<com.synezo.siteXmlDef.model.ModelElement> elements) {
        java.util.List<com.synezo.evc.model.files.StoredFile<?>> files = new java.util.ArrayList<com.synezo.evc.model.files.StoredFile<?>>();
        for (com.synezo.siteXmlDef.model.ModelElement element : elements) {
            files.addAll(element.getFiles(true));
        }
        return files;
    }
}
