package com.synezo.evc.model.actions.navigationComponents;

import java.util.List;

public interface NavigationParent {

    void removeChild(NavigationComponent nc);

    /**
     * Raw list; callers cast it to a list of NavigationComponent.
     */
    List getChildren4();

    void addChild(NavigationComponent item);

    void insertChild(NavigationComponent nc, int index);


    /**
     * Every tree node below this parent, in pre-order (each node followed by its subtree): the
     * nodes whose widths follow the tree's when it is resized.
     */
    default List<NavigationTreeNode> getImageNavigationActions() {
        List<NavigationTreeNode> nodes = new java.util.ArrayList<>();
        for (Object child : getChildren4()) {
            if (child instanceof NavigationTreeNode) {
                nodes.add((NavigationTreeNode) child);
            }
            if (child instanceof NavigationParent) {
                nodes.addAll(((NavigationParent) child).getImageNavigationActions());
            }
        }
        return nodes;
    }
}
