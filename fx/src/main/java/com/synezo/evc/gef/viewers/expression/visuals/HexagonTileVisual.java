package com.synezo.evc.gef.viewers.expression.visuals;

import java.util.Arrays;
import java.util.List;

/**
 * Visual that contains a large and a small label inside of an hexagonal tile
 */
public class HexagonTileVisual extends LabeledTileVisual {

    @Override
    protected List<String> getStyleClasses()
    {
        // Returns a constant, since it runs from the superclass constructor.
        return Arrays.asList("greyHexagon");
    }

}
