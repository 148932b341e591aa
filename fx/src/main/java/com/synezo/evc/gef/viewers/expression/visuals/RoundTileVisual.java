package com.synezo.evc.gef.viewers.expression.visuals;

import java.util.Arrays;
import java.util.List;

/**
 * Visual that contains a large and a small label inside of a round tile
 */
public class RoundTileVisual extends LabeledTileVisual {

    @Override
    protected List<String> getStyleClasses()
    {
        // Both classes are added after the shared "value" class.
        return Arrays.asList("greyRound", "background");
    }
}
