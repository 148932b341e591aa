package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.LookNFeelTranslator;
import com.synezo.util.xml.LoaderFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;

/**
 * Reads the scenario files: the nodes of a scenario's ".activityscenarios" model file, and the
 * "&lt;uuid&gt;.xml" file that ScenarioInfoTranslator writes for each scenario.
 */
public class ScenariosManagerModel {

    /** The namespace of the xsi:type attributes of the model and diagram files */
    public static final Namespace xsiNamespace = Namespace.getNamespace("xsi",
            "http://www.w3.org/2001/XMLSchema-instance");

    private ScenariosManagerModel() {
    }

    /**
     * The scenario item of a "scenarioNodes" element of a model file, by its xsi:type (the node
     * classes ScenarioPage, ScenarioAction, ScenarioDecision and ScenarioNote); null for any other
     * type.
     *
     * @param withLook whether the item gets an empty look the diagram's styles are copied onto
     */
    public static ScenarioItem createNode(Element element, boolean withLook) {
        String type = element.getAttributeValue("type", xsiNamespace);
        return type == null ? null : createItem(type, withLook);
    }

    /**
     * The item of a type: an xsi:type ending in the node class, or the item's own type name.
     */
    private static ScenarioItem createItem(String type, boolean withLook) {
        if (type.endsWith(ScenarioScreen.PAGE_TYPE)) {
            return new ScenarioScreen(withLook);
        } else if (type.endsWith(ScenarioActionNode.ACTION_TYPE)) {
            return new ScenarioActionItem(withLook);
        } else if (type.endsWith(ScenarioDecisionNode.DECISION_TYPE)) {
            return new ScenarioDecisionItem(withLook);
        } else if (type.endsWith(ScenarioNoteNode.NOTE_TYPE)) {
            return new ScenarioNoteItem(withLook);
        }
        return null;
    }

    /**
     * Reads a scenario's "&lt;uuid&gt;.xml" file: its name, uuid, description, date, legend item
     * (of the project's "ActivityScenario" legend), bounds and nodes with their edges and looks.
     */
    public static ScenarioInfo loadScenario(TranslatorsUtilities utilities, String path)
            throws JDOMException, IOException {
        Document document = LoaderFactory.getLoaderFactory().getLoader().loadFile(path);
        Element root = document.getRootElement();

        LegendItem legendItem = null;
        Legend legend = utilities.getProject().getLegendManager().getLegend("ActivityScenario");
        if (legend != null) {
            legendItem = legend.getLegendItem(root.getChildText("legend-item"));
        }
        if (legendItem != null) {
            legendItem.setLegend(legend);
        }
        ScenarioInfo info = new ScenarioInfo(root.getChildText("name"), root.getChildText("code"),
                root.getChildText("description"), root.getChildText("date"), legendItem);

        // "x,y,width,height"
        String bounds = root.getChildText("bounds");
        if (bounds != null) {
            String[] values = bounds.split(",");
            info.setBounds(Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim()),
                    Integer.parseInt(values[2].trim()), Integer.parseInt(values[3].trim()));
        }

        List<ScenarioItem> items = new ArrayList<ScenarioItem>();
        Map<String, ScenarioItem> itemsById = new HashMap<String, ScenarioItem>();
        for (Element element : root.getChildren("scenarioItem")) {
            ScenarioItem item = createItem(element.getAttributeValue("type"), true);
            if (item == null) {
                continue;
            }
            item.setId(Integer.parseInt(element.getAttributeValue("id")));
            item.setName(element.getAttributeValue("name"));
            if (item instanceof ScenarioScreen) {
                ((ScenarioScreen) item).setScreen(element.getChildText("uuid"));
            } else if (item instanceof ScenarioNoteItem) {
                ((ScenarioNoteItem) item).setText(element.getChildText("noteText"));
            }
            Element style = element.getChild("style");
            if (style != null) {
                copyLook(LookNFeelTranslator.getInstance().loadObject(style, null, utilities),
                        item.getLookNFeel());
            }
            items.add(item);
            itemsById.put(item.getId(), item);
        }

        // Each item's "edges" lists the ids of the items its transitions lead to: "3,7".
        for (Element element : root.getChildren("scenarioItem")) {
            ScenarioItem item = itemsById.get(element.getAttributeValue("id"));
            String edges = element.getChildText("edges");
            if (item == null || edges == null || edges.isEmpty()) {
                continue;
            }
            for (String targetId : edges.split(",")) {
                ScenarioItem target = itemsById.get(targetId.trim());
                if (target != null) {
                    item.addEdge(target);
                }
            }
        }
        info.setNodes(items);
        return info;
    }

    private static void copyLook(LookNFeel source, LnFTextBox target) {
        target.setDimensionStyle(source.getDimensionStyle());
        target.setPositioningStyle(source.getPositioningStyle());
        target.setTextStyle(source.getTextStyle());
        target.setFontStyle(source.getFontStyle());
        target.setBackgroundStyle(source.getBackgroundStyle());
    }
}
