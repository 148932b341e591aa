/*
 * Copies the static assets a generated prototype needs from the install's resource tree into the
 * output tree. What is copied depends on two settings: the optimize flag given to the constructor,
 * and the simulated device and iOS version read from the prototype. execute runs
 * processApplicationIncludes for css and javascript, then copyResources for html, images, fonts,
 * project UI resources, canvas fonts, the app icon and scenario thumbnails. With optimize set,
 * named minified files and device folders are copied one by one; without it, whole directories are
 * copied and exclusion lists drop minified files and the folders of other devices and versions.
 * Every path is joined by plain string concatenation from the shared Paths fields, so those fields
 * must end with a separator.
 */
package com.synezo.generator.engine;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.files.EVCDirectory;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.prototyper.api.ui.simulation.SimulationiOSVersion;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Post process class.
 *
 */
public class PostProcess {

    /**
     * Project.
     */
    protected final transient IPrototype prototype;

    /**
     * Execute optimization.
     */
    private final transient Boolean optimize;

    /**
     * Paths.
     */
    protected final transient Paths paths;

    /**
     * Mobile flag.
     */
    protected final transient Boolean mobile;

    /**
     * Gets instance of PostProcess.
     *
     * @param prototype Project.
     * @param optimize Execute optimization.
     * @param paths Paths.
     */
    public PostProcess(final IPrototype prototype, final Boolean optimize, final Paths paths) {
        // The three fields are kept as given, and every later path and branch reads them, so the
        // prototype's simulation settings must be complete before execute runs.
        this.prototype = prototype;
        this.optimize = optimize;
        this.paths = paths;
        // Computed once, this is true for every device except WEB. The device must be non-null,
        // because equals is called on it.
        this.mobile = !prototype.getApiSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB);
    }

    /**
     * Copies the application includes and the resources to the output.
     *
     * @throws GeneratorException
     */
    public void execute() throws GeneratorException {

        // Includes are copied before resources. If the first step throws, copyResources never runs
        // and the output holds only part of the assets.
        try {
            this.processApplicationIncludes();
            this.copyResources();
        } catch (final IOException ex) {
            // The IOException is not inspected, so the wrapper always carries both ACCESS_DENIED
            // and NO_FILE_FOUND, whichever one really happened.
            throw new GeneratorException(ex, Arrays.asList(new GeneratorException.ExceptionType[]{GeneratorException.ExceptionType.ACCESS_DENIED, GeneratorException.ExceptionType.NO_FILE_FOUND}));
        }
    }

    /**
     * Process application mics files (js and css).
     *
     * @throws IOException
     */
    protected void processApplicationIncludes() throws IOException {

        // optimize is a Boolean and is unboxed here, so a null flag throws a NullPointerException
        // before anything is copied.
        if (this.optimize) {

            //Copy min css file
            FileUtils.copyFileTo(this.paths.resources + "css/" + this.paths.cssMinFile, this.paths.outputResources + "css/" + this.paths.cssMinFile);
            // The exclusion list is empty, so the whole fonts folder under css is copied.
            FileUtils.copyDirectoryTo(this.paths.resources + "css/" + "fonts/", this.paths.outputResources + "css/" + "fonts/",
                    new ArrayList<String>(), false, true);
            //Copy ios css file
            FileUtils.copyFileTo(this.paths.resources + "css/" + "function-jim-common-ios.css", this.paths.outputResources + "css/" + "function-jim-common-ios.css");
            //Copy ie css file
            FileUtils.copyFileTo(this.paths.resources + "css/" + "jim-ie.css", this.paths.outputResources + "css/" + "jim-ie.css");

            //Copy min js file
            FileUtils.copyFileTo(this.paths.resources + "javascript/" + this.paths.jsMinFile, this.paths.outputResources + "javascript/" + this.paths.jsMinFile);
            //Copy PIE htc file
            FileUtils.copyFileTo(this.paths.resources + "javascript/" + "PIE.htc", this.paths.outputResources + "javascript/" + "PIE.htc");
            // Both PIE script variants are copied next to the htc file for every device, web or
            // mobile.
            FileUtils.copyFileTo(this.paths.resources + "javascript/" + "PIE_IE678.js", this.paths.outputResources + "javascript/" + "PIE_IE678.js");
            FileUtils.copyFileTo(this.paths.resources + "javascript/" + "PIE_IE9.js", this.paths.outputResources + "javascript/" + "PIE_IE9.js");
            //Copy images
            if (!this.mobile) {
                // Desktop output gets the css images folder without the three cursor files named
                // below.
                Collection<String> excludedFiles = new ArrayList<>();
                excludedFiles.add("cursor2.png");
                excludedFiles.add("touch.cur");
                excludedFiles.add("blank.cur");
                FileUtils.copyDirectoryTo(this.paths.resources + "css/" + "images/", this.paths.outputResources + "css/" + "images/", excludedFiles, false, true);
            } else {
                // Mobile output copies the images folder into the output css folder with no
                // exclusion list, so the cursor files left out on desktop are kept here.
                FileUtils.copyToDirectory(this.paths.resources + "css/" + "images/", this.paths.outputResources + "css/");
            }
            //Copy simulation css&js, if mobile
            switch (this.prototype.getApiSimulationSettings().getApiSimulationDevice()) {
                case IPHONE6PLUS:
                case IPHONE6:
                case IPHONE5:
                case IPHONE4:
                    // The version folder comes from toNumber; if it returned 7, the prefix would
                    // be "ios7/". The iOS version is dereferenced here, so any iPhone device needs
                    // a version set.
                    final String iosVersion = "ios" + this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion().toNumber() + "/";
                    // The lowercased device name picks both the folder and the file names. If
                    // getName returned "iPhone5", the css below would be read from
                    // css/mobile/ios/ios7/iphone5/jim-iphone5-min.css.
                    final String iPhoneDevice = this.prototype.getApiSimulationSettings().getApiSimulationDevice().getName().toLowerCase();
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "jim-mobile-min.css", this.paths.outputResources + "css/" + "mobile/" + "jim-mobile-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "function-jim-mobile-ie.css", this.paths.outputResources + "css/" + "mobile/" + "function-jim-mobile-ie.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "function-jim-mobile-ie8.css", this.paths.outputResources + "css/" + "mobile/" + "function-jim-mobile-ie8.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + "jim-ios-common-min.css", this.paths.outputResources + "css/" + "mobile/" + "ios/" + "jim-ios-common-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + "jim-ios-common-ie8-min.css", this.paths.outputResources + "css/" + "mobile/" + "ios/" + "jim-ios-common-ie8-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + iosVersion + iPhoneDevice + "/jim-" + iPhoneDevice + "-min.css",
                            this.paths.outputResources + "css/" + "mobile/" + "ios/" + iosVersion + iPhoneDevice + "/jim-" + iPhoneDevice + "-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + iosVersion + iPhoneDevice + "/function-jim-" + iPhoneDevice + "-ie.css",
                            this.paths.outputResources + "css/" + "mobile/" + "ios/" + iosVersion + iPhoneDevice + "/function-jim-" + iPhoneDevice + "-ie.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + iosVersion + iPhoneDevice + "/jim-" + iPhoneDevice + "-ie8-min.css",
                            this.paths.outputResources + "css/" + "mobile/" + "ios/" + iosVersion + iPhoneDevice + "/jim-" + iPhoneDevice + "-ie8-min.css");
                    // One script named jim-iphone-min.js under an iphone folder serves every
                    // iPhone model of a given version, unlike the css, which is split per model.
                    FileUtils.copyFileTo(this.paths.resources + "javascript/" + "mobile/" + "ios/" + iosVersion + "iphone/jim-iphone-min.js",
                            this.paths.outputResources + "javascript/" + "mobile/" + "ios/" + iosVersion + "iphone/jim-iphone-min.js");
                    //Copy ios generic css
                    if (this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion() != null
                        && (this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion().equals(SimulationiOSVersion.SEVEN)
                        || this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion().equals(SimulationiOSVersion.EIGHT))) {
                        // Only for SEVEN or EIGHT is the version's other folder copied as a whole
                        // directory, with no exclusions.
                        FileUtils.copyDirectoryTo(this.paths.resources + "css/" + "mobile/" + "ios/" + iosVersion + "/other",
                                this.paths.outputResources + "css/" + "mobile/" + "ios/" + iosVersion + "/other",
                                new ArrayList<String>(), false, true);
                    }
                    break;
                // iPad follows the same layout as the iPhones, except the device folder is always
                // ipad and its script is jim-ipad-min.js.
                case IPAD:
                    // As for iPhones, this needs a non-null iOS version, or toNumber throws.
                    final String iosVersionTablet = "ios" + this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion().toNumber() + "/";
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "jim-mobile-min.css", this.paths.outputResources + "css/" + "mobile/" + "jim-mobile-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "function-jim-mobile-ie.css", this.paths.outputResources + "css/" + "mobile/" + "function-jim-mobile-ie.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "function-jim-mobile-ie8.css", this.paths.outputResources + "css/" + "mobile/" + "function-jim-mobile-ie8.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + "jim-ios-common-min.css", this.paths.outputResources + "css/" + "mobile/" + "ios/" + "jim-ios-common-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + "jim-ios-common-ie8-min.css", this.paths.outputResources + "css/" + "mobile/" + "ios/" + "jim-ios-common-ie8-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + iosVersionTablet + "ipad/jim-ipad-min.css",
                            this.paths.outputResources + "css/" + "mobile/" + "ios/" + iosVersionTablet + "ipad/jim-ipad-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + iosVersionTablet + "ipad/function-jim-ipad-ie.css",
                            this.paths.outputResources + "css/" + "mobile/" + "ios/" + iosVersionTablet + "ipad/function-jim-ipad-ie.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "ios/" + iosVersionTablet + "ipad/jim-ipad-ie8-min.css",
                            this.paths.outputResources + "css/" + "mobile/" + "ios/" + iosVersionTablet + "ipad/jim-ipad-ie8-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "javascript/" + "mobile/" + "ios/" + iosVersionTablet + "ipad/jim-ipad-min.js",
                            this.paths.outputResources + "javascript/" + "mobile/" + "ios/" + iosVersionTablet + "ipad/jim-ipad-min.js");
                    //Copy ios generic css
                    if (this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion() != null
                        && this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion().equals(SimulationiOSVersion.SEVEN)) {
                        // For iPad the other folder is copied only when the version is SEVEN.
                        FileUtils.copyDirectoryTo(this.paths.resources + "css/" + "mobile/" + "ios/" + iosVersionTablet + "other",
                                this.paths.outputResources + "css/" + "mobile/" + "ios/" + iosVersionTablet + "/other",
                                new ArrayList<String>(), false, true);
                    }
                    break;
                // Android phone gets its own css and the shared mobile css, but none of the ie8 or
                // ios files. It reuses the script from the custom folder.
                case ANDROID_PHONE:
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "android/" + "phone/" + "function-jim-android-phone.css",
                            this.paths.outputResources + "css/" + "mobile/" + "android/" + "phone/" + "function-jim-android-phone.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "jim-mobile-min.css", this.paths.outputResources + "css/" + "mobile/" + "jim-mobile-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "function-jim-mobile-ie.css", this.paths.outputResources + "css/" + "mobile/" + "function-jim-mobile-ie.css");
                    FileUtils.copyFileTo(this.paths.resources + "javascript/" + "mobile/" + "custom/" + "jim-custom-min.js",
                            this.paths.outputResources + "javascript/" + "mobile/" + "custom/" + "jim-custom-min.js");
                    break;
                // These three devices share one custom css and the same custom script as the
                // Android phone.
                case ANDROID_TABLET:
                case GOOGLE_GLASS:
                case MOBILECUSTOM:
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "custom/" + "function-jim-custom.css",
                            this.paths.outputResources + "css/" + "mobile/" + "custom/" + "function-jim-custom.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "jim-mobile-min.css", this.paths.outputResources + "css/" + "mobile/" + "jim-mobile-min.css");
                    FileUtils.copyFileTo(this.paths.resources + "css/" + "mobile/" + "function-jim-mobile-ie.css", this.paths.outputResources + "css/" + "mobile/" + "function-jim-mobile-ie.css");
                    FileUtils.copyFileTo(this.paths.resources + "javascript/" + "mobile/" + "custom/" + "jim-custom-min.js",
                            this.paths.outputResources + "javascript/" + "mobile/" + "custom/" + "jim-custom-min.js");
                    break;
                // WEB lands here as well as any device not listed above, so no mobile files are
                // copied for it.
                default:
                    break;
            }

        } else {

            // Without optimization, whole directories are copied and the minified files are
            // filtered out by name instead.
            if (!mobile) {
                //Copy not minimized css & js and images
                Collection<String> excludedFiles = new ArrayList<>();
                // Excluding mobile drops every device-specific folder for desktop output. One list
                // serves both the css and javascript copies, so a name from either list is skipped
                // in both trees.
                excludedFiles.add("mobile");
                excludedFiles.addAll(getMinimizatedCssFiles());
                excludedFiles.addAll(getMinimizatedJsFiles());
                FileUtils.copyDirectoryTo(this.paths.resources + "css/", this.paths.outputResources + "css/",
                        excludedFiles, false, true);
                FileUtils.copyDirectoryTo(this.paths.resources + "javascript/", this.paths.outputResources + "javascript/",
                        excludedFiles, false, true);
            } else {
                //Mobile
                Collection<String> excludedCss = new ArrayList<>();
                Collection<String> excludedJs = new ArrayList<>();

                // Both lists start from the fixed minified names, so only unminified files are
                // copied.
                excludedCss.addAll(getMinimizatedCssFiles());
                excludedJs.addAll(getMinimizatedJsFiles());

                // A null version excludes no version folder, so every ios6, ios7 and ios8 folder
                // is copied.
                if (this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion() != null) {

                    // Each version drops the folders of the two other versions. For example, SEVEN
                    // excludes ios6 and ios8 and keeps ios7.
                    switch (this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion()) {

                        case SIX:
                            excludedCss.add("ios7");
                            excludedJs.add("ios7");
                            excludedCss.add("ios8");
                            excludedJs.add("ios8");
                            break;
                        case SEVEN:
                            excludedCss.add("ios6");
                            excludedJs.add("ios6");
                            excludedCss.add("ios8");
                            excludedJs.add("ios8");
                            break;
                        case EIGHT:
                            excludedCss.add("ios6");
                            excludedJs.add("ios6");
                            excludedCss.add("ios7");
                            excludedJs.add("ios7");
                            break;
                        default:
                            break;
                    }
                }

                // The css loses the folders of every other device, but the javascript loses fewer.
                // For IPHONE5, css drops android, custom, iphone4, iphone6, iphone6plus and ipad,
                // while javascript drops only custom and ipad, because all iPhones share one
                // iphone script folder.
                switch (this.prototype.getApiSimulationSettings().getApiSimulationDevice()) {
                    case IPHONE6PLUS:
                        excludedCss.add("android");
                        excludedCss.add("custom");
                        excludedCss.add("iphone4");
                        excludedCss.add("iphone5");
                        excludedCss.add("iphone6");
                        excludedCss.add("ipad");
                        excludedJs.add("custom");
                        excludedJs.add("ipad");
                        break;
                    case IPHONE6:
                        excludedCss.add("android");
                        excludedCss.add("custom");
                        excludedCss.add("iphone4");
                        excludedCss.add("iphone5");
                        excludedCss.add("iphone6plus");
                        excludedCss.add("ipad");
                        excludedJs.add("custom");
                        excludedJs.add("ipad");
                        break;
                    case IPHONE5:
                        excludedCss.add("android");
                        excludedCss.add("custom");
                        excludedCss.add("iphone4");
                        excludedCss.add("iphone6plus");
                        excludedCss.add("iphone6");
                        excludedCss.add("ipad");
                        excludedJs.add("custom");
                        excludedJs.add("ipad");
                        break;
                    case IPHONE4:
                        excludedCss.add("android");
                        excludedCss.add("custom");
                        excludedCss.add("iphone5");
                        excludedCss.add("iphone6plus");
                        excludedCss.add("iphone6");
                        excludedCss.add("ipad");
                        excludedJs.add("custom");
                        excludedJs.add("ipad");
                        break;
                    // Only for iPad is iphone added to the javascript exclusions, which removes
                    // that shared iPhone script folder.
                    case IPAD:
                        excludedCss.add("android");
                        excludedCss.add("custom");
                        excludedCss.add("iphone4");
                        excludedCss.add("iphone5");
                        excludedCss.add("iphone6plus");
                        excludedCss.add("iphone6");
                        excludedJs.add("custom");
                        excludedJs.add("iphone");
                        break;
                    // The custom group keeps the custom folder and drops android and ios from css.
                    // From javascript it drops only ios.
                    case MOBILECUSTOM:
                    case GOOGLE_GLASS:
                    case ANDROID_TABLET:
                        excludedCss.add("android");
                        excludedCss.add("ios");
                        excludedJs.add("ios");
                        break;
                    // Android phone keeps android and drops custom from css, but keeps custom in
                    // javascript, which matches the custom script the optimized branch copies for
                    // it.
                    case ANDROID_PHONE:
                        excludedCss.add("custom");
                        excludedCss.add("ios");
                        excludedJs.add("ios");
                        break;
                    // WEB never reaches this switch, because it takes the desktop branch. Any
                    // other device excludes nothing by device here.
                    default:
                        break;
                }

                // The copies run only after both switches have filled the lists. Each tree is
                // filtered by its own list.
                FileUtils.copyDirectoryTo(this.paths.resources + "css/", this.paths.outputResources + "css/", excludedCss, false, true);
                FileUtils.copyDirectoryTo(this.paths.resources + "javascript/", this.paths.outputResources + "javascript/", excludedJs, false, true);
            }
        }
    }

    /**
     * Returns a new list on each call, naming every minified css file the unminified copy must
     * skip. A new minified css file has to be added here, or it will be copied along with the full
     * sources.
     */
    private Collection<String> getMinimizatedCssFiles() {
        final List<String> excludedFiles = new ArrayList<>();
        excludedFiles.add("jim-ipad-min.css");
        excludedFiles.add("jim-ipad-ie8-min.css");
        excludedFiles.add("jim-iphone4-min.css");
        excludedFiles.add("jim-iphone4-ie8-min.css");
        excludedFiles.add("jim-iphone5-min.css");
        excludedFiles.add("jim-iphone5-ie8-min.css");
        excludedFiles.add("jim-iphone6-min.css");
        excludedFiles.add("jim-iphone6-ie8-min.css");
        excludedFiles.add("jim-iphone6plus-min.css");
        excludedFiles.add("jim-iphone6plus-ie8-min.css");
        excludedFiles.add("jim-ios-common-min.css");
        excludedFiles.add("jim-ios-common-ie8-min.css");
        excludedFiles.add("jim-mobile-min.css");
        // jim-min.css is filtered out here as a fixed name, whatever paths.cssMinFile holds.
        excludedFiles.add("jim-min.css");

        return excludedFiles;
    }

    /**
     * Returns a fresh list on each call, naming the minified scripts to skip in the unminified
     * copy. It has the same upkeep rule as the css list.
     */
    private Collection<String> getMinimizatedJsFiles() {
        final List<String> excludedFiles = new ArrayList<>();
        excludedFiles.add("jim-custom-min.js");
        excludedFiles.add("jim-ipad-min.js");
        excludedFiles.add("jim-iphone-min.js");
        excludedFiles.add("jim-min.js");
        return excludedFiles;
    }

    /**
     * Copies html, images, fonts, UI resources, app icon and scenario thumbnails.
     *
     * @throws IOException
     */
    protected void copyResources() throws IOException {

        // The html folder is copied whole for every device, with no exclusion list. The extension
        // file after it is read from the install folder and written to the output root, not under
        // outputResources.
        FileUtils.copyDirectoryTo(this.paths.resources + "html/", this.paths.outputResources + "html/", false, true);

        //Chrome extension
        FileUtils.copyFileTo(this.paths.install + "resources/" + "extensions/" + "synezo_extension" + ".crx",
                this.paths.output + "resources/" + "extensions/" + "synezo_extension" + ".crx");

        // A single exclusion list filters both the images and the fonts trees below.
        Collection<String> excludedFiles = new ArrayList<>();

        // Same version rule as in the includes: a null version keeps every version folder, and
        // otherwise the two other versions are dropped.
        if (this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion() != null) {
            switch (this.prototype.getApiSimulationSettings().getApiSimulationiOSVersion()) {
                case SIX:
                    excludedFiles.add("ios7");
                    excludedFiles.add("ios8");
                    break;
                case SEVEN:
                    excludedFiles.add("ios6");
                    excludedFiles.add("ios8");
                    break;
                case EIGHT:
                    excludedFiles.add("ios6");
                    excludedFiles.add("ios7");
                    break;
                default:
                    break;
            }
        }

        // Unlike the includes step, WEB is handled here and drops the mobile folder. Without a
        // separate javascript list, IPAD does not exclude iphone in this step.
        switch (this.prototype.getApiSimulationSettings().getApiSimulationDevice()) {
            case WEB:
                excludedFiles.add("mobile");
                break;
            case IPHONE6PLUS:
                excludedFiles.add("android");
                excludedFiles.add("custom");
                excludedFiles.add("iphone4");
                excludedFiles.add("iphone5");
                excludedFiles.add("iphone6");
                excludedFiles.add("ipad");
                break;
            case IPHONE6:
                excludedFiles.add("android");
                excludedFiles.add("custom");
                excludedFiles.add("iphone4");
                excludedFiles.add("iphone5");
                excludedFiles.add("iphone6plus");
                excludedFiles.add("ipad");
                break;
            case IPHONE5:
                excludedFiles.add("android");
                excludedFiles.add("custom");
                excludedFiles.add("iphone4");
                excludedFiles.add("iphone6");
                excludedFiles.add("iphone6plus");
                excludedFiles.add("ipad");
                break;
            case IPHONE4:
                excludedFiles.add("android");
                excludedFiles.add("custom");
                excludedFiles.add("iphone5");
                excludedFiles.add("iphone6");
                excludedFiles.add("iphone6plus");
                excludedFiles.add("ipad");
                break;
            case IPAD:
                excludedFiles.add("android");
                excludedFiles.add("custom");
                excludedFiles.add("iphone4");
                excludedFiles.add("iphone5");
                excludedFiles.add("iphone6plus");
                excludedFiles.add("iphone6");
                break;
            case MOBILECUSTOM:
            case GOOGLE_GLASS:
            case ANDROID_TABLET:
                excludedFiles.add("android");
                excludedFiles.add("ios");
                break;
            case ANDROID_PHONE:
                excludedFiles.add("custom");
                excludedFiles.add("ios");
                break;
            default:
                break;
        }
        // Images and fonts get the same exclusions, so any device folder name must mean the same
        // thing in both trees.
        FileUtils.copyDirectoryTo(this.paths.resources + "images/", this.paths.outputResources + "images/", excludedFiles, false, true);
        FileUtils.copyDirectoryTo(this.paths.resources + "fonts/", this.paths.outputResources + "fonts/", excludedFiles, false, true);

        /*
         * Copy resources files.
         */

        for (final EVCFileHandler<?> file : getResources()) {

            // A directory is copied whole to output + folder + "/" + system file name. With folder
            // "x" and name "y", the copy lands at output x/y.
            if(file instanceof EVCDirectory) {
                FileUtils.copyDirectoryTo(file.getPath(), this.paths.output + file.getFolder() + "/" + file.getSystemFileName());
            } else {
                // Single files use the same destination shape: their folder under the output root,
                // then their system file name.
                FileUtils.copyFileTo(file.getPath(), this.paths.output + ((EVCFileHandler<?>) file).getFolder() + "/"
                + ((EVCFileHandler<?>) file).getSystemFileName());
            }
        }

        // Fonts are the canvases' FontFiles, copied to fonts/<file name> as FontController's
        // @font-face urls name them.
        for (final ICanvas canvas : this.prototype.getApiCanvases()) {
            // Every canvas is cast to AbstractCanvas, so any other ICanvas implementation would
            // throw a ClassCastException here.
            for (final StoredFile<?> stored : ((AbstractCanvas) canvas).getFiles(true)) {
                if (stored instanceof FontFile) {
                    // Only the file name is kept in the destination. Two fonts with the same file
                    // name from different canvases or folders target the same output path.
                    FileUtils.copyFileTo(stored.getFullPath(), this.paths.output + FontFile.FOLDER + "/" + stored.getFileName());
                }
            }
        }

        /*
         * Copy project app icon.
         */

        if (this.prototype.getApiSimulationSettings().getApiAppIcon() != null && !this.prototype.getApiSimulationSettings().getApiAppIcon().equals("")) {
            // The icon path is taken relative to the project path. The copy is named by
            // getApiAppIconName, not by the source file's name.
            final File icon = new File(this.paths.project + this.prototype.getApiSimulationSettings().getApiAppIcon());
            // A missing icon file is skipped without error, whereas a null or empty icon setting
            // skips the block entirely.
            if (icon.exists()) {
                FileUtils.copyFileTo(icon.getAbsolutePath(), this.paths.output + "appIcon/" + this.prototype.getApiSimulationSettings().getApiAppIconName());
            }
        }
        
        /*
         * Scenario thumbnails
         */

        for (final IScenario scenario : this.prototype.getApiScenarios()) {
            // The thumbnail is read from the prototype's own folder using File.separator, unlike
            // the slash-joined output paths. There is one png per scenario, named by its id.
            final File svg = new File(this.prototype.getApiPath() + File.separator + "scenarios" + File.separator + scenario.getApiId() + ".png");
            // No existence check is made here, unlike for the app icon, so each scenario's png
            // path goes to copyFileTo as built.
            FileUtils.copyFileTo(svg, this.paths.output + "resources/" + "scenarios/" + scenario.getApiId() + ".png");
        }
    }

    /**
     * Gets all UI resources.
     *
     * @return List of resources to copy.
     */
    @SuppressWarnings("unchecked")
    protected List<EVCFileHandler<?>> getResources() {
        // The prototype must be an EVCProjectModel or the cast throws. The filter list holds only
        // UI, so only resources of that kind are returned for copying.
        return ((EVCProjectModel) this.prototype).getResources(Arrays.asList(EVCProjectModel.ResourceFilter.UI));
    }
}
