/*
 * Builds the lists of stylesheet and script paths that a generated prototype must load, and writes
 * them out through two StringTemplate templates as a CSS include file and a JS include file.
 * generate fills two insertion-ordered sets: first a fixed base list (or one combined entry each
 * in debug mode), then scenario links, device-specific mobile files from addMobileResources, data,
 * per-canvas, slice and scale scripts. Many entries carry a timestamp, which is either the current
 * run's stamp or one recovered by ControllerUtils.getOldStamp from files already in the output
 * folder when the matching controller reports it cannot execute. The two sets are shared state
 * between generate and addMobileResources, and they are emptied at the end of each generate call.
 */
package com.synezo.generator.context.include;

import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.application.review.ReviewEngine;
import com.synezo.generator.context.ContextController;
import com.synezo.generator.context.ControllerUtils;
import com.synezo.generator.context.data.DataController;
import com.synezo.generator.context.developers.DeveloperController;
import com.synezo.generator.context.event.EventController;
import com.synezo.generator.context.scale.ScaleController;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.GeneratorPaths;
import com.synezo.generator.engine.attributerenderer.StringRenderer;
import com.synezo.generator.utils.ApplicationType;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.device.DeviceCategories;
import com.synezo.prototyper.api.ui.event.EventType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.stringtemplate.v4.ST;

public class IncludeController extends ContextController {

    public static final String INCLUDE_CSS_FILE = "include.css";
    public static final String INCLUDE_MOBILE_CSS_FILE = "include-mobile.css";
    public static final String INCLUDE_JS_FILE = "include.js";

    private static final String TEMPLATE_GROUP_PATH = "com/synezo/generator/context/include/Include.stg";

    private static final String STYLE_TEMPLATE_NAME = "IncludeStyle";
    private static final String SCRIPT_TEMPLATE_NAME = "IncludeScript";

    private static final String STYLES_ATTRIBUTE = "styles";
    private static final String SCRIPTS_ATTRIBUTE = "scripts";

    /**
     * Insertion order is kept, so the rendered include lists files in the order they were added,
     * and a path added twice keeps only its first position. For example, two mobile canvas devices
     * each add the same shared mobile stylesheet, but it appears once.
     */
    private final transient Set<String> styleFiles = new LinkedHashSet<>();
    private final transient Set<String> scriptFiles = new LinkedHashSet<>();

    /**
     * These initializers run after the ContextController constructor returns, so they read
     * whatever outputConfig holds at that point and keep that value for this instance's life.
     */
    private final transient String cssPathPrefix = outputConfig.scriptsPath;
    private final transient String scriptPathPrefix = outputConfig.toolsPath + "javascript/";


    public IncludeController(ApplicationContext context) {
        super(context);
        // Every path placed in the templates is a String, so each one goes through this renderer
        // when the include files are written.
        templateGroup.registerRenderer(String.class, new StringRenderer());
    }

    @Override
    protected String getGroupURL() {
        // Classpath location of the group file, which must define templates and attributes with
        // exactly the names held in the constants above; ST lookup or add fails on a name it does
        // not know.
        return TEMPLATE_GROUP_PATH;
    }

    @Override
    public boolean canExecute() {
        // Never declines, unlike the EventController, DataController, DeveloperController and
        // ScaleController checks used in generate.
        return true;
    }

    @Override
    public void generate() throws GeneratorException {
        // Debug mode replaces the long list with one style entry and one script entry, and the
        // script entry depends on whether the context has several devices.
        if (debugMode) {
            styleFiles.add(cssPathPrefix + outputConfig.cachePath);
            if (context.hasMultipleDevices())
                scriptFiles.add(scriptPathPrefix + outputConfig.dataPath);
            else
                scriptFiles.add(scriptPathPrefix + outputConfig.tempPath);
        } else {
            // Order in the non-debug branch is significant: the rendered include keeps it, so
            // files that others rely on must stay ahead of them.
            styleFiles.add(cssPathPrefix + "function-external-jquery-ui.css");
            styleFiles.add(cssPathPrefix + "function-jim-common.css");
            styleFiles.add(cssPathPrefix + "function-jim-layout.css");
            styleFiles.add(cssPathPrefix + "function-jim-highlight.css");
            styleFiles.add(cssPathPrefix + "function-jim-scenarios.css");
            styleFiles.add(cssPathPrefix + "function-jim-annotation.css");
            styleFiles.add(cssPathPrefix + "function-jim-transition.css");
            styleFiles.add(cssPathPrefix + "function-jim-developer.css");
            styleFiles.add(cssPathPrefix + "component-jim-navigationtree.css");
            styleFiles.add(cssPathPrefix + "component-default-date.css");

            scriptFiles.add(scriptPathPrefix + "function-external-jquery.js");
            scriptFiles.add(scriptPathPrefix + "function-external-jquery-ui.js");
            scriptFiles.add(scriptPathPrefix + "function-external-doT.js");
            scriptFiles.add(scriptPathPrefix + "function-external-form.js");
            scriptFiles.add(scriptPathPrefix + "function-external-autogrowtextarea.js");
            scriptFiles.add(scriptPathPrefix + "function-external-event-drag.js");
            scriptFiles.add(scriptPathPrefix + "function-external-highlight.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-scenarios.js");
            scriptFiles.add(scriptPathPrefix + "function-external-jquery-browser.js");
            scriptFiles.add(scriptPathPrefix + "component-external-datefns.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-navigationtree.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-util.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-layout.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-annotation.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-highlight.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-main.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-history.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-transition.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-date.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-data.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-event.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-event-base.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-event-function.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-event-action.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-event-data.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-developer.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-datagrid.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-menu.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-tree.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-dropdown.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-selectionlist.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-boolean.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-timepicker.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-datepicker.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-shapes.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-rendercomponent.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-responsive.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-pin.js");
            scriptFiles.add(scriptPathPrefix + "component-external-customSelect.js");
            scriptFiles.add(scriptPathPrefix + "component-jim-customSlider.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-device.js");
            scriptFiles.add(scriptPathPrefix + "function-jim-webdevice.js");
            scriptFiles.add(scriptPathPrefix + "component-default-date.js");
        }

        // Limited generation skips the scenario links script entirely.
        if (!context.isLimitedGeneration()) {
            Long timeStamp = context.getTimestamp();
            // When EventController reports it cannot execute, the stamp is replaced by what
            // getOldStamp returns, given the scenarios folder, a pattern whose group captures the
            // digits of names such as function-jim-links-42.js, and the current stamp.
            if (!(new EventController(context).canExecute())) {
                timeStamp = ControllerUtils.getOldStamp(context.getEngine().outputPath + "review/scenarios/", "function\\-jim\\-links\\-([0-9]+)\\.js", timeStamp);
            }
            scriptFiles.add("./review/scenarios/function-jim-links-" + timeStamp + ".js");
        }

        // Runs after the links entry and before the data entries, so mobile files sit between them
        // in the output.
        addMobileResources();

        // With APPENDJS set, one prototype script path stands in for the simulation data, lookup,
        // per-canvas, widgets and slices entries of the else branch.
        if (context.getProperty(Boolean.class, PropertyType.APPENDJS)) {
            scriptFiles.add(ReviewEngine.buildPrototypeScriptPath(outputConfig.outputPath, context.getTimestamp()));
        } else {
            // Simulation data is listed only when the prototype has API variables or data masters;
            // with neither, no entry is added.
            if (!prototype.getApiVariables().isEmpty()
                    || !prototype.getApiDataMasters().isEmpty()) {
                Long timeStamp = context.getTimestamp();
                // Same pattern as the links stamp: if DataController cannot execute, the stamp
                // comes from getOldStamp over the review folder and simulationdata-<digits>.js
                // names.
                if (!(new DataController(context).canExecute())) {
                    timeStamp = ControllerUtils.getOldStamp(context.getEngine().outputPath + "review/", "simulationdata\\-([0-9]+)\\.js", timeStamp);
                }
                scriptFiles.add(GeneratorPaths.simulationDataPath(outputConfig.commonDir, timeStamp));
            }

            // The lookup script always uses the current stamp.
            scriptFiles.add(GeneratorPaths.lookupPath(outputConfig.commonDir, context.getTimestamp()));

            // The same variable is reassigned for each canvas below and reset to the current stamp
            // for the slices path.
            Long timeStamp = context.getTimestamp();
            // Each canvas may add up to two scripts, an events script and a scroll script, both
            // found in that canvas's own review folder.
            for (ICanvas canvas : getGenerableCanvases(false)) {
                if (context.isLimitedGeneration()) {
                    // In limited generation only page load, page unload and variable change events
                    // make a canvas list its events script. A canvas whose events are all of other
                    // types adds nothing here, while full generation lists any canvas with at
                    // least one event.
                    if (canvas.getApiAllEvents().stream().anyMatch(e -> e.getApiEventType().equals(EventType.ON_PAGE_LOAD)
                            || e.getApiEventType().equals(EventType.ON_PAGE_UNLOAD)
                            || e.getApiEventType().equals(EventType.ON_VARIABLE_CHANGE))) {
                        // Here getOldStamp is called whether or not any controller can execute,
                        // and it receives context.getTimestamp() rather than the variable, so one
                        // canvas's result never feeds the next canvas's lookup.
                        timeStamp = ControllerUtils.getOldStamp(context.getEngine().outputPath + "review/" + GeneratorPaths.canvasPath(canvas), "events\\-([0-9]+)\\.js", context.getTimestamp());
                        scriptFiles.add(GeneratorPaths.canvasVersionPath(outputConfig.commonDir, canvas, "events", timeStamp) + ".js");
                    }
                } else if (!canvas.getApiAllEvents().isEmpty()) {
                    timeStamp = ControllerUtils.getOldStamp(context.getEngine().outputPath + "review/" + GeneratorPaths.canvasPath(canvas), "events\\-([0-9]+)\\.js", context.getTimestamp());
                    scriptFiles.add(GeneratorPaths.canvasVersionPath(outputConfig.commonDir, canvas, "events", timeStamp) + ".js");
                }

                // Only canvases whose device reports isMobile get a scroll script; the events and
                // scroll checks are independent, so one canvas can add both, either or neither.
                if (canvas.getApiDevice().isMobile()) {
                    timeStamp = ControllerUtils.getOldStamp(context.getEngine().outputPath + "review/" + GeneratorPaths.canvasPath(canvas), "scroll\\-([0-9]+)\\.js", context.getTimestamp());
                    scriptFiles.add(GeneratorPaths.canvasVersionPath(outputConfig.commonDir, canvas, "scroll", timeStamp) + ".js");
                }
            }

            // Always listed in this branch with the current stamp and no fallback lookup.
            scriptFiles.add("./review/widgets-description-" + context.getTimestamp() + ".js");

            // Only the REVIEW application type lists slices.
            if (context.getApplicationType().equals(ApplicationType.REVIEW)) {
                timeStamp = context.getTimestamp();
                // Falls back to an existing slices-<digits>.js stamp when DeveloperController
                // cannot execute.
                if (!(new DeveloperController(context).canExecute())) {
                    timeStamp = ControllerUtils.getOldStamp(context.getEngine().outputPath + "review/", "slices\\-([0-9]+)\\.js", context.getTimestamp());
                }
                scriptFiles.add(GeneratorPaths.slicesPath(outputConfig.commonDir, timeStamp));
            }
        }

        // Scale files are added only when scale differs from 100 or fit-screen is set. At scale
        // 100 without fit-screen nothing is added, while scale 90 adds both files.
        if (context.getActiveSettings().getApiScale() != 100 || context.getActiveSettings().hasApiFitScreen()) {
            Long timeStamp = context.getTimestamp();
            // Only the script stamp may fall back to an older scale-<digits>.js in the resources
            // folder. The stylesheet on the next lines always uses the current stamp and a
            // "../../" base instead of "./".
            if (!(new ScaleController(context).canExecute())) {
                timeStamp = ControllerUtils.getOldStamp(context.getEngine().outputPath + "resources/", "scale\\-([0-9]+)\\.js", context.getTimestamp());
            }
            scriptFiles.add(GeneratorPaths.scaleJsPath("./", timeStamp));
            styleFiles.add(GeneratorPaths.scaleCssPath("../../", context.getTimestamp()));
        }

        // Each template receives the whole ordered set as one attribute, and the output path of
        // each file is built from the output path, log path and current stamp.
        ST template = templateGroup.getInstanceOf(STYLE_TEMPLATE_NAME);
        template.add(STYLES_ATTRIBUTE, styleFiles);
        outputWriter.write(GeneratorPaths.cssIncludePath(outputConfig.outputPath, outputConfig.logPath, context.getTimestamp()), template, outputStrategy);

        template = templateGroup.getInstanceOf(SCRIPT_TEMPLATE_NAME);
        template.add(SCRIPTS_ATTRIBUTE, scriptFiles);
        outputWriter.write(GeneratorPaths.jsIncludePath(outputConfig.outputPath, outputConfig.logPath, context.getTimestamp()), template, outputStrategy);

        // Both sets are instance fields, so without this a second generate call would still hold
        // entries from the first, such as stale stamped paths or files for the other debug mode.
        clearCache();
    }


    /**
     * Empties both path sets so the next generate call starts with nothing listed.
     */
    private void clearCache() {
        styleFiles.clear();
        scriptFiles.clear();
    }

    /**
     * Adds stylesheets and scripts for every canvas device whose category is MOBILE, TABLET or
     * OTHER; the switch has no default, so devices of other categories add nothing. The debug
     * branch adds minified per-platform files, and the other branch adds function-jim files. In
     * both branches the checks run in a fixed order: the iOS test, then the one watch device, then
     * the Android test, then custom or OTHER, and only the first match adds its files.
     */
    private void addMobileResources() {
        if (debugMode) {
            // Equivalent to the negation of hasMultipleDevices. In debug mode the platform scripts
            // are listed only when there is a single device, while stylesheets are listed for
            // every device.
            boolean singleDevice = false;
            List<Device> canvasDevices = context.getPrototype().getApiCanvasDevices();
            if (!context.hasMultipleDevices()) {
                singleDevice = true;
            }

            for (Device canvasDevice : canvasDevices) {
                switch (canvasDevice.getCategory()) {
                    case MOBILE:
                    case TABLET:
                    case OTHER:
                        // Added for every device of these three categories, including one that
                        // matches none of the checks below.
                        styleFiles.add(cssPathPrefix + "mobile/jim-mobile-min.css");

                        if (Device.isiOSDevice(canvasDevice)) {
                            // The lowercased enum name from PrototypeDeviceData names both the
                            // folder and the file. A device data constant named SAMPLE, for
                            // example, gives mobile/ios/ios15/sample/jim-sample-min.css.
                            String osDevice = PrototypeDeviceData.getDeviceData(canvasDevice).name().toLowerCase();
                            styleFiles.add(cssPathPrefix + "mobile/ios/jim-ios-common-min.css");
                            styleFiles.add(cssPathPrefix + "mobile/ios/ios15/" + osDevice + "/jim-" + osDevice + "-min.css");
                            styleFiles.add(cssPathPrefix + "mobile/ios/ios15/common/jim-ios15-min.css");
                            if (singleDevice) {
                                scriptFiles.add(scriptPathPrefix + "mobile/ios/ios15/jim-ios15-min.js");
                            }
                        } else if (canvasDevice.equals(Device.APPLE_WATCH_45mm)) {
                            styleFiles.add(cssPathPrefix + "mobile/ios/ios15/applewatch45mm/jim-applewatch45mm-min.css");

                            if (singleDevice) {
                                // The watch reuses the custom device script, not a
                                // platform-specific one.
                                scriptFiles.add(scriptPathPrefix + "mobile/custom/jim-custom-min.js");
                            }
                        } else if (Device.isAndroidDevice(canvasDevice)) {
                            String osDevice = PrototypeDeviceData.getDeviceData(canvasDevice).name().toLowerCase();
                            styleFiles.add(cssPathPrefix + "mobile/android/jim-android-common-min.css");
                            styleFiles.add(cssPathPrefix + "mobile/android/android12/common/jim-android12-min.css");
                            if (singleDevice) {
                                scriptFiles.add(scriptPathPrefix + "mobile/android/android12/jim-android12-min.js");
                            }

                            if (Device.isAndroidPhoneDevice(canvasDevice)) {
                                // The eight phone models listed get a stylesheet in a folder named
                                // after osDevice, built as on the iOS path. Any other phone gets
                                // the shared phone stylesheet.
                                switch (canvasDevice) {
                                    case ANDROID_GALAXY_S24_PLUS:
                                    case ANDROID_GALAXY_S24:
                                    case ANDROID_GALAXY_S23:
                                    case ANDROID_GALAXY_S22:
                                    case ANDROID_PIXEL_8_PRO:
                                    case ANDROID_PIXEL_8:
                                    case ANDROID_PIXEL_7_PRO:
                                    case ANDROID_PIXEL_6:
                                        styleFiles.add(cssPathPrefix + "mobile/android/android12/" + osDevice + "/jim-" + osDevice + "-min.css");
                                        break;
                                    default:
                                        styleFiles.add(cssPathPrefix + "mobile/android/android12/phone/jim-android-phone-min.css");
                                        break;
                                }
                            } else if (Device.isAndroidTabletDevice(canvasDevice)) {
                                styleFiles.add(cssPathPrefix + "mobile/android/android12/tablet/jim-android-tablet-min.css");
                            }

                        } else if (Device.isCustomDevice(canvasDevice) || canvasDevice.getCategory().equals(DeviceCategories.OTHER)) {
                            styleFiles.add(cssPathPrefix + "mobile/custom/jim-custom-min.css");
                            if (singleDevice) {
                                scriptFiles.add(scriptPathPrefix + "mobile/custom/jim-custom-min.js");
                            }
                        }
                        break;
                }
            }
        } else {
            // Checked once, apart from the device loop, so these three shared mobile files are
            // listed at most once and ahead of any per-device file added below.
            if (context.hasMobileCanvas()) {
                styleFiles.add(cssPathPrefix + "mobile/function-jim-mobile.css");
                scriptFiles.add(scriptPathPrefix + "mobile/function-jim-caret.js");
                scriptFiles.add(scriptPathPrefix + "mobile/function-external-overscroll.js");
            }

            for (Device canvasDevice : context.getPrototype().getApiCanvasDevices()) {
                switch (canvasDevice.getCategory()) {
                    case MOBILE:
                    case TABLET:
                    case OTHER:
                        if (Device.isiOSDevice(canvasDevice)) {
                            String osDevice = PrototypeDeviceData.getDeviceData(canvasDevice).name().toLowerCase();
                            styleFiles.add(cssPathPrefix + "mobile/ios/function-jim-ios-common.css");
                            styleFiles.add(cssPathPrefix + "mobile/ios/ios15/" + osDevice + "/function-jim-" + osDevice + ".css");
                            styleFiles.add(cssPathPrefix + "mobile/ios/ios15/common/function-jim-ios15.css");
                            styleFiles.add(cssPathPrefix + "mobile/ios/ios15/common/function-jim-ios15-datetime.css");
                            // Unlike the debug branch, platform scripts here are listed for every
                            // matching device regardless of how many devices the context has.
                            scriptFiles.add(scriptPathPrefix + "mobile/ios/ios15/function-jim-ios15.js");
                        } else if (canvasDevice.equals(Device.APPLE_WATCH_45mm)) {
                            styleFiles.add(cssPathPrefix + "mobile/ios/ios15/applewatch45mm/function-jim-applewatch45mm.css");
                            // The watch shares the custom date-time stylesheet and custom script
                            // with custom and OTHER devices, and insertion order keeps these files
                            // at the position where they were first added.
                            styleFiles.add(cssPathPrefix + "mobile/custom/function-jim-custom-datetime.css");

                            scriptFiles.add(scriptPathPrefix + "mobile/custom/function-jim-custom.js");
                        } else if (Device.isAndroidDevice(canvasDevice)) {
                            String osDevice = PrototypeDeviceData.getDeviceData(canvasDevice).name().toLowerCase();
                            styleFiles.add(cssPathPrefix + "mobile/android/function-jim-android-common.css");
                            styleFiles.add(cssPathPrefix + "mobile/android/android12/common/function-jim-android12.css");
                            styleFiles.add(cssPathPrefix + "mobile/android/android12/common/function-jim-android12-datetime.css");
                            // The date-time script is added before the main android12 script, and
                            // that order is carried into the rendered include.
                            scriptFiles.add(scriptPathPrefix + "mobile/android/android12/function-jim-android12-datetime.js");
                            scriptFiles.add(scriptPathPrefix + "mobile/android/android12/function-jim-android12.js");


                            if (Device.isAndroidPhoneDevice(canvasDevice)) {
                                switch (canvasDevice) {
                                    case ANDROID_GALAXY_S24_PLUS:
                                    case ANDROID_GALAXY_S24:
                                    case ANDROID_GALAXY_S23:
                                    case ANDROID_GALAXY_S22:
                                    case ANDROID_PIXEL_8_PRO:
                                    case ANDROID_PIXEL_8:
                                    case ANDROID_PIXEL_7_PRO:
                                    case ANDROID_PIXEL_6:
                                        styleFiles.add(cssPathPrefix + "mobile/android/android12/" + osDevice + "/function-jim-" + osDevice + ".css");
                                        break;
                                    default:
                                        styleFiles.add(cssPathPrefix + "mobile/android/android12/phone/function-jim-android-phone.css");
                                        break;
                                }
                            } else if (Device.isAndroidTabletDevice(canvasDevice)) {
                                // A non-phone, non-tablet Android device again gets only the
                                // common files and scripts added above.
                                styleFiles.add(cssPathPrefix + "mobile/android/android12/tablet/function-jim-android-tablet.css");
                            }

                        } else if (Device.isCustomDevice(canvasDevice) || canvasDevice.getCategory().equals(DeviceCategories.OTHER)) {
                            styleFiles.add(cssPathPrefix + "mobile/custom/function-jim-custom.css");
                            styleFiles.add(cssPathPrefix + "mobile/custom/function-jim-custom-datetime.css");

                            // A device matching none of the four checks in this branch adds no
                            // per-device file, so only the shared files from hasMobileCanvas may
                            // appear for it.
                            scriptFiles.add(scriptPathPrefix + "mobile/custom/function-jim-custom.js");
                        }
                        break;
                }
            }
        }
    }
}
