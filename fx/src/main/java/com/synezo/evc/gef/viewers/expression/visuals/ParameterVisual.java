package com.synezo.evc.gef.viewers.expression.visuals;

import java.util.List;

/**
 * Visual that arranges some children in a list next to a header with their name
 */
public class ParameterVisual extends NamedParameterVisual
{
    /**
     * Uses the named header with plain comma-separated slots; the layout is built on setModel.
     */
    public ParameterVisual(List<String> styleClasses, int slotCount)
    {
        super(styleClasses, slotCount);
    }
}
