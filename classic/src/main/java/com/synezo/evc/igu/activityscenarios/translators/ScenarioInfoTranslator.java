/*
 * Turns one activity scenario into a ScenarioInfo and an XML summary file named after the
 * scenario's uuid. save writes header elements first, then calls buildScenarioModel, which parses
 * the uuid.activityscenarios node file and then the uuid.activityscenarios_diagram layout file.
 * The node file gives the list of ScenarioItem objects. The diagram file adds a look-and-feel to
 * each item and links items by edges, using the list position encoded at the end of each
 * reference. saveScenarioModel then appends one scenarioItem element per node, and save writes the
 * document and returns the ScenarioInfo.
 */
package com.synezo.evc.igu.activityscenarios.translators;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.FontStyleData;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.scenarios.ScenarioActionNode;
import com.synezo.evc.model.scenarios.ScenarioDecisionNode;
import com.synezo.evc.model.scenarios.ScenarioInfo;
import com.synezo.evc.model.scenarios.ScenarioItem;
import com.synezo.evc.model.scenarios.ScenarioNote;
import com.synezo.evc.model.scenarios.ScenarioScreen;
import com.synezo.evc.model.scenarios.ScenariosManagerModel;
import com.synezo.evc.model.site.translator.LookNFeelTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.WriterFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.JDOMParseException;
import org.jdom2.input.SAXBuilder;

public class ScenarioInfoTranslator {

    /**
     * If either model file is missing or fails to parse, the node section is skipped. The header
     * is still written and the returned ScenarioInfo has no nodes set. isSaveAs true skips the
     * screenshot and the bounds element.
     */
    public static ScenarioInfo save(String path, ActivityScenarioModel scenario, TranslatorsUtilities ti, boolean isSaveAs) throws JDOMException, IOException {

        Element root = new Element("scenario");

        Element id = new Element("code");
        id.setText(scenario.getUuid());
        root.addContent(id);

        Element name = new Element("name");
        name.setText(scenario.getName());
        root.addContent(name);

        Element desc = new Element("description");
        desc.setText(scenario.getDescription());
        root.addContent(desc);

        Element date = new Element("date");
        date.setText(scenario.getLastDate());
        root.addContent(date);

        LegendItem legendItem = scenario.getLegend();
        String legendItemName;

        // A missing legend, or a legend with a null name, is written as empty text.
        if (legendItem == null) {
            legendItemName = "";
        } else {
            legendItemName = legendItem.getName();
        }

        Element legend = new Element("legend-item");
        if (legendItemName == null) legendItemName = "";
        legend.setText(legendItemName);
        root.addContent(legend);

        String fileName = scenario.getUuid() + ".xml";

        // Created with header values only; the parsed nodes are attached once buildScenarioModel
        // succeeds.
        ScenarioInfo sci = new ScenarioInfo(scenario.getName(), scenario.getUuid(), scenario.getDescription(), scenario.getLastDate(), legendItem);

        try {
            List<ScenarioItem> l = buildScenarioModel(path, scenario, sci);
            sci.setNodes(l);
            if (!isSaveAs) {
                ImageSaveUtil.processScenarioScreenshot(scenario.getProject(), sci);
                // Four values are joined with commas. For example, {10, 20, 300, 200} becomes
                // "10,20,300,200".
                int[] bounds = sci.getBounds();

                Element eb = new Element("bounds");
                eb.setText(bounds[0] + "," + bounds[1] + "," + bounds[2] + "," + bounds[3]);

                root.addContent(eb);
            }

            // Runs after the bounds element, so the scenarioItem elements follow it in the file.
            saveScenarioModel(path, scenario, root, l, ti, sci);
        } catch (FileNotFoundException ignored) {
        } catch (JDOMParseException ignored) { }

        JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
        Document document = new Document(root);

        // The output lands at path + separator + uuid + ".xml" and overwrites any existing file.
        writer.writeFile(path + File.separator + fileName, document);
        return sci;
    }

    private static List<ScenarioItem> buildScenarioModel(String path, ActivityScenarioModel scenarioModel, ScenarioInfo sci) throws IOException, JDOMException {
        // readFile throws FileNotFoundException when this file is absent, and save catches it.
        String nodesFile = readFile(path + File.separator + scenarioModel.getUuid() + ".activityscenarios");
        Document nodeDocument = new Document();

        // The same builder, with the same parser features, parses both files.
        SAXBuilder xmlBuilder = new SAXBuilder();
        // Do not resolve external entities or DTDs of the parsed files
        xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        nodeDocument = xmlBuilder.build(new ByteArrayInputStream(nodesFile.getBytes("UTF-8")));

        @SuppressWarnings("rawtypes")
        List allNodesElements = nodeDocument.getRootElement().getChildren();
        @SuppressWarnings("rawtypes")
        List mapItems = new ArrayList();
        // count is the position among all root children, so ids skip any non-node children that
        // come earlier.
        for (int count = 0; count < allNodesElements.size(); count++) {
            Element el = (Element) allNodesElements.get(count);
            if (el.getName().equals("scenarioNodes")) {
                // Elements for which createNode returns null are dropped and never added to
                // mapItems.
                ScenarioItem si = ScenariosManagerModel.createNode(el, true);
                if (si != null) {
                    si.setId(count);
                    si.setName(el.getAttributeValue("name"));
                    if (si instanceof ScenarioScreen) {
                        String scrUuid = el.getAttributeValue("uuid");

                        // A stored uuid is kept only if the project still has a screen with that
                        // uuid. Only nodes with no uuid attribute fall back to matching a screen
                        // by node name. Otherwise the screen stays unset.
                        if (scrUuid != null) {
                            ScreenAction scr2 = scenarioModel.getProject().findScreen(scrUuid);
                            if (scr2 != null) {
                                ((ScenarioScreen) si).setScreen(el.getAttributeValue("uuid"));
                            }
                        } else {
                            ScreenAction scr = scenarioModel.getProject().findScreenByName(si.getName());
                            if (scr != null) {
                                ((ScenarioScreen) si).setScreen(scr.getUuid());
                            }
                        }
                    }
                    mapItems.add(si);
                }
            }
        }

        String diagramFile = readFile(path + File.separator + scenarioModel.getUuid() + ".activityscenarios_diagram");

        nodeDocument = new Document();
        nodeDocument = xmlBuilder.build(new ByteArrayInputStream(diagramFile.getBytes("UTF-8")));

        // Look-and-feel and edges are both resolved by index into mapItems, so every node must be
        // parsed before this loop.
        for (Element e : nodeDocument.getRootElement().getChildren()) {
            String e_name = e.getName();

            if (e_name.equals("children")) {
                setItemLookAndFeel(e, mapItems);
            }

            if (e_name.equals("edges")) {
                String source = e.getAttributeValue("source");
                String dest = e.getAttributeValue("target");
                // Node references end in ".<index>" into the list of parsed nodes
                int sr_nodeID = Integer.parseInt(source.substring(source.lastIndexOf('.') + 1));
                int ds_nodeID = Integer.parseInt(dest.substring(dest.lastIndexOf('.') + 1));

                (((ScenarioItem) mapItems.get(sr_nodeID)))
                        .addEdge(((ScenarioItem) mapItems.get(ds_nodeID)));

            }
        }

        return mapItems;
    }

    /**
     * Fresh style objects replace all five look-and-feel styles on the referenced item. Any value
     * the diagram omits keeps the new object's default instead of a previous setting.
     */
    private static void setItemLookAndFeel(Element e, List<ScenarioItem> items) {
        String href = e.getChild("element").getAttributeValue("href");
        ScenarioItem item = items.get(Integer.parseInt(href.substring(href.lastIndexOf('.') + 1, href.length())));

        PositioningStyle ps = new PositioningStyle();
        DimensionStyle ds = new DimensionStyle();
        TextStyle ts = new TextStyle();
        FontStyle fs = new FontStyle();
        BackgroundStyle bs = new BackgroundStyle();
        Element layoutConstraint = e.getChild("layoutConstraint");

        String w = layoutConstraint.getAttributeValue("width");
        String h = layoutConstraint.getAttributeValue("height");
        // A size is read only when both width and height are present. Otherwise a default is
        // chosen by node type.
        if (w != null && h != null) {
            ds.setSize(new Size(Integer.parseInt(w), Integer.parseInt(h)));
        } else {
            ds = setDefaultWidth(item);
        }

        String x = layoutConstraint.getAttributeValue("x");
        // A missing x or y leaves that coordinate at the PositioningStyle default.
        if (x != null) ps.setLeft(Integer.parseInt(x));

        String y = layoutConstraint.getAttributeValue("y");
        if (y != null) ps.setTop(Integer.parseInt(y));

        @SuppressWarnings("rawtypes")
        List styles = e.getChildren("styles");

        for (Object styleObj : styles) {
            Element style = (Element)styleObj;

            String prop_type = style.getAttributeValue("type", ScenariosManagerModel.xsiNamespace);
            // Only ShapeStyle entries contribute font, color, fill and note text. Other style
            // types are ignored.
            if (prop_type.equals("notation:ShapeStyle")) {
                ts.setColor(translateColor(style.getAttributeValue("fontColor")));

                fs.setFamily(style.getAttributeValue("fontName"));
                String strSize = style.getAttributeValue("fontHeight");
                // When fontHeight is absent, the font size defaults to 9.
                fs.setSize((strSize != null) ? Integer.parseInt(strSize) : 9);

                String bold = style.getAttributeValue("bold");
                Boolean boldBool = (bold != null) ? bold.equals("true") : false;

                String italic = style.getAttributeValue("italic");
                Boolean italicBool = (italic != null) ? italic.equals("true") : false;

                // Bold maps to weight 800 and regular to 400. Italic maps to ITALIC and anything
                // else to NORMAL.
                fs.setStyleData(new FontStyleData("Regular", boldBool ? FontStyleData.FontStyleWeight.W_800 : FontStyleData.FontStyleWeight.W_400, italicBool ? FontStyleData.FontStyleItalic.ITALIC : FontStyleData.FontStyleItalic.NORMAL));

                try {
                    // A transparency of 100 leaves the background unset. An absent or non-numeric
                    // transparency makes parseInt throw NumberFormatException, which is swallowed
                    // with the same effect.
                    if (Integer.parseInt(style.getAttributeValue("transparency")) != 100) {
                        bs.setBackgroundColor(translateColor(style.getAttributeValue("fillColor")));
                        bs.setBackgroundType(1);
                    }
                } catch (NumberFormatException ignored) {  }

                // Note text is taken from the style's description attribute.
                if (item instanceof ScenarioNote) {
                    ((ScenarioNote) item).setText(style.getAttributeValue("description"));
                }
            }


        }

        item.getLookNFeel().setDimensionStyle(ds);
        item.getLookNFeel().setPositioningStyle(ps);
        item.getLookNFeel().setTextStyle(ts);
        item.getLookNFeel().setFontStyle(fs);
        item.getLookNFeel().setBackgroundStyle(bs);
    }

    /**
     * Screens and action nodes get 42x45, decision nodes 50x45 and notes 100x66. Any other type
     * gets a DimensionStyle with no size set.
     */
    private static DimensionStyle setDefaultWidth(ScenarioItem item) {
        DimensionStyle ds = new DimensionStyle();

        if(item instanceof ScenarioScreen || item instanceof ScenarioActionNode) {
            ds.setSize(new Size(42, 45));
        } else if(item instanceof ScenarioDecisionNode){
            ds.setSize(new Size(50, 45));
        } else if(item instanceof ScenarioNote){
            ds.setSize(new Size(100, 66));
        }

        return ds;
    }

    private static EVCColor translateColor(String javaColor) {
        // A missing color attribute yields black.
        if (javaColor == null) {
            return new EVCColor(0, 0, 0);
        }

        // The stored integer is read as hex byte pairs in reverse order
        String binary = Integer.toHexString(Integer.parseInt(javaColor));
        // Padded so the hex string splits into whole byte pairs; 15 becomes "f" and then "0f".
        if (binary.length() % 2 != 0) {
            binary = "0" + binary;
        }
        // Byte pairs are stored from the highest index down. For example, 65280 gives "ff00" and
        // offset 1, so rgb[1]=255 and rgb[0]=0, which yields (0,255,0). 16711680 gives "ff0000"
        // and yields (0,0,255).
        int offset = binary.length() / 2 - 1;
        int[] rgb = new int[3];

        for (int i = 0; i < 3; ++i) {
            // Shorter strings fill fewer slots. For example, 255 gives "ff", which sets only
            // rgb[0] and yields (255,0,0).
            if (binary.length() > i * 2) {
                rgb[offset - i] = Integer.parseInt(binary.substring(i * 2, i * 2 + 2), 16);
            }
        }
        return new EVCColor(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Returns the source and target indices taken from the numeric suffix of the sourceNode and
     * targetNode attributes. Both throw if an attribute is missing or not numeric.
     */
    private static int[] getTransition(Element e) {
        int[] ids = new int[2];
        ids[0] = -1;
        ids[1] = -1;

        String sourceNode = e.getAttributeValue("sourceNode");
        ids[0] = Integer.parseInt(sourceNode.substring(sourceNode.lastIndexOf('.') + 1, sourceNode.length()));
        String targetNode = e.getAttributeValue("targetNode");
        ids[1] = Integer.parseInt(targetNode.substring(targetNode.lastIndexOf('.') + 1, targetNode.length()));
        return ids;
    }

    /**
     * Each item becomes one scenarioItem element with type, id and name attributes. Page items
     * must be ScenarioScreen and Note items must be ScenarioNote, or the casts fail.
     */
    private static void saveScenarioModel(String path, ActivityScenarioModel scenario, Element root, List<ScenarioItem> l, TranslatorsUtilities ti, ScenarioInfo sci) {
        for (ScenarioItem si : l) {
            Element scenarioNode = new Element("scenarioItem");

            scenarioNode.setAttribute("type", si.getType());
            scenarioNode.setAttribute("id", String.valueOf(si.getId()));
            scenarioNode.setAttribute("name", si.getName());

            if (si.getType().equals("Page")) {
                Element uuid = new Element("uuid");
                uuid.setText(((ScenarioScreen) si).getScreen());
                scenarioNode.addContent(uuid);
            } else if (si.getType().equals("Note")) {
                Element text = new Element("noteText");
                text.setText(((ScenarioNote) si).getText());
                scenarioNode.addContent(text);
            }

            Element edgesEl = new Element("edges");
            String edges = "";


            // The api ids of the targets are appended with a trailing comma each. For example,
            // targets a and b give "a,b,".
            for (ScenarioItem target : (List<ScenarioItem>) (List) si.getEdges()) {
                edges = edges.concat(target.getApiId() + ",");
            }

            // Removes the final comma, so "a,b," becomes "a,b". A node with no edges gets empty
            // text.
            if (!si.getEdges().isEmpty()) {
                edges = edges.substring(0, edges.length() - 1);
            }
            edgesEl.setText(edges);
            scenarioNode.addContent(edgesEl);

            try {
                scenarioNode.addContent(LookNFeelTranslator.getInstance().getElementObject(si.getLookNFeel(), ti));
            } catch (MalformedSiteXml e) {
                e.printStackTrace();
            }

            root.addContent(scenarioNode);
        }
    }

    /**
     * Decodes the file as UTF-8 and ends every line with "\n", so a file's CRLF endings come back
     * as LF. The finally block closes the reader whether reading succeeds or throws.
     */
    private static String readFile(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));

        try {
            StringBuilder stringBuilder = new StringBuilder();
            String line = reader.readLine();

            while (line != null) {
                stringBuilder.append(line).append("\n");
                line = reader.readLine();
            }

            return stringBuilder.toString();
        } finally {
            reader.close();
        }
    }

}
