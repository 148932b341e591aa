/*
 * Holds the app's named Log4j loggers plus shared file names and relative paths for widget
 * definitions; the getters look loggers up by name, so they return the same loggers the fields
 * hold.
 */
package com.synezo.utils.logs;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppLoggers {

    /**
     * Static fields initialize in textual order, so any field that copies this one must stay
     * declared below it or it would read null.
     */
    public static final Logger prototyperLogger = getPrototyperLogger();
    public static final Logger metricsLogger = getMetricsLogger();
    public static final Logger nativeLibLoaderLogger = getNativeLibLoaderLogger();
    /** Same as prototyperLogger. */
    public static final Logger a = prototyperLogger;

    public static Logger getPrototyperLogger() {
        return LogManager.getLogger("com.synezo.prototyper");
    }

    public static Logger getMetricsLogger() {
        return LogManager.getLogger("com.synezo.metrics");
    }

    public static Logger getNativeLibLoaderLogger() {
        return LogManager.getLogger("com.synezo.javafx.nativelibloader");
    }

    /**
     * Built with the platform separator, e.g. etc/widgets.xml on Unix.
     */
    public static final String widgetsXmlPath = "etc" + File.separator + "widgets.xml";
    public static final String widgetsFileName = "widgets.xml";
    public static final String infoFileName = "info.xml";
    public static final String thumbnailFileName = "thumbnail.png";
    public static final String userInfoFileName = "user_info.xml";
    public static final String userWidgetsDir = "user_widgets";
    public static final String baseDir = "base";
    public static final String paletteWidgetsPath = "etc" + File.separator + "paletteWidgets.xml";
    public static final String widgetEventsPath = "etc" + File.separator + "widget-events.xml";
}
