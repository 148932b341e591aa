package com.synezo.evc.model.actions.interfaces;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.List;

/**
 * NavigationContainer lists its direct children first in every collector, then adds each child's
 * own results.
 */
public interface ChildCollector {
    /**
     * Get all the children from this container and also all the
     * children of its children, all the way down.
     *
     * @return list of children and sub children
     */
    List<ActionComponent> getAllDescendants();

    /**
     * Get all the component objects that are below this level.
     *
     * @return the list of components below this level.
     */
    List<CanvasComponentModel> getSiteComponentsDeep(boolean includeCloned);

    /**
     * includeCloned chooses whether cloned components are also added.
     */
    List<CanvasComponentModel> getSiteComponentsShallow(boolean includeCloned);

    List<CanvasComponentModel> collectSiteComponents(boolean includeCloned);

    List<CanvasComponentModel> getVisibleSiteComponents(boolean includeCloned);

    /**
     * In NavigationContainer this is the deep list with clones included.
     */
    List<CanvasComponentModel> getDefaultSiteComponents();
}
