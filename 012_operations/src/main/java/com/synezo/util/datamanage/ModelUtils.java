package com.synezo.util.datamanage;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * Gives an instance element the events of the master element it takes its values from: the
     * element's events are replaced by a copy of the source's, and the targets of the instance's
     * events are moved from the master's elements to the instance's (others maps each master
     * element to the instance element that stands for it).
     */
    public static void restoreEvents(com.synezo.siteXmlDef.Igu.model.CanvasComponentModel source,
            com.synezo.siteXmlDef.model.ModelElement element,
            java.util.HashMap<com.synezo.siteXmlDef.Igu.model.CanvasComponentModel, com.synezo.siteXmlDef.model.ModelElement> others) {
        if (source == null || !(element instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel)) {
            return;
        }
        com.synezo.siteXmlDef.Igu.model.CanvasComponentModel target = (com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) element;
        java.util.HashMap<com.synezo.siteXmlDef.Igu.model.CanvasComponentModel, com.synezo.siteXmlDef.Igu.model.CanvasComponentModel> cloneMap = new java.util.HashMap<>();
        for (java.util.Map.Entry<com.synezo.siteXmlDef.Igu.model.CanvasComponentModel, com.synezo.siteXmlDef.model.ModelElement> entry : others.entrySet()) {
            if (entry.getKey() != null && entry.getValue() instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) {
                cloneMap.put(entry.getKey(), (com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) entry.getValue());
            }
        }
        cloneMap.put(source, target);
        target.getEvents().reset();
        ModelDataUtils.remapEventsWithMap(source, target, cloneMap);
    }
}
