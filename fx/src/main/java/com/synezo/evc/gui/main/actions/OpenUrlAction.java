/*
 * Opens a single fixed URL through BrowserUtils and is always available. The metric name and the
 * menu label are both chosen by exact string comparison of that URL against hard-coded values, and
 * an unmatched URL gives a null metric and an empty label.
 */
package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.util.BrowserUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Action to goto url
 */
public class OpenUrlAction extends Action {

    // ##############################################################################################
    // # VARIABLES
    // ##############################################################################################

    /** the url to open*/
    private String url;


    // ##############################################################################################
    // # METHODS OVERRIDEN FOR ACTION
    // ##############################################################################################
    /**
     * Create a open URL action
     * @param url the URL to open
     */
    public OpenUrlAction(String url) {
        this.url = url;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public ActionStatus run() {
        // The result of opening the URL has no effect on the returned status.
        BrowserUtils.openUrl(this.url);
        return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName() {
        // Comparison is exact, query string included, so three fixed URLs map to their metric
        // names and any other URL, even one differing only in a parameter, reports no metric.
        if (this.url.equals("https://www.vendor.example/api-sdk?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=codeyourplugin"))
            return MetricActionNames.CREATE_PLUGIN_HELP;
        else if (this.url.equals("https://www.vendor.example/support/sketch-integration/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=SketchIntegration"))
            return MetricActionNames.IMPORT_SKETCH;
        else if (this.url.equals("https://www.vendor.example/support/figma-integration/?utm_source=prototyper&utm_medium=prototypermenu&utm_campaign=FigmaIntegration"))
            return MetricActionNames.IMPORT_FIGMA;
        else
            return null;
    }

    @Override
    public String getMenuLabel(){
        // Only this one URL, compared exactly, gets a translated menu label.
        if (this.url.equals("https://www.vendor.example/widgets?utm_source=prototyper&utm_medium=downloadwidgets&utm_campaign=downloadwidgets")) {
            return Messages.getMessage("ManageWidgetLibrariesPane.download");
        }
        // Every other URL gets an empty label.
        return "";
    }
}
