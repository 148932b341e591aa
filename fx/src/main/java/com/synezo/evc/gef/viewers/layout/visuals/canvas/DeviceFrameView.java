/*
 * Draws a device outline (frame, screen border and features such as cameras, speakers, home
 * buttons and cut-outs) as transparent, outline-coloured JavaFX shapes inside a mouse-transparent
 * pane, and builds a matching screen-area mask shape. The device is set first with setDevice.
 * refresh then clears the pane and replaces its children with the single Group returned by the
 * builder for that device, rotating that Group by -90 degrees when landscape is requested. Most
 * builders draw fixed coordinates, while the Android and custom builders size the frame from the
 * width and height passed to refresh. buildShape reads the same device and returns a screen
 * outline, stretched with straight edges when the requested content is larger than the device,
 * with any camera cut-out subtracted, then rotated and optionally mirrored; it returns null for
 * devices without a mask branch.
 */
package com.synezo.evc.gef.viewers.layout.visuals.canvas;

import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.utils.Theme;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Path;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;
import javafx.scene.shape.Shape;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;

/**
 * The pane places each child at the child's own coordinates. After a rebuild it holds either
 * nothing or exactly one Group, because every builder below returns a one-element list.
 */
public class DeviceFrameView extends Pane {

    /**
     * The device whose outline and mask are drawn; it is null until setDevice is called.
     * rebuildShapes tolerates null by emptying the pane, but the builders, createScreenRect and
     * buildShape all read this field, so they need a device to be set first.
     */
    private PrototypeDeviceData device;

    public DeviceFrameView() {
        // Lets mouse events pass through the outline to the nodes underneath, so the frame never
        // blocks clicks on the content it surrounds.
        this.setMouseTransparent(true);
    }

    /**
     * Chooses the builder for the current device, optionally rotates the result into landscape,
     * and swaps it in as the pane's only content. deviceWidth and deviceHeight are used only by
     * the Android and custom builders and by their rotation pivot; every other device uses the
     * fixed sizes from PrototypeDeviceData.
     */
    private void rebuildShapes(double deviceWidth, double deviceHeight, boolean chartLanscapeEnabled) {
        // Starts as an empty mutable list, so a null device or a constant that no case handles
        // leaves the pane empty after the clear below.
        List<Node> runningShapes = new ArrayList<>();
        // These are the sizes used for the rotation pivot. They stay 0 only when the device is
        // null, and in that case the list is empty and no rotation happens.
        double deviceSVGWidth = 0;
        double deviceSVGHeight = 0;
        if (device != null) {
            // Fixed-outline devices rotate around their own width from the device data; only the
            // two caller-sized cases below replace these values.
            deviceSVGWidth = device.getWidth();
            deviceSVGHeight = device.getHeight();
            // Each constant maps to exactly one builder. Several constants may share a builder
            // whose coordinates are fixed, so sharing also means an identical outline.
            switch (device) {
                case IPHONE5:
                    runningShapes = buildIphone5();
                    break;
                case IPHONE4:
                    runningShapes = buildIphone4();
                    break;
                case IPHONE8:
                    runningShapes = buildIphone8();
                    break;
                case IPHONE8PLUS:
                    runningShapes = buildIphone8Plus();
                    break;
                case IPHONE11PROMAX:
                    runningShapes = buildIphone11ProMax();
                    break;
                case IPHONE11PRO:
                    // IPHONE11PRO and IPHONE13MINI both use the same small-notch outline, so a
                    // change to that builder affects both devices.
                    runningShapes = buildIphoneSmallNotch();
                    break;
                case IPHONE13PROMAX:
                    runningShapes = buildIphone13ProMax();
                    break;
                case IPHONE13PRO:
                    runningShapes = buildIphone13Pro();
                    break;
                case IPHONE13MINI:
                    runningShapes = buildIphoneSmallNotch();
                    break;
                case IPHONE14PROMAX:
                    runningShapes = buildIphone14ProMax();
                    break;
                case IPHONE14PRO:
                    runningShapes = buildIphone14Pro();
                    break;
                case IPHONE15PROMAX:
                    runningShapes = buildIphone15ProMax();
                    break;
                case IPHONE15PRO:
                    runningShapes = buildIphone15Pro();
                    break;
                case IPADPRO13_2024:
                    runningShapes = buildIpadPro13_2024();
                    break;
                case IPADPRO11_2024:
                    runningShapes = buildIpadPro11_2024();
                    break;

                case IPADPRO12:
                    runningShapes = buildIpadPro12();
                    break;
                case IPADPRO11:
                    runningShapes = buildIpadPro11();
                    break;
                case IPADMINI8:
                    runningShapes = buildIpadMini();
                    break;
                case IPAD:
                    runningShapes = buildIpad();
                    break;
                case ANDROIDPHONE:
                    // The casts truncate the sizes, so a width of 360.7 is drawn as 360, while the
                    // pivot below keeps the unrounded 360.7.
                    runningShapes = buildAndroidPhone((int) deviceWidth, (int) deviceHeight);
                    // The Android outline is sized from the caller's values instead of device
                    // data, so the pivot must use those values too, or the rotated frame would
                    // drift away from the content.
                    deviceSVGWidth = deviceWidth;
                    deviceSVGHeight = deviceHeight;
                    break;
                case MOBILECUSTOM:
                    // The custom frame keeps double precision, unlike the Android case, because
                    // its builder takes doubles.
                    runningShapes = buildCustomDevice(deviceWidth, deviceHeight);
                    deviceSVGWidth = deviceWidth;
                    deviceSVGHeight = deviceHeight;
                    break;
                case APPLEWATCH45mm: runningShapes = buildAppleWatch(); break;
                case PIXEL8PRO: runningShapes = buildPixel8Pro(); break;
                case PIXEL8: runningShapes = buildPixel8(); break;
                case PIXEL7PRO: runningShapes = buildPixel7Pro(); break;
                case PIXEL6: runningShapes = buildPixel6(); break;
                case GALAXYS24PLUS: runningShapes = buildGalaxyS24Plus(); break;
                case GALAXYS24: runningShapes = buildGalaxyS24(); break;
                case GALAXYS23: runningShapes = buildGalaxyS23(); break;
                case GALAXYS22: runningShapes = buildGalaxyS22(); break;
                // Any constant without a case falls through with an empty list, which clears the
                // pane.
                default:
                    break;
            }
        }
        // When the list is not empty, the device is non-null, because only the switch fills the
        // list; so reading device offsets here cannot fail on a null device.
        if (chartLanscapeEnabled && !runningShapes.isEmpty()) {
            // Every builder puts a Group first, so this check passes for all shapes built above;
            // it guards the transform in case a builder ever returns a bare shape.
            if (runningShapes.get(0) instanceof Group) {
                // A -90 degree rotation about (c, c), with c = width/2 + dxPortrait, maps a point
                // (x, y) to (y, 2c - x). With width 400 and dxPortrait 20, c is 220: the screen's
                // left edge at x 20 maps to y 420 and its right edge at x 420 maps to y 20. The
                // screen therefore lands at the same offsets it had along the other axis.
                runningShapes.get(0).getTransforms().add(new Rotate(-90,
                        deviceSVGWidth / 2 + device.getDxPortrait(), deviceSVGWidth / 2 + device.getDxPortrait()));
            }
        }
        // Clearing first keeps refresh calls from stacking old outlines. Because the nodes are new
        // on every call, the Rotate added above is never applied twice to the same Group.
        getChildren().clear();
        getChildren().addAll(runningShapes);
    }

    /**
     * Draws a rectangle-based tablet outline. The frame uses getDeviceWidth/getDeviceHeight, while
     * createScreenRect uses getWidth/getHeight, so the two rectangles can differ in size. The
     * camera and the home button share x 428, which places them on one vertical line.
     */
    private List<Node> buildIpad(){
        Group runningGroup = new Group();

        Rectangle ipadFrame = createRoundedRect();
        ipadFrame.setWidth(device.getDeviceWidth());
        ipadFrame.setHeight(device.getDeviceHeight());
        // A 125 arc overrides the default 7 set by createRoundedRect, giving the frame its large
        // corner radius.
        ipadFrame.setArcWidth(125);
        ipadFrame.setArcHeight(125);

        Circle cameraCircle = createCircle();
        cameraCircle.setCenterX(428);
        cameraCircle.setCenterY(65);
        cameraCircle.setRadius(6.5);

        Circle homeCircle = createCircle();
        homeCircle.setCenterX(428);
        homeCircle.setCenterY(1210);
        homeCircle.setRadius(28);

        // Children paint in list order, so the frame goes first and the features added later are
        // drawn over it.
        runningGroup.getChildren().addAll(ipadFrame, createScreenRect(), cameraCircle, homeCircle);
        return Arrays.asList(runningGroup);
    }

    /**
     * Both frame and screen are fixed SVG outlines. The camera's y of 18.75 is about half of the
     * screen's top edge at about 37.5, which centres it in the top border.
     */
    private List<Node> buildIpadMini(){
        Group runningGroup = new Group();

        SVGPath ipadMiniFrame = createPath();
        ipadMiniFrame.setContent("M760.855746,0 L59.1442543,0 C26.8064293,0 0.530214161,25.9324363 0,58.1204735 L0,59.097763 L0,1149.90224 C0,1182.21464 25.9528369,1208.4702 58.1661959,1209 L59.1442543,1209 L760.855746,1209 C793.193571,1209 819.469786,1183.06756 820,1150.87953 L820,1149.90224 L820,59.097763 C820,26.7853577 794.047163,0.529797378 761.833804,0 L760.855746,0 Z");

        SVGPath ipadMiniScreen = createPath();
        ipadMiniScreen.setContent("M764.541534,37.5098877 C773.916773,37.5098877 781.516907,45.1139666 781.516907,54.4940732 L781.516907,1154.53449 C781.516907,1163.9146 773.916773,1171.51868 764.541534,1171.51868 L53.5410465,1171.51868 C44.1658071,1171.51868 36.5656738,1163.9146 36.5656738,1154.53449 L36.5656738,54.4940732 C36.5656738,45.1139666 44.1658071,37.5098877 53.5410465,37.5098877 L764.541534,37.5098877 Z");

        Circle ipadMiniCamera = createCircle();
        ipadMiniCamera.setCenterX(372);
        ipadMiniCamera.setCenterY(18.75);
        ipadMiniCamera.setRadius(6.5);

        runningGroup.getChildren().addAll(ipadMiniFrame, ipadMiniScreen, ipadMiniCamera);
        return Arrays.asList(runningGroup);
    }

    /**
     * The camera at y 20 sits between the frame top at 0 and the screen top at about 39.5, which
     * is inside the top border.
     */
    private List<Node> buildIpadPro11(){
        Group runningGroup = new Group();

        SVGPath ipadPro11Frame = createPath();
        ipadPro11Frame.setContent("M842.544319,0 L71.4556814,0 C32.3864371,0 0.640583174,31.2519104 0.00957301977,70.0426219 L0,71.2203811 L0,1205.77962 C0,1244.72021 31.3551615,1276.36153 70.2740311,1277 L71.4556814,1277 L842.544319,1277 C881.613563,1277 913.359417,1245.74809 913.990427,1206.95738 L914,1205.77962 L914,71.2203811 C914,32.27979 882.644839,0.638473763 843.725969,0 L842.544319,0 Z");

        SVGPath ipadPro11Screen = createPath();
        ipadPro11Screen.setContent("M854.070942,39.503418 C865.369307,39.503418 874.528442,48.6673079 874.528442,59.971539 L874.528442,1214.05471 C874.528442,1225.35894 865.369307,1234.52295 854.070942,1234.52295 L59.9872856,1234.52295 C48.6889201,1234.52295 39.5297852,1225.35894 39.5297852,1214.05471 L39.5297852,59.971539 C39.5297852,48.6673079 48.6889201,39.503418 59.9872856,39.503418 L854.070942,39.503418 Z");

        Circle ipadPro11Camera = createCircle();
        ipadPro11Camera.setCenterX(437);
        ipadPro11Camera.setCenterY(20);
        ipadPro11Camera.setRadius(6.5);

        runningGroup.getChildren().addAll(ipadPro11Frame, ipadPro11Screen, ipadPro11Camera);
        return Arrays.asList(runningGroup);
    }

    /**
     * The camera x of 558 is close to the frame's horizontal middle, (1 + 1114.75) / 2 = 557.875,
     * and its y of 21 is halfway between the frame top at 0 and the screen top at 42.
     */
    private List<Node> buildIpadPro12(){
        Group runningGroup = new Group();

        SVGPath ipadPro12Frame = createPath();
        ipadPro12Frame.setContent("M1114.75 60.0 L1114.75 1396.0 C1114.75 1428.9150262212918 1087.6650262212918 1456.0 1054.75 1456.0 L61.0 1456.0 C28.084973778708218 1456.0 1.0 1428.9150262212918 1.0 1396.0 L1.0 60.0 C1.0 27.084973778708203 28.084973778708218 3.9968028886505635E-15 61.0 0.0 L1054.75 0.0 C1087.6650262212918 -4.052314039881821E-15 1114.75 27.084973778708182 1114.75 59.999999999999986 Z");

        SVGPath ipadPro12Screen = createPath();
        ipadPro12Screen.setContent("M1071.0206298828125 59.0 L1071.0206298828125 1392.0557861328125 C1071.0206298828125 1401.3817102288451 1063.3465539788451 1409.0557861328125 1054.0206298828125 1409.0557861328125 L63.0 1409.0557861328125 C53.67407590396738 1409.0557861328125 46.0 1401.3817102288451 46.0 1392.0557861328125 L46.0 59.0 C46.0 49.67407590396732 53.67407590396738 42.0 63.0 42.0 L1054.0206298828125 42.0 C1063.3465539788451 42.0 1071.0206298828125 49.67407590396732 1071.0206298828125 59.0 Z");

        Circle ipadPro12Camera = createCircle();
        ipadPro12Camera.setCenterX(558);
        ipadPro12Camera.setCenterY(21);
        ipadPro12Camera.setRadius(6.5);

        runningGroup.getChildren().addAll(ipadPro12Frame, ipadPro12Screen, ipadPro12Camera);
        return Arrays.asList(runningGroup);
    }

    /**
     * The pill-shaped third path is drawn over the screen outline instead of a camera circle. It
     * spans x 150 to 274.8, centred at 212.4, against the frame centre (-0.5 + 425.5) / 2 = 212.5.
     */
    private List<Node> buildIphone15Pro(){
        Group runningGroup = new Group();

        SVGPath iPhone15ProFrame= createPath();
        iPhone15ProFrame.setContent("M351,-0.5 C371.572607,-0.5 390.197607,7.83869653 403.679455,21.3205448 C417.161303,34.8023931 425.5,53.4273931 425.5,74 L425.5,810 C425.5,830.572607 417.161303,849.197607 403.679455,862.679455 C390.197607,876.161303 371.572607,884.5 351,884.5 L74,884.5 C53.4273931,884.5 34.8023931,876.161303 21.3205448,862.679455 C7.83869653,849.197607 -0.5,830.572607 -0.5,810 L-0.5,74 C-0.5,53.4273931 7.83869653,34.8023931 21.3205448,21.3205448 C34.8023931,7.83869653 53.4273931,-0.5 74,-0.5 Z");

        SVGPath iPhone15ProScreen= createPath();
        iPhone15ProScreen.setContent("M354,15.5 C369.325902,15.5 383.200902,21.7120491 393.244426,31.7555736 C403.287951,41.7990982 409.5,55.6740982 409.5,71 L409.5,813 C409.5,828.325902 403.287951,842.200902 393.244426,852.244426 C383.200902,862.287951 369.325902,868.5 354,868.5 L71,868.5 C55.6740982,868.5 41.7990982,862.287951 31.7555736,852.244426 C21.7120491,842.200902 15.5,828.325902 15.5,813 L15.5,71 C15.5,55.6740982 21.7120491,41.7990982 31.7555736,31.7555736 C41.7990982,21.7120491 55.6740982,15.5 71,15.5 Z");

        SVGPath iPhone15ProIsland= createPath();
        iPhone15ProIsland.setContent("M256.7625,27 C266.724336,27 274.8,35.0756638 274.8,45.0375 L274.8,45.9625 C274.8,55.9243362 266.724336,64 256.7625,64 L168.0375,64 C158.075664,64 150,55.9243362 150,45.9625 L150,45.0375 C150,35.0756638 158.075664,27 168.0375,27 L256.7625,27 Z");

        runningGroup.getChildren().addAll(iPhone15ProFrame, iPhone15ProScreen, iPhone15ProIsland);

        return Arrays.asList(runningGroup);
    }

    /**
     * The camera sits in the right border, at x 1100 between the screen edge at about 1079.5 and
     * the frame edge at 1121. Its y of 732 is near the frame's vertical middle, 1466 / 2 = 733.
     */
    private List<Node> buildIpadPro13_2024() {
        Group runningGroup = new Group();

        SVGPath ipadPro13_2024 = createPath();
        ipadPro13_2024.setContent("M1049.54432,0 L71.4556814,0 C32.3864371,0 0.640583174,31.2519104 0,70.0426219 L0,71.2203811 L0,1394.77962 C0,1433.72021 31.3551615,1465.36153 70.2740311,1466 L71.4556814,1466 L1049.54432,1466 C1088.61356,1466 1120.35942,1434.74809 1121,1395.95738 L1121,1394.77962 L1121,71.2203811 C1121,41.9308605 1103.26103,16.7708559 1077.90703,5.82692318 C1069.55274,2.22083258 1060.37166,0.1582399 1050.72597,0 L1049.54432,0 Z");

        SVGPath ipadPro13_2024_Screen= createPath();
        ipadPro13_2024_Screen.setContent("M1058.54295,43.5 C1064.33023,43.5 1069.56964,45.8469582 1073.36223,49.6415122 C1077.15472,53.4359723 1079.50045,58.677964 1079.50045,64.468121 L1079.50045,1399.52492 C1079.50045,1405.31508 1077.15472,1410.55707 1073.36223,1414.35153 C1069.56964,1418.14608 1064.33023,1420.49304 1058.54295,1420.49304 L67.4575005,1420.49304 C61.6702168,1420.49304 56.4308031,1418.14608 52.638218,1414.35153 C48.8457268,1410.55707 46.5,1405.31508 46.5,1399.52492 L46.5,64.468121 C46.5,58.677964 48.8457268,53.4359723 52.638218,49.6415122 C56.4308031,45.8469582 61.6702168,43.5 67.4575005,43.5 L1058.54295,43.5 Z");

        Circle ipadPro13_2024_Camera= createCircle();
        ipadPro13_2024_Camera.setCenterX(1100);
        ipadPro13_2024_Camera.setCenterY(732);
        ipadPro13_2024_Camera.setRadius(6.44);

        runningGroup.getChildren().addAll(ipadPro13_2024,ipadPro13_2024_Screen,ipadPro13_2024_Camera);

        return  Arrays.asList(runningGroup);
    }

    /**
     * As in the 13-inch version, the camera is in the right border: x 895 lies between the screen
     * edge at 874.5 and the frame edge at 914.5, and y 645 is near 1289.5 / 2 = 644.75.
     */
    private List<Node> buildIpadPro11_2024() {
        Group runningGroup = new Group();

        SVGPath ipadPro11_2024 = createPath();
        ipadPro11_2024.setContent("M844.640903,0.499933085 C864.002721,0.816730237 881.481543,8.83158255 894.113021,21.599377 C906.721367,34.3437903 914.5,51.8239056 914.5,71.1101328 L914.500017,1218.89044 L914.490483,1220.06229 C914.176599,1239.30708 906.117245,1256.6789 893.276641,1269.23321 C880.456245,1281.76776 862.869649,1289.5 843.46614,1289.5 L70.3590972,1289.50007 C50.9972793,1289.18327 33.5184566,1281.16842 20.886979,1268.40062 C8.2786328,1255.65621 0.5,1238.17609 0.5,1218.88987 L0.499983397,71.1142075 L0.509517002,69.9423507 C0.823406596,50.6972311 8.88303426,33.3239783 21.7240249,20.76846 C34.5443609,8.23313718 52.1306831,0.5 71.5338605,0.5 Z");

        SVGPath ipadPro11_2024_Screen= createPath();
        ipadPro11_2024_Screen.setContent("M854,39.5 C859.660919,39.5 864.785919,41.7945407 868.495689,45.504311 C872.205459,49.2140813 874.5,54.3390813 874.5,60 L874.5,1230 C874.5,1235.66092 872.205459,1240.78592 868.495689,1244.49569 C864.785919,1248.20546 859.660919,1250.5 854,1250.5 L60,1250.5 C54.3390813,1250.5 49.2140813,1248.20546 45.504311,1244.49569 C41.7945407,1240.78592 39.5,1235.66092 39.5,1230 L39.5,60 C39.5,54.3390813 41.7945407,49.2140813 45.504311,45.504311 C49.2140813,41.7945407 54.3390813,39.5 60,39.5 Z");

        Circle ipadPro11_2024_Camera = createCircle();
        ipadPro11_2024_Camera.setCenterX(895);
        ipadPro11_2024_Camera.setCenterY(645);
        ipadPro11_2024_Camera.setRadius(6.44);

        runningGroup.getChildren().addAll(ipadPro11_2024, ipadPro11_2024_Screen, ipadPro11_2024_Camera);

        return Arrays.asList(runningGroup);
    }

    /**
     * A rectangle-based phone outline with a speaker slot, a camera and a home button. The speaker
     * spans x 158 to 220, centred at 189, which is the same x as the home button, so the two line
     * up vertically while the camera sits to the left of the slot.
     */
    private List<Node> buildIphone4(){
        Group runningGroup = new Group();

        Rectangle iphone4Frame = createRoundedRect();
        iphone4Frame.setWidth(device.getDeviceWidth());
        iphone4Frame.setHeight(device.getDeviceHeight());
        iphone4Frame.setArcWidth(110);
        iphone4Frame.setArcHeight(110);

        // The speaker keeps the default arc of 7 from createRoundedRect, which rounds the ends of
        // the thin 7-unit-high slot.
        Rectangle iphone4Speaker = createRoundedRect();
        iphone4Speaker.setX(158);
        iphone4Speaker.setY(62);
        iphone4Speaker.setWidth(62);
        iphone4Speaker.setHeight(7);

        Circle iPhone4Camera= createCircle();
        iPhone4Camera.setCenterX(126);
        iPhone4Camera.setCenterY(65);
        iPhone4Camera.setRadius(6.5);

        Circle iPhone4HomeButton= createCircle();
        iPhone4HomeButton.setCenterX(189);
        iPhone4HomeButton.setCenterY(650);
        iPhone4HomeButton.setRadius(28);

        // The screen rectangle follows the frame so that the speaker, camera and button are
        // painted over both.
        runningGroup.getChildren().addAll(iphone4Frame, createScreenRect(), iphone4Speaker, iPhone4Camera, iPhone4HomeButton);

        return Arrays.asList(runningGroup);
    }

    /**
     * Same layout as the iPhone 4 builder with other coordinates. The camera and the home button
     * both sit at x 189, so they line up vertically above and below the screen.
     */
    private List<Node> buildIphone5() {
        Group runningGroup = new Group();
        Rectangle iphone5Frame = createRoundedRect();
        iphone5Frame.setWidth(device.getDeviceWidth());
        iphone5Frame.setHeight(device.getDeviceHeight());
        iphone5Frame.setArcWidth(110);
        iphone5Frame.setArcHeight(110);

        Rectangle iPhone5Speaker = createRoundedRect();
        iPhone5Speaker.setX(155);
        iPhone5Speaker.setY(65);
        iPhone5Speaker.setWidth(65);
        iPhone5Speaker.setHeight(7);

        Circle iPhone5Camera = createCircle();
        iPhone5Camera.setCenterX(189);
        iPhone5Camera.setCenterY(38);
        iPhone5Camera.setRadius(6.5);

        Circle iPhone5HomeButton = createCircle();
        iPhone5HomeButton.setCenterX(189);
        iPhone5HomeButton.setCenterY(735);
        iPhone5HomeButton.setRadius(28);

        runningGroup.getChildren().addAll(iphone5Frame, createScreenRect(), iPhone5Speaker, iPhone5Camera, iPhone5HomeButton);

        return Arrays.asList(runningGroup);
    }

    /**
     * The speaker spans x 182 to 238, centred at 210, which matches the home button's x, while the
     * camera is offset to the left at 152.
     */
    private List<Node> buildIphone8() {
        Group runningGroup = new Group();
        Rectangle iphone8Frame = createRoundedRect();
        iphone8Frame.setWidth(device.getDeviceWidth());
        iphone8Frame.setHeight(device.getDeviceHeight());
        iphone8Frame.setArcWidth(110);
        iphone8Frame.setArcHeight(110);

        Rectangle iPhone8Speaker = createRoundedRect();
        iPhone8Speaker.setX(182);
        iPhone8Speaker.setY(46);
        iPhone8Speaker.setWidth(56);
        iPhone8Speaker.setHeight(7);

        Circle iPhone8Camera = createCircle();
        iPhone8Camera.setCenterX(152);
        iPhone8Camera.setCenterY(48);
        iPhone8Camera.setRadius(6.5);

        Circle iPhone8HomeButton = createCircle();
        iPhone8HomeButton.setCenterX(210);
        iPhone8HomeButton.setCenterY(800);
        iPhone8HomeButton.setRadius(28);

        runningGroup.getChildren().addAll(iphone8Frame, createScreenRect(), iPhone8Speaker, iPhone8Camera, iPhone8HomeButton);

        return Arrays.asList(runningGroup);
    }

    /**
     * The larger arc of 130 rounds the bigger frame. The speaker spans x 202 to 262, centred at
     * 232, within one unit of the home button at 231.
     */
    private List<Node> buildIphone8Plus() {
        Group runningGroup = new Group();
        Rectangle iphone8PlusFrame = createRoundedRect();
        iphone8PlusFrame.setWidth(device.getDeviceWidth());
        iphone8PlusFrame.setHeight(device.getDeviceHeight());
        iphone8PlusFrame.setArcWidth(130);
        iphone8PlusFrame.setArcHeight(130);

        Rectangle iPhone8PlusSpeaker = createRoundedRect();
        iPhone8PlusSpeaker.setX(202);
        iPhone8PlusSpeaker.setY(53);
        iPhone8PlusSpeaker.setWidth(60);
        iPhone8PlusSpeaker.setHeight(7);

        Circle iPhone8PlusCamera = createCircle();
        iPhone8PlusCamera.setCenterX(168);
        iPhone8PlusCamera.setCenterY(56);
        iPhone8PlusCamera.setRadius(6.5);

        Circle iPhone8PlusHomeButton = createCircle();
        iPhone8PlusHomeButton.setCenterX(231);
        iPhone8PlusHomeButton.setCenterY(878);
        iPhone8PlusHomeButton.setRadius(28);

        runningGroup.getChildren().addAll(iphone8PlusFrame, createScreenRect(), iPhone8PlusSpeaker, iPhone8PlusCamera, iPhone8PlusHomeButton);

        return Arrays.asList(runningGroup);
    }

    /**
     * Fixed outline shared by two device constants. The screen path's top edge dips between about
     * x 124.4 and 286.5, down to y of about 50.5, forming a notch band. The speaker, at y 20.5 to
     * 27.5, and the camera at x 249 are both placed inside that band.
     */
    private List<Node> buildIphoneSmallNotch() {
        Group runningGroup = new Group();

        SVGPath iphonePhoneFrame = createPath();
        iphonePhoneFrame.setContent("M60,0 L350.75,0 C383.887085,0 410.75,26.862915 410.75,60 L410.75,788 C410.75,821.136513 383.886513,848 350.75,848 L60,848 C26.8634869,848 0,821.136513 0,788 L0,60 C0,44.0870106 6.32141042,28.8257758 17.5735931,17.5735931 C28.8257758,6.32141042 44.0870106,0 60,0");

        SVGPath iphonePhoneScreen = createPath();
        iphonePhoneScreen.setContent("M393.5,58.029369 L393.5,789.929615 C393.5,810.940459 373.919907,830.479492 352.86491,830.479492 L58.1350901,830.479492 C37.0800934,830.479492 17.5,810.940459 17.5,789.929615 L17.5,58.029369 C17.5,37.016523 37.0800934,17.4794922 58.1350901,17.4794922 L119.420166,17.4794922 C122.190801,17.4794922 124.436844,19.7208253 124.436844,22.4856498 L124.436844,25.4893444 C124.436844,38.7606683 135.217684,50.5201326 148.516897,50.5201326 L262.409693,50.5201326 C275.708906,50.5201326 286.489746,38.7606683 286.489746,25.4893444 L286.489746,22.4856498 C286.489746,19.7208253 288.735789,17.4794922 291.506424,17.4794922 L352.86491,17.4794922 C373.919907,17.4794922 393.5,37.016523 393.5,58.029369 Z");

        Rectangle iPhoneSmallSpeaker = createRoundedRect();
        iPhoneSmallSpeaker.setX(177.5);
        iPhoneSmallSpeaker.setY(20.5);
        iPhoneSmallSpeaker.setWidth(53);
        iPhoneSmallSpeaker.setHeight(7);

        Circle iPhoneSmallCamera = createCircle();
        iPhoneSmallCamera.setCenterX(249);
        iPhoneSmallCamera.setCenterY(24);
        iPhoneSmallCamera.setRadius(6.5);

        // No home button is added; the notched screen path plus the speaker and camera make up the
        // whole face.
        runningGroup.getChildren().addAll(iphonePhoneFrame, iphonePhoneScreen, iPhoneSmallSpeaker, iPhoneSmallCamera);

        return Arrays.asList(runningGroup);
    }

    /**
     * The screen path dips between about x 111 and 339. The speaker, spanning x 190.5 to 253.5,
     * and the camera at x 280.5 both fall within that notch band near its top.
     */
    private List<Node> buildIphone11ProMax() {
        Group runningGroup = new Group();

        SVGPath iPhone11ProMaxFrame = createPath();
        iPhone11ProMaxFrame.setContent("M60,0 L390,0 C423.137085,0 450,26.862915 450,60 L450,872 C450,905.136513 423.136513,932 390,932 L60,932 C26.8634869,932 0,905.136513 0,872 L0,60 C0,26.862915 26.862915,0 60,0 Z");

        SVGPath iPhone11ProMaxScreen = createPath();
        iPhone11ProMaxScreen.setContent("M391.902174,17.5 C412.937862,17.5 432.5,37.0565558 432.5,58.0904018 L432.5,873.952079 C432.5,894.98392 412.937862,914.54248 391.902174,914.54248 L58.0978261,914.54248 C37.0621377,914.54248 17.5,894.98392 17.5,873.952079 L17.5,58.0904018 C17.5,37.0565558 37.0621377,17.5 58.0978261,17.5 L105.963164,17.5 C108.731258,17.5 110.975242,19.7435731 110.975242,22.5111607 L110.975242,25.5178571 C110.975242,38.8024442 121.746196,50.5736607 135.033213,50.5736607 L314.966787,50.5736607 C328.253804,50.5736607 339.024758,38.8024442 339.024758,25.5178571 L339.024758,22.5111607 C339.024758,19.7435731 341.268742,17.5 344.036836,17.5 L391.902174,17.5 Z");

        Rectangle iPhone11ProMaxSpeaker = createRoundedRect();
        iPhone11ProMaxSpeaker.setX(190.5);
        iPhone11ProMaxSpeaker.setY(27.5);
        iPhone11ProMaxSpeaker.setWidth(63);
        iPhone11ProMaxSpeaker.setHeight(6);

        Circle iPhone11ProMaxCamera = createCircle();
        iPhone11ProMaxCamera.setCenterX(280.5);
        iPhone11ProMaxCamera.setCenterY(31);
        iPhone11ProMaxCamera.setRadius(6.5);

        runningGroup.getChildren().addAll(iPhone11ProMaxFrame, iPhone11ProMaxScreen, iPhone11ProMaxSpeaker, iPhone11ProMaxCamera);

        return Arrays.asList(runningGroup);
    }

    /**
     * Unlike the small-notch builder, no speaker rectangle is drawn; only the camera circle sits
     * inside the notch band, which spans about x 131.5 to 294.5.
     */
    private List<Node> buildIphone13Pro() {
        Group runningGroup = new Group();

        SVGPath iPhone13ProFrame = createPath();
        iPhone13ProFrame.setContent("M60,0 L366,0 C399.137085,0 426,26.862915 426,60 L426,820 C426,853.136513 399.136513,880 366,880 L60,880 C26.8634869,880 0,853.136513 0,820 L0,60 C0,44.0870106 6.32141042,28.8257758 17.5735931,17.5735931 C28.8257758,6.32141042 44.0870106,0 60,0 Z");

        SVGPath iPhone13ProScreen = createPath();
        iPhone13ProScreen.setContent("M408.5,58.0479858 L408.5,821.952014 C408.5,842.961878 388.934962,862.5 367.896154,862.5 L58.1038462,862.5 C37.0650385,862.5 17.5,842.961878 17.5,821.952014 L17.5,58.0479858 C17.5,37.0361197 37.0650385,17.5 58.1038462,17.5 L126.518429,17.5 C129.286934,17.5 131.53125,19.7412286 131.53125,22.5059242 L131.53125,25.5094787 C131.53125,38.7801836 142.303801,50.5390995 155.592788,50.5390995 L270.433579,50.5390995 C283.722566,50.5390995 294.495117,38.7801836 294.495117,25.5094787 L294.495117,22.5059242 C294.495117,19.7412286 296.739433,17.5 299.507938,17.5 L367.896154,17.5 C388.934962,17.5 408.5,37.0361197 408.5,58.0479858 Z");

        Circle iPhone13ProCamera = createCircle();
        iPhone13ProCamera.setCenterX(154);
        iPhone13ProCamera.setCenterY(29.5);
        iPhone13ProCamera.setRadius(6.5);

        runningGroup.getChildren().addAll(iPhone13ProFrame, iPhone13ProScreen, iPhone13ProCamera);

        return Arrays.asList(runningGroup);
    }

    /**
     * The frame path is written with long decimal coordinates, but it draws the same kind of
     * rounded outline. The camera at x 170.5 lies inside the screen's notch dip, which spans x
     * 144.2 to 321.5.
     */
    private List<Node> buildIphone13ProMax() {
        Group runningGroup = new Group();

        SVGPath iPhone13ProMaxFrame = createPath();
        iPhone13ProMaxFrame.setContent("M60.0 0.0 L405.5 0.0 C438.4150262212918 1.9984014443252818E-15 465.5 27.084973778708196 465.5 60.0 L465.5 904.5 C465.5 937.4150262212918 438.4150262212918 964.5 405.5 964.5 L60.0 964.5 C27.084973778708203 964.5 3.9968028886505635E-15 937.4150262212918 0.0 904.5 L0.0 60.0 C-3.9968028886505635E-15 27.084973778708203 27.084973778708182 5.995204332975845E-15 59.999999999999986 0.0 Z");


        SVGPath iPhone13ProMaxScreen = createPath();
        iPhone13ProMaxScreen.setContent("M403.45,18.5 C426.5335,18.5 447.4104,38.0361197 447.4104,59.0479858 L447.4104,904.972412 C447.4104,925.982276 425.9439,945.520398 402.8604,945.520398 L63.1232422,945.520398 C40.0397422,945.520398 18.5732422,925.982276 18.5732422,904.972412 L18.5732422,59.0479858 C18.5732422,38.0361197 40.0397422,18.5 63.1232422,18.5 L138.7,18.5 C141.737566,18.5 144.2,20.7412286 144.2,23.5059242 L144.2,28.5094787 C144.2,41.7801836 156.0195,53.5390995 170.6,53.5390995 L295.1,53.5390995 C309.6805,53.5390995 321.5,41.7801836 321.5,28.5094787 L321.5,23.5059242 C321.5,20.7412286 323.962434,18.5 327,18.5 L402.8604,18.5 L403.45,18.5 Z");


        Circle iPhone13ProMaxCamera = createCircle();
        iPhone13ProMaxCamera.setCenterX(170.5);
        iPhone13ProMaxCamera.setCenterY(31.5);
        iPhone13ProMaxCamera.setRadius(6.5);

        runningGroup.getChildren().addAll(iPhone13ProMaxFrame, iPhone13ProMaxScreen, iPhone13ProMaxCamera);

        return Arrays.asList(runningGroup);
    }

    /**
     * Sizes the frame from the caller's content size instead of device data, adding a 12-unit
     * border on each side and 42 units of total height. For a 360 by 740 content area, the frame
     * is 384 by 782.
     */
    private List<Node> buildAndroidPhone(int deviceWidth, int deviceHeight) {
        Group runningGroup = new Group();
        Rectangle frame = createRoundedRect();
        Circle cameraCircle = createCircle();
        frame.setArcWidth(42);
        frame.setArcHeight(42);
        cameraCircle.setRadius(5.5);

        frame.setWidth(deviceWidth + 24);
        frame.setHeight(deviceHeight + 42);
        // deviceWidth/2 is integer division, so odd widths round down: 361 / 2 = 180, plus 12
        // gives 192. The camera is centred over the frame, whose middle is (361 + 24) / 2 = 192.5.
        cameraCircle.setCenterX(deviceWidth/2 + 12);
        cameraCircle.setCenterY(10.5);

        // createScreenRect first sizes the rectangle from device data. The lines below replace
        // that size with the caller's size, keeping the same half-unit outward shift used for
        // fixed devices.
        Rectangle screen = createScreenRect();
        screen.setLayoutX(device.getDxPortrait() - 0.5);
        screen.setLayoutY(device.getDyPortrait() - 0.5);
        screen.setWidth(deviceWidth + 1);
        screen.setHeight(deviceHeight + 1);

        runningGroup.getChildren().addAll(frame, screen, cameraCircle);


        return  Arrays.asList(runningGroup);
    }

    /**
     * Generic frame for user-sized content: a rounded rectangle 82 units larger than the content
     * in each direction, with no camera or other feature. For 400 by 800 content, the frame is 482
     * by 882.
     */
    private List<Node> buildCustomDevice(
            double deviceWidth, double deviceHeight
    ) {
        Group runningGroup = new Group();
        Rectangle frame = createRoundedRect();
        frame.setArcWidth(110);
        frame.setArcHeight(110);

        frame.setWidth(deviceWidth + 82.0);
        frame.setHeight(deviceHeight + 82.0);

        // As in the Android builder, the screen rectangle is resized to the caller's dimensions
        // after createScreenRect sets the device-data size.
        Rectangle screen = createScreenRect();
        screen.setLayoutX(device.getDxPortrait() - 0.5);
        screen.setLayoutY(device.getDyPortrait() - 0.5);
        screen.setWidth(deviceWidth + 1);
        screen.setHeight(deviceHeight + 1);

        runningGroup.getChildren().addAll(frame, screen);
        return  Arrays.asList(runningGroup);
    }

    /**
     * The first path holds several subpaths (each starting with M) in one stroked node, so the
     * case, side button and bezel outlines are drawn as a single shape. The screen outline is a
     * separate path.
     */
    private List<Node> buildAppleWatch(){
        Group appleWatchFrame = new Group();

        SVGPath appleWatchPath = createPath();
        appleWatchPath.setContent("M35 89.5033C35 89.5033 47.345 82.3247 52 65.0032C56.655 47.6817 58.325 29.2652 60 21.0032C61.14 15.3662 61.94 0.750243 131.5 1.00324 M228 89.5033C228 89.5033 215.655 82.3248 211 65.0033C206.345 47.6818 204.5 29.8748 203 21.0033C202.04 15.3348 201.225 0.747814 131 1.00331 M227.5 378C227.5 378 215.155 385.18 210.5 402.5C205.845 419.82 204.175 438.24 202.5 446.5C201.36 452.135 200.56 466.755 131 466.5 M35 378C35 378 47.345 385.18 52 402.5C56.655 419.82 58.495 437.63 60 446.5C60.96 452.17 61.775 466.755 132 466.5 M261 149H265C267.76 149 271.69 151.737 271.5 156.5V194C271.815 198.856 267.76 201.5 265 201.5H261V149Z M59.5 85H202.47C234.779 85 260.97 111.191 260.97 143.5V325C260.97 357.309 234.779 383.5 202.47 383.5H59.5C27.1913 383.5 1 357.309 1 325V143.5C1 111.191 27.1913 85 59.5 85Z M64.5 93H198C228.1 93 252.5 117.4 252.5 147.5V320.5C252.5 350.6 228.1 375 198 375H64.5C34.4005 375 10 350.6 10 320.5V147.5C10 117.4 34.4005 93 64.5 93Z");

        SVGPath appleWatchScreen = createPath();
        appleWatchScreen.setContent("M68 111.5 L194 111.5 C214.1580047607422 111.5 230.5 127.8419952392578 230.5 148 L230.5 318 C230.5 338.1579895019531 214.1580047607422 354.5 194 354.5 L68 354.5 C47.84159851074219 354.5 31.5 338.1579895019531 31.5 318 L31.5 148 C31.5 127.8419952392578 47.84159851074219 111.5 68 111.5Z");

        appleWatchFrame.getChildren().addAll(appleWatchPath, appleWatchScreen);

        return Arrays.asList(appleWatchFrame);
    }

    /**
     * The pill path spans x 153 to 277.8, centred at 215.4, against the frame centre (-0.5 +
     * 431.5) / 2 = 215.5, so it is horizontally centred on the frame.
     */
    private List<Node> buildIphone14Pro(){
        Group runningGroup = new Group();

        SVGPath iPhone14ProFrame = createPath();
        iPhone14ProFrame.setContent("M357,-0.5 C377.572607,-0.5 396.197607,7.83869653 409.679455,21.3205448 C423.161303,34.8023931 431.5,53.4273931 431.5,74 L431.5,817 C431.5,837.572607 423.161303,856.197607 409.679455,869.679455 C396.197607,883.161303 377.572607,891.5 357,891.5 L74,891.5 C53.4273931,891.5 34.8023931,883.161303 21.3205448,869.679455 C7.83869653,856.197607 -0.5,837.572607 -0.5,817 L-0.5,74 C-0.5,53.4273931 7.83869653,34.8023931 21.3205448,21.3205448 C34.8023931,7.83869653 53.4273931,-0.5 74,-0.5 Z");

        SVGPath iPhone14ProScreen = createPath();
        iPhone14ProScreen.setContent("M352,18.5 C368.706614,18.5 383.831614,25.2716932 394.77996,36.2200397 C405.728307,47.1683863 412.5,62.2933863 412.5,79 L412.5,811 C412.5,827.706614 405.728307,842.831614 394.77996,853.77996 C383.831614,864.728307 368.706614,871.5 352,871.5 L79,871.5 C62.2933863,871.5 47.1683863,864.728307 36.2200397,853.77996 C25.2716932,842.831614 18.5,827.706614 18.5,811 L18.5,79 C18.5,62.2933863 25.2716932,47.1683863 36.2200397,36.2200397 C47.1683863,25.2716932 62.2933863,18.5 79,18.5 Z");

        SVGPath iPhone14ProIsland = createPath();
        iPhone14ProIsland.setContent("M259.7625,30 C269.724336,30 277.8,38.0756638 277.8,48.0375 L277.8,48.9625 C277.8,58.9243362 269.724336,67 259.7625,67 L171.0375,67 C161.075664,67 153,58.9243362 153,48.9625 L153,48.0375 C153,38.0756638 161.075664,30 171.0375,30 L259.7625,30 Z");

        runningGroup.getChildren().addAll(iPhone14ProFrame, iPhone14ProScreen, iPhone14ProIsland);

        return Arrays.asList(runningGroup);
    }

    /**
     * The pill path spans x 171 to 296.8, centred at 233.9, against the frame centre (-0.5 +
     * 468.5) / 2 = 234.
     */
    private List<Node> buildIphone14ProMax(){
        Group runningGroup = new Group();

        SVGPath iPhoneProMaxFrame = createPath();
        iPhoneProMaxFrame.setContent("M394,-0.5 C414.572607,-0.5 433.197607,7.83869653 446.679455,21.3205448 C460.161303,34.8023931 468.5,53.4273931 468.5,74 L468.5,896 C468.5,916.572607 460.161303,935.197607 446.679455,948.679455 C433.197607,962.161303 414.572607,970.5 394,970.5 L74,970.5 C53.4273931,970.5 34.8023931,962.161303 21.3205448,948.679455 C7.83869653,935.197607 -0.5,916.572607 -0.5,896 L-0.5,74 C-0.5,53.4273931 7.83869653,34.8023931 21.3205448,21.3205448 C34.8023931,7.83869653 53.4273931,-0.5 74,-0.5 Z");

        SVGPath iPhone14ProMaxScreen = createPath();
        iPhone14ProMaxScreen.setContent("M389,18.5 C405.706614,18.5 420.831614,25.2716932 431.77996,36.2200397 C442.728307,47.1683863 449.5,62.2933863 449.5,79 L449.5,891 C449.5,907.706614 442.728307,922.831614 431.77996,933.77996 C420.831614,944.728307 405.706614,951.5 389,951.5 L79,951.5 C62.2933863,951.5 47.1683863,944.728307 36.2200397,933.77996 C25.2716932,922.831614 18.5,907.706614 18.5,891 L18.5,79 C18.5,62.2933863 25.2716932,47.1683863 36.2200397,36.2200397 C47.1683863,25.2716932 62.2933863,18.5 79,18.5 Z");

        SVGPath iPhoneProMaxIsland = createPath();
        iPhoneProMaxIsland.setContent("M278.7625,30 C288.724336,30 296.8,38.0756638 296.8,48.0375 L296.8,48.9625 C296.8,58.9243362 288.724336,67 278.7625,67 L189.0375,67 C179.075664,67 171,58.9243362 171,48.9625 L171,48.0375 C171,38.0756638 179.075664,30 189.0375,30 L278.7625,30 Z");

        runningGroup.getChildren().addAll(iPhoneProMaxFrame, iPhone14ProMaxScreen, iPhoneProMaxIsland);

        return  Arrays.asList(runningGroup);
    }


    /**
     * The camera is drawn as a circular SVG path instead of a Circle node: it is centred at x 219,
     * y about 43, with a radius of 12.5, since it runs from x 206.5 to 231.5.
     */
    private List<Node> buildPixel7Pro(){
        Group runningGroup = new Group();

        SVGPath pixel7ProFrame = createPath();
        pixel7ProFrame.setContent("M404,0.5 C412.974627,0.5 421.099627,4.13768641 426.98097,10.0190296 C432.862314,15.9003728 436.5,24.0253728 436.5,33 L436.5,909 C436.5,917.974627 432.862314,926.099627 426.98097,931.98097 C421.099627,937.862314 412.974627,941.5 404,941.5 L33,941.5 C24.0253728,941.5 15.9003728,937.862314 10.0190296,931.98097 C4.13768641,926.099627 0.5,917.974627 0.5,909 L0.5,33 C0.5,24.0253728 4.13768641,15.9003728 10.0190296,10.0190296 C15.9003728,4.13768641 24.0253728,0.5 33,0.5 Z");

        SVGPath pixel7ProScreen = createPath();
        pixel7ProScreen.setContent("M408.524384,24.5223713 L29.5310593,24.5223713 C20.1422185,24.5223713 12.5310593,32.1335305 12.5310593,41.5223713 L12.5310593,900.505779 C12.5310593,909.89462 20.1422185,917.505779 29.5310593,917.505779 L408.524384,917.505779 C417.913224,917.505779 425.524384,909.89462 425.524384,900.505779 L425.524384,41.5223713 C425.524384,32.1335305 417.913224,24.5223713 408.524384,24.5223713 Z");

        SVGPath pixel7ProCamera = createPath();
        pixel7ProCamera.setContent("M219.000732,30.5015 C222.452512,30.5015 225.577512,31.9006102 227.839567,34.1626652 C230.101622,36.4247203 231.500732,39.5497203 231.500732,43.0015 C231.500732,46.4532797 230.101622,49.5782797 227.839567,51.8403348 C225.577512,54.1023898 222.452512,55.5015 219.000732,55.5015 C215.548953,55.5015 212.423953,54.1023898 210.161898,51.8403348 C207.899843,49.5782797 206.500732,46.4532797 206.500732,43.0015 C206.500732,39.5497203 207.899843,36.4247203 210.161898,34.1626652 C212.423953,31.9006102 215.548953,30.5015 219.000732,30.5015 Z");


        runningGroup.getChildren().addAll(pixel7ProFrame, pixel7ProScreen, pixel7ProCamera);

        return Arrays.asList(runningGroup);
    }

    /**
     * The pill path spans x 169 to 294.8, centred at 231.9, against the frame centre (-0.5 +
     * 464.5) / 2 = 232.
     */
    private List<Node> buildIphone15ProMax(){
        Group runningGroup = new Group();

        SVGPath iPhone15ProMaxFrame= createPath();
        iPhone15ProMaxFrame.setContent("M390,-0.5 C410.572607,-0.5 429.197607,7.83869653 442.679455,21.3205448 C456.161303,34.8023931 464.5,53.4273931 464.5,74 L464.5,892 C464.5,912.572607 456.161303,931.197607 442.679455,944.679455 C429.197607,958.161303 410.572607,966.5 389.996836,966.49999 L74,964.5 C53.4273931,964.5 34.8023931,956.161303 21.3205448,942.679455 C7.83869653,929.197607 -0.5,910.572607 -0.5,890 L-0.5,74 C-0.5,53.4273931 7.83869653,34.8023931 21.3205448,21.3205448 C34.8023931,7.83869653 53.4273931,-0.5 74,-0.5 Z");

        SVGPath iPhone15ProMaxScreen= createPath();
        iPhone15ProMaxScreen.setContent("M392,15.5 C407.325902,15.5 421.200902,21.7120491 431.244426,31.7555736 C441.287951,41.7990982 447.5,55.6740982 447.5,71 L447.5,895 C447.5,910.191666 441.397993,923.462117 431.513244,932.98742 C421.450865,942.683894 407.465242,948.5 392,948.5 L72,948.5 C56.6740982,948.5 42.7990982,942.287951 32.7555736,932.244426 C22.7120491,922.200902 16.5,908.325902 16.5,893 L16.5,71 C16.5,55.6740982 22.7120491,41.7990982 32.7555736,31.7555736 C42.7990982,21.7120491 56.6740982,15.5 72,15.5 Z");

        SVGPath iPhone15ProMaxIsland= createPath();
        iPhone15ProMaxIsland.setContent("M276.7625,27 C286.724336,27 294.8,35.0756638 294.8,45.0375 L294.8,45.9625 C294.8,55.9243362 286.724336,64 276.7625,64 L187.0375,64 C177.075664,64 169,55.9243362 169,45.9625 L169,45.0375 C169,35.0756638 177.075664,27 187.0375,27 L276.7625,27 Z");

        runningGroup.getChildren().addAll(iPhone15ProMaxFrame, iPhone15ProMaxScreen, iPhone15ProMaxIsland);

        return Arrays.asList(runningGroup);
    }

    /**
     * The third path is a circle of radius 11.5 centred at x 218, spanning 206.5 to 229.5, close
     * to the frame's middle of 437.5 / 2 = 218.75.
     */
    private List<Node> buildPixel8(){
        Group runningGroup = new Group();

        SVGPath iPhone8Frame = createPath();
        iPhone8Frame.setContent("M398.5,0 L39,0 C17.4608948,0 0,17.4608948 0,39 L0,914 C0,935.539105 17.4608948,953 39,953 L398.5,953 C420.039105,953 437.5,935.539105 437.5,914 L437.5,39 C437.5,17.4608948 420.039105,0 398.5,0 Z");

        SVGPath iPhone8Screen = createPath();
        iPhone8Screen.setContent("M400.887805,18 C407.407979,18 413.310829,20.6358625 417.583675,24.8972911 C421.857005,29.1592032 424.5,35.0470119 424.5,41.5504386 L424.5,909.449561 C424.5,915.952988 421.857005,921.840797 417.583675,926.102709 C413.310829,930.364137 407.407979,933 400.887805,933 L35.1121951,933 C28.5920208,933 22.6891709,930.364137 18.4163251,926.102709 C14.1429946,921.840797 11.5,915.952988 11.5,909.449561 L11.5,41.5504386 C11.5,35.0470119 14.1429946,29.1592032 18.4163251,24.8972911 C22.6891709,20.6358625 28.5920208,18 35.1121951,18 Z");

        SVGPath pixel8Notch = createPath();
        pixel8Notch.setContent("M218.000732,31.0015 C221.17637,31.0015 224.05137,32.2886813 226.13246,34.369772 C228.213551,36.4508627 229.500732,39.3258627 229.500732,42.5015 C229.500732,45.6771373 228.213551,48.5521373 226.13246,50.633228 C224.05137,52.7143187 221.17637,54.0015 218.000732,54.0015 C214.825095,54.0015 211.950095,52.7143187 209.869004,50.633228 C207.787914,48.5521373 206.500732,45.6771373 206.500732,42.5015 C206.500732,39.3258627 207.787914,36.4508627 209.869004,34.369772 C211.950095,32.2886813 214.825095,31.0015 218.000732,31.0015 Z");


        runningGroup.getChildren().addAll(iPhone8Frame, iPhone8Screen, pixel8Notch);

        return Arrays.asList(runningGroup);
    }

    /**
     * Same structure as buildPixel8 on a larger frame. The circle is centred at x 236 against a
     * frame middle of 472.5 / 2 = 236.25.
     */
    private List<Node> buildPixel8Pro(){
        Group runningGroup = new Group();

        SVGPath iPhone8ProFrame = createPath();
        iPhone8ProFrame.setContent("M433.5,0 L39,0 C17.4608948,0 0,17.4608948 0,39 L0,997 C0,1018.53911 17.4608948,1036 39,1036 L433.5,1036 C455.039105,1036 472.5,1018.53911 472.5,997 L472.5,39 C472.5,17.4608948 455.039105,0 433.5,0 Z");

        SVGPath iPhone8ProScreen = createPath();
        iPhone8ProScreen.setContent("M436.93928,18 C443.445367,18 449.335514,20.6359543 453.599146,24.8976849 C457.862858,29.1594963 460.5,35.0471391 460.5,41.5504386 L460.5,992.449561 C460.5,998.952861 457.862858,1004.8405 453.599146,1009.10232 C449.335514,1013.36405 443.445367,1016 436.93928,1016 L35.0607203,1016 C28.5546326,1016 22.6644856,1013.36405 18.400854,1009.10232 C14.1371417,1004.8405 11.5,998.952861 11.5,992.449561 L11.5,41.5504386 C11.5,35.0471391 14.1371417,29.1594963 18.400854,24.8976849 C22.6644856,20.6359543 28.5546326,18 35.0607203,18 Z");

        SVGPath pixel8ProNotch = createPath();
        pixel8ProNotch.setContent("M236.000732,31.0015 C239.17637,31.0015 242.05137,32.2886813 244.13246,34.369772 C246.213551,36.4508627 247.500732,39.3258627 247.500732,42.5015 C247.500732,45.6771373 246.213551,48.5521373 244.13246,50.633228 C242.05137,52.7143187 239.17637,54.0015 236.000732,54.0015 C232.825095,54.0015 229.950095,52.7143187 227.869004,50.633228 C225.787914,48.5521373 224.500732,45.6771373 224.500732,42.5015 C224.500732,39.3258627 225.787914,36.4508627 227.869004,34.369772 C229.950095,32.2886813 232.825095,31.0015 236.000732,31.0015 Z");


        runningGroup.getChildren().addAll(iPhone8ProFrame, iPhone8ProScreen, pixel8ProNotch);

        return Arrays.asList(runningGroup);
    }


    /**
     * Only two nodes are built: the screen path carries a second subpath, a circle centred at x
     * about 229.5, so the hole is drawn as part of the screen node instead of as a separate shape.
     */
    private List<Node> buildPixel6(){
        Group runningGroup = new Group();

        SVGPath iPixel6Frame = createPath();
        iPixel6Frame.setContent("M33.0 0.0 L427.5 0.0 C445.6032644217105 1.1102230246251565E-15 460.5 14.896735578289508 460.5 33.0 L460.5 807.0 C460.5 825.1032644217105 445.6032644217105 840.0 427.5 840.0 L33.0 840.0 C14.896735578289508 840.0 2.220446049250313E-15 825.1032644217105 0.0 807.0 L0.0 33.0 C-2.220446049250313E-15 14.896735578289515 14.896735578289501 3.3306690738754696E-15 32.99999999999999 0.0 Z");

        SVGPath iPixel6Screen = createPath();
        iPixel6Screen.setContent("M34.0 26.0 L425.0 26.0 C431.0344214739035 26.0 436.0 30.965578526096504 436.0 37.0 L436.0 794.0 C436.0 800.0344214739035 431.0344214739035 805.0 425.0 805.0 L34.0 805.0 C27.965578526096504 805.0 23.0 800.0344214739035 23.0 794.0 L23.0 37.0 C23.0 30.965578526096504 27.965578526096504 26.0 34.0 26.0 Z M229.500732,41.5015 C232.400227,41.5015 235.025227,42.6767525 236.925354,44.5768788 C238.82548,46.4770051 240.000732,49.1020051 240.000732,52.0015 C240.000732,54.9009949 238.82548,57.5259949 236.925354,59.4261212 C235.025227,61.3262475 232.400227,62.5015 229.500732,62.5015 C226.601237,62.5015 223.976237,61.3262475 222.076111,59.4261212 C220.175985,57.5259949 219.000732,54.9009949 219.000732,52.0015 C219.000732,49.1020051 220.175985,46.4770051 222.076111,44.5768788 C223.976237,42.6767525 226.601237,41.5015 229.500732,41.5015 Z");


        runningGroup.getChildren().addAll(iPixel6Frame, iPixel6Screen);

        return Arrays.asList(runningGroup);
    }



    /**
     * The second path traces the inner outline. The small circle has radius 7.5 and is centred at
     * x 192, which matches the frame's middle of (0.5 + 383.5) / 2 = 192.
     */
    private List<Node> buildGalaxyS24(){
        Group runningGroup = new Group();

        SVGPath galaxyS24Frame = createPath();
        galaxyS24Frame.setContent("M340,0.5 C352.012193,0.5 362.887193,5.36890335 370.759145,13.240855 C378.631097,21.1128067 383.5,31.9878067 383.5,44 L383.5,759.5 C383.5,771.512193 378.631097,782.387193 370.759145,790.259145 C362.887193,798.131097 352.012193,803 340,803 L44,803 C31.9878067,803 21.1128067,798.131097 13.240855,790.259145 C5.36890335,782.387193 0.5,771.512193 0.5,759.5 L0.5,44 C0.5,31.9878067 5.36890335,21.1128067 13.240855,13.240855 C21.1128067,5.36890335 31.9878067,0.5 44,0.5 Z");

        SVGPath galaxyS24CamViewHole = createPath();
        galaxyS24CamViewHole.setContent("M339.346807,11.0833333 C348.50028,11.0833333 356.788182,14.769499 362.787758,20.7283415 C368.788409,26.6882503 372.5,34.9215389 372.5,44.0148271 L372.5,759.149457 C372.5,768.243648 368.788477,776.477458 362.787933,782.437699 C356.788341,788.396995 348.500367,792.083333 339.346807,792.083333 L44.6551178,792.083333 C35.5013151,792.083333 27.2127862,788.396924 21.212738,782.437526 C15.2118521,776.477297 11.5,768.243557 11.5,759.149457 L11.5,44.0148271 C11.5,34.9216296 15.2119198,26.6884114 21.2129126,20.7285138 C27.2129451,14.7695699 35.5014024,11.0833333 44.6551178,11.0833333 Z");

        SVGPath galaxyS24CamNotch = createPath();
        galaxyS24CamNotch.setContent("M192,21.502 L192.309149,21.5091855 C194.257273,21.5881707 196.013929,22.4102574 197.303301,23.6996288 C198.660534,25.0568619 199.5,26.9318619 199.5,29.0029297 C199.5,31.0739975 198.660534,32.9489975 197.303301,34.3062305 C195.946068,35.6634636 194.071068,36.5029297 192,36.5029297 C189.928932,36.5029297 188.053932,35.6634636 186.696699,34.3062305 C185.339466,32.9489975 184.5,31.0739975 184.5,29.0029297 C184.5,26.9318619 185.339466,25.0568619 186.696699,23.6996288 C188.053932,22.3423958 189.928932,21.5029297 192,21.5029297 L192,21.502 Z");

        runningGroup.getChildren().addAll(galaxyS24Frame, galaxyS24CamViewHole, galaxyS24CamNotch);

        return  Arrays.asList(runningGroup);
    }

    /**
     * The circle is centred at x 198 with radius 7.5, near the frame's middle of about (0.5 +
     * 395.3) / 2 = 197.9.
     */
    private List<Node> buildGalaxyS23(){
        Group runningGroup = new Group();

        SVGPath galaxyS23Frame = createPath();
        galaxyS23Frame.setContent("M346.16402,0.5 C359.736548,0.5 372.022794,5.95098973 380.915869,14.7651678 C389.807636,23.5780493 395.307096,35.7532479 395.307096,49.2026556 L395.307096,766.794836 C395.307096,780.245368 389.807754,792.421083 380.916146,801.234256 C372.02305,810.048904 359.73669,815.5 346.16402,815.5 L49.6421281,815.5 C36.0699955,815.5 23.7838006,810.048829 14.8907715,801.234079 C5.99934719,792.420919 0.5,780.245278 0.5,766.794836 L0.5,49.2026556 C0.5,35.7533379 5.99946521,23.5782126 14.8910485,14.7653448 C23.7840569,5.95106463 36.070137,0.5 49.6421281,0.5 Z");

        SVGPath galaxyS23CamViewHole = createPath();
        galaxyS23CamViewHole.setContent("M345.346807,17.5833333 C354.50028,17.5833333 362.788182,21.269499 368.787758,27.2283415 C374.788409,33.1882503 378.5,41.4215389 378.5,50.5148271 L378.5,765.649457 C378.5,774.743648 374.788477,782.977458 368.787933,788.937699 C362.788341,794.896995 354.500367,798.583333 345.346807,798.583333 L50.6551178,798.583333 C41.5013151,798.583333 33.2127862,794.896924 27.212738,788.937526 C21.2118521,782.977297 17.5,774.743557 17.5,765.649457 L17.5,50.5148271 C17.5,41.4216296 21.2119198,33.1884114 27.2129126,27.2285138 C33.2129451,21.2695699 41.5014024,17.5833333 50.6551178,17.5833333 Z");

        SVGPath galaxyS23CamNotch = createPath();
        galaxyS23CamNotch.setContent("M198,28.0029297 C200.071068,28.0029297 201.946068,28.8423958 203.303301,30.1996288 C204.660534,31.5568619 205.5,33.4318619 205.5,35.5029297 C205.5,37.5739975 204.660534,39.4489975 203.303301,40.8062305 C201.946068,42.1634636 200.071068,43.0029297 198,43.0029297 C195.928932,43.0029297 194.053932,42.1634636 192.696699,40.8062305 C191.339466,39.4489975 190.5,37.5739975 190.5,35.5029297 C190.5,33.4318619 191.339466,31.5568619 192.696699,30.1996288 C194.053932,28.8423958 195.928932,28.0029297 198,28.0029297 Z");

        runningGroup.getChildren().addAll(galaxyS23Frame, galaxyS23CamViewHole, galaxyS23CamNotch);

        return Arrays.asList(runningGroup);
    }

    /**
     * The circle is centred at x 204, matching the frame's middle of (0.5 + 407.5) / 2 = 204.
     */
    private List<Node> buildGalaxyS24Plus() {
        Group runningGroup = new Group();

        SVGPath galaxyS24PlusFrame = createPath();
        galaxyS24PlusFrame.setContent("M364,0.5 C376.012193,0.5 386.887193,5.36890335 394.759145,13.240855 C402.631097,21.1128067 407.5,31.9878067 407.5,44 L407.5,811.5 C407.5,823.512193 402.631097,834.387193 394.759145,842.259145 C386.887193,850.131097 376.012193,855 364,855 L44,855 C31.9878067,855 21.1128067,850.131097 13.240855,842.259145 C5.36890335,834.387193 0.5,823.512193 0.5,811.5 L0.5,44 C0.5,31.9878067 5.36890335,21.1128067 13.240855,13.240855 C21.1128067,5.36890335 31.9878067,0.5 44,0.5 Z");

        SVGPath galaxyS24PlusCamViewHole = createPath();
        galaxyS24PlusCamViewHole.setContent("M363.346807,11.0833333 C372.50028,11.0833333 380.788182,14.7694989 386.787758,20.7283412 C392.788409,26.68825 396.5,34.9215383 396.5,44.0148263 L396.5,811.149438 C396.5,820.243628 392.788477,828.477438 386.787933,834.437679 C380.788341,840.396974 372.500367,844.083313 363.346807,844.083313 L44.6551178,844.083313 C35.5013151,844.083313 27.2127862,840.396903 21.212738,834.437506 C15.2118521,828.477277 11.5,820.243538 11.5,811.149438 L11.5,44.0148263 C11.5,34.921629 15.2119198,26.688411 21.2129126,20.7285136 C27.2129451,14.7695698 35.5014024,11.0833333 44.6551178,11.0833333 Z");

        SVGPath galaxyS24CamNotch = createPath();
        galaxyS24CamNotch.setContent("M204,21.5029297 C206.071068,21.5029297 207.946068,22.3423958 209.303301,23.6996288 C210.660534,25.0568619 211.5,26.9318619 211.5,29.0029297 C211.5,31.0739975 210.660534,32.9489975 209.303301,34.3062305 C207.946068,35.6634636 206.071068,36.5029297 204,36.5029297 C201.928932,36.5029297 200.053932,35.6634636 198.696699,34.3062305 C197.339466,32.9489975 196.5,31.0739975 196.5,29.0029297 C196.5,26.9318619 197.339466,25.0568619 198.696699,23.6996288 C200.053932,22.3423958 201.928932,21.5029297 204,21.5029297 Z");

        runningGroup.getChildren().addAll(galaxyS24PlusFrame, galaxyS24PlusCamViewHole, galaxyS24CamNotch);

        return Arrays.asList(runningGroup);
    }

    /**
     * As in buildPixel6, the hole is a second subpath inside the screen path. It is the same
     * circle, centred at x 198, that buildGalaxyS23 draws as its own node.
     */
    private List<Node> buildGalaxyS22(){
        Group runningGroup = new Group();

        SVGPath galaxyS22Frame = createPath();
        galaxyS22Frame.setContent("M60,0 L336,0 C369.137085,0 396,26.862915 396,60 L396,756 C396,789.136513 369.136513,816 336,816 L60,816 C26.8634869,816 0,789.136513 0,756 L0,60 C0,26.862915 26.862915,0 60,0 Z");

        SVGPath galaxyS22Screen = createPath();
        galaxyS22Screen.setContent("M337.8875,17.5 C358.930792,17.5 378.5,37.0380167 378.5,58.0519231 L378.5,757.948077 C378.5,778.959981 358.930792,798.5 337.8875,798.5 L58.1125,798.5 C37.0692083,798.5 17.5,778.959981 17.5,757.948077 L17.5,58.0519231 C17.5,37.0380167 37.0692083,17.5 58.1125,17.5 L337.8875,17.5 Z M198,28.0029297 C200.071068,28.0029297 201.946068,28.8423958 203.303301,30.1996288 C204.660534,31.5568619 205.5,33.4318619 205.5,35.5029297 C205.5,37.5739975 204.660534,39.4489975 203.303301,40.8062305 C201.946068,42.1634636 200.071068,43.0029297 198,43.0029297 C195.928932,43.0029297 194.053932,42.1634636 192.696699,40.8062305 C191.339466,39.4489975 190.5,37.5739975 190.5,35.5029297 C190.5,33.4318619 191.339466,31.5568619 192.696699,30.1996288 C194.053932,28.8423958 195.928932,28.0029297 198,28.0029297 Z");

        runningGroup.getChildren().addAll(galaxyS22Frame, galaxyS22Screen);

        return Arrays.asList(runningGroup);
    }



    /**
     * Base for every SVG outline in the builders: a transparent fill, so only the outline is
     * stroked, and a 1-unit stroke in the theme's outline colour, so all frame parts look alike.
     */
    private SVGPath createPath() {
        SVGPath runningPath = new SVGPath();
        runningPath.setFill(Color.TRANSPARENT);
        runningPath.setStroke(Theme.OUTLINE_COLOR);
        runningPath.setStrokeWidth(1);
        return runningPath;
    }

    /**
     * The default 7-unit arc is what the speaker slots keep. Frame builders overwrite it with
     * their larger corner radius.
     */
    private Rectangle createRoundedRect() {
        Rectangle runningRect = createRect();
        runningRect.setArcWidth(7);
        runningRect.setArcHeight(7);
        return runningRect;
    }

    /**
     * Shared base for the screen rectangle and, through createRoundedRect, for every other
     * rectangle. It has square corners unless an arc is set later.
     */
    private Rectangle createRect() {
        Rectangle runningRect = new Rectangle();
        runningRect.setFill(Color.TRANSPARENT);
        runningRect.setStroke(Theme.OUTLINE_COLOR);
        runningRect.setStrokeWidth(1);
        return runningRect;
    }

    /**
     * The builders that use this set centre and radius themselves; only the styling is shared
     * here.
     */
    private Circle createCircle() {
        Circle runningCircle = new Circle();
        runningCircle.setFill(Color.TRANSPARENT);
        runningCircle.setStroke(Theme.OUTLINE_COLOR);
        runningCircle.setStrokeWidth(1);
        return runningCircle;
    }

    /**
     * The rectangle is one unit larger than the content and shifted by half a unit, so its centred
     * 1-unit stroke falls just outside the content. With dxPortrait 20 and width 400, it spans
     * 19.5 to 420.5 and its stroke covers 19 to 20 and 420 to 421, leaving 20 to 420 clear.
     */
    private Rectangle createScreenRect(){
        Rectangle screen = createRect();
        screen.setWidth(device.getWidth()+1);
        screen.setHeight(device.getHeight()+1);
        screen.setLayoutX(device.getDxPortrait() - 0.5);
        screen.setLayoutY(device.getDyPortrait() - 0.5);
        return screen;
    }

    /**
     * Sets the device whose frame outline is drawn.
     */
    public void setDevice(PrototypeDeviceData device) {
        this.device = device;
    }

    /**
     * Public entry point for redrawing. isRotated becomes the landscape flag, and the width and
     * height matter only for the Android and custom devices. Without a prior setDevice, the call
     * just empties the pane.
     */
    public void refresh(double deviceWidth, double deviceHeight, boolean isRotated) {
        rebuildShapes(deviceWidth, deviceHeight, isRotated);
    }

    /**
     * Uses zero sizes and isNotComponent true. For a device with positive width and height, no
     * stretching branch is taken and no mirror is applied, so the result is the device's own
     * screen outline, rotated if requested.
     */
    public Shape buildShape(boolean isRotated) {
        return buildShape(isRotated, true, 0, 0);
    }

    /**
     * Builds the mask shape for the current device. Each device branch writes an SVG outline in
     * four pieces: from the top-right point to the right edge, down to the bottom-right, across to
     * the bottom-left, and back up the left edge to close. A piece becomes a straight line when
     * the requested size is larger than the device size, or stays the device's rounded curve
     * otherwise. Cut-outs are then subtracted, and the shape is positioned, rotated and optionally
     * mirrored. The device must be set, because the first branch test calls device.equals.
     */
    public Shape buildShape(boolean isRotated, boolean isNotComponent, double deviceWidth, double deviceHeight) {
        // The outline is always written in portrait coordinates and rotated later, so a landscape
        // request swaps the axes first. A rotated 800 by 400 request becomes a width of 400 and a
        // height of 800.
        double width = isRotated ? deviceHeight : deviceWidth;
        double height = isRotated ? deviceWidth : deviceHeight;
        // A fresh, empty SVGPath; a device with no branch below keeps it empty, and the check near
        // the end then returns null.
        Shape mask = new SVGPath();
        if (device.equals(PrototypeDeviceData.IPHONE15PROMAX)) {
            // The starting point and the curves used when there is no stretching are the same
            // coordinates as the screen path in buildIphone15ProMax, so an unstretched mask
            // matches the drawn screen outline.
            String content = "M392,15.5 ";
            // When the content is wider than the device, the rounded top-right corner is replaced
            // by a straight top edge to (int) width + 15.5. A width of 500 gives "L515.5,15.5",
            // because adding 15.5 to the int makes a double.
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 15.5) + ",15.5";
            } else {
                content += "C407.325902,15.5 421.200902,21.7120491 431.244426,31.7555736 C441.287951,41.7990982 447.5,55.6740982 447.5,71";
            }
            // If either axis is larger, the right edge goes straight to a far corner built from
            // the larger of the requested and device sizes, so the mask never shrinks below the
            // device outline. With a smaller width and a height of 1200, the corner is at the
            // device width plus 15.5 and y 1215.5.
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 15.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 15.5);
            } else {
                content += " L447.5,895 C447.5,910.191666 441.397993,923.462117 431.513244,932.98742 C421.450865,942.683894 407.465242,948.5 392,948.5";
            }
            // The bottom edge is stretched only when the content is taller. It then runs straight
            // to the left edge at (int) height + 15.5; otherwise it keeps the device's rounded
            // bottom-left corner.
            content += " " + (height > device.getHeight() ?
                        "L15.5," + ((int) height + 15.5) :
                        " L72,948.5 C56.6740982,948.5 42.7990982,942.287951 32.7555736,932.244426 C22.7120491,922.200902 16.5,908.325902 16.5,893");
            // The left edge and top-left corner keep their fixed coordinates in every case, since
            // stretching grows the mask only to the right and downward from this fixed corner.
            content += " L16.5,71 C16.5,55.6740982 22.7120491,41.7990982 32.7555736,31.7555736 C42.7990982,21.7120491 56.6740982,15.5 72,15.5 Z";
            ((SVGPath) mask).setContent(content);

            // Same pill coordinates as drawn in buildIphone15ProMax. This path is only an operand
            // for the subtraction and is never added to the scene.
            SVGPath notch = new SVGPath();
            notch.setContent("M276.7625,27 C286.724336,27 294.8,35.0756638 294.8,45.0375 L294.8,45.9625 C294.8,55.9243362 286.724336,64 276.7625,64 L187.0375,64 C177.075664,64 169,55.9243362 169,45.9625 L169,45.0375 C169,35.0756638 177.075664,27 187.0375,27 L276.7625,27 Z");

            // Shape.subtract returns a new Path, so mask becomes a Path from here on, which the
            // validity check near the end accepts.
            mask = Shape.subtract(mask, notch);
        } else if (device.equals(PrototypeDeviceData.IPHONE15PRO)) {
            // Same four-piece pattern with the buildIphone15Pro screen coordinates and a 15.5
            // margin, followed by subtraction of that builder's pill.
            String content = "M354,15.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 15.5) + ",15.5";
            } else {
                content += "C369.325902,15.5 383.200902,21.7120491 393.244426,31.7555736 C403.287951,41.7990982 409.5,55.6740982 409.5,71";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 15.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 15.5);
            } else {
                content += " L409.5,813 C409.5,828.325902 403.287951,842.200902 393.244426,852.244426 C383.200902,862.287951 369.325902,868.5 354,868.5";
            }
            content += " " + (height > device.getHeight() ?
                    "L15.5," + ((int) height + 15.5) :
                    " L71,868.5 C55.6740982,868.5 41.7990982,862.287951 31.7555736,852.244426 C21.7120491,842.200902 15.5,828.325902 15.5,813");
            content += " L15.5,71 C15.5,55.6740982 21.7120491,41.7990982 31.7555736,31.7555736 C41.7990982,21.7120491 55.6740982,15.5 71,15.5 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M256.7625,27 C266.724336,27 274.8,35.0756638 274.8,45.0375 L274.8,45.9625 C274.8,55.9243362 266.724336,64 256.7625,64 L168.0375,64 C158.075664,64 150,55.9243362 150,45.9625 L150,45.0375 C150,35.0756638 158.075664,27 168.0375,27 L256.7625,27 Z");

            mask = Shape.subtract(mask, notch);
        }else if (device.equals(PrototypeDeviceData.IPHONE14PROMAX)) {
            // Same pattern using the buildIphone14ProMax screen coordinates; the stretched lines
            // use an 18.5 margin on both axes.
            String content = "M389,18.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 18.5) + ",18.5";
            } else {
                content += "C405.706614,18.5 420.831614,25.2716932 431.77996,36.2200397 C442.728307,47.1683863 449.5,62.2933863 449.5,79";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 18.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 18.5);
            } else {
                content += " L449.5,891 C449.5,907.706614 442.728307,922.831614 431.77996,933.77996 C420.831614,944.728307 405.706614,951.5 389,951.5";
            }
            content += " " + (height > device.getHeight() ?
                    "L18.5," + ((int) height + 18.5) :
                    " L79,951.5 C62.2933863,951.5 47.1683863,944.728307 36.2200397,933.77996 C25.2716932,922.831614 18.5,907.706614 18.5,891");
            content += " L18.5,79 C18.5,62.2933863 25.2716932,47.1683863 36.2200397,36.2200397 C47.1683863,25.2716932 62.2933863,18.5 79,18.5 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M278.7625,30 C288.724336,30 296.8,38.0756638 296.8,48.0375 L296.8,48.9625 C296.8,58.9243362 288.724336,67 278.7625,67 L189.0375,67 C179.075664,67 171,58.9243362 171,48.9625 L171,48.0375 C171,38.0756638 179.075664,30 189.0375,30 L278.7625,30 Z");

            mask = Shape.subtract(mask, notch);
        } else if (device.equals(PrototypeDeviceData.IPHONE14PRO)) {
            // Same pattern using the buildIphone14Pro screen and pill coordinates, again with an
            // 18.5 margin.
            String content = "M352,18.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 18.5) + ",18.5";
            } else {
                content += "C368.706614,18.5 383.831614,25.2716932 394.77996,36.2200397 C405.728307,47.1683863 412.5,62.2933863 412.5,79";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 18.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 18.5);
            } else {
                content += " L412.5,811 C412.5,827.706614 405.728307,842.831614 394.77996,853.77996 C383.831614,864.728307 368.706614,871.5 352,871.5";
            }
            content += " " + (height > device.getHeight() ?
                    "L18.5," + ((int) height + 18.5) :
                    " L79,871.5 C62.2933863,871.5 47.1683863,864.728307 36.2200397,853.77996 C25.2716932,842.831614 18.5,827.706614 18.5,811");
            content += " L18.5,79 C18.5,62.2933863 25.2716932,47.1683863 36.2200397,36.2200397 C47.1683863,25.2716932 62.2933863,18.5 79,18.5 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M259.7625,30 C269.724336,30 277.8,38.0756638 277.8,48.0375 L277.8,48.9625 C277.8,58.9243362 269.724336,67 259.7625,67 L171.0375,67 C161.075664,67 153,58.9243362 153,48.9625 L153,48.0375 C153,38.0756638 161.075664,30 171.0375,30 L259.7625,30 Z");

            mask = Shape.subtract(mask, notch);
        } else if (device.equals(PrototypeDeviceData.IPHONE13PROMAX)) {
            String content = "M403.45,18.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 18.5) + ",18.5";
            } else {
                content += "C426.5335,18.5 447.4104,38.0361197 447.4104,59.0479858";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 18.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 18.5);
            } else {
                content += " L447.4104,904.972412 C447.4104,925.982276 425.9439,945.520398 402.8604,945.520398";
            }
            content += " " + (height > device.getHeight() ?
                    "L18.5," + ((int) height + 18.5) :
                    " L63.1232422,945.520398 C40.0397422,945.520398 18.5732422,925.982276 18.5732422,904.972412");
            // This closing piece repeats the end of the screen path from buildIphone13ProMax,
            // including the notch curves, and finishes back at the starting point before Z.
            content += " L18.5732422,59.0479858 C18.5732422,38.0361197 40.0397422,18.5 63.1232422,18.5 L138.7,18.5 C141.737566,18.5 144.2,20.7412286 144.2,23.5059242 L144.2,28.5094787 C144.2,41.7801836 156.0195,53.5390995 170.6,53.5390995 L295.1,53.5390995 C309.6805,53.5390995 321.5,41.7801836 321.5,28.5094787 L321.5,23.5059242 C321.5,20.7412286 323.962434,18.5 327,18.5 L402.8604,18.5 L403.45,18.5 Z";
            ((SVGPath) mask).setContent(content);
        } else if (device.equals(PrototypeDeviceData.IPHONE13PRO)) {
            // Same notch-in-outline approach as the 13 Pro Max. The start point is at y 17.5,
            // while the stretched lines use a margin of 18 (integer arithmetic, so the text shows
            // whole numbers such as 518).
            String content = "M367.896154,17.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 18) + ",18";
            } else {
                content += "C388.934962,17.5 408.5,37.0361197 408.5,58.0479858";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 18) + "," +
                        ((int) Math.max(height, device.getHeight()) + 18);
            } else {
                content += " L408.5,821.952014 C408.5,842.961878 388.934962,862.5 367.896154,862.5";
            }
            content += " " + (height > device.getHeight() ?
                    "L18," + ((int) height + 18) :
                    " L58.1038462,862.5 C37.0650385,862.5 17.5,842.961878 17.5,821.952014");
            // Retraces the notch dip between about x 131.5 and 294.5 from buildIphone13Pro's
            // screen path, so no separate cut-out is needed.
            content += " L17.5,58.0479858 C17.5,37.0361197 37.0650385,17.5 58.1038462,17.5 L126.518429,17.5 C129.286934,17.5 131.53125,19.7412286 131.53125,22.5059242 L131.53125,25.5094787 C131.53125,38.7801836 142.303801,50.5390995 155.592788,50.5390995 L270.433579,50.5390995 C283.722566,50.5390995 294.495117,38.7801836 294.495117,25.5094787 L294.495117,22.5059242 C294.495117,19.7412286 296.739433,17.5 299.507938,17.5 Z";
            ((SVGPath) mask).setContent(content);
        } else if (device.equals(PrototypeDeviceData.IPHONE11PROMAX)) {
            // Same approach with a 17.5 margin. The closing piece follows buildIphone11ProMax's
            // screen path through its notch between about x 111 and 339.
            String content = "M391.902174,17.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 17.5) + ",17.5";
            } else {
                content += "C412.937862,17.5 432.5,37.0565558 432.5,58.0904018";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 17.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 17.5);
            } else {
                content += " L432.5,873.952079 C432.5,894.98392 412.937862,914.54248 391.902174,914.54248";
            }
            content += " " + (height > device.getHeight() ?
                    "L17.5," + ((int) height + 17.5) :
                    " L58.0978261,914.54248 C37.0621377,914.54248 17.5,894.98392 17.5,873.952079");
            content += " L17.5,58.0904018 C17.5,37.0565558 37.0621377,17.5 58.0978261,17.5 L105.963164,17.5 C108.731258,17.5 110.975242,19.7435731 110.975242,22.5111607 L110.975242,25.5178571 C110.975242,38.8024442 121.746196,50.5736607 135.033213,50.5736607 L314.966787,50.5736607 C328.253804,50.5736607 339.024758,38.8024442 339.024758,25.5178571 L339.024758,22.5111607 C339.024758,19.7435731 341.268742,17.5 344.036836,17.5 L391.902174,17.5 Z";
            ((SVGPath) mask).setContent(content);
        } else if (device.equals(PrototypeDeviceData.IPHONE13MINI) || device.equals(PrototypeDeviceData.IPHONE11PRO)) {
            // One branch serves both devices, matching their shared buildIphoneSmallNotch outline.
            // The start point reuses that screen path's y of 17.4794922, while the stretched lines
            // use 17.5.
            String content = "M352.86491,17.4794922 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 17.5) + ",17.5";
            } else {
                content += "C373.919907,17.4794922 393.5,37.016523 393.5,58.029369";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 17.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 17.5);
            } else {
                content += " L393.5,789.929615 C393.5,810.940459 373.919907,830.479492 352.86491,830.479492";
            }
            content += " " + (height > device.getHeight() ?
                    "L17.5," + ((int) height + 17.5) :
                    " L58.1350901,830.479492 C37.0800934,830.479492 17.5,810.940459 17.5,789.929615");
            // Retraces the small-notch screen path's dip between about x 124.4 and 286.5, so the
            // notch is part of the mask.
            content += " L17.5,58.029369 C17.5,37.016523 37.0800934,17.4794922 58.1350901,17.4794922 L119.420166,17.4794922 C122.190801,17.4794922 124.436844,19.7208253 124.436844,22.4856498 L124.436844,25.4893444 C124.436844,38.7606683 135.217684,50.5201326 148.516897,50.5201326 L262.409693,50.5201326 C275.708906,50.5201326 286.489746,38.7606683 286.489746,25.4893444 L286.489746,22.4856498 C286.489746,19.7208253 288.735789,17.4794922 291.506424,17.4794922 Z";
            ((SVGPath) mask).setContent(content);
        } else if (device.equals(PrototypeDeviceData.IPADPRO13_2024)) {
            // The start is written as a move followed by a line to the same point, which adds no
            // visible segment. The stretched lines use a margin of 47 horizontally and 44
            // vertically, unlike the single margin most phone branches use.
            String content = "M1058.54295,43.5 L1058.54295,43.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 47) + ",43.5";
            } else {
                // The unstretched piece begins with the same zero-length line before the corner
                // curve taken from buildIpadPro13_2024's screen path.
                content += " L1058.54295,43.5 C1064.33023,43.5 1069.56964,45.8469582 1073.36223,49.6415122 C1077.15472,53.4359723 1079.50045,58.677964 1079.50045,64.468121";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 47) + "," +
                        ((int) Math.max(height, device.getHeight()) + 44);
            } else {
                content += " L1079.50045,1399.52492 C1079.50045,1405.31508 1077.15472,1410.55707 1073.36223,1414.35153 C1069.56964,1418.14608 1064.33023,1420.49304 1058.54295,1420.49304";
            }
            content += " " + (height > device.getHeight() ?
                    "L47," + ((int) height + 44) :
                    " L67.4575005,1420.49304 C61.6702168,1420.49304 56.4308031,1418.14608 52.638218,1414.35153 C48.8457268,1410.55707 46.5,1405.31508 46.5,1399.52492");
            content += " L46.5,64.468121 C46.5,58.677964 48.8457268,53.4359723 52.638218,49.6415122 C56.4308031,45.8469582 61.6702168,43.5 67.4575005,43.5 L1058.54295,43.5 Z";
            ((SVGPath) mask).setContent(content);
        } else if (device.equals(PrototypeDeviceData.IPADPRO11_2024)) {
            // Uses buildIpadPro11_2024's screen coordinates, with a 45.5 horizontal and a 39.5
            // vertical margin for the stretched lines; no cut-out is subtracted.
            String content = "M854,39.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 45.5) + ",39.5";
            } else {
                content += "L854,39.5 C859.660919,39.5 864.785919,41.7945407 868.495689,45.504311 C872.205459,49.2140813 874.5,54.3390813 874.5,60";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 45.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 39.5);
            } else {
                content += " L874.5,1230 C874.5,1235.66092 872.205459,1240.78592 868.495689,1244.49569 C864.785919,1248.20546 859.660919,1250.5 854,1250.5";
            }
            content += " " + (height > device.getHeight() ?
                    "L45.5," + ((int) height + 39.5) :
                    " L60,1250.5 C54.3390813,1250.5 49.2140813,1248.20546 45.504311,1244.49569 C41.7945407,1240.78592 39.5,1235.66092 39.5,1230");
            content += " L39.5,60 C39.5,54.3390813 41.7945407,49.2140813 45.504311,45.504311 C49.2140813,41.7945407 54.3390813,39.5 60,39.5 Z";
            ((SVGPath) mask).setContent(content);
        } else if (device.equals(PrototypeDeviceData.IPADPRO12)) {
            // Coordinates here use spaces instead of commas, matching buildIpadPro12's screen
            // path. The stretched lines use margins of 46.5 and 42.5.
            String content = "M1054.0206298828125 42.0 L1054.0206298828125 42.0";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 46.5) + ",42.5";
            } else {
                content += "L1054.0206298828125 42.0 C1063.3465539788451 42.0 1071.0206298828125 49.67407590396732 1071.0206298828125 59.0";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 46.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 42.5);
            } else {
                content += " L1071.0206298828125 1392.0557861328125 C1071.0206298828125 1401.3817102288451 1063.3465539788451 1409.0557861328125 1054.0206298828125 1409.0557861328125";
            }
            content += " " + (height > device.getHeight() ?
                    "L46.5," + ((int) height + 42.5) :
                    " L63.0 1409.0557861328125 C53.67407590396738 1409.0557861328125 46.0 1401.3817102288451 46.0 1392.0557861328125");
            content += " L46.0 59.0 C46.0 49.67407590396732 53.67407590396738 42.0 63.0 42.0 Z";
            ((SVGPath) mask).setContent(content);
        } else if (device.equals(PrototypeDeviceData.IPADPRO11)) {
            // Integer margins of 40 on both axes; int plus int stays an int, so a width of 500
            // produces "L540,39.503418".
            String content = "M854.070942,39.503418 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 40) + ",39.503418";
            } else {
                content += "C865.369307,39.503418 874.528442,48.6673079 874.528442,59.971539";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 40) + "," +
                        ((int) Math.max(height, device.getHeight()) + 40);
            } else {
                content += " L874.528442,1214.05471 C874.528442,1225.35894 865.369307,1234.52295 854.070942,1234.52295";
            }
            content += " " + (height > device.getHeight() ?
                    "L40," + ((int) height + 40) :
                    " L59.9872856,1234.52295 C48.6889201,1234.52295 39.5297852,1225.35894 39.5297852,1214.05471");
            content += "L39.5297852,59.971539 C39.5297852,48.6673079 48.6889201,39.503418 59.9872856,39.503418 L854.070942,39.503418 Z";
            ((SVGPath) mask).setContent(content);
        } else if (device.equals(PrototypeDeviceData.IPADMINI8)) {
            // Integer margin of 37; the stretched top edge runs at y 37, just above the
            // unstretched start at about 37.51.
            String content = "M764.541534,37.5098877 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 37) + ",37";
            } else {
                content += "C773.916773,37.5098877 781.516907,45.1139666 781.516907,54.4940732";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 37) + "," +
                        ((int) Math.max(height, device.getHeight()) + 37);
            } else {
                content += " L781.516907,1154.53449 C781.516907,1163.9146 773.916773,1171.51868 764.541534,1171.51868";
            }
            content += " " + (height > device.getHeight() ?
                    "L37," + ((int) height + 37) :
                    " L53.5410465,1171.51868 C44.1658071,1171.51868 36.5656738,1163.9146 36.5656738,1154.53449");
            content += " L36.5656738,54.4940732 C36.5656738,45.1139666 44.1658071,37.5098877 53.5410465,37.5098877 L764.541534,37.5098877 Z";
            ((SVGPath) mask).setContent(content);
        } else if (device.equals(PrototypeDeviceData.PIXEL8PRO)) {
            // Uses buildPixel8Pro's screen coordinates. The stretched right corner adds 18
            // horizontally and 19 vertically, the stretched bottom edge ends at x 11.5 (the
            // screen's left edge), and the same camera circle as in that builder is subtracted.
            String content = "M436.93928,18 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 18) + ",18";
            } else {
                content += " C443.445367,18 449.335514,20.6359543 453.599146,24.8976849 C457.862858,29.1594963 460.5,35.0471391 460.5,41.5504386";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 18) + "," +
                        ((int) Math.max(height, device.getHeight()) + 19);
            } else {
                content += " L460.5,992.449561 C460.5,998.952861 457.862858,1004.8405 453.599146,1009.10232 C449.335514,1013.36405 443.445367,1016 436.93928,1016";
            }
            content += " " + (height > device.getHeight() ?
                    "L11.5," + ((int) height + 19) :
                    " L35.0607203,1016 C28.5546326,1016 22.6644856,1013.36405 18.400854,1009.10232 C14.1371417,1004.8405 11.5,998.952861 11.5,992.449561");
            content += " L11.5,41.5504386 C11.5,35.0471391 14.1371417,29.1594963 18.400854,24.8976849 C22.6644856,20.6359543 28.5546326,18 35.0607203,18 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M236.000732,31.0015 C239.17637,31.0015 242.05137,32.2886813 244.13246,34.369772 C246.213551,36.4508627 247.500732,39.3258627 247.500732,42.5015 C247.500732,45.6771373 246.213551,48.5521373 244.13246,50.633228 C242.05137,52.7143187 239.17637,54.0015 236.000732,54.0015 C232.825095,54.0015 229.950095,52.7143187 227.869004,50.633228 C225.787914,48.5521373 224.500732,45.6771373 224.500732,42.5015 C224.500732,39.3258627 225.787914,36.4508627 227.869004,34.369772 C229.950095,32.2886813 232.825095,31.0015 236.000732,31.0015 Z");

            mask = Shape.subtract(mask, notch);
        } else if (device.equals(PrototypeDeviceData.PIXEL8)) {
            // The stretched top edge uses a margin of 18, while the far corner uses 12.5
            // horizontally and 18.5 vertically. The subtracted circle matches buildPixel8's.
            String content = "M400.887805,18 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 18) + ",18";
            } else {
                content += " C407.407979,18 413.310829,20.6358625 417.583675,24.8972911 C421.857005,29.1592032 424.5,35.0470119 424.5,41.5504386";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 12.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 18.5);
            } else {
                content += " L424.5,909.449561 C424.5,915.952988 421.857005,921.840797 417.583675,926.102709 C413.310829,930.364137 407.407979,933 400.887805,933";
            }
            content += " " + (height > device.getHeight() ?
                    "L11.5," + ((int) height + 18.5) :
                    " L35.1121951,933 C28.5920208,933 22.6891709,930.364137 18.4163251,926.102709 C14.1429946,921.840797 11.5,915.952988 11.5,909.449561");
            content += " L11.5,41.5504386 C11.5,35.0470119 14.1429946,29.1592032 18.4163251,24.8972911 C22.6891709,20.6358625 28.5920208,18 35.1121951,18 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M218.000732,31.0015 C221.17637,31.0015 224.05137,32.2886813 226.13246,34.369772 C228.213551,36.4508627 229.500732,39.3258627 229.500732,42.5015 C229.500732,45.6771373 228.213551,48.5521373 226.13246,50.633228 C224.05137,52.7143187 221.17637,54.0015 218.000732,54.0015 C214.825095,54.0015 211.950095,52.7143187 209.869004,50.633228 C207.787914,48.5521373 206.500732,45.6771373 206.500732,42.5015 C206.500732,39.3258627 207.787914,36.4508627 209.869004,34.369772 C211.950095,32.2886813 214.825095,31.0015 218.000732,31.0015 Z");

            mask = Shape.subtract(mask, notch);
        } else if (device.equals(PrototypeDeviceData.PIXEL7PRO)) {
            // These outline coordinates are written out here rather than taken from
            // buildPixel7Pro's screen path; the corners have a radius of 16.5, from x 409 to 425.5
            // and from y 24.5 to 41. The stretched margins are 24.5 on the top edge and 26 and 27
            // at the far corner.
            String content = "M409,24.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 24.5) + ",24.5";
            } else {
                content += " C413.556349,24.5 417.681349,26.3468254 420.667262,29.3327381 C423.653175,32.3186508 425.5,36.4436508 425.5,41";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 26) + "," +
                        ((int) Math.max(height, device.getHeight()) + 27);
            } else {
                content += " L425.5,901 C425.5,905.556349 423.653175,909.681349 420.667262,912.667262 C417.681349,915.653175 413.556349,917.5 409,917.5";
            }
            content += " " + (height > device.getHeight() ?
                    "L12.5," + ((int) height + 27) :
                    " L29,917.5 C24.4436508,917.5 20.3186508,915.653175 17.3327381,912.667262 C14.3468254,909.681349 12.5,905.556349 12.5,901");
            content += " L12.5,41 C12.5,36.4436508 14.3468254,32.3186508 17.3327381,29.3327381 C20.3186508,26.3468254 24.4436508,24.5 29,24.5 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            // Same circle as the camera path in buildPixel7Pro, centred at x 219, so the mask
            // excludes the area drawn as the camera.
            notch.setContent("M219.000732,30.5015 C222.452512,30.5015 225.577512,31.9006102 227.839567,34.1626652 C230.101622,36.4247203 231.500732,39.5497203 231.500732,43.0015 C231.500732,46.4532797 230.101622,49.5782797 227.839567,51.8403348 C225.577512,54.1023898 222.452512,55.5015 219.000732,55.5015 C215.548953,55.5015 212.423953,54.1023898 210.161898,51.8403348 C207.899843,49.5782797 206.500732,46.4532797 206.500732,43.0015 C206.500732,39.5497203 207.899843,36.4247203 210.161898,34.1626652 C212.423953,31.9006102 215.548953,30.5015 219.000732,30.5015 Z");

            mask = Shape.subtract(mask, notch);
        } else if (device.equals(PrototypeDeviceData.PIXEL6)) {
            // The outline repeats the first subpath of buildPixel6's screen path; the hole, drawn
            // there as a second subpath, is subtracted separately here.
            String content = "M34.0 26.0 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 26) + ",26";
            } else {
                content += "L425.0 26.0 C431.0344214739035 26.0 436.0 30.965578526096504 436.0 37.0";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 26) + "," +
                        ((int) Math.max(height, device.getHeight()) + 27);
            } else {
                content += " L436.0 794.0 C436.0 800.0344214739035 431.0344214739035 805.0 425.0 805.0";
            }
            content += " " + (height > device.getHeight() ?
                    "L23," + ((int) height + 27) :
                    " L34.0 805.0 C27.965578526096504 805.0 23.0 800.0344214739035 23.0 794.0");
            content += " L23.0 37.0 C23.0 30.965578526096504 27.965578526096504 26.0 34.0 26.0 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M229.500732,41.5015 C232.400227,41.5015 235.025227,42.6767525 236.925354,44.5768788 C238.82548,46.4770051 240.000732,49.1020051 240.000732,52.0015 C240.000732,54.9009949 238.82548,57.5259949 236.925354,59.4261212 C235.025227,61.3262475 232.400227,62.5015 229.500732,62.5015 C226.601237,62.5015 223.976237,61.3262475 222.076111,59.4261212 C220.175985,57.5259949 219.000732,54.9009949 219.000732,52.0015 C219.000732,49.1020051 220.175985,46.4770051 222.076111,44.5768788 C223.976237,42.6767525 226.601237,41.5015 229.500732,41.5015 Z");

            mask = Shape.subtract(mask, notch);

        }else if (device.equals(PrototypeDeviceData.GALAXYS24PLUS)) {
            // An 11.5 margin is used throughout. The outline follows buildGalaxyS24Plus's inner
            // path, and its circle at x 204 is subtracted.
            String content = "M363.346807,11.0833333 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 11.5) + ",11.5";
            } else {
                content += "C372.50028,11.0833333 380.788182,14.7694989 386.787758,20.7283412 C392.788409,26.68825 396.5,34.9215383 396.5,44.0148263";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 11.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 11.5);
            } else {
                content += " L396.5,811.149438 C396.5,820.243628 392.788477,828.477438 386.787933,834.437679 C380.788341,840.396974 372.500367,844.083313 363.346807,844.083313";
            }
            content += " " + (height > device.getHeight() ?
                    "L11.5," + ((int) height + 11.5) :
                    " L44.6551178,844.083313 C35.5013151,844.083313 27.2127862,840.396903 21.212738,834.437506 C15.2118521,828.477277 11.5,820.243538 11.5,811.149438");
            content += " L11.5,44.0148263 C11.5,34.921629 15.2119198,26.688411 21.2129126,20.7285136 C27.2129451,14.7695698 35.5014024,11.0833333 44.6551178,11.0833333 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M204,21.5029297 C206.071068,21.5029297 207.946068,22.3423958 209.303301,23.6996288 C210.660534,25.0568619 211.5,26.9318619 211.5,29.0029297 C211.5,31.0739975 210.660534,32.9489975 209.303301,34.3062305 C207.946068,35.6634636 206.071068,36.5029297 204,36.5029297 C201.928932,36.5029297 200.053932,35.6634636 198.696699,34.3062305 C197.339466,32.9489975 196.5,31.0739975 196.5,29.0029297 C196.5,26.9318619 197.339466,25.0568619 198.696699,23.6996288 C200.053932,22.3423958 201.928932,21.5029297 204,21.5029297 Z");

            mask = Shape.subtract(mask, notch);
        }else if (device.equals(PrototypeDeviceData.GALAXYS24)) {
            // Same as the S24 Plus branch on the smaller outline; the subtracted circle is the one
            // at x 192 from buildGalaxyS24.
            String content = "M339.346807,11.0833333 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 11.5) + ",11.5";
            } else {
                content += "C348.50028,11.0833333 356.788182,14.769499 362.787758,20.7283415 C368.788409,26.6882503 372.5,34.9215389 372.5,44.0148271";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 11.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 11.5);
            } else {
                content += " L372.5,759.149457 C372.5,768.243648 368.788477,776.477458 362.787933,782.437699 C356.788341,788.396995 348.500367,792.083333 339.346807,792.083333";
            }
            content += " " + (height > device.getHeight() ?
                    "L11.5," + ((int) height + 11.5) :
                    " L44.6551178,792.083333 C35.5013151,792.083333 27.2127862,788.396924 21.212738,782.437526 C15.2118521,776.477297 11.5,768.243557 11.5,759.149457");
            content += " L11.5,44.0148271 C11.5,34.9216296 15.2119198,26.6884114 21.2129126,20.7285138 C27.2129451,14.7695699 35.5014024,11.0833333 44.6551178,11.0833333 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M192,21.502 L192.309149,21.5091855 C194.257273,21.5881707 196.013929,22.4102574 197.303301,23.6996288 C198.660534,25.0568619 199.5,26.9318619 199.5,29.0029297 C199.5,31.0739975 198.660534,32.9489975 197.303301,34.3062305 C195.946068,35.6634636 194.071068,36.5029297 192,36.5029297 C189.928932,36.5029297 188.053932,35.6634636 186.696699,34.3062305 C185.339466,32.9489975 184.5,31.0739975 184.5,29.0029297 C184.5,26.9318619 185.339466,25.0568619 186.696699,23.6996288 C188.053932,22.3423958 189.928932,21.5029297 192,21.5029297 L192,21.502 Z");

            mask = Shape.subtract(mask, notch);
        }else if (device.equals(PrototypeDeviceData.GALAXYS23)) {
            // The stretched top edge uses 17.5, but the far corner and bottom edge use 18.5.
            String content = "M345.346807,17.5833333 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 17.5) + ",17.5";
            } else {
                content += "C354.50028,17.5833333 362.788182,21.269499 368.787758,27.2283415 C374.788409,33.1882503 378.5,41.4215389 378.5,50.5148271";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 18.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 18.5);
            } else {
                content += " L378.5,765.649457 C378.5,774.743648 374.788477,782.977458 368.787933,788.937699 C362.788341,794.896995 354.500367,798.583333 345.346807,798.583333";
            }
            content += " " + (height > device.getHeight() ?
                    "L17.5," + ((int) height + 18.5) :
                    " L50.6551178,798.583333 C41.5013151,798.583333 33.2127862,794.896924 27.212738,788.937526 C21.2118521,782.977297 17.5,774.743557 17.5,765.649457");
            content += " L17.5,50.5148271 C17.5,41.4216296 21.2119198,33.1884114 27.2129126,27.2285138 C33.2129451,21.2695699 41.5014024,17.5833333 50.6551178,17.5833333 Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M198,28.0029297 C200.071068,28.0029297 201.946068,28.8423958 203.303301,30.1996288 C204.660534,31.5568619 205.5,33.4318619 205.5,35.5029297 C205.5,37.5739975 204.660534,39.4489975 203.303301,40.8062305 C201.946068,42.1634636 200.071068,43.0029297 198,43.0029297 C195.928932,43.0029297 194.053932,42.1634636 192.696699,40.8062305 C191.339466,39.4489975 190.5,37.5739975 190.5,35.5029297 C190.5,33.4318619 191.339466,31.5568619 192.696699,30.1996288 C194.053932,28.8423958 195.928932,28.0029297 198,28.0029297 Z");

            mask = Shape.subtract(mask, notch);
        }else if (device.equals(PrototypeDeviceData.GALAXYS22)) {
            // The closing piece finishes at the starting point before Z. The subtracted circle is
            // the same one buildGalaxyS22 draws inside its screen path and buildGalaxyS23 draws as
            // its own node.
            String content = "M337.8875,17.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 17.5) + ",17.5";
            } else {
                content += "C358.930792,17.5 378.5,37.0380167 378.5,58.0519231";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 17.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 17.5);
            } else {
                content += " L378.5,757.948077 C378.5,778.959981 358.930792,798.5 337.8875,798.5";
            }
            content += " " + (height > device.getHeight() ?
                    "L17.5," + ((int) height + 17.5) :
                    " L58.1125,798.5 C37.0692083,798.5 17.5,778.959981 17.5,757.948077");
            content += " L17.5,58.0519231 C17.5,37.0380167 37.0692083,17.5 58.1125,17.5 L337.8875,17.5Z";
            ((SVGPath) mask).setContent(content);

            SVGPath notch = new SVGPath();
            notch.setContent("M198,28.0029297 C200.071068,28.0029297 201.946068,28.8423958 203.303301,30.1996288 C204.660534,31.5568619 205.5,33.4318619 205.5,35.5029297 C205.5,37.5739975 204.660534,39.4489975 203.303301,40.8062305 C201.946068,42.1634636 200.071068,43.0029297 198,43.0029297 C195.928932,43.0029297 194.053932,42.1634636 192.696699,40.8062305 C191.339466,39.4489975 190.5,37.5739975 190.5,35.5029297 C190.5,33.4318619 191.339466,31.5568619 192.696699,30.1996288 C194.053932,28.8423958 195.928932,28.0029297 198,28.0029297 Z");

            mask = Shape.subtract(mask, notch);
        }else if (device.equals(PrototypeDeviceData.APPLEWATCH45mm)) {
            // The screen of this outline starts at y 111.5, so the vertical stretching adds 111.5
            // instead of a small margin: a height of 300 puts the bottom edge at y 411.5. No
            // cut-out is subtracted.
            String content = "M68 111.5 L194 111.5 ";
            if (width > device.getWidth()) {
                content += "L" + ((int) width + 31.5) + ",111.5";
            } else {
                content += "C214.1580047607422 111.5 230.5 127.8419952392578 230.5 148";
            }
            if (width > device.getWidth() || height > device.getHeight()) {
                content += " L" + ((int) Math.max(width, device.getWidth()) + 31.5) + "," +
                        ((int) Math.max(height, device.getHeight()) + 111.5);
            } else {
                content += " L230.5 318 C230.5 338.1579895019531 214.1580047607422 354.5 194 354.5";
            }
            content += " " + (height > device.getHeight() ?
                    "L31.5," + ((int) height + 111.5) :
                    " L68 354.5 C47.84159851074219 354.5 31.5 338.1579895019531 31.5 318");
            content += " L31.5 148 C31.5 127.8419952392578 47.84159851074219 111.5 68 111.5Z";
            ((SVGPath) mask).setContent(content);
        }

        // Devices without an outline leave the path empty, so no mask is produced
        if (mask == null ||
                !(mask instanceof Path || (mask instanceof SVGPath && !((SVGPath) mask).getContent().isEmpty()))) {
            // Devices without a branch above, such as the rectangle-based iPhones, the iPad and
            // the Android and custom outlines, reach this return, so callers must handle a null
            // mask.
            return null;
        }
        // The mask is built fresh in this call, so its layout offset starts at 0 and this shift
        // runs for any mask that reaches here. Not rotated with dxPortrait 15, layoutX becomes
        // -15.
        if (mask.getLayoutX() == 0) {
            // When rotated, the two offsets swap axes: the landscape offset moves x and the
            // portrait offset moves y.
            mask.setLayoutX(isRotated ? -device.getDxLandscape() : -device.getDxPortrait());
            mask.setLayoutY(isRotated ? -device.getDxPortrait() : -device.getDxLandscape());
        }
        if (isRotated) {
            // Uses the same pivot formula as rebuildShapes, but always with device.getWidth().
            // With width 400 and dxPortrait 20, the pivot is (220, 220), so the mask turns the
            // same way as the drawn frame.
            mask.getTransforms().add(new Rotate(-90,
                    device.getWidth() / 2.0 + device.getDxPortrait(), device.getWidth() / 2.0 + device.getDxPortrait()));
            // Only when isNotComponent is false is a horizontal mirror added about the same pivot;
            // it maps x to 440 - x when the pivot is 220. JavaFX applies later list entries to the
            // shape's coordinates first, so the mirror acts before the rotation.
            if (!isNotComponent) {
                mask.getTransforms().add(new Scale(-1, 1,
                        device.getWidth() / 2.0 + device.getDxPortrait(), device.getWidth() / 2.0 + device.getDxPortrait()));
            }
        }
        return mask;
    }
}
