package com.synezo.util.datamanage;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.model.actions.ItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over model elements that the operations call; written from those callers.
 */
public final class ElementUtils {

    private ElementUtils() {
    }

    /**
     * Turns a point given in the coordinates of the element's container into canvas coordinates,
     * in place: the positions of the elements the element lies in (its effective parents, up to
     * the canvas) are added. Returns the same point.
     */
    public static com.synezo.evc.model.Point toAbsolute(com.synezo.evc.model.Point point, com.synezo.siteXmlDef.model.ModelElement element) {
        return toAbsolute(point, element, true);
    }

    /**
     * As toAbsolute(point, element); rotated tells whether the containers' rotation should be
     * followed: the positions are added unrotated in both cases.
     */
    public static com.synezo.evc.model.Point toAbsolute(com.synezo.evc.model.Point point, com.synezo.siteXmlDef.model.ModelElement element, boolean rotated) {
        if (!(element instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel)) {
            return point;
        }
        Object parent = ((com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) element).getEffectiveParent();
        while (parent instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel
                && !(parent instanceof com.synezo.evc.model.actions.AbstractCanvas)) {
            com.synezo.siteXmlDef.Igu.model.CanvasComponentModel container = (com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) parent;
            point.translate(container.getPosition());
            parent = container.getEffectiveParent();
        }
        return point;
    }

    /** Whether the element keeps its horizontal place (it is pinned on that axis). */
    public static boolean isFixedX(com.synezo.siteXmlDef.model.ModelElement element) {
        return element instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel
                && ((com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) element).getStyle().getPositioningStyle().isPinnedHorizontally();
    }

    /** Whether the element keeps its vertical place (it is pinned on that axis). */
    public static boolean isFixedY(com.synezo.siteXmlDef.model.ModelElement element) {
        return element instanceof com.synezo.siteXmlDef.Igu.model.CanvasComponentModel
                && ((com.synezo.siteXmlDef.Igu.model.CanvasComponentModel) element).getStyle().getPositioningStyle().isPinnedVertically();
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

    /** The project an element belongs to; a project is its own. */
    public static com.synezo.evc.model.projects.EVCProjectModel getProjectModel(com.synezo.siteXmlDef.model.ModelElement element) {
        if (element instanceof com.synezo.evc.model.projects.EVCProjectModel) {
            return (com.synezo.evc.model.projects.EVCProjectModel) element;
        }
        return element == null ? null : element.getProject();
    }


    /**
     * The containers above the component, nearest first, that are of one of the types; the
     * component itself is not among them.
     */
    public static List<ModelElement> getParentsOfType(ModelElement component, List<? extends Class<?>> types) {
        List<ModelElement> parents = new ArrayList<ModelElement>();
        ModelElement current = parentOf(component);
        while (current != null) {
            for (Class<?> type : types) {
                if (type.isInstance(current)) {
                    parents.add(current);
                    break;
                }
            }
            current = parentOf(current);
        }
        return parents;
    }

    /** The container above the element; an item group is its own action type, so above it stands the item it holds. */
    private static ModelElement parentOf(ModelElement element) {
        ModelElement parent = element instanceof CanvasComponentModel ? ((CanvasComponentModel) element).getActionType() : null;
        return parent == element && element instanceof ItemGroup ? ((ItemGroup) element).getItem() : parent;
    }

    /**
     * The element followed by every component under it (through master references when
     * lookupMasterReference is set); an element that holds no components gives itself alone.
     */
    public static List<ModelElement> getDescendants(ModelElement element, boolean lookupMasterReference) {
        List<ModelElement> all = new ArrayList<ModelElement>();
        if (element instanceof CanvasComponentModel) {
            all.addAll(ComponentUtils.listElementWithChildren((CanvasComponentModel) element, lookupMasterReference));
        } else if (element != null) {
            all.add(element);
        }
        return all;
    }

    /**
     * The components under the element (the element itself left out) that are of the given type.
     */
    public static <T> List<T> getElementsOfType(ModelElement element, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (ModelElement e : getDescendants(element, false)) {
            if (e != element && type.isInstance(e)) {
                found.add(type.cast(e));
            }
        }
        return found;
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

    /**
     * The elements directly inside the element: a container's children; none for anything else.
     */
    public static List<ModelElement> getChildElements(ModelElement element) {
        List<ModelElement> children = new ArrayList<ModelElement>();
        if (element instanceof com.synezo.evc.model.actions.ComponentContainer) {
            for (Object child : ((com.synezo.evc.model.actions.ComponentContainer) element).getChildren()) {
                if (child instanceof ModelElement) {
                    children.add((ModelElement) child);
                }
            }
        }
        return children;
    }
}
