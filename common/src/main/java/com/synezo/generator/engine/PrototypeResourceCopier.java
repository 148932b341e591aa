/*
 * Copies the static assets and project resources that a generated prototype needs into the output
 * folder, taking them from the installation folder and from the prototype's own folder. The
 * constructor reads the prototype, the path set and the flags from an ApplicationContext.
 * copyResources then runs copyDeviceAssets before copyProjectAssets and turns any IOException into
 * a GeneratorException. copyDeviceAssets picks one of two layouts based on editFeatureEnabled and
 * adds mobile, iOS, Android or custom assets for each canvas device. copyProjectAssets copies the
 * shared html, fonts and images folders, the UI and scenario resources, snapshots and slices.
 */
package com.synezo.generator.engine;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.files.EVCDirectory;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.PrototypeDeviceData;
import org.osgi.framework.Version;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.utils.PropertyType;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.device.DeviceCategories;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PrototypeResourceCopier copies the resources needed by the prototype to the output directory.
 * Which files and directories are copied depends on the generation options and the devices used.
 */
public class PrototypeResourceCopier {
    /**
     * Logger for the com.synezo.generator category; it is public and static, so every instance
     * shares one logger.
     */
    public static final Logger logger = LogManager.getLogger("com.synezo.generator");
    /**
     * Taken from context.getOptimized(). When true, copyDeviceAssets copies the edit-feature files
     * and the -min files for each device; otherwise it copies whole css, javascript and images
     * trees and the function files. It is unboxed in an if, so it must not be null.
     */
    private final transient Boolean editFeatureEnabled;
    /**
     * The prototype being generated. It supplies the canvas devices, the scenarios and its folder
     * through getApiPath. The constructor (for an online context) and getCanvases cast it to
     * EVCProjectModel.
     */
    protected final transient IPrototype prototype;
    /**
     * Path set from context.getEngine(). installJimPath is the source root for bundled assets and
     * outputJimPath is its target; outputPath is the target for project resources, snapshots and
     * slices. Roots are joined to relative parts by plain string concatenation, such as
     * installJimPath + "css/", so each root needs a trailing separator.
     */
    protected final transient GeneratorPaths paths;
    /**
     * Taken from context.hasMobileCanvas(). In the edit-feature layout it chooses how cursor
     * images are copied. In the other layout it decides whether any mobile or per-device files are
     * copied at all.
     */
    protected final transient Boolean legacyCursors;
    /**
     * True only for an online context whose project version is below 7.7.0. When no snapshots
     * folder exists, copyProjectAssets then copies one PNG per scenario.
     */
    protected final transient Boolean legacyProject;
    /**
     * Taken from context.hasMultipleDevices(). In the edit-feature layout it chooses the dataPath
     * script over the tempPath script and skips every per-device script.
     */
    protected final transient Boolean cssOnly;

    /**
     * Name:        Public constructor
     * Description: Initializes class variables.
     * @param context   - Generation state context.
     */
    public PrototypeResourceCopier(ApplicationContext context) {
        // Every field is final and captured here once, so later changes to the context's flags do
        // not reach this instance.
        this.prototype = context.getPrototype();
        this.editFeatureEnabled = context.getOptimized();
        this.paths = context.getEngine();
        this.legacyCursors = context.hasMobileCanvas();
        this.cssOnly = context.hasMultipleDevices();
        // The && short-circuits, so the EVCProjectModel cast and getVersion only run when isOnline
        // is true. OSGi Version.compareTo orders by major, minor, micro and then qualifier. So
        // 7.6.9 gives a negative result and marks the project legacy, while 7.7.0 gives 0 and does
        // not.
        this.legacyProject = context.isOnline() && ((EVCProjectModel) this.prototype).getVersion().compareTo(new Version(7, 7, 0)) < 0;
    }

    /**
     * Copies the necessary resources from the client's prototype to the output directory.
     *
     * @param context   - Generation state context.
     * @throws GeneratorException - If any exceptions are found when copying.
     */
    public void copyResources(ApplicationContext context) throws GeneratorException {
        try {
            // Device assets are copied first and project assets afterwards, into the same output
            // tree; copyProjectAssets also copies the images folder again.
            this.copyDeviceAssets();
            this.copyProjectAssets(context);
        } catch (IOException e) {
            // Any IOException from either step ends the copy at that point. Both ACCESS_DENIED and
            // NO_FILE_FOUND are attached because the exception is not inspected to tell them
            // apart.
            throw new GeneratorException(e, Arrays.asList(
                    GeneratorException.ExceptionType.ACCESS_DENIED,
                    GeneratorException.ExceptionType.NO_FILE_FOUND
            ));
        }
    }


    /**
     * Copies Device related assets to the output directory.
     */
    protected void copyDeviceAssets() throws IOException {
        // Edit-feature layout: a chosen set of stylesheets, scripts and -min files for each
        // device. The else layout copies the whole css, javascript and images trees with a
        // blackList, then adds function files for each device only under legacyCursors.
        if (this.editFeatureEnabled) {
            // Stylesheet whose file name comes from paths.cachePath, copied to the same relative
            // place under the output root.
            FileUtils.copyFileTo(
                    this.paths.installJimPath + "css/" + this.paths.cachePath,
                    this.paths.outputJimPath + "css/" + this.paths.cachePath
            );
            FileUtils.copyDirectoryTo(
                    this.paths.installJimPath + "css/fonts/",
                    this.paths.outputJimPath + "css/fonts/", new ArrayList(), false, true
            );
            FileUtils.copyFileTo(
                    this.paths.installJimPath + "css/function-jim-edit-feature.css",
                    this.paths.outputJimPath + "css/function-jim-edit-feature.css"
            );
            // cssOnly picks the base script: the dataPath file when true, the tempPath file when
            // false.
            if (this.cssOnly) {
                FileUtils.copyFileTo(
                        this.paths.installJimPath + "javascript/" + this.paths.dataPath,
                        this.paths.outputJimPath + "javascript/" + this.paths.dataPath
                );
            } else {
                FileUtils.copyFileTo(
                        this.paths.installJimPath + "javascript/" + this.paths.tempPath,
                        this.paths.outputJimPath + "javascript/" + this.paths.tempPath
                );
            }
            // Without legacyCursors, the images folder is copied with cursor2.png, touch.cur and
            // blank.cur in the list argument. With it, copyToDirectory is given the whole images
            // folder and css/ as the target.
            if (!this.legacyCursors) {
                List<String> blackListCur2 = new ArrayList();
                blackListCur2.add("cursor2.png");
                blackListCur2.add("touch.cur");
                blackListCur2.add("blank.cur");
                FileUtils.copyDirectoryTo(
                        this.paths.installJimPath + "css/images/",
                        this.paths.outputJimPath + "css/images/", blackListCur2, false, true
                );
            } else {
                FileUtils.copyToDirectory(
                        this.paths.installJimPath + "css/images/",
                        this.paths.outputJimPath + "css/"
                );
            }
            // Each canvas device is handled on its own, so shared files such as jim-mobile-min.css
            // are copied again for every mobile, tablet or other device, each time to the same
            // output path.
            for (Device device : this.prototype.getApiCanvasDevices()) {
                PrototypeDeviceData prototypeDeviceData = PrototypeDeviceData.getDeviceData(device);
                // Builds the paths for each device. For a device whose data prints as AbcPhone,
                // deviceName is abcphone, which gives
                // css/mobile/ios/ios15/abcphone/jim-abcphone-min.css.
                String deviceName = prototypeDeviceData.toString().toLowerCase();

                // Only MOBILE, TABLET and OTHER devices reach the case group; devices of any other
                // category get no files for that device.
                switch (device.getCategory()) {
                    case MOBILE:
                    case TABLET:
                    case OTHER: {
                        FileUtils.copyFileTo(
                                this.paths.installJimPath + "css/mobile/jim-mobile-min.css",
                                this.paths.outputJimPath + "css/mobile/jim-mobile-min.css"
                        );

                        // The platform checks run in this order: iOS, APPLE_WATCH_45mm, Android,
                        // then custom or OTHER. A device matching more than one check takes only
                        // the first branch.
                        if (Device.isiOSDevice(device)) {
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "css/mobile/ios/jim-ios-common-min.css",
                                    this.paths.outputJimPath + "css/mobile/ios/jim-ios-common-min.css"
                            );
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "css/mobile/ios/ios15/common/jim-ios15-min.css",
                                    this.paths.outputJimPath + "css/mobile/ios/ios15/common/jim-ios15-min.css"
                            );
                            // This stylesheet and the @2x frame image below are found only by
                            // deviceName; the remaining iOS files are the same for every iOS
                            // device.
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "css/mobile/ios/ios15/" + deviceName + "/jim-" + deviceName + "-min.css",
                                    this.paths.outputJimPath + "css/mobile/ios/ios15/" + deviceName + "/jim-" + deviceName + "-min.css"
                            );
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "css/mobile/ios/ios15/common/ios15-sprite@2x.png",
                                    this.paths.outputJimPath + "css/mobile/ios/ios15/common/ios15-sprite@2x.png"
                            );
                            // The iOS common folder is copied whole, again for every iOS device.
                            FileUtils.copyDirectoryTo(
                                    this.paths.installJimPath + "css/mobile/ios/common",
                                    this.paths.outputJimPath + "css/mobile/ios/common", new ArrayList(), false, true
                            );

                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "images/mobile/ios/ios15/" + deviceName + "@2x.png",
                                    this.paths.outputJimPath + "images/mobile/ios/ios15/" + deviceName + "@2x.png"
                            );
                            // Scripts are left out when cssOnly is set; the same check guards
                            // every per-device script in this loop.
                            if (!this.cssOnly) {
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "javascript/mobile/ios/ios15/jim-ios15-min.js",
                                        this.paths.outputJimPath + "javascript/mobile/ios/ios15/jim-ios15-min.js"
                                );
                            }
                        } else if (device.equals(Device.APPLE_WATCH_45mm)) {
                            // APPLE_WATCH_45mm uses the ios15 stylesheet and image layout by
                            // deviceName. It gets the custom script instead of the iOS one and
                            // none of the shared iOS common files.
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "css/mobile/ios/ios15/" + deviceName + "/jim-" + deviceName + "-min.css",
                                    this.paths.outputJimPath + "css/mobile/ios/ios15/" + deviceName + "/jim-" + deviceName + "-min.css"
                            );
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "images/mobile/ios/ios15/" + deviceName + "@2x.png",
                                    this.paths.outputJimPath + "images/mobile/ios/ios15/" + deviceName + "@2x.png"
                            );
                            if (!this.cssOnly) {
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "javascript/mobile/custom/jim-custom-min.js",
                                        this.paths.outputJimPath + "javascript/mobile/custom/jim-custom-min.js"
                                );
                            }
                        } else if (Device.isAndroidDevice(device)) {
                            // Every Android device gets the common and android12 shared
                            // stylesheets, the sprite and the common folder before the phone or
                            // tablet extras below.
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "css/mobile/android/jim-android-common-min.css",
                                    this.paths.outputJimPath + "css/mobile/android/jim-android-common-min.css"
                            );
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "css/mobile/android/android12/common/jim-android12-min.css",
                                    this.paths.outputJimPath + "css/mobile/android/android12/common/jim-android12-min.css"
                            );
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "css/mobile/android/android12/common/android12-sprite@2x.png",
                                    this.paths.outputJimPath + "css/mobile/android/android12/common/android12-sprite@2x.png"
                            );
                            FileUtils.copyDirectoryTo(
                                    this.paths.installJimPath + "css/mobile/android/common",
                                    this.paths.outputJimPath + "css/mobile/android/common", new ArrayList(), false, true
                            );

                            if (!this.cssOnly) {
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "javascript/mobile/android/android12/jim-android12-min.js",
                                        this.paths.outputJimPath + "javascript/mobile/android/android12/jim-android12-min.js"
                                );
                            }
                            // Phones listed in the cases get a stylesheet and image named after
                            // deviceName. Every other Android phone falls to default and gets the
                            // generic phone stylesheet and the whole phone image folder.
                            if (Device.isAndroidPhoneDevice(device)) {
                                switch (device) {
                                    case ANDROID_GALAXY_S24_PLUS:
                                    case ANDROID_GALAXY_S24:
                                    case ANDROID_GALAXY_S23:
                                    case ANDROID_GALAXY_S22:
                                    case ANDROID_PIXEL_8_PRO:
                                    case ANDROID_PIXEL_8:
                                    case ANDROID_PIXEL_7_PRO:
                                    case ANDROID_PIXEL_6:
                                        FileUtils.copyFileTo(
                                                this.paths.installJimPath + "css/mobile/android/android12/" + deviceName + "/jim-" + deviceName + "-min.css",
                                                this.paths.outputJimPath + "css/mobile/android/android12/" + deviceName + "/jim-" + deviceName + "-min.css"
                                        );
                                        FileUtils.copyFileTo(
                                                this.paths.installJimPath + "images/mobile/android/android12/" + deviceName + "@2x.png",
                                                this.paths.outputJimPath + "images/mobile/android/android12/" + deviceName + "@2x.png"
                                        );
                                        // Without this break, the listed phones would also receive
                                        // the generic phone files from default.
                                        break;
                                    default:
                                        FileUtils.copyFileTo(
                                                this.paths.installJimPath + "css/mobile/android/android12/phone/jim-android-phone-min.css",
                                                this.paths.outputJimPath + "css/mobile/android/android12/phone/jim-android-phone-min.css"
                                        );
                                        // Here the phone image folder is copied with the
                                        // two-argument copyDirectoryTo; the other layout passes
                                        // minBlackList for the same folder.
                                        FileUtils.copyDirectoryTo(
                                                this.paths.installJimPath + "images/mobile/android/android12/phone/",
                                                this.paths.outputJimPath + "images/mobile/android/android12/phone/"
                                        );
                                }
                            } else if (Device.isAndroidTabletDevice(device)) {
                                // Tablets always use the generic tablet stylesheet and image
                                // folder; there are no files for individual tablet models.
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "css/mobile/android/android12/tablet/jim-android-tablet-min.css",
                                        this.paths.outputJimPath + "css/mobile/android/android12/tablet/jim-android-tablet-min.css"
                                );
                                FileUtils.copyDirectoryTo(
                                        this.paths.installJimPath + "images/mobile/android/android12/tablet/",
                                        this.paths.outputJimPath + "images/mobile/android/android12/tablet/"
                                );
                            }
                        } else if (Device.isCustomDevice(device) || device.getCategory().equals(DeviceCategories.OTHER)) {
                            // Reached by custom devices and by any OTHER-category device that
                            // matched no earlier check. It copies the whole custom image folder
                            // and the custom stylesheet.
                            FileUtils.copyDirectoryTo(
                                    this.paths.installJimPath + "images/mobile/custom/",
                                    this.paths.outputJimPath + "images/mobile/custom/", new ArrayList(), false, true
                            );
                            FileUtils.copyFileTo(
                                    this.paths.installJimPath + "css/mobile/custom/jim-custom-min.css",
                                    this.paths.outputJimPath + "css/mobile/custom/jim-custom-min.css"
                            );
                            if (!this.cssOnly) {
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "javascript/mobile/custom/jim-custom-min.js",
                                        this.paths.outputJimPath + "javascript/mobile/custom/jim-custom-min.js"
                                );
                            }
                        }
                    }
                }
            }
        } else {
            // The list holding mobile and -min is passed to all three tree copies below; mobile
            // files are then copied one by one further down, and only under legacyCursors.
            List<String> blackList = new ArrayList();
            blackList.add("mobile");
            blackList.add("-min");

            FileUtils.copyDirectoryTo(
                    this.paths.installJimPath + "css/",
                    this.paths.outputJimPath + "css/", blackList, false, true
            );
            FileUtils.copyDirectoryTo(
                    this.paths.installJimPath + "javascript/",
                    this.paths.outputJimPath + "javascript/", blackList, false, true
            );
            FileUtils.copyDirectoryTo(
                    this.paths.installJimPath + "images/",
                    this.paths.outputJimPath + "images/", blackList, false, true
            );

            // Mobile function files and per-device assets are copied only when legacyCursors is
            // true; otherwise this layout ends after the three tree copies.
            if (this.legacyCursors) {
                FileUtils.copyFileTo(
                        this.paths.installJimPath + "css/mobile/function-jim-mobile.css",
                        this.paths.outputJimPath + "css/mobile/function-jim-mobile.css"
                );
                FileUtils.copyFileTo(
                        this.paths.installJimPath + "javascript/mobile/function-jim-caret.js",
                        this.paths.outputJimPath + "javascript/mobile/function-jim-caret.js"
                );
                FileUtils.copyFileTo(
                        this.paths.installJimPath + "javascript/mobile/function-external-overscroll.js",
                        this.paths.outputJimPath + "javascript/mobile/function-external-overscroll.js"
                );
                // One list is shared by every folder copy in the loop. Collections.singletonList
                // is immutable, so a call that tries to add to it throws.
                List<String> minBlackList = Collections.singletonList("-min");

                // Follows the same branch order as the edit-feature loop, but copies the
                // function-jim files and passes minBlackList to folder copies.
                for (Device device : this.prototype.getApiCanvasDevices()) {
                    DeviceCategories deviceCategory = device.getCategory();
                    PrototypeDeviceData prototypeDeviceData = PrototypeDeviceData.getDeviceData(device);
                    String deviceName = prototypeDeviceData.toString().toLowerCase();

                    // Devices outside MOBILE, TABLET and OTHER match no case and are skipped.
                    switch (deviceCategory) {
                        case MOBILE:
                        case TABLET:
                        case OTHER:
                            if (Device.isiOSDevice(device)) {
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "css/mobile/ios/function-jim-ios-common.css",
                                        this.paths.outputJimPath + "css/mobile/ios/function-jim-ios-common.css"
                                );
                                FileUtils.copyDirectoryTo(
                                        this.paths.installJimPath + "css/mobile/ios/common/",
                                        this.paths.outputJimPath + "css/mobile/ios/common/", minBlackList, false, true
                                );
                                // For deviceName abcphone this copies
                                // css/mobile/ios/ios15/abcphone/function-jim-abcphone.css.
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "css/mobile/ios/ios15/" + deviceName + "/function-jim-" + deviceName + ".css",
                                        this.paths.outputJimPath + "css/mobile/ios/ios15/" + deviceName + "/function-jim-" + deviceName + ".css",
                                        false, true
                                );
                                FileUtils.copyDirectoryTo(
                                        this.paths.installJimPath + "css/mobile/ios/ios15/common/",
                                        this.paths.outputJimPath + "css/mobile/ios/ios15/common/", minBlackList, false, true
                                );

                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "javascript/mobile/ios/ios15/function-jim-ios15.js",
                                        this.paths.outputJimPath + "javascript/mobile/ios/ios15/function-jim-ios15.js",
                                        false, true
                                );

                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "images/mobile/ios/ios15/" + deviceName + "@2x.png",
                                        this.paths.outputJimPath + "images/mobile/ios/ios15/" + deviceName + "@2x.png",
                                        false, true
                                );
                            } else if (device.equals(Device.APPLE_WATCH_45mm)) {
                                // The watch takes the custom datetime stylesheet and the custom
                                // script along with its own ios15 stylesheet and image.
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "css/mobile/ios/ios15/" + deviceName + "/function-jim-" + deviceName + ".css",
                                        this.paths.outputJimPath + "css/mobile/ios/ios15/" + deviceName + "/function-jim-" + deviceName + ".css",
                                        false, true
                                );
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "css/mobile/custom/function-jim-custom-datetime.css",
                                        this.paths.outputJimPath + "css/mobile/custom/function-jim-custom-datetime.css"
                                );
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "javascript/mobile/custom/function-jim-custom.js",
                                        this.paths.outputJimPath + "javascript/mobile/custom/function-jim-custom.js",
                                        false, true
                                );
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "images/mobile/ios/ios15/" + deviceName + "@2x.png",
                                        this.paths.outputJimPath + "images/mobile/ios/ios15/" + deviceName + "@2x.png",
                                        false, true
                                );
                            } else if (Device.isAndroidDevice(device)) {
                                // Phones and tablets alike get the Android common stylesheet, both
                                // common folders and the two android12 scripts.
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "css/mobile/android/function-jim-android-common.css",
                                        this.paths.outputJimPath + "css/mobile/android/function-jim-android-common.css"
                                );
                                FileUtils.copyDirectoryTo(
                                        this.paths.installJimPath + "css/mobile/android/common/",
                                        this.paths.outputJimPath + "css/mobile/android/common/", minBlackList, false, true
                                );
                                FileUtils.copyDirectoryTo(
                                        this.paths.installJimPath + "css/mobile/android/android12/common/",
                                        this.paths.outputJimPath + "css/mobile/android/android12/common/", minBlackList, false, true
                                );

                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "javascript/mobile/android/android12/function-jim-android12.js",
                                        this.paths.outputJimPath + "javascript/mobile/android/android12/function-jim-android12.js",
                                        false, true
                                );
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "javascript/mobile/android/android12/function-jim-android12-datetime.js",
                                        this.paths.outputJimPath + "javascript/mobile/android/android12/function-jim-android12-datetime.js"
                                );

                                // Same phone split as the edit-feature layout: listed models copy
                                // their named stylesheet and image, break stops the fall-through,
                                // and all other phones take the generic phone stylesheet and
                                // folder.
                                if (Device.isAndroidPhoneDevice(device)) {
                                    switch (device) {
                                        case ANDROID_GALAXY_S24_PLUS:
                                        case ANDROID_GALAXY_S24:
                                        case ANDROID_GALAXY_S23:
                                        case ANDROID_GALAXY_S22:
                                        case ANDROID_PIXEL_8_PRO:
                                        case ANDROID_PIXEL_8:
                                        case ANDROID_PIXEL_7_PRO:
                                        case ANDROID_PIXEL_6:
                                            FileUtils.copyFileTo(
                                                    this.paths.installJimPath + "css/mobile/android/android12/" + deviceName + "/function-jim-" + deviceName + ".css",
                                                    this.paths.outputJimPath + "css/mobile/android/android12/" + deviceName + "/function-jim-" + deviceName + ".css"
                                            );
                                            FileUtils.copyFileTo(
                                                    this.paths.installJimPath + "images/mobile/android/android12/" + deviceName + "@2x.png",
                                                    this.paths.outputJimPath + "images/mobile/android/android12/" + deviceName + "@2x.png",
                                                    false, true
                                            );
                                            break;
                                        default:
                                            FileUtils.copyFileTo(
                                                    this.paths.installJimPath + "css/mobile/android/android12/phone/function-jim-android-phone.css",
                                                    this.paths.outputJimPath + "css/mobile/android/android12/phone/function-jim-android-phone.css"
                                            );
                                            FileUtils.copyDirectoryTo(
                                                    this.paths.installJimPath + "images/mobile/android/android12/phone/",
                                                    this.paths.outputJimPath + "images/mobile/android/android12/phone/", minBlackList, false, true
                                            );
                                    }
                                } else if (Device.isAndroidTabletDevice(device)) {
                                    FileUtils.copyFileTo(
                                            this.paths.installJimPath + "css/mobile/android/android12/tablet/function-jim-android-tablet.css",
                                            this.paths.outputJimPath + "css/mobile/android/android12/tablet/function-jim-android-tablet.css"
                                    );
                                    FileUtils.copyDirectoryTo(
                                            this.paths.installJimPath + "images/mobile/android/android12/tablet/",
                                            this.paths.outputJimPath + "images/mobile/android/android12/tablet/", minBlackList, false, true
                                    );
                                }
                            } else if (Device.isCustomDevice(device) || device.getCategory().equals(DeviceCategories.OTHER)) {
                                // Custom devices and unmatched OTHER devices get the custom
                                // images, both custom stylesheets and the custom script.
                                FileUtils.copyDirectoryTo(
                                        this.paths.installJimPath + "images/mobile/custom/",
                                        this.paths.outputJimPath + "images/mobile/custom/", minBlackList, false, true
                                );
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "css/mobile/custom/function-jim-custom.css",
                                        this.paths.outputJimPath + "css/mobile/custom/function-jim-custom.css"
                                );
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "css/mobile/custom/function-jim-custom-datetime.css",
                                        this.paths.outputJimPath + "css/mobile/custom/function-jim-custom-datetime.css"
                                );
                                FileUtils.copyFileTo(
                                        this.paths.installJimPath + "javascript/mobile/custom/function-jim-custom.js",
                                        this.paths.outputJimPath + "javascript/mobile/custom/function-jim-custom.js",
                                        false, true
                                );
                            }
                            // Ends the only case group; since it comes last, the switch would
                            // behave the same without it.
                            break;
                    }
                }
            }
        }
    }

    /**
     * Copies any Project related assets to the output directory.
     *
     * @param context Generation state context.
     */
    protected void copyProjectAssets(ApplicationContext context) throws IOException {
        // The shared html, fonts and images folders are copied on every run, whatever the device
        // or option flags.
        FileUtils.copyDirectoryTo(
                this.paths.installJimPath + "html/",
                this.paths.outputJimPath + "html/",
                false, true
        );
        FileUtils.copyDirectoryTo(
                this.paths.installJimPath + "fonts/",
                this.paths.outputJimPath + "fonts/",
                false, true
        );
        FileUtils.copyDirectoryTo(
                this.paths.installJimPath + "images/",
                this.paths.outputJimPath + "images/",
                false, true
        );

        // Resources are gathered first as source-to-target pairs. SimpleImmutableEntry compares
        // both key and value, so a resource with the same source and target twice is copied once.
        Set<AbstractMap.Entry<String, String>> files = new HashSet();
        Set<AbstractMap.Entry<String, String>> directories = new HashSet();

        // The target joins outputPath, folder, a slash and the system file name as strings. With
        // outputPath /out/, folder images and name a.png, it is /out/images/a.png.
        for (EVCFileHandler<?> projectResource : getResourceItems(context)) {
            // Directories are tested first and go to their own set to be copied with
            // copyDirectoryTo, so an EVCDirectory never reaches the image test.
            if (projectResource instanceof EVCDirectory) {
                directories.add(new AbstractMap.SimpleImmutableEntry(
                        projectResource.getPath(),
                        this.paths.outputPath + projectResource.getFolder() + "/" + projectResource.getSystemFileName())
                );
            } else if (projectResource instanceof EVCImage && !((EVCImage) projectResource).isLocalFile()) {
                // Images that are not local are read from their remote path instead of getPath;
                // local images fall through to the last branch like any other file.
                String url = ((EVCImage) projectResource).getRemotePath();
                files.add(new AbstractMap.SimpleImmutableEntry(
                        url,
                        this.paths.outputPath + projectResource.getFolder() + "/" + projectResource.getSystemFileName())
                );
            } else {
                files.add(new AbstractMap.SimpleImmutableEntry(
                        projectResource.getPath(),
                        this.paths.outputPath + projectResource.getFolder() + "/" + projectResource.getSystemFileName())
                );
            }
        }

        // Every directory is copied before any file, so a file whose target lies inside a copied
        // directory is written after it. Order within each HashSet is unspecified.
        for (Map.Entry<String, String> entry : directories)
            FileUtils.copyDirectoryTo(entry.getKey(), entry.getValue());

        for (Map.Entry<String, String> entry : files)
            FileUtils.copyFileTo(entry.getKey(), entry.getValue());

        // Only one snapshot source is used, and possibly none: an existing snapshots folder comes
        // first, then legacyProject, then the SCENARIOS property.
        if (new File(this.prototype.getApiPath() + File.separator + "snapshots").exists()) {
            // One PNG per canvas from context.getCanvases(false), named by the canvas API id at
            // both source and target.
            for (ICanvas iCanvas : context.getCanvases(false))
                FileUtils.copyFileTo(
                        this.prototype.getApiPath() + File.separator + "snapshots" + File.separator + iCanvas.getApiId() + ".png",
                        this.paths.outputPath + "snapshots" + File.separator + iCanvas.getApiId() + ".png"
                );
        } else if (this.legacyProject) {
            // Legacy projects keep one PNG per scenario under scenarios, named by scenario API id;
            // each is copied into the output snapshots folder under the same name.
            for (IScenario iScenario : this.prototype.getApiScenarios())
                FileUtils.copyFileTo(
                        new File(this.prototype.getApiPath() + File.separator + "scenarios" + File.separator + iScenario.getApiId() + ".png"),
                        this.paths.outputPath + "snapshots" + File.separator + iScenario.getApiId() + ".png"
                );
        } else if (context.getProperty(Boolean.class, PropertyType.SCENARIOS)) {
            // The whole scenarios/screens folder goes into the output snapshots folder.
            // getProperty's Boolean is unboxed in the condition above, so it must not be null.
            FileUtils.copyDirectoryIntoDirectory(
                    this.prototype.getApiPath() + File.separator + "scenarios" + File.separator + "screens",
                    this.paths.outputPath + "snapshots"
            );
        }
        // Slices are copied last, always, from the prototype folder to outputPath plus slices/.
        FileUtils.copyDirectoryTo(
                this.prototype.getApiPath() + File.separator + "slices/",
                this.paths.outputPath + "slices/", false, true
        );
    }

    /**
     * Getter for the UI and scenario resources.
     *
     * @param context Generation state context.
     * @return List with the UI and scenario resources.
     */
    protected List<EVCFileHandler<?>> getResourceItems(ApplicationContext context) {
        // Only UI and SCENARIOS resources are requested. copyProjectAssets copies whatever this
        // returns, so a subclass overriding it changes the resource set.
        return context.getResources(Arrays.asList(
                EVCProjectModel.ResourceFilter.UI,
                EVCProjectModel.ResourceFilter.SCENARIOS
        ));
    }

    /**
     * Getter for the prototype canvases.
     *
     * @param context Generation state context.
     * @return List with the prototype's canvases.
     */
    protected List<ICanvas> getCanvases(ApplicationContext context) {
        // The canvases are read from the prototype cast to EVCProjectModel; a prototype of any
        // other type throws ClassCastException.
        return ((EVCProjectModel) this.prototype).getApiCanvases();
    }

}
