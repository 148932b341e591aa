/*
 * Holds the style entries for a scenario. The list starts empty, and getStyle returns it directly,
 * so callers add to it in place.
 */
package com.synezo.generator.context.scenarios;

import com.synezo.generator.context.ContextModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"all", "CanBeFinal"})
public class ModelScenarioInclude extends ContextModel {


    protected transient List<String> style;

    protected ModelScenarioInclude() {
        this.style = new ArrayList<String>();
    }


    public List<String> getStyle() {
        return style;
    }
}
