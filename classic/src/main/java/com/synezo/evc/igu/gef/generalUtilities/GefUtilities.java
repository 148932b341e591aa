/*
 * Builds, once when the class loads, the platform checks, size and limit constants, cursors,
 * fonts, colours and icons that the GEF editors share, plus small helpers for names, paths and
 * patterns. Static fields initialize in textual order, so a field that feeds later ones must stay
 * above them: the platform flags and hiDpi come before the first loadImageData call, each
 * ImageData comes before its Cursor, and instance comes before propertySupport. Every image is
 * read through loadImageDescriptor; loadImageData swaps in an @2x file on HiDPI launches. Loading
 * the class calls Display.getDefault() and creates SWT cursors, fonts and colours. Label
 * visibility is the only setting that notifies listeners, through a PropertyChangeSupport whose
 * source is the single private instance.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.osutils.OSUtils;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.XMLUtils;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Class with useful utilities for the gef framework
 */
public class GefUtilities {

    /** True if the platform is a mac */
    public static final boolean macPlatform = SWT.getPlatform().equals("carbon")
            || SWT.getPlatform().equals("cocoa");

    /**
     * Kept apart from macPlatform so code can branch on the SWT port itself, while macPlatform is
     * true for either of the two Mac platform strings.
     */
    public static final boolean carbonPlatform = SWT.getPlatform().equals("carbon");

    public static final boolean cocoaPlatform = SWT.getPlatform().equals("cocoa");

    /** True if the platform is Windows 8 */
    public static final boolean windows8 = System.getProperty("os.name").contains("Windows 8") || System.getProperty("os.version").equals("6.2");

    /** True if the platform is Windows 8, 7 or Vista */
    public static final boolean windows7OrVista = windows8 || System.getProperty("os.name").contains("Windows 7") || System.getProperty("os.name").contains("Windows Vista");

    /** True if the platform is a mac with a version from 10.7 to 10.10 */
    public static final boolean macVersionRange = macPlatform && (System.getProperty("os.version").startsWith("10.7")
                || System.getProperty("os.version").startsWith("10.8") || System.getProperty("os.version").startsWith("10.9") || System.getProperty("os.version").startsWith("10.10"));

    /** True if the platform is a mac mavericks */
    public static final boolean macMavericks = macPlatform && (System.getProperty("os.version").startsWith("10.9"));

    /** True if the platform is Windows, including any architecture, version e.g. Windows 7 */
    public static final boolean windows = System.getProperty("os.name").toLowerCase().startsWith("win");

    /** True if the platform is suppose to use a HiDPI Screen */
    public static final boolean hiDpi = isHiDpi();

    /**
     * Declared as a Category but filled by createPrototyperLogger, which returns a log4j Logger, a
     * subtype of Category. log4j returns the same logger for the same name, so this field and any
     * later call share one instance.
     */
    public static final Category prototyperLogger = createPrototyperLogger();

    public static final Category metricsLogger = createMetricsLogger();

    /**
     * Named logger for editor messages, shared in the same way as the other two loggers.
     */
    public static final Logger EditorLogger = Logger.getLogger("com.synezo.editor");

    /**
     * Read once at class load. Unlike the other property reads it is not final, so any code can
     * overwrite it for every reader.
     */
    public static String javaVersion = System.getProperty("java.version");

    public static Logger createPrototyperLogger() {
        return Logger.getLogger("com.synezo.prototyper");
    }

    public static Logger createMetricsLogger() {
        return Logger.getLogger("com.synezo.metrics");
    }

    /**
     * Returns the directory to put application's data into. This is a subdir
     * of the system's temp dir.
     *
     * @return Directory where application data should be put.
     */
    public static final String getAppDataDirectory() {
        // Uses the temp dir captured once at class load, so a later change to java.io.tmpdir is
        // not seen here.
        String tmpDir = tempDir;
        // Adds a separator only when one is missing, so both /tmp and /tmp/ give /tmp/Synezo
        // Prototyper on Unix.
        if (!tmpDir.endsWith(File.separator)) {
            tmpDir = tmpDir + File.separator;
        }

        String result = tmpDir + "Synezo Prototyper";

        File appDir = new File(result);
        // Checked on every call, so a folder removed between calls is created again; mkdirs also
        // creates any missing parent folders.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        return result;
    }

    /** True if the display is a retina display */
    private static boolean retinaDisplay = OSUtils.hasRetinaDisplay();

    /** Default number of dots per inch that the gef object assumes */
    public static final int defaultDpi = 96;

    /** Real number of dots per inch of the display where the app is running, halved on retina displays */
    public static final Point dpi = retinaDisplay ? new Point(Display.getDefault().getDPI().x / 2, Display.getDefault().getDPI().y / 2) : Display.getDefault().getDPI();

    private static final String tempDir = System.getProperty("java.io.tmpdir");

    public final static String classPath = System.getProperty("java.class.path");

    /**
     * Relative path built with the platform separator, for example etc/widgets.xml on Unix and
     * etc\widgets.xml on Windows; resolving it against a base folder is left to the caller.
     */
    public final static String widgetsPath = new StringBuilder("etc").append(File.separator).append("widgets.xml").toString();
    public final static String widgetsFileName = "widgets.xml";
    public final static String infoFileName = "info.xml";
    public final static String thumbnailFileName = "thumbnail.png";

    public final static String userInfoFileName = "user_info.xml";
    public final static String userWidgetsDir = "user_widgets";
    public final static String baseDir = "base";

    /**
     * Built the same way as widgetsPath.
     */
    public final static String paletteWidgetsPath = new StringBuilder("etc").append(File.separator).append("paletteWidgets.xml").toString();

    public final static String widgetEventsPath = new StringBuilder("etc").append(File.separator).append("widget-events.xml").toString();

    /**
     * Horizontal, intra-widget component gap.
     */
    public final static int smallGap = 50;

    public final static int maxCoordinate = 9999;

    /** Maximum value for an area on a widget */
    public final static int maxArea = 10000000;

    public final static int maxSmallLength = 999;

    public final static int maxLength = 999;

    /** Default width of the created objects */
    public final static int defaultWidth = 180;


    /**
     * Default height of most components
     */
    public final static int rowHeight = 20;

    /**
     * Default height of several components
     */
    public final static int mediumHeight = 2 * rowHeight;

    /** Default height of check box and radio buttons components */
    public final static int iconSize = 13;

    /**
     * Large height, for buttons and other stuff
     */
    public final static int largeHeight = 3 * rowHeight;

    /**
     * Tall height, for tabbed panels, scroll panes, ...
     */
    public final static int tallHeight = 55;

    /**
     * Default size of the edit text box
     */
    public final static Dimension textBoxSize = new Dimension(120, rowHeight);

    /**
     * Default size of small text boxes
     */
    public final static Dimension smallBoxSize = new Dimension(66, rowHeight);

    /** Default size of buttons */
    public final static Dimension buttonSize = new Dimension(100, 30);

    /**
     * Size of several panels, data lines, etc
     */
    public final static Dimension panelSize = new Dimension(200, 205);
    /**
     * Draw2d Dimension fields are public and mutable, and these instances are shared, so a change
     * made through any reference alters the size for every user; a caller that needs a different
     * size works on its own copy.
     */
    public final static Dimension listItemSize = new Dimension(225, 44);
    public final static Dimension dialogSize = new Dimension(300, 200);
    public final static Dimension wideSize = new Dimension(800, 180);
    public final static Dimension squareSize = new Dimension(300, 300);
    public final static Dimension compactSize = new Dimension(200, 65);
    public final static Dimension mediumSize = new Dimension(180, 100);
    public final static Dimension smallSize = new Dimension(80, 50);
    public final static Dimension tinySize = new Dimension(90, 45);
    public final static Dimension tallSize = new Dimension(200, 300);
    public final static Dimension largeSize = new Dimension(400, 275);
    public final static Dimension headerSize = new Dimension(500, 40);
    public final static Dimension barSize = new Dimension(400, 30);

    /** Cursor used when rotating a shape. */
    public static final ImageData rotateCursorImage = loadImageData(ThemeResources.editorsDir + "ui" + File.separator + "rotateCursor.png");
    /**
     * Hotspot (11,11) is the pixel inside the image that marks the pointer position.
     * rotateCursorImage comes from loadImageData, which reads hiDpi, so hiDpi must stay declared
     * above this block.
     */
    public static final Cursor rotateCursor = new Cursor(null, rotateCursorImage, 11, 11);

    /** Cursor used when zooming. */
    public final static Cursor zoomCursor = new Cursor(null, loadImageData(ThemeResources.iconsDir + "zoom_disabled.png"), 11, 11);

    /** Cursor used when modifying vertex. */
    public static final ImageData vertexCursorImage = loadImageDescriptor(ThemeResources.editorsDir + "ui" + File.separator + "shapeVertexCursor.png").getImageData();
    public static final Cursor vertexCursor = new Cursor(null, vertexCursorImage, 0, 0);

    /** Cursor used when deleting in eraseMode. */
    public static final ImageData eraseCursorImage = loadImageData(ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "erase_disabled.png");
    /**
     * Kept as a field because captureCursor is built from it further down, so it must stay
     * declared above that cursor.
     */
    public static final ImageData captureIconOverImage = loadImageData(ThemeResources.commonsDir + "pcombo" + File.separator + "pcolorcombo" + File.separator + "capture_icon_over.png");
    /**
     * Hotspot (3,11) inside the erase image.
     */
    public final static Cursor eraseCursor = new Cursor(null, eraseCursorImage, 3, 11);

    /** cursor used to show a link being drawn */
    public static final Cursor linkCursor = new Cursor(null, loadImageDescriptor(ThemeResources.editorsDir + "ui" + File.separator + "grabbed_link.png").getImageData(), 3, 11);

    /** cursor used to show the select event target mode */
    public static final Cursor eventCursor = new Cursor(null, loadImageDescriptor(ThemeResources.editorsDir + "ui" + File.separator + "grabbed_event.png").getImageData(), 3, 11);

    /** Cursor used when color capturing. */
    public final static Cursor captureCursor = new Cursor(null, captureIconOverImage, 0, 14);

    /** Cursors for table resize */
    public final static Cursor downArrowCursor = new Cursor(null, loadImageDescriptor(ThemeResources.editorsDir + "ui" + File.separator + "down_arrow.gif").getImageData(), 3, 17);

    /** Cursor used when resizing a line in a text table */
    public final static Cursor leftArrowCursor = new Cursor(null, loadImageDescriptor(ThemeResources.editorsDir + "ui" + File.separator + "left_arrow.gif").getImageData(), 10, 14);

    /** Cursor used when style copying. */
    public static final ImageData styleCopyImage = loadImageData(ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "style_copy_disabled.png");
    /**
     * The ImageData stays reachable as a public field next to the cursor built from it.
     */
    public static final Cursor styleCopyCursor = new Cursor(null, styleCopyImage, 0, 5);

    /** Cursor used when event copying. */
    public static final ImageData eventCopyImage = loadImageData(ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "event_copy_disabled.png");
    public static final Cursor eventCopyCursor = new Cursor(null, eventCopyImage, 0, 5);

    /** Cursor used when a control is hooked on a draggable area for moving. */
    public static final ImageData grabImage = loadImageData(ThemeResources.editorsDir + "ui" + File.separator + "grab.png");
    public static final ImageData grabbedImage = loadImageData(ThemeResources.editorsDir + "ui" + File.separator + "grabbed.png");
    /**
     * Loaded directly, so this .gif path is used unchanged on HiDPI launches. moveCursor centres
     * its hotspot on this image using integer halves: a 16x16 image gives (8,8), and a 15x15 image
     * gives (7,7).
     */
    public static final ImageData moveCursorImage = loadImageDescriptor(ThemeResources.editorsDir + "ui" + File.separator + "moveCursor.gif").getImageData();
    /**
     * Both grab cursors put the hotspot at the top-left pixel (0,0).
     */
    public static final Cursor grabCursor = new Cursor(null, grabImage, 0, 0);
    public static final Cursor grabbedCursor = new Cursor(null, grabbedImage, 0, 0);

    /** Cursor used for moving, with its hotspot at the center of the image. */
    public final static Cursor moveCursor = new Cursor(null, moveCursorImage, moveCursorImage.width / 2, moveCursorImage.height / 2);

    /**
     * Computed before labelShown so that field's initializer can read it.
     */
    private static final boolean enabledByDefault = isEnabledByDefault();

    /**
     * Current label visibility. It starts from enabledByDefault; change it only through
     * setLabelShown so that listeners are told.
     */
    private static boolean labelShown = enabledByDefault;

    public static int labelCount = 10;

    /**
     * Property name fired by setLabelShown; listeners compare the event's property name against
     * this constant.
     */
    public static final String labelShowProperty = "_prop_label_show";

    /**
     * The only instance, made through the private constructor; it serves only as the source of
     * property events.
     */
    private static GefUtilities instance = new GefUtilities();

    /**
     * Must follow instance, because PropertyChangeSupport rejects a null source with a
     * NullPointerException, and that would fail class loading.
     */
    protected static PropertyChangeSupport propertySupport = new PropertyChangeSupport(instance);

    /**
     * Editor-wide settings held as plain public statics. Unlike labelShown, assigning one fires no
     * event, so readers see the new value only when they next read it.
     */
    public static boolean snapToGrid = true;
    public static boolean showRulers = true;
    public static boolean autoSave = true;
    public static boolean showGuides = true;
    public static boolean animateEnabled = true;
    public static boolean debugMode = false;
    public static boolean showHints = false;
    public static boolean compactMode = false;


    //FONTS

    public static final Font verdanaSmall = SWTResourceManager.getFont("Verdana", 8, SWT.NORMAL);
    /**
     * Shared font objects: every user of these fields holds the same Font, so disposing one breaks
     * it for all holders.
     */
    public static final Font arialBoldSmall = SWTResourceManager.getFont("Arial", 9, SWT.BOLD);

    public static final Font arialLarge = SWTResourceManager.getFont("Arial", 11, SWT.NORMAL);
    public static final Font verdanaItalicSmall = SWTResourceManager.getFont("Verdana", 8, 32, false, true);
    public static final Font arialTiny = ResourceManager.getFont("Arial", 8, SWT.NORMAL);

    //colors

    public static final Color white = ColorConstants.white;
    public static final Color black = ColorConstants.black;

    /**
     * Colours built from RGB triples, for example (199,199,199) for this grey. They are shared
     * objects in the same way as the fonts.
     */
    public static final Color greyLight = SWTResourceManager.getColor(199, 199, 199);
    public static final Color paleYellow = SWTResourceManager.getColor(254, 245, 130);
    public static final Color gold = SWTResourceManager.getColor(255, 226, 100);
    public static final Color slateGrey = SWTResourceManager.getColor(160, 160, 165);

    public static final Color greyPale = ResourceManager.getColor(240, 240, 240);
    public static final Color greyMid = ResourceManager.getColor(219, 219, 219);
    public static final Color greyDark = ResourceManager.getColor(150, 150, 150);
    public static final Color charcoal = ResourceManager.getColor(92, 92, 92);
    public static final Color nearBlack = ResourceManager.getColor(40, 40, 40);


    public static final Color steelBlue = SWTResourceManager.getColor(86, 138, 173);
    public static final Color green = SWTResourceManager.getColor(147, 213, 95);
    public static final Color paleGreen = SWTResourceManager.getColor(231, 240, 213);

    public static final Color red = ColorConstants.red;
    public static final Color salmon = ResourceManager.getColor(255, 155, 157);

    public static final Color ivory = ResourceManager.getColor(255, 255, 254);
    public static final Color lightSteel = SWTResourceManager.getColor(159, 187, 208);
    public static final Font verdanaSmallPlain = SWTResourceManager.getFont("Verdana", 8, SWT.NORMAL, false, false);
    public static final Font verdanaSmallPlainAlt = SWTResourceManager.getFont("Verdana", 8, SWT.NORMAL, false, false);

    public static final Color amber = SWTResourceManager.getColor(243, 209, 115);

    public static final Color lightBlue = SWTResourceManager.getColor(195, 217, 255);
    public static final Color indigo = SWTResourceManager.getColor(93, 89, 187);
    public static final Color greyMid2 = SWTResourceManager.getColor(150, 150, 150);
    public static final Color royalBlue = SWTResourceManager.getColor(49, 106, 197);

    // semantic colors, the theme's color of the same role
    public static final Color backgroundColor = ThemeResources.backgroundColor;
    /**
     * Same object as backgroundColor under a second name. Theme colours are copied by reference
     * once at class load, so if ThemeResources later assigns a different colour to a field, these
     * fields keep the earlier one.
     */
    public static final Color BACKGROUND_COLOR = backgroundColor;
    public static final Color dialogBackground = ThemeResources.dialogBackground;
    public static final Color defaultBackground = ThemeResources.defaultBackground;
    /**
     * Same theme colour object as defaultBackground.
     */
    public static final Color controlBackgroundColor = ThemeResources.defaultBackground;
    public static final Color foregroundColor = ThemeResources.foregroundColor;
    public static final Color defaultForeground = ThemeResources.defaultForeground;
    public static final Color textForeground = ThemeResources.textColor;
    public static final Color BORDER_COLOR = ThemeResources.BORDER_COLOR;
    public static final Color accentColor = ThemeResources.accentColor;
    public static final Color linkColor = ThemeResources.linkColor;
    public static final Color errorColor = ThemeResources.errorColor;
    public static final Color highlightColor = ThemeResources.highlightColor;
    /**
     * selectionColor and overlayColor hold the same theme colour object.
     */
    public static final Color selectionColor = ThemeResources.colorHex484D50;
    public static final Color overlayColor = ThemeResources.colorHex484D50;
    /**
     * Role names that alias colours declared above, so each role follows its source colour object.
     */
    public static final Color fullScreenBackground = black;
    public static final Color toolbarForeground = white;
    public static final Color markerArrowColor = accentColor;
    public static final Color commentForeground = textForeground;

    public final static ImageDescriptor eraseDisabledIcon = loadImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "erase_disabled.png");
    public final static ImageDescriptor captureIconOver = loadImageDescriptor(ThemeResources.commonsDir + "pcombo" + File.separator + "pcolorcombo" + File.separator + "capture_icon_over.png");

    public static final ImageDescriptor styleCopyDisabledIcon = loadImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "style_copy_disabled.png");
    public final static ImageDescriptor eventCopyDisabledIcon = loadImageDescriptor(ThemeResources.toolbarDir + File.separator + "ui" + File.separator + "event_copy_disabled.png");


    /**
     * Single lookup point for every image in this class. It passes the path, built from the
     * ThemeResources folder strings, to EVCPlugin.imageDescriptorFromPlugin with the id
     * EVCPlugin.ID.
     */
    private static ImageDescriptor loadImageDescriptor(String path) {
        return EVCPlugin.imageDescriptorFromPlugin(EVCPlugin.ID, path);
    }

    /**
     * Always returns true; it supplies labelShown's starting value.
     */
    private static boolean isEnabledByDefault() {
        return true;
    }


    /**
     * Private, so no outside code creates instances; the one held in instance exists only as an
     * event source.
     */
    private GefUtilities() {
    }

    public static boolean isLabelShown() {
        return labelShown;
    }

    /** Changes the label visibility and notifies the listeners when it differs. */
    public static void setLabelShown(boolean shown) {
        // The inequality guard keeps redundant calls silent. Without it every call would notify,
        // because PropertyChangeSupport treats a null old value as different from any new value.
        if (labelShown != shown) {
            labelShown = shown;
            // Passes null as the old value, so listeners get only the new Boolean;
            // setLabelShown(false) while labels are shown yields a null-to-FALSE event.
            firePropertyChange(labelShowProperty, null, Boolean.valueOf(labelShown));
        }
    }

    /**
     * A listener added here hears every property fired through firePropertyChange, not only
     * labelShowProperty.
     */
    public static void addListener(PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Public, so any code can broadcast a property through the shared support.
     * PropertyChangeSupport drops the event when old and new are both non-null and equal.
     */
    public static void firePropertyChange(String property, Object old,
                                          Object newObj) {
        propertySupport.firePropertyChange(property, old, newObj);
    }

    /**
     * Removes one registration of the listener; removing a listener that was never added does
     * nothing.
     */
    public static void removeListener(PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Returns false at the first character that is not a letter a to z (either case), a digit, an
     * underscore or a space. "My_Name 2" gives true, while "a-b" fails at the hyphen. A null
     * argument throws NullPointerException on length().
     */
    public static boolean isAlphanumeric(String testString) {
        for (int i = 0; i < testString.length(); i++) {
            String myChar = String.valueOf(testString.charAt(i));
            if ((!myChar.equalsIgnoreCase("a")) && (!myChar.equalsIgnoreCase("b"))
                    && (!myChar.equalsIgnoreCase("c")) && (!myChar.equalsIgnoreCase("d"))
                    && (!myChar.equalsIgnoreCase("e")) && (!myChar.equalsIgnoreCase("f"))
                    && (!myChar.equalsIgnoreCase("g")) && (!myChar.equalsIgnoreCase("h"))
                    && (!myChar.equalsIgnoreCase("i")) && (!myChar.equalsIgnoreCase("j"))
                    && (!myChar.equalsIgnoreCase("k")) && (!myChar.equalsIgnoreCase("l"))
                    && (!myChar.equalsIgnoreCase("m")) && (!myChar.equalsIgnoreCase("n"))
                    && (!myChar.equalsIgnoreCase("o")) && (!myChar.equalsIgnoreCase("p"))
                    && (!myChar.equalsIgnoreCase("q")) && (!myChar.equalsIgnoreCase("r"))
                    && (!myChar.equalsIgnoreCase("s")) && (!myChar.equalsIgnoreCase("t"))
                    && (!myChar.equalsIgnoreCase("u")) && (!myChar.equalsIgnoreCase("v"))
                    && (!myChar.equalsIgnoreCase("w")) && (!myChar.equalsIgnoreCase("x"))
                    && (!myChar.equalsIgnoreCase("y")) && (!myChar.equalsIgnoreCase("z"))
                    && (!myChar.equals("1")) && (!myChar.equals("2")) && (!myChar.equals("3")) && (!myChar.equals("4"))
                    && (!myChar.equals("5")) && (!myChar.equals("6")) && (!myChar.equals("7")) && (!myChar.equals("8"))
                    && (!myChar.equals("9")) && (!myChar.equals("0")) && (!myChar.equals("_")) && (!myChar.equals(" ")))
                return false;
        }
        // Reached when no character failed, which includes the empty string, so an empty string
        // counts as passing.
        return true;
    }

    /**
     * Runs the checks in a fixed order and returns the first failure. An 80-character name returns
     * TOO_LONG, even if it also holds unsupported XML characters.
     */
    public static NameValidationResult validateName(String name) {
        // Null and empty both map to EMPTY before any other check runs.
        if (name == null || name.length() <= 0) {
            return NameValidationResult.EMPTY;
        }
        // A name of 75 characters passes; a name of 76 returns TOO_LONG.
        if (name.length() > 75) {
            return NameValidationResult.TOO_LONG;
        }
        // Returns INVALID_FILENAME whenever FileUtils.validateFilename returns true for the name.
        if (FileUtils.validateFilename(name)) {
            return NameValidationResult.INVALID_FILENAME;
        }
        if (XMLUtils.containsUnsupportedChars(name)) {
            return NameValidationResult.UNSUPPORTED_XML;
        }

        return NameValidationResult.OK;
    }

    /**
     * Meant for whole-string matching: with String.matches, "000" matches, but "" and "010" do
     * not.
     */
    public final static String zeroDigitsPattern = "[0]+";

    /**
     * One or more digits: "42" matches, but "" and "4a" do not.
     */
    public final static String digitsPattern = "[\\d]+";

    /**
     * Only an optional leading minus is allowed: "-12" and "12" match, but "+12" and "-" do not.
     */
    public final static String signedIntPattern = "[-]?[\\d]+";


    //NUMBERS
    public final static int decimalPlaces = 4;

    /**
     * Runs once at class load to set hiDpi, and it reads macPlatform, which is declared above
     * hiDpi.
     */
    public static boolean isHiDpi() {
        String applicationName = System.getProperty("eclipse.launcher.name");

        // On a Mac, or when the property is absent, the result is false.
        if ( applicationName != null && !macPlatform) {
            // Exact, case-sensitive comparison with the launcher name.
            return applicationName.equals("SynezoPrototyperHiDPI");
        }

        return false;
    }

    /**
     * Called during class init by the cursor and image fields, so it depends on hiDpi already
     * being set, which textual order guarantees.
     */
    public static ImageData loadImageData(String path) {
        String resizedPath = path;

        if (hiDpi) {
            resizedPath = path.substring(0, path.length() - 4).concat("@2x.png");
        }
        return loadImageDescriptor(resizedPath).getImageData();
    }

    /**
     * Returns the flag read once from OSUtils at class load. The same flag decided whether dpi was
     * halved: a reported 144 becomes 72.
     */
    public static boolean isRetinaDisplay() {
        return retinaDisplay;
    }
}
