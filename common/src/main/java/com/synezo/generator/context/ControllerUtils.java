/*
 * Static helpers that turn prototype model objects into generator output text. They scope SVG
 * markup under an element id, read SVG files with a UTF-16 fallback, and build file names and
 * element ids for targets and components. They also normalise effect names and directions, find
 * the layout that governs a component, and read a numeric stamp back from a file name in a
 * directory. No state is kept between calls; getName and getID call each other for
 * embedded-content components, and getSVGImageText relies on isValidSVGFile to decide whether a
 * read worked.
 */
package com.synezo.generator.context;

import com.synezo.generator.engine.modeladaptor.TypeAdaptor;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ICellContainer;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.component.IPanel;
import com.synezo.prototyper.api.ui.component.IRootComponent;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IAction;
import com.synezo.prototyper.api.ui.event.action.IDisplay;
import com.synezo.prototyper.api.ui.event.effect.SlideDirection;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ControllerUtils {
    public static final String CSS_EXTENSION = ".css";
    public static final String JS_EXTENSION = ".js";
    /**
     * The whole text must contain an svg opening tag and a later closing tag, with only whitespace
     * allowed after the closing tag; DOTALL lets the wildcards run across line breaks.
     */
    public static final transient Pattern SVG_PATTERN = Pattern.compile(".*<\\s*svg[^>]*>.*</\\s*svg\\s*>\\s*", Pattern.DOTALL);

    private ControllerUtils() {

    }

    /*
    This function must replace CSS class "." declaratios by its id equivalent
    and prepend every id with a custom prefix
     */
    public static String cleanSVGText(String text, String id, Boolean imageScaling) {
        // Delegates with replaceCharacters set to true, so quotes and backticks are always escaped
        // on this path.
        return cleanSVGText(text, id, imageScaling, true);
    }

    public static String cleanSVGText(String text, String id, Boolean imageScaling, boolean replaceCharacters) {

        // imageScaling is unboxed here, so a null value throws NullPointerException before any
        // rewriting happens.
        if (!imageScaling) {
            // Only the first "<svg" receives the attribute, so nested svg elements keep their own
            // aspect handling.
            text = text.replaceFirst("<svg", "<svg preserveAspectRatio='none'");
        }

        String textCleaned = text;

        // Scope every CSS class declaration under the id
        textCleaned = textCleaned.replaceAll("(\\.[a-z0-9A-Z\\-_]+\\s*\\{)", "#" + id + " $1");

        // Add a viewbox if svg doesn't have it
        String svgWidthRegex = "<svg[^>]*width=\"([0-9]+)\"[^>]*>";
        String svgHeightRegex = "<svg[^>]*height=\"([0-9]+)\"[^>]*>";
        String svgViewBoxRegex = "<svg[^>]*viewBox=\"[^>]*>";
        Matcher widthMatcher = Pattern.compile(svgWidthRegex).matcher(textCleaned);
        Matcher heightMatcher = Pattern.compile(svgHeightRegex).matcher(textCleaned);
        Matcher viewBoxMatcher = Pattern.compile(svgViewBoxRegex).matcher(textCleaned);
        // All three finds run on the same text, and width and height must be plain integers in
        // double quotes. Example: width="120" height="40" and no viewBox gives viewBox="0 0 120
        // 40" on the svg tag.
        if (widthMatcher.find() && heightMatcher.find() && !viewBoxMatcher.find()) {
            textCleaned = textCleaned.replaceFirst("<svg", "<svg viewBox=\"0 0 " + widthMatcher.group(1) + " " + heightMatcher.group(1) + "\"");
        }

        /*  The following Regex expression finds a CSS selector list whose first
            class selector has not been prefixed yet, like:
            .classA, #otherId .classB {

            Regex:

                (?<!#id )  not already preceded by "#id "
                (\.class)  group 1: the first class selector
                (
                    (,#className .className)+ the remaining selectors
                    {
                )          group 2
        */
        String regex = "(?<!#" + id + " )(\\.[a-z0-9A-Z\\-_]+)((?:\\s*,\\s*#[a-z0-9A-Z\\-_]*\\s*\\.[a-z0-9A-Z\\-_]+\\s*)+\\{)";

        Pattern pc = Pattern.compile(regex);
        boolean continueTranslating = true;
        // Each pass rewrites every current match, then searches again, because a rewrite can
        // expose a list that now matches. The loop stops once no selector list with an unprefixed
        // first class remains. Example with id "logo": ".a, #x .b {" becomes "#logo .a, #x .b {".
        while (continueTranslating) {
            continueTranslating = false;
            Matcher matcherCss = pc.matcher(textCleaned);

            if (matcherCss.find()) {
                textCleaned = textCleaned.replaceAll(regex, "#" + id + " $1$2");
                continueTranslating = true;
            }
        }

        // Prepend every id in image
        List<String> listIds = new ArrayList<>();
        Pattern regexIdPattern = Pattern.compile("id=\"([a-z0-9A-Z\\-_]+)\"");
        Matcher matcherIds = regexIdPattern.matcher(textCleaned);
        // The original ids are collected before the rename below, so url() and xlink:href
        // references to them can be rewritten afterwards.
        while (matcherIds.find()) {
            listIds.add(matcherIds.group(1));
        }
        // replaceAll resets the matcher and renames every matched id at once. Example with id
        // "logo": id="grad1" becomes id="logo-grad1".
        textCleaned = matcherIds.replaceAll("id=\"" + id + "-$1\"");
        for (String identifier : listIds) {
            // Rewrites each reference to an id collected above so it still points at the renamed
            // element, for example url(#grad1 becomes url(#logo-grad1.
            textCleaned = textCleaned.replaceAll("url\\(#" + identifier, "url\\(#" + id + "-" + identifier);
            textCleaned = textCleaned.replaceAll("xlink:href=\"#" + identifier + "\"", "xlink:href=\"#" + id + "-" + identifier + "\"");
        }
        // When replaceCharacters is false, the markup is returned exactly as transformed above.
        if (replaceCharacters) {
            textCleaned = textCleaned.replaceAll("`", "&#96;");
            // Each ' becomes \' and each ` becomes &#96; in the returned text.
            textCleaned = textCleaned.replaceAll("'", "\\\\'");
        }
        return textCleaned;
    }

    public static boolean isValidSVGFile(String fileContent) {
        // matches() has to cover the entire text, so leading markup such as an XML prolog is
        // accepted, but trailing non-whitespace after the closing tag is not.
        return SVG_PATTERN.matcher(fileContent).matches();
    }

    public static String getSVGImageText(String path) {
        String textFile = "";
        try {
            // The file is read once through FileUtils.readFile. If that text is not valid SVG, the
            // raw bytes are decoded again as UTF-16, and "" is returned if that also fails. A null
            // from readFile skips both checks and is returned as is. Any exception gives "".
            textFile = FileUtils.readFile(path);
            boolean translatedToUTF16 = false;
            if (textFile != null && !isValidSVGFile(textFile)) {
                byte[] bytesIso = FileUtils.readFileBytes(path);
                textFile = new String(bytesIso, "UTF-16");
                translatedToUTF16 = true;
            }
            if (translatedToUTF16 && !isValidSVGFile(textFile)) {
                return "";
            }
            return textFile;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * A null target or the NONE type yields "".
     */
    public static String getName(ITarget target) {
        StringBuilder result = new StringBuilder();

        if (target != null) {
            switch (TypeAdaptor.getComponentType(target)) {
                case SCREEN:
                case TEMPLATE:
                case MASTER:
                    result.append(((ICanvas) target).getApiName());
                    break;
                // Embedded content types get an HTML file name built from the owning canvas name
                // and the component id. Example: component "video1" on screen "Home" gives
                // "Home_s-video1.html".
                case HTML:
                case DOCUMENT:
                case FLASH:
                case WEBSITE:
                case URL:
                    ICanvasComponent component = (ICanvasComponent) target;
                    result.append(getName(component.getApiCanvas()));
                    result.append("_");
                    result.append(getID(component));
                    result.append(".html");
                    break;
                case FIELD:
                    result.append(((ObjectAttribute) target).getUuid());
                    break;
                case NONE:
                    break;
                default:
                    result.append(target.getApiId());
                    break;
            }

        }

        return result.toString();
    }

    private static IMasterInstance inMasterInstance(ICanvasComponent component) {
        return ComponentTreeUtils.findAncestor(component, IMasterInstance.class);
    }

    public static String getID(ICanvasComponent component) {
        StringBuilder result = new StringBuilder();

        if (component != null) {
            // Components inside a master instance are prefixed with the instance's uuid
            IMasterInstance instance = inMasterInstance(component);
            if (instance != null) {
                // Takes the first eight characters of the master instance's uuid, so the uuid must
                // be at least that long or substring throws.
                result.append("mi-" + ((ModelElement) instance).getUuid().substring(0, 8) + "-");
            } else {
                // Used only outside master instances. Canvas types not listed add no prefix, and a
                // master canvas adds "m-" only for its root component or the master itself.
                switch (TypeAdaptor.getComponentType(component.getApiCanvas())) {
                    case TEMPLATE:
                        result.append("t-");
                        break;
                    case SCREEN:
                        result.append("s-");
                        break;
                    case SCENARIO:
                        result.append("sc-");
                        break;
                    case MASTER:
                        if (TypeAdaptor.getComponentType(component) == TypeAdaptor.ComponentType.ROOTCOMPONENT ||
                                TypeAdaptor.getComponentType(component) == TypeAdaptor.ComponentType.MASTER) {
                            result.append("m-");
                        }
                        break;
                }
            }
            //Add apiId
            if (component.getApiId() == null) {
                result.append(((ModelElement) component).getUuid().substring(0, 8));
            } else {
                result.append(component.getApiId());
            }
        }

        return result.toString();
    }

    /**
     * Unlike getID, MASTER always maps to "m-" here, whatever component is involved; null or other
     * canvas types give "".
     */
    public static String getPrefixID(ICanvas canvas) {
        if (canvas != null) {
            switch (TypeAdaptor.getComponentType(canvas)) {
                case TEMPLATE:
                    return "t-";
                case SCREEN:
                    return "s-";
                case SCENARIO:
                    return "sc-";
                case MASTER:
                    return "m-";
            }
        }
        return "";

    }

    public static String typeToString(Enum<?> type) {
        // Example: ON_MOUSE_OVER becomes "on_mouse_over", then "mouse_over", then "mouseover".
        // replaceFirst removes the first "on_" wherever it appears, not only at the start.
        return type.toString().toLowerCase(Locale.ENGLISH).replaceFirst("on_", "").replaceAll("_", "");
    }

    public static String normalizeEffectType(Enum<?> type) {
        String typeString = typeToString(type);
        // Every slide variant collapses to one name, for example SLIDE_LEFT becomes "slideleft"
        // and then "slide".
        if (typeString.startsWith("slide")) {
            return "slide";
        } else {
            return typeString;
        }
    }

    public static Object normalizeEffectDirection(IAction action, Object direction) {
        // Only for show-type display actions with a non-null direction. Up and down swap, as do
        // left and right, compared against lowercase enum names, so a non-String direction passes
        // through unchanged.
        if (action instanceof IDisplay && ((IDisplay) action).getApiDisplayType().equals(IDisplay.ApiDisplayType.SHOW) && direction != null) {
            if (direction.equals(SlideDirection.UP.toString().toLowerCase())) {
                return SlideDirection.DOWN.toString().toLowerCase();
            } else if (direction.equals(SlideDirection.DOWN.toString().toLowerCase())) {
                return SlideDirection.UP.toString().toLowerCase();
            } else if (direction.equals(SlideDirection.LEFT.toString().toLowerCase())) {
                return SlideDirection.RIGHT.toString().toLowerCase();
            } else if (direction.equals(SlideDirection.RIGHT.toString().toLowerCase())) {
                return SlideDirection.LEFT.toString().toLowerCase();
            } else {
                return direction;
            }
        } else {
            return direction;
        }
    }

    public static ILayout getLayout(ICanvasComponent c) {
        ILayout layout = null;

        // Root components, panels and cell containers own their layout. Any other component defers
        // to its nearest parent, and the result is null when no ancestor supplies one. c must not
        // be null.
        if (c instanceof IRootComponent) {
            layout = ((IRootComponent) c).getApiLayout();
        } else if (c instanceof IPanel) {
            layout = ((IPanel) c).getApiLayout();
        } else if (c instanceof ICellContainer) {
            layout = ((ICellContainer) c).getApiLayout();
        } else {
            ICanvasComponent parent = c.getApiParent();
            if (parent != null) {
                layout = getLayout(parent);
            }
        }
        return layout;
    }

    /**
     * @param path         : directory path
     * @param name         : regular expression for the file name, whose first group holds the stamp
     * @param defaultStamp : if don't find any match
     * @return the first group of the first matching file name
     */
    public static long getOldStamp(String path, String name, Long defaultStamp) {
        // listFiles returns null when the path is not a readable directory, and then the default
        // is returned.
        File f = new File(path);
        Pattern p = Pattern.compile(name);
        File[] files = f.listFiles();
        if (files != null) {
            // Files are visited in listFiles order, which is not sorted, so with several matches
            // any one of them may win. Example: name "app-(\\d+)\\.js" and file "app-1700.js"
            // return 1700.
            for (File i : files) {
                Matcher m = p.matcher(i.getName());
                if (m.matches()) {
                    // The pattern needs a first group of digits that fits in a long; otherwise
                    // valueOf throws NumberFormatException.
                    return Long.valueOf(m.group(1));
                }
            }
        }
        // The Long default is unboxed here, so a null default throws NullPointerException when
        // nothing matches.
        return defaultStamp;
    }
}
