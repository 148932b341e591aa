package com.synezo.util.datamanage;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /** Whether the element is the canvas or lies on it. */
    private static boolean isOnCanvas(Object element, com.synezo.evc.model.actions.AbstractCanvas canvas) {
        return element == canvas || (element instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel
                && ((com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) element).getCanvas() == canvas);
    }

    /**
     * The event actions the widget fires that act on the canvas or on an element of it (the
     * actions a template's widget loses when a screen leaves the template).
     */
    public static java.util.List<com.synezo.evc.model.events.EventAction> collectActions(com.synezo.siteXmlDef.model.ModelElement widget, com.synezo.evc.model.actions.AbstractCanvas canvas) {
        java.util.List<com.synezo.evc.model.events.EventAction> actions = new java.util.ArrayList<>();
        if (widget instanceof com.synezo.siteXmlDef.Igu.model.GraphicalLook) {
            for (com.synezo.evc.model.events.EventAction action : ((com.synezo.siteXmlDef.Igu.model.GraphicalLook) widget).getEventActions()) {
                boolean onCanvas = isOnCanvas(action.getItem(), canvas);
                for (com.synezo.siteXmlDef.model.ModelElement target : action.getTargets()) {
                    onCanvas = onCanvas || isOnCanvas(target, canvas);
                }
                if (onCanvas) {
                    actions.add(action);
                }
            }
        }
        return actions;
    }

    /** Detaches the actions collectActions gives from their blocks (restoreActions puts them back). */
    public static void removeActions(com.synezo.siteXmlDef.model.ModelElement widget, com.synezo.evc.model.actions.AbstractCanvas canvas) {
        for (com.synezo.evc.model.events.EventAction action : collectActions(widget, canvas)) {
            action.detach();
        }
    }

    /** Puts detached actions back into their blocks, the last detached first. */
    public static void restoreActions(java.util.List<com.synezo.siteXmlDef.model.ModelElement> elements, java.util.List<com.synezo.evc.model.events.EventAction> actions,
            java.util.List<com.synezo.evc.model.businessLogic.values.MutableExpressionValue> values) {
        for (int i = actions.size() - 1; i >= 0; i--) {
            actions.get(i).attach();
        }
    }

    /**
     * The event actions fired on the canvas (by it or by an element of it) that act on the element
     * (the links into a template's widget that a screen loses when it leaves the template).
     */
    public static java.util.List<com.synezo.evc.model.events.EventAction> collectLinks(com.synezo.siteXmlDef.model.ModelElement element, com.synezo.evc.model.actions.AbstractCanvas canvas) {
        java.util.List<com.synezo.evc.model.events.EventAction> links = new java.util.ArrayList<>();
        if (element instanceof com.synezo.siteXmlDef.Igu.model.GraphicalLook) {
            for (com.synezo.evc.model.events.EventAction action : ((com.synezo.siteXmlDef.Igu.model.GraphicalLook) element).getTargetEventActions()) {
                if (action.getEvent() != null && isOnCanvas(action.getEvent().getModel(), canvas)) {
                    links.add(action);
                }
            }
        }
        return links;
    }

    /** Detaches the links collectLinks gives from their blocks (restoreLinks puts them back). */
    public static void removeLinks(com.synezo.siteXmlDef.model.ModelElement element, com.synezo.evc.model.actions.AbstractCanvas canvas) {
        for (com.synezo.evc.model.events.EventAction link : collectLinks(element, canvas)) {
            link.detach();
        }
    }

    /** Puts detached links back into their blocks, the last detached first. */
    public static void restoreLinks(java.util.List<com.synezo.siteXmlDef.model.ModelElement> elements, java.util.List<com.synezo.evc.model.events.EventAction> links,
            java.util.List<com.synezo.evc.model.businessLogic.values.MutableExpressionValue> values) {
        restoreActions(elements, links, values);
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

    /**
     * Takes the element (and its labelled children) out of the model's id registry, as the removal
     * of a table's rows or columns does with its grid cells (removeFromParent keeps the parent link).
     */
    public static void removeFromModel(com.synezo.siteXmlDef.Igu.model.CanvasComponentModel element) {
        element.unregisterIdentifier();
    }

    /** Puts the element (and its labelled children) back in the model's id registry: the counterpart of removeFromModel. */
    public static void addToModel(com.synezo.siteXmlDef.Igu.model.CanvasComponentModel element) {
        element.update();
    }
}
