/*
 * Base for font-embedding actions that fixes the metric name to EMBED_FONTS; NoOpEmbedFontsAction
 * is one subclass, and it supplies run.
 */
package com.synezo.evc.gui.main.actions.embedfonts;

import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.util.metrics.MetricActionNames;

/**
 * Abstract class of font embedding action.
 */
public abstract class EmbedFontsBaseAction extends ParameterizedAction {

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.EMBED_FONTS;
    }
}
