/*
 * Picks a platform-specific SVG icon for legacy check box, radio button and dropdown inputs and
 * writes it to disk so the input can refer to an image file. resolveLegacyImage maps the input
 * type, the device family and the checked state to one enum constant. writeSvgFile is reached
 * through renderSvgImage or createSvgPair; it writes that constant's markup under the font storage
 * root and returns an unlinked SvgImageFile. applyLegacyStyle separately rewrites a dropdown's
 * look and feel for iOS or Android. A static list of bindings is shared by all callers and keeps
 * its entries until clearWidgetRecords is called, so records from one translation run stay visible
 * to the next unless the list is cleared.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Has only static members, so all shared state lives in the static widgetRecords list rather than
 * in instances.
 */
public class NativeLegacyWidgetsTranslatorSupport {

    public static final int ICON_SIZE = 19;
    public static final int ICON_INSET = 13;


    /**
     * Each constant pairs a base name with inline SVG markup. Every non-empty markup string
     * declares a 26 by 26 view box. The web entries add preserveAspectRatio none, so under the SVG
     * standard they stretch to fill whatever box they are drawn in.
     */
    public enum SVGNativeLegacyImages {

        IOS_CHECK_ON("ios_checkbox_on_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>checkbutton-ios-on</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='NOU' transform='translate(-116.000000, -490.000000)'>\r\n            <g id='IOS' transform='translate(107.000000, 436.149902)'>\r\n                <g id='Group' transform='translate(9.000000, 53.850098)'>\r\n                    <rect id='checkbutton-ios-on' stroke='#0075FF' stroke-width='4.65' fill='#0075FF' x='2.325' y='2.325' width='21.35' height='21.35' rx='5.5'></rect>\r\n                    <path d='M21.0033439,7.83688702 L11.7385998,20.5754372 C11.2205035,21.0738341 10.443359,21.0738341 9.92526275,20.5754372 L4.99665607,15.3086676 C4.47855978,14.8102707 4.47855978,14.0626753 4.99665607,13.5642784 C5.51475236,13.0658815 6.2918968,13.0658815 6.8099931,13.5642784 L10.9614553,17.8342543 L19.1900069,5.84329941 C19.7081032,5.34490251 20.4852476,5.34490251 21.0033439,5.84329941 C21.5214402,6.34169632 21.5214402,7.33849012 21.0033439,7.83688702 Z' id='checkbox_arrow' stroke='#FFFFFF' stroke-width='0.5' fill='#FFFFFF'></path>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),
        IOS_CHECK_OFF("ios_checkbox_off_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>checkbutton-ios-off</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='NOU' transform='translate(-153.000000, -490.000000)' fill='#E9E9EA'>\r\n            <g id='IOS' transform='translate(107.000000, 436.149902)'>\r\n                <g id='Elements' transform='translate(9.000000, 53.850098)'>\r\n                    <g id='checkbutton-ios-off' transform='translate(37.000000, 0.000000)'>\r\n                        <rect x='0' y='0' width='26' height='26' rx='6'></rect>\r\n                    </g>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),

        IOS_RADIO_ON("ios_radiobutton_on_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>radio-ios-on</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='NOU' transform='translate(-192.000000, -490.000000)'>\r\n            <g id='IOS' transform='translate(107.000000, 436.149902)'>\r\n                <g id='Elements' transform='translate(9.000000, 53.850098)'>\r\n                    <g id='radio-ios-on' transform='translate(76.000000, 0.000000)'>\r\n                        <path d='M13,24.96 C6.39455229,24.96 1.04,19.6044627 1.04,12.9995228 C1.04,6.39458282 6.39455229,1.04 13,1.04 C19.6054477,1.04 24.96,6.39458282 24.96,12.9995228 C24.96,19.6044627 19.6054477,24.96 13,24.96 Z' stroke='#0075FF' stroke-width='2' fill='#0075FF'></path>\r\n                        <circle fill='#FFFFFF' cx='13' cy='13' r='5.72'></circle>\r\n                    </g>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),
        IOS_RADIO_OFF("ios_radiobutton_off_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>radio-ios-off</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='NOU' transform='translate(-232.000000, -490.000000)' fill='#E9E9EA' stroke='#E9E9EA' stroke-width='2'>\r\n            <g id='IOS' transform='translate(107.000000, 436.149902)'>\r\n                <g id='Elements' transform='translate(9.000000, 53.850098)'>\r\n                    <g id='radio-ios-off' transform='translate(117.000000, 1.000000)'>\r\n                        <path d='M12,24 C5.3724605,24 0,18.6265512 0,11.9995212 C0,5.37249112 5.3724605,0 12,0 C18.6275395,0 24,5.37249112 24,11.9995212 C24,18.6265512 18.6275395,24 12,24 Z'></path>\r\n                    </g>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),

        ANDROID_CHECK_ON("android_checkbox_on_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>checkbutton-android-on</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='NOU' transform='translate(-460.000000, -186.000000)'>\r\n            <g id='Elements' transform='translate(460.000000, 185.889648)'>\r\n                <g id='Android-mini-Checkbox-on' transform='translate(0.000000, 0.110352)'>\r\n                    <rect id='Rectangle-Copy-6' stroke='#0075FF' stroke-width='4.65' fill='#0075FF' x='2.325' y='2.325' width='21.35' height='21.35' rx='2'></rect>\r\n                    <path d='M19.9735018,5.55850353 L21.9307499,7.38366693 L12.1540017,17.8658769 L10.4010137,19.7540242 L8.5110802,17.9969898 L3.52641973,13.3434929 L5.3515361,11.3862952 L10.2657792,15.9685067 L19.9735018,5.55850353 Z' id='Combined-Shape' stroke='#FFFFFF' stroke-width='0.2' fill='#FFFFFF'></path>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),
        ANDROID_CHECK_OFF("android_checkbox_off_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>checkbutton-android-off</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='white' fill-rule='evenodd'>\r\n        <g id='NOU' transform='translate(-496.000000, -186.000000)' stroke='#757575' stroke-width='2'>\r\n            <g id='Elements' transform='translate(460.000000, 185.889648)'>\r\n                <g id='checkbutton-android-offa' transform='translate(36.000000, 0.110352)'>\r\n                    <rect id='checkbutton-android-off' x='1' y='1' width='24' height='24' rx='2'></rect>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),

        ANDROID_RADIO_ON("android_radiobutton_on_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>radio-android-on</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='NOU' transform='translate(-535.000000, -186.000000)'>\r\n            <g id='Elements' transform='translate(460.000000, 185.889648)'>\r\n                <g id='radio-android-on' transform='translate(75.000000, 0.000000)'>\r\n                    <path d='M13,1.08 C16.2916436,1.08 19.2716133,2.41414604 21.4286857,4.57113245 C23.5858119,6.72817256 24.92,9.70809399 24.92,12.9995643 C24.92,16.2910676 23.5857775,19.271254 21.4285957,21.4285219 C19.2715234,23.5856802 16.2915885,24.92 13,24.92 C9.7084115,24.92 6.7284766,23.5856802 4.57140433,21.4285219 C2.41422247,19.271254 1.08,16.2910676 1.08,12.9995643 C1.08,9.70809399 2.41418808,6.72817256 4.57131426,4.57113245 C6.72838674,2.41414604 9.70835638,1.08 13,1.08 Z' stroke='#0075FF' stroke-width='2'></path>\r\n                    <circle fill='#0075FF' cx='13' cy='13' r='7.28'></circle>\r\n                    <path d='M13,1.04 C19.6053256,1.04 24.96,6.39467439 24.96,13 C24.96,19.6053256 19.6053256,24.96 13,24.96 C6.39467439,24.96 1.04,19.6053256 1.04,13 C1.04,6.39467439 6.39467439,1.04 13,1.04 Z M13,2.08 C6.96905053,2.08 2.08,6.96905053 2.08,13 C2.08,19.0309495 6.96905053,23.92 13,23.92 C19.0309495,23.92 23.92,19.0309495 23.92,13 C23.92,6.96905053 19.0309495,2.08 13,2.08 Z' id='Combined-Shape' fill='#0075FF'></path>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),
        ANDROID_RADIO_OFF("android_radiobutton_off_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>radio-android-off</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='NOU' transform='translate(-574.000000, -186.000000)' fill='#757575'>\r\n            <g id='Elements' transform='translate(460.000000, 185.889648)'>\r\n                <g id='radio-android-off' transform='translate(114.000000, 0.026089)'>\r\n                    <path d='M13,0 C20.1797017,0 26,5.82029825 26,13 C26,20.1797017 20.1797017,26 13,26 C5.82029825,26 0,20.1797017 0,13 C0,5.82029825 5.82029825,0 13,0 Z M13,2.08 C6.96905053,2.08 2.08,6.96905053 2.08,13 C2.08,19.0309495 6.96905053,23.92 13,23.92 C19.0309495,23.92 23.92,19.0309495 23.92,13 C23.92,6.96905053 19.0309495,2.08 13,2.08 Z'></path>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),
        /**
         * The dropdown entries pass empty markup and reuse the radio-off base name of their
         * platform; resolveLegacyImage still returns them for DropDownAttributeForm inputs, so
         * writeSvgFile also runs for them.
         */
        ANDROID_DROP("android_radiobutton_off_icon", ""),


        WEB_CHECK_ON("web_checkbox_on_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' preserveAspectRatio='none' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>web_checkboxes_on_icon</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='Producte' transform='translate(-380.000000, -528.000000)'>\r\n            <g id='EXAMPLECO-APP-V9' transform='translate(69.000000, 94.000000)'>\r\n                <g id='GENERIC-Elements-UI' transform='translate(3.000000, 288.000000)'>\r\n                    <g id='Radiobuttons+checkboxes-WEB' transform='translate(189.000000, 120.000000)'>\r\n                        <rect id='Rectangle' stroke='#C4C4C4' stroke-width='2' fill='#FFFFFF' x='120' y='27' width='24' height='24'></rect>\r\n                        <path d='M140.563847,33.6402543 L130.110757,46.5511006 C129.529219,47.1496331 128.656913,47.1496331 128.075375,46.5511006 L123.436153,41.5346495 C122.854616,40.9361169 122.854616,40.0383181 123.436153,39.4397855 C124.017691,38.841253 124.889997,38.841253 125.471535,39.4397855 L129.238451,43.2591715 L137.894106,31.8533852 C138.475643,31.2548527 139.982309,30.6475915 140.563847,31.2461241 C141.145384,31.8446566 141.145384,33.0417218 140.563847,33.6402543 Z' id='checkbox_arrow' fill='#707070'></path>\r\n                        <g id='SLICES'></g>\r\n                    </g>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),
        WEB_CHECK_OFF("web_checkbox_off_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' preserveAspectRatio='none' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>web_checkboxes_off_icon</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='Producte' transform='translate(-340.000000, -528.000000)'>\r\n            <g id='EXAMPLECO-APP-V9' transform='translate(69.000000, 94.000000)'>\r\n                <g id='GENERIC-Elements-UI' transform='translate(3.000000, 288.000000)'>\r\n                    <g id='Radiobuttons+checkboxes-WEB' transform='translate(189.000000, 120.000000)'>\r\n                        <rect id='Rectangle' stroke='#C4C4C4' stroke-width='2' fill='#FFFFFF' x='80' y='27' width='24' height='24'></rect>\r\n                        <g id='SLICES'></g>\r\n                    </g>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),

        WEB_RADIO_ON("web_radiobutton_on_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' preserveAspectRatio='none' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>web_radiobutton_on_icon</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='Producte' transform='translate(-300.000000, -528.000000)'>\r\n            <g id='EXAMPLECO-APP-V9' transform='translate(69.000000, 94.000000)'>\r\n                <g id='GENERIC-Elements-UI' transform='translate(3.000000, 288.000000)'>\r\n                    <g id='Radiobuttons+checkboxes-WEB' transform='translate(189.000000, 120.000000)'>\r\n                        <circle id='Oval-6-Copy' stroke='#C4C4C4' stroke-width='2' fill='#FFFFFF' cx='52' cy='39' r='12'></circle>\r\n                        <circle id='Oval-6' fill='#464646' cx='52' cy='39' r='5'></circle>\r\n                        <g id='SLICES'></g>\r\n                    </g>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),
        WEB_RADIO_OFF("web_radiobutton_off_icon", "<svg width='26px' height='26px' viewBox='0 0 26 26' preserveAspectRatio='none' version='1.1' xmlns='http://www.w3.org/2000/svg' xmlns:xlink='http://www.w3.org/1999/xlink'>\r\n    <title>web_radiobutton_off_icon</title>\r\n    <g id='Page-1' stroke='none' stroke-width='1' fill='none' fill-rule='evenodd'>\r\n        <g id='Producte' transform='translate(-261.000000, -528.000000)'>\r\n            <g id='EXAMPLECO-APP-V9' transform='translate(69.000000, 94.000000)'>\r\n                <g id='GENERIC-Elements-UI' transform='translate(3.000000, 288.000000)'>\r\n                    <g id='Radiobuttons+checkboxes-WEB' transform='translate(189.000000, 120.000000)'>\r\n                        <circle id='Oval-6' stroke='#C4C4C4' stroke-width='2' fill='#FFFFFF' cx='13' cy='39' r='12'></circle>\r\n                        <g id='SLICES'></g>\r\n                    </g>\r\n                </g>\r\n            </g>\r\n        </g>\r\n    </g>\r\n</svg>"),

        WEB_DROP("web_radiobutton_off_icon", ""),
        IOS_DROP("ios_radiobutton_off_icon", "");


        /**
         * Neither field is final; in this file they are written only by the constructor.
         */
        String fileName;
        String svgContent;
        SVGNativeLegacyImages(String fileName, String svgContent){
            this.fileName = fileName;
            this.svgContent = svgContent;
        }

        /**
         * writeSvgFile names its files with a random UUID instead of this value.
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * Returned unchanged and written verbatim by writeSvgFile, including the CRLF line breaks
         * embedded in the strings.
         */
        public String getSvgContent() {
            return svgContent;
        }
    }

    /**
     * Grows by one entry for each addWidgetRecord call and is emptied only by clearWidgetRecords;
     * duplicate bindings are kept in the order of the calls.
     */
    private static List<ActionBinding> widgetRecords = new ArrayList<>();

    /**
     * Returns the live list itself, so a caller that adds or removes entries changes what every
     * other caller sees.
     */
    public static List<ActionBinding> getWidgetRecords() { return widgetRecords; }
    public static void clearWidgetRecords() { widgetRecords.clear(); }
    /**
     * Wraps the three arguments in a new ActionBinding and appends it. Nothing checks for an
     * existing binding on the same component, so adding the same component twice leaves two
     * entries.
     */
    public static void  addWidgetRecord (CanvasComponentModel canvasComponent, SvgImageFile svgImage, Size size) {
        ActionBinding binding = new ActionBinding(canvasComponent,svgImage,size);
        NativeLegacyWidgetsTranslatorSupport.widgetRecords.add (binding);
    }

    /**
     * Takes a primitive boolean, so the flag that reaches resolveLegacyImage is boxed and never
     * null, which the check box and radio branches need. Returns null when the input type has no
     * icon or the file cannot be written.
     */
    public static SvgImageFile renderSvgImage(AbstractInput abstractInput, Device device, FontStorage fontStorage, boolean checked) {
        return writeSvgFile(abstractInput, device, fontStorage, checked);
    }

    /**
     * Chooses by input type first, then by device family, then by checked state. The check box and
     * radio branches unbox checked, so it must be non-null for those types; the dropdown branch
     * never reads it. Example: a RadioButtonList, a device for which isiOSDevice is false and
     * isAndroidDevice is true, and checked true give ANDROID_RADIO_ON.
     */
    public static SVGNativeLegacyImages resolveLegacyImage(AbstractInput abstractInput, Device device, Boolean checked) {
        if (abstractInput instanceof CheckBox2 || abstractInput instanceof CheckBoxList){
            // iOS is tested before Android, and any device that matches neither test falls through
            // to the web icons.
            if (Device.isiOSDevice(device))
                return (checked)?SVGNativeLegacyImages.IOS_CHECK_ON:SVGNativeLegacyImages.IOS_CHECK_OFF;
            else if (Device.isAndroidDevice (device))
                return (checked)?SVGNativeLegacyImages.ANDROID_CHECK_ON:SVGNativeLegacyImages.ANDROID_CHECK_OFF;
            else //WEB
                return (checked)?SVGNativeLegacyImages.WEB_CHECK_ON:SVGNativeLegacyImages.WEB_CHECK_OFF;
        } else if ((abstractInput instanceof RadioButton) || abstractInput instanceof RadioButtonList){
            // Same device order as for check boxes, with the radio artwork for each platform.
            if (Device.isiOSDevice(device))
                return (checked)?SVGNativeLegacyImages.IOS_RADIO_ON:SVGNativeLegacyImages.IOS_RADIO_OFF;
            else if (Device.isAndroidDevice (device))
                return (checked)?SVGNativeLegacyImages.ANDROID_RADIO_ON:SVGNativeLegacyImages.ANDROID_RADIO_OFF;
            else //WEB
                return (checked)?SVGNativeLegacyImages.WEB_RADIO_ON:SVGNativeLegacyImages.WEB_RADIO_OFF;
        } else if (abstractInput instanceof DropDownAttributeForm){
            // Dropdowns get one icon per platform and have no on or off state.
            if (Device.isiOSDevice(device))
                return SVGNativeLegacyImages.IOS_DROP;
            else if (Device.isAndroidDevice (device))
                return SVGNativeLegacyImages.ANDROID_DROP;
            else //WEB
                return SVGNativeLegacyImages.WEB_DROP;
        }

        // Any other AbstractInput subtype ends here, and so does a null input, because instanceof
        // is false for null; callers read null as no icon.
        return null;
    }

    private static SvgImageFile writeSvgFile(AbstractInput abstractInput, Device device, FontStorage fontStorage, Boolean checked) {
        SVGNativeLegacyImages svgNativeLegacyImage = resolveLegacyImage(abstractInput, device, checked);

        if (svgNativeLegacyImage != null) {
            String fileName = UUID.randomUUID().toString();
            SvgImageFile image = new SvgImageFile(fileName + "@2x.png", fontStorage);
            image.setLinked(false);
            try {
                // The subfolder path comes from the image just built, so the directory must exist
                // before FileWriter opens the file. createDirectories also creates missing parent
                // directories and does not fail when the directory already exists.
                Files.createDirectories(Paths.get(fontStorage.getRootDir() + File.separator + image.getSubfolder()));
                // Try-with-resources closes the BufferedWriter before the FileWriter, which
                // flushes the buffered markup to the file before the image is returned.
                try (FileWriter fileWriter = new FileWriter(fontStorage.getRootDir() + File.separator + image.getSubfolder() + File.separator + fileName + ".svg");
                     BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
                    bufferedWriter.write(svgNativeLegacyImage.getSvgContent());
                }
            } catch (IOException e1) {
                // A failure to create the directory, or to open, write or close the file, yields
                // null. Callers cannot tell this apart from an input that has no icon, and the
                // image built above is dropped.
                return null;
            }
            return image;
        }
        // Reached for inputs that resolveLegacyImage does not map; nothing is written to disk in
        // that case.
        return null;
    }

    /**
     * Writes the icon with no checked state and pairs it with a fixed Size of 6 by 11, whatever
     * the device or input. Because checked is null here, only a DropDownAttributeForm, or an
     * unmapped type that yields null, passes through resolveLegacyImage without unboxing the flag.
     */
    public static Pair<SvgImageFile, Size> createSvgPair (AbstractInput abstractInput, Device device, FontStorage fontStorage) {
        SvgImageFile svgImageFile = writeSvgFile (abstractInput,device, fontStorage, null);
        // Returns null instead of a pair holding a null image, so callers need only one null
        // check.
        if (svgImageFile != null)
            return new Pair(svgImageFile, new Size(6.0, 11.0));
        else
            return null;
    }

    /**
     * Changes the dropdown's look and feel in place through the object returned by getLookAndFeel
     * and returns that same reference. iOS and Android get fixed background, border and padding
     * values; any other device gets the look and feel back unchanged.
     */
    public static ElementLookAndFeel applyLegacyStyle(DropDownAttributeForm drop, Device device){
        ElementLookAndFeel elementLookAndFeel = drop.getLookAndFeel();
        if (Device.isiOSDevice (device)) {
            // The background type, color and enabled flag are set together, and the background
            // stays disabled. The border is enabled with the same width of 10 on all four sides.
            elementLookAndFeel.getBackgroundStyle().setBackgroundType(1);
            elementLookAndFeel.getBackgroundStyle().setEnabled(false);
            elementLookAndFeel.getBackgroundStyle().setBackgroundColor(new EVCColor(233, 233, 234));
            elementLookAndFeel.getBorderStyle().setEnabled(true);
            elementLookAndFeel.getBorderStyle().setUniform(true);
            elementLookAndFeel.getBorderStyle().setTopWidth(10.0);
            elementLookAndFeel.getBorderStyle().setRightWidth(10.0);
            elementLookAndFeel.getBorderStyle().setBottomWidth(10.0);
            elementLookAndFeel.getBorderStyle().setLeftWidth(10.0);
            // Padding is set to zero on every side except the left, which gets 6 on both iOS and
            // Android.
            elementLookAndFeel.getPaddingStyle().setTop(0);
            elementLookAndFeel.getPaddingStyle().setRight(0);
            elementLookAndFeel.getPaddingStyle().setBottom(0);
            elementLookAndFeel.getPaddingStyle().setLeft(6);
        } else if (Device.isAndroidDevice (device)) {
            // Android keeps both the background and the border disabled. It still stores a solid
            // border style, a color, a dash offset and widths of 2, so these values sit in the
            // look and feel while the border stays off.
            elementLookAndFeel.getBackgroundStyle().setBackgroundType(1);
            elementLookAndFeel.getBackgroundStyle().setEnabled(false);
            elementLookAndFeel.getBackgroundStyle().setBackgroundColor(new EVCColor(255, 255, 255));
            elementLookAndFeel.getBorderStyle().setEnabled(false);
            elementLookAndFeel.getBorderStyle().setDashOffset(1.0d);
            elementLookAndFeel.getBorderStyle().setStyle("solid");
            elementLookAndFeel.getBorderStyle().setColor(new EVCColor(89, 89, 89).toString());
            elementLookAndFeel.getBorderStyle().setUniform(true);
            elementLookAndFeel.getBorderStyle().setTopWidth(2.0);
            elementLookAndFeel.getBorderStyle().setRightWidth(2.0);
            elementLookAndFeel.getBorderStyle().setBottomWidth(2.0);
            elementLookAndFeel.getBorderStyle().setLeftWidth(2.0);
            elementLookAndFeel.getPaddingStyle().setTop(0);
            elementLookAndFeel.getPaddingStyle().setRight(0);
            elementLookAndFeel.getPaddingStyle().setBottom(0);
            elementLookAndFeel.getPaddingStyle().setLeft(6);
        }
        // Web devices, and any device matching neither test, reach this line with nothing changed.
        return elementLookAndFeel;
    }

}
