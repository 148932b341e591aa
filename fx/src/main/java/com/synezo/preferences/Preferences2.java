/*
 * Keeps the application's preferences in memory as observable properties, grouped by editor, with
 * the null editor used for global settings, and reads and writes them as an XML file in the
 * preferences folder. Every put and get lowercases its key, so enum keys and free-form string keys
 * share one namespace. load fills defaults, overlays the file, applies server defaults and two
 * one-time corrections, then calls save only if a correction changed something. save writes each
 * editor's entries as typed value elements that fromXmlValue turns back into objects.
 */
package com.synezo.preferences;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.editor.EditorManager.EDITORS;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.WorkspaceType;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.gradient.LinearGradient;
import com.synezo.evc.model.lookAndFeel.gradient.RadialGradient;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleObjectProperty;

import org.jdom2.Document;
import org.jdom2.Element;

public class Preferences2 {

    /**
     * Outer key is the editor (null for global), inner key is the lowercased preference name; each
     * property instance is created once and then only has its value replaced.
     */
    private static HashMap<EDITORS, HashMap<String, SimpleObjectProperty<Object>>> propertiesByEditor = new HashMap<>();

    private static String fileName = "preferences.xml";

    //Public methods
    public static void put(final PreferenceKeyType key, final Object value) {
        put(null, key, value);
    }

    public static void put(final EDITORS editor, final PreferenceKeyType key, final Object value) {
        put(editor, key.name(), value);
    }

    public static void put(final String key, final Object value) {
        put(null, key, value);
    }

    /**
     * The existing property is reused rather than replaced, so anything holding it from
     * getProperty sees later values; a key differing only in case overwrites the same entry.
     */
    public static void put(final EDITORS editor, final String key, final Object value) {
        HashMap<String, SimpleObjectProperty<Object>> preferences = propertiesByEditor.get(editor);
        if (preferences == null) {
            propertiesByEditor.put(editor, preferences = new HashMap<>());
        }
        preferences.putIfAbsent(key.toLowerCase(), new SimpleObjectProperty<>());
        preferences.get(key.toLowerCase()).set(value);
    }

    public static <T> T get(final Class<T> type, final String key) {
        return get(null, type, key);
    }

    /**
     * Returns the value only when it is an instance of type; otherwise Boolean requests fall back
     * to false, but only if the editor already has a map, and every other miss yields null.
     */
    public static <T> T get(final EDITORS editor, final Class<T> type, final String key) {
        HashMap<String, SimpleObjectProperty<Object>> preferences = propertiesByEditor.get(editor);
        if (preferences != null) {
            SimpleObjectProperty<Object> property = preferences.get(key.toLowerCase());
            if (property != null && property.getValue() != null && type.isInstance(property.getValue())) {
                return (T) property.get();
            }
            if (type.equals(Boolean.class)) {
                return (T) Boolean.valueOf(false);
            }
        }
        return null;
    }

    public static <T> T get(final Class<T> type, final PreferenceKeyType key) {
        return get(null, type, key);
    }

    public static <T> T get(final EDITORS editor, final Class<T> type, final PreferenceKeyType key) {
        return get(editor, type, key.name());
    }

    public static <T> SimpleObjectProperty<T> getProperty(final Class<T> type, final PreferenceKeyType key) {
        return getProperty(null, type, key);
    }

    public static <T> SimpleObjectProperty<T> getProperty(final EDITORS editor, final Class<T> type, final PreferenceKeyType key) {
        return getPropertyByName(editor, type, key.name().toLowerCase());
    }

    /**
     * Unlike get, this requires the value's exact runtime class, so a LinkedHashMap read from the
     * file is not returned when HashMap.class is asked for, and a missing or null value also
     * yields null.
     */
    public static <T> SimpleObjectProperty<T> getPropertyByName(final EDITORS editor, final Class<T> type, final String key) {
        HashMap<String, SimpleObjectProperty<Object>> preferences = propertiesByEditor.get(editor);
        if (preferences != null) {
            SimpleObjectProperty<Object> objectProperty = preferences.get(key.toLowerCase());
            if (objectProperty != null && objectProperty.getValue() != null && type.equals(objectProperty.getValue().getClass())) {
                return (SimpleObjectProperty<T>) objectProperty;
            }
        }
        return null;
    }

    /**
     * Returns the live map itself, so callers such as migrateCustomColors can remove entries
     * directly.
     */
    public static HashMap<EDITORS, HashMap<String, SimpleObjectProperty<Object>>> getAllProperties() {
        return propertiesByEditor;
    }

    /**
     * Defaults are set before the file is read so stored values override them, and server defaults
     * are applied afterwards so they override the file when requested.
     */
    public static void load(boolean needToSetServerDefaults) throws Exception {
        PreferenceDefaults.setDefaults();

        //Read from preference file
        File preferenceFile = new File(AppPaths.getPreferencesPath() + File.separator + fileName);
        if (preferenceFile.exists()) {
            // Any parse or conversion error is logged and ends the file read, keeping the defaults
            // plus whatever entries were already put; load itself still continues.
            try {

                Document document = LoaderFactory.getLoaderFactory().getLoader().loadFile(preferenceFile.getAbsolutePath());

                Element rootElement = document.getRootElement();
                for (Element editorElement : rootElement.getChildren()) {

                    EDITORS editor = EDITORS.getEditorFromName(editorElement.getAttributeValue("type"));
                    for (Element prefElement : editorElement.getChildren()) {
                        // Keys matching a PreferenceKeyType go through its name, others are stored
                        // under the raw text; both end up lowercased by put.
                        PreferenceKeyType key = PreferenceKeyType.getKey(prefElement.getChild("key").getValue());
                        Element value = prefElement.getChild("value");
                        if (key != null) {
                            put(editor, key, fromXmlValue(value));
                        } else {
                            put(editor, prefElement.getChild("key").getValue(), fromXmlValue(value));
                        }
                    }
                }
            } catch (Exception ex) {
                AppLoggers.prototyperLogger.error("", ex);
            }
        }

        if (needToSetServerDefaults) {
            PreferenceDefaults.setServerDefaults();
        }

        // Both corrections run before the check so neither is skipped when the other succeeds.
        boolean wasFixAppliedToUsernoteServerUrl = fixServerUrl();
        boolean wasMigrationToCloudApplied = migrateCustomColors();

        if (wasFixAppliedToUsernoteServerUrl || wasMigrationToCloudApplied) {
            save();
        }
    }

    /**
     * Rebuilds the whole document from memory and overwrites the file; entries not in memory are
     * not kept.
     */
    public static void save() throws Exception {
        File preferenceFile = new File(AppPaths.getPreferencesPath() + File.separator + fileName);

        Element preferences = new Element("preferences");
        for (EDITORS editor : propertiesByEditor.keySet()) {
            Element editorElement = new Element("editor");
            // The null editor's global settings are written with the literal type "null".
            editorElement.setAttribute("type", editor != null ? editor.getName() : "null");
            for (Map.Entry<String, SimpleObjectProperty<Object>> entry : propertiesByEditor.get(editor).entrySet()) {
                try {
                    editorElement.addContent(toXmlElement(entry));
                } catch (Exception ex) {
                    AppLoggers.prototyperLogger.error("Error saving preference: " + (editor != null ? editor.getName() : "null") + " - " + entry.getKey().toString());
                    throw ex;
                }
            }
            preferences.addContent(editorElement);
        }
        Document myDoc = new Document(preferences);

        new JiMWriter().writeFile(preferenceFile.getAbsolutePath(), myDoc);
    }

    /**
     * Produces a preference element with a key child and a value child whose class attribute is
     * the lowercased simple class name, for example "integer" for an Integer, matching the cases
     * in fromXmlValue.
     */
    private static Element toXmlElement(Map.Entry<String, SimpleObjectProperty<Object>> entry) {
        Element prefElement = new Element("preference");

        Element key = new Element("key");
        key.addContent(entry.getKey().toString());
        prefElement.addContent(key);

        Element value = new Element("value");
        value.setAttribute("class", entry.getValue().get().getClass().getSimpleName().toLowerCase());

        if (entry.getValue().get() instanceof ArrayList) {
            for (Object object : (ArrayList) entry.getValue().get()) {
                Element val = new Element("val");
                val.setAttribute("type", object.getClass().getSimpleName().toLowerCase());
                // Only String items keep their case; other items are lowercased through their text
                // form.
                if (object.getClass().getSimpleName().toLowerCase().equals("string")) {
                    val.addContent(object.toString());
                } else {
                    val.addContent(object.toString().toLowerCase());
                }
                value.addContent(val);
            }
        } else if (entry.getValue().get() instanceof HashMap) {
            // Overridden because a LinkedHashMap, as built by fromXmlValue, would otherwise be
            // written as "linkedhashmap", which has no reading case.
            value.setAttribute("class", "hashmap");
            for (Map.Entry<String, Object> objectEntry : ((HashMap<String, Object>) entry.getValue().get()).entrySet()) {
                Element val = new Element("val");
                val.setAttribute("name", objectEntry.getKey());
                val.setAttribute("type", objectEntry.getValue().getClass().getSimpleName().toLowerCase());
                val.addContent(XMLUtils.escapeXml(objectEntry.getValue().toString()));
                value.addContent(val);
            }
        } else {
            value.addContent(XMLUtils.escapeXml(entry.getValue().get().toString()));
        }
        prefElement.addContent(value);
        return prefElement;
    }

    /**
     * An unknown class attribute returns null, and a missing one makes the switch throw, which
     * load catches.
     */
    private static Object fromXmlValue(Element element) {
        String classType = element.getAttributeValue("class");
        String elementValue = XMLUtils.unescapeXml(element.getValue());
        switch (classType) {
            case "string":
                return elementValue;
            case "int":
            case "integer":
                return Integer.parseInt(elementValue);
            case "long":
                return Long.parseLong(elementValue);
            case "double":
                return Double.parseDouble(elementValue);
            case "boolean":
                return Boolean.parseBoolean(elementValue);
            case "workspacetype":
                return WorkspaceType.getWorkspace(elementValue);
            case "themetype":
                return ThemeType.getTheme(elementValue);
            case "hashmap":
                HashMap<String, Object> map = new LinkedHashMap<>();
                for (Element valElement : element.getChildren()) {
                    String name = valElement.getAttributeValue("name");
                    String type = valElement.getAttributeValue("type");
                    // A Pair is stored as its text form, key then "=" then value, and rebuilt by
                    // splitting on "="; for example "abc=true" becomes Pair("abc", true), and
                    // anything other than exactly "true" gives false.
                    if (type.equals("pair")) {
                        String value[] = valElement.getValue().split("=");
                        Boolean bValue = false;
                        if (value[1].contentEquals("true")) bValue = true;
                        map.put(name, new javafx.util.Pair<>(XMLUtils.unescapeXml(value[0]), bValue));
                    } else if (type.equals("string")) {
                        map.put(name, XMLUtils.unescapeXml(valElement.getValue()));
                    }
                }
                return map;
            case "arraylist":
                List<Object> list = new ArrayList<>();
                for (Element objectElement : element.getChildren()) {
                    String type = objectElement.getAttributeValue("type");
                    // List items of types other than these four are dropped when read.
                    if (type.equals("evccolor")) {
                        list.add(EVCColor.fromRgbaString(objectElement.getValue()));
                    } else if (type.equals("radialgradient")) {
                        list.add(RadialGradient.parse(objectElement.getValue()));
                    } else if (type.equals("lineargradient")) {
                        list.add(LinearGradient.parse(objectElement.getValue()));
                    } else if (type.equals("string")) {
                        list.add(objectElement.getValue());
                    }
                }
                return list;
        }
        return null;
    }

    /**
     * Rewrites a server setting that starts with either of two legacy prefixes to a single fixed
     * address, returning true so load saves the change.
     */
    public static boolean fixServerUrl() {
        String serverUrl = get(String.class, PreferenceKeyType.SYNEZO_SERVER);
        if (serverUrl != null) {
            if (serverUrl.startsWith("https://www.appvendor.example/usernote") || serverUrl.startsWith("https://appvendor.example/usernote")) {
                put(PreferenceKeyType.SYNEZO_SERVER, "https://cloud.appvendor.example/usernote/");
                return true;
            }
        }
        return false;
    }

    /**
     * Sixteen colors, eight greys from black to white followed by eight hues, used only to filter
     * the migration below.
     */
    private static List<EVCColor> defaultCustomColors() {
        ArrayList<EVCColor> colors = new ArrayList<>();
        //Add greys
        colors.add(new EVCColor(0, 0, 0));
        colors.add(new EVCColor(67, 67, 67));
        colors.add(new EVCColor(102, 102, 102));
        colors.add(new EVCColor(153, 153, 153));
        colors.add(new EVCColor(204, 204, 204));
        colors.add(new EVCColor(217, 217, 217));
        colors.add(new EVCColor(239, 239, 239));
        colors.add(new EVCColor(255, 255, 255));

        //Add colors
        colors.add(new EVCColor(226, 32, 44));
        colors.add(new EVCColor(253, 151, 39));
        colors.add(new EVCColor(254, 233, 78));
        colors.add(new EVCColor(53, 183, 54));
        colors.add(new EVCColor(30, 170, 241));
        colors.add(new EVCColor(27, 218, 241));
        colors.add(new EVCColor(154, 47, 174));
        colors.add(new EVCColor(103, 63, 180));
        return colors;
    }

    /**
     * The list returned by get is the stored object itself, so adding to it updates the
     * CUSTOM_COLORS_LIST preference in place without a put.
     */
    public static boolean migrateCustomColors() {
        List<EVCColor> oldCustomColors = get(ArrayList.class, "custom_colors");
        if (oldCustomColors != null) {
            List<Object> newCustomColors = get(ArrayList.class, PreferenceKeyType.CUSTOM_COLORS_LIST);
            List<EVCColor> defaultColors = defaultCustomColors();
            for (Object oldColor: oldCustomColors) {
                // Colors already present or among the defaults are skipped, so repeated migration
                // adds no duplicates.
                if (!newCustomColors.contains(oldColor) && !defaultColors.contains(oldColor)) {
                    newCustomColors.add(oldColor);
                }
            }
            // The legacy key is removed from the global map, so the next load returns false here
            // and the file is not rewritten again for this reason.
            getAllProperties().get(null).remove("custom_colors");
            return true;
        }
        return false;
    }

    public static void doNothing() {
    }

    /**
     * Sets four global feature entries to empty strings in memory; the file changes only when save
     * is called later.
     */
    public static void clearFeatureCache() {
        put(PreferenceKeyType.FEATURES_LIST, "");
        put(PreferenceKeyType.FEATURES_LIST_SIGNATURE, "");
        put(PreferenceKeyType.FEATURES_ALL_PLANS, "");
        put(PreferenceKeyType.FEATURES_ACCOUNT_PLAN_VERSION, "");
    }
}
