/*
 * Controls that set themselves up and list the children that receive their theme; the default
 * lists none.
 */
package com.synezo.pcontrols;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

public interface ThemeAware {
    void initialize();

    default List<Node> getThemedChildren(){
        return new ArrayList<>();
    }
}
