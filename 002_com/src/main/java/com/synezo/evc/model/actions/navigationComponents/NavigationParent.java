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

}
