/*
 * Loads the context generator's StringTemplate groups from the classpath and checks that the named
 * templates exist and that two of them render the expected text. load builds a group with '$'
 * delimiters and routes all four kinds of listener callback into the errors list, which every test
 * asserts empty; JUnit makes a new instance per test, so the list starts empty each time. The
 * first test only looks templates up, the second renders Css from two CssRule objects, and the
 * third renders the review Index from plain maps and lists.
 */
package com.synezo.generator.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.generator.context.css.CssRule;
import com.synezo.prototyper.api.ui.StyleProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STErrorListener;
import org.stringtemplate.v4.STGroup;
import org.stringtemplate.v4.STGroupFile;
import org.stringtemplate.v4.misc.STMessage;

/**
 * The template groups the controllers load (with '$' delimiters, as ContextController and
 * GenericController load them) hold every template name the controllers and their context models
 * render, and render the rules and index the controllers build.
 */
class TemplateGroupsTest {

    /**
     * Classpath prefix; the group paths below are relative to this folder.
     */
    private static final String BASE = "com/synezo/generator/context/";

    /**
     * StringTemplate reports syntax errors, unknown attributes and unreadable files to the
     * listener instead of throwing, so asserting this list empty is what makes such faults fail a
     * test.
     */
    private final List<String> errors = new ArrayList<>();

    private STGroup load(String path) {
        // The group file is parsed when a template is first looked up, so its compile errors reach
        // errors at that point; '$' is both the start and the stop delimiter.
        STGroup group = new STGroupFile(BASE + path, '$', '$');
        group.setListener(new STErrorListener() {
            public void compileTimeError(STMessage msg) { errors.add(msg.toString()); }
            public void runTimeError(STMessage msg) { errors.add(msg.toString()); }
            public void IOError(STMessage msg) { errors.add(msg.toString()); }
            public void internalError(STMessage msg) { errors.add(msg.toString()); }
        });
        return group;
    }

    @Test
    void everyGroupHoldsTheTemplatesItsControllerRenders() {
        // Each entry maps a group path to the template names that must resolve in it;
        // Map.ofEntries rejects duplicate keys, so each group is listed once.
        Map<String, List<String>> groups = Map.ofEntries(
            Map.entry("view/ViewBare.stg", List.of("Index", "Canvas", "BrowserItemHtml", "BrowserItemOther", "Cell",
                    "CheckBox", "DataCell", "DataGrid", "DataIndex", "DataSummary", "DateTime", "DropDown", "DynamicPanel",
                    "File", "Group", "HeaderRow", "Image", "Label", "Line", "MasterInstance", "Menu", "MenuNode",
                    "OptionBoolean", "OptionSelect", "Panel", "Password", "RadioButton", "RadioButtonCheckBoxList",
                    "Rectangle", "RichText", "Row", "SelectionList", "SubMenu", "Table", "Text", "TextArea", "TextCell",
                    "TextRange", "Tree", "TreeNode")),
            Map.entry("view/ViewReview.stg", List.of("Index", "Canvas", "Label", "TreeNode")),
            Map.entry("css/CssView.stg", List.of("Css", "CssRule", "FontRules", "FontRule")),
            Map.entry("event/EventView.stg", List.of("Event", "EventLinks", "Block", "Case", "Condition", "Delegate",
                    "DelegateRestoreDrag", "DelegateDestroyDrag", "Firer", "FirerToggle", "FirerMouseLeave",
                    "FirerMouseOverEnter", "FirerMouseOverLeave", "FirerKey", "FirerDataChange", "ExpressionValue",
                    "ExpressionArray", "ExpressionObject", "ExpressionStyle")),
            Map.entry("requirements/Requirements.stg", List.of("RequirementsTree")),
            Map.entry("scenarios/Scenarios.stg", List.of("Scenario", "ScenarioJS", "Css", "CssRule", "Page", "Shape",
                    "ShapeSquare", "Text", "Image")),
            Map.entry("data/DataView.stg", List.of("Data")),
            Map.entry("json/Json.stg", List.of("Json")),
            Map.entry("lookup/LookUp.stg", List.of("LookUp")),
            Map.entry("scale/Scale.stg", List.of("ScaleScript")),
            Map.entry("widgetDescription/WidgetDescription.stg", List.of("WidgetDescriptionProvider")),
            Map.entry("include/Include.stg", List.of("IncludeStyle", "IncludeScript")),
            Map.entry("externaltools/ExternalTools.stg", List.of("ExternalScript")),
            Map.entry("htmlwidget/HtmlWidgetView.stg", List.of("HtmlWidget")),
            Map.entry("mobile/Mobile.stg", List.of("Mobile", "MobileScroll", "MobileRule")),
            Map.entry("developers/Slice.stg", List.of("SlicesRule")));

        groups.forEach((path, names) -> {
            STGroup group = load(path);
            // getInstanceOf gives null for an unknown name; the message names both the group and
            // the template so a failure points at the missing one.
            names.forEach(name -> assertNotNull(group.getInstanceOf(name), path + " " + name));
        });
        // Checked after every group has loaded, so a syntax error in any group fails the test even
        // when all its names resolve.
        assertEquals(List.of(), errors);
    }

    @Test
    void cssHoldsEachRulesSelectorAndStyles() {
        // Two rules: an id selector with two properties and a child selector with one.
        CssRule label = new CssRule("#s-welcome");
        label.add(StyleProperty.WIDTH, "120px");
        label.add(StyleProperty.BACKGROUND_COLOR, "#FFFFFF");
        CssRule loadMark = new CssRule("#s-s1 > #loadMark");
        loadMark.add(StyleProperty.DISPLAY, "none");
        ST css = load("css/CssView.stg").getInstanceOf("Css");
        // rules is multi-valued: the list's elements are added, then the single rule is appended,
        // so the template sees label then loadMark in that order.
        css.add("rules", List.of(label));
        css.add("rules", loadMark);

        String text = css.render();

        assertEquals(List.of(), errors);
        // Properties come out in the order added, each indented two spaces as name: value;, with
        // no newline after the last rule; Windows line endings are folded to \n first.
        assertEquals("#s-welcome {\n  width: 120px;\n  background-color: #FFFFFF;\n}\n#s-s1 > #loadMark {\n  display: none;\n}",
                text.replace("\r\n", "\n"));
    }

    @Test
    void reviewIndexCarriesTheNavigationScenariosAndRequirements() {
        // index is one map whose keys the template reads as properties, so these key names must
        // match the ones it uses.
        ST index = load("view/ViewReview.stg").getInstanceOf("Index");
        // Map.of takes at most ten pairs and rejects null values and duplicate keys; this map
        // holds eight.
        index.add("index", Map.of(
                "title", "Shop", "initialCanvas", "screens/s1", "showSidePanel", true, "hasRequirements", true,
                "requirementNodes", "<ul class=\"requirements-tree\"><li id=\"r1\">R1 - Login</li></ul>",
                "include", Map.of("style", List.of(), "script", List.of()),
                "nodes", List.of(Map.of("text", "Home", "link", "screens/s1", "canvasId", "s1", "classes", "leaf"),
                        Map.of("text", "Cart", "link", "screens/s2", "canvasId", "s2", "classes", "leaf last")),
                "scenarioNodes", List.of(Map.of("text", "Checkout", "link", "scenarios/sc1.html", "classes", "leaf"))));

        String html = index.render();

        assertEquals(List.of(), errors);
        // A node's link gains .html and opens in the simulation frame: screens/s2 becomes href
        // screens/s2.html.
        assertTrue(html.contains("<a href=\"screens/s2.html\" target=\"simulation\">Cart</a>"), html);
        assertTrue(html.contains("<ul id=\"scenario-tree\">"), html);
        assertTrue(html.contains("<a href=\"scenarios/sc1.html\" target=\"simulation\">Checkout</a>"), html);
        // requirementNodes is placed as given, without escaping, inside the requirements div.
        assertTrue(html.contains("<div id=\"requirements\"><ul class=\"requirements-tree\"><li id=\"r1\">R1 - Login</li></ul></div>"), html);
        // initialCanvas plus .html becomes the frame's starting page.
        assertTrue(html.contains("<iframe id=\"simulation\" name=\"simulation\" src=\"screens/s1.html\"></iframe>"), html);
    }
}
