package com.synezo.evc.model.legend;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 *
 * Loader and saver for the Legend Model
 *
 */
public class LegendXmlStore implements ProjectLoader<LegendModel> {

    /**
     * Constants definitions for Legends.xml format
     */
    private static final String LEGENDS_FILE_SUFFIX = File.separator + "legends.xml";
    /**
     * Name-based UUID from a constant string, so the built-in "None" item gets the same identifier
     * on every load and can be recognised when saving.
     */
    public static final String NONE_LEGEND_UUID = UUID.nameUUIDFromBytes("None_legend_base_uuid".getBytes()).toString();

    @Override
    public HashMap<String, File> findProjectFiles(EVCProjectModel project, ProjectState st) {
        HashMap<String, File> mapOfFile = new HashMap<>();
        // The single file is registered under the model's key, "legends".
        mapOfFile.put(project.getLegendModel().getKey(), new File(getLegendsFilePath(project)));
        return mapOfFile;
    }

    @Override
    public LegendModel loadFile2(ProjectState st, boolean opened, File f) throws Exception {
        return parseLegends(st, LoaderFactory.getLoaderFactory().getLoader().loadFile(f.getPath()));
    }

    /**
     * Returns the full path of the Legends.xml file in the project passed as a parameter
     *
     * @param project EVCProjectModel where the Legends.xml file is located
     * @return The full path
     */
    public static String getLegendsFilePath(EVCProjectModel project) {
        // The path is the project description followed by the separator and "legends.xml". Throws
        // ClassCastException if project is not a ProjectItem.
        return ((ProjectItem) project).getDescription() + LEGENDS_FILE_SUFFIX;
    }

    /**
     * Saves a list of Legend in an EVCProjectModel XML
     *
     * @param prj     Project where to save the Legends to
     * @param legends The legends to save
     * @return The exceptions occurred
     * @throws Exception if the operation fails writing the xml
     */
    public static List<Exception> saveLegends(ProjectState prj, List<Legend> legends) throws Exception {
        List<Exception> exceptions = new ArrayList<>();
        try {
            // A null list returns an empty list without writing anything. An empty list still
            // writes a file with an empty Legends root.
            if (legends == null) {
                return exceptions;
            }
            Element root = new Element("Legends");
            for (Legend l : legends) {
                // A legend that fails to convert is left out and its exception collected, so the
                // others are still written. Callers must check the returned list.
                try {
                    root.addContent(legendToElement(l));
                } catch (Exception e) {
                    exceptions.add(e);
                }
            }
            Document document = new Document(root);
            WriterFactory.getWriterFactory().getWriter().writeFile(getLegendsFilePath(prj.getModel()), document);
            return exceptions;
        } catch (Exception e) {
            throw unwrapException(e);
        }
    }

    /**
     * Transform a Legend in an Element for its storage in a Legends.xml
     *
     * @param l Legend to store as an element
     * @return An element with the legend information
     */
    private static Element legendToElement(Legend l) {
        Element elemLegend = new Element("legend");
        Element name = new Element("name");
        name.setText(l.getName());
        Element identifier = new Element("identifier");
        identifier.setText(l.getUuid());
        elemLegend.addContent(name);
        elemLegend.addContent(identifier);
        for (LegendItem lItem : l.getItems()) {
            // Every load adds the None item again, so it is not written out; otherwise each save
            // and load would add another copy.
            if (lItem.getUuid().equals(NONE_LEGEND_UUID)) {
                continue;
            }
            elemLegend.addContent(legendItemToElement(lItem));
        }
        return elemLegend;
    }

    /**
     * Converts a LegendItem into an Element
     *
     * @param lItem LegendItem to save
     * @return An element with the LegendItem information
     */
    private static Element legendItemToElement(LegendItem lItem) {
        Element elemItem = new Element("legend-item");
        Element name = new Element("name");
        name.setText(lItem.getName());
        elemItem.addContent(name);
        Element color = new Element("color");
        // Colours are always written as one "color" string attribute, the form read back for
        // projects at or after COLOR_STRING_VERSION.
        color.getAttributes().add(new Attribute("color", lItem.getColor().toString()));
        elemItem.addContent(color);
        Element identifier = new Element("identifier");
        identifier.setText(lItem.getUuid());
        elemItem.addContent(identifier);
        return elemItem;
    }

    /**
     * Reads the Legends.xml loaded from the file system and loads it in the Legend model
     *
     * @param prj  Project where the legends are located
     * @param root Document with the information for the legend model
     * @return The LegendModel with the legend items loaded
     * @throws Exception if the Content of the xml to load is not valid
     */
    private LegendModel parseLegends(ProjectState prj, Document root) throws Exception {
        // Legends go into the project's existing model, keyed by name, so a same-named legend is
        // replaced. An error in any legend stops the whole load; legends read before it stay
        // added.
        for (Object elemLegendObj : root.getRootElement().getChildren("legend")) {
            try {
                Element elemLegend = (Element) elemLegendObj;
                String name = elemLegend.getChildText("name");
                Legend legend = new Legend(name);
                String identifier = elemLegend.getChildText("identifier");
                // Without a stored identifier the legend keeps the UUID generated by its
                // constructor.
                if (identifier != null) {
                    legend.setUuid(identifier);
                }
                List listLegendItems = elemLegend.getChildren("legend-item");
                // A transparent white None item is always put first, so Legend.getItem has a
                // fallback.
                LegendItem none = new LegendItem("None", new EVCColor(255, 255, 255, 0.0F));
                none.setUuid(NONE_LEGEND_UUID);
                legend.addItem(none);
                for (Object elemItemObj : listLegendItems) {
                    Element elemItem = (Element) elemItemObj;
                    String itemName = elemItem.getChildText("name");
                    // For projects at or before 6.0.0, a stored item named "None" is skipped so
                    // that it does not duplicate the one added above.
                    if (prj.getSettings().compareTo(new ProjectVersion(6, 0, 0)) <= 0) {
                        if (itemName != null && itemName.equals("None")) {
                            continue;
                        }
                    }
                    int red, green, blue;
                    EVCColor color;
                    Element elemColor = elemItem.getChild("color");
                    // Older files keep red, green and blue as separate integer attributes with no
                    // alpha. A missing attribute throws NullPointerException; a value that is not
                    // an integer throws DataConversionException.
                    if (prj.getSettings().compareTo(EVCProjectModel.COLOR_STRING_VERSION) < 0) {
                        red = elemColor.getAttribute("red").getIntValue();
                        green = elemColor.getAttribute("green").getIntValue();
                        blue = elemColor.getAttribute("blue").getIntValue();
                        color = new EVCColor(red, green, blue);
                    } else {
                        color = EVCColor.fromRgbaString(elemColor.getAttributeValue("color"));
                    }
                    LegendItem item = new LegendItem(itemName, color);
                    String itemIdentifier = elemItem.getChildText("identifier");
                    if (itemIdentifier != null) {
                        item.setUuid(itemIdentifier);
                    }
                    legend.addItem(item);
                }
                // Older RequirementModel legends get an extra grey "Ignore export" item, with a
                // new UUID on each load. In this case a legend without a name throws
                // NullPointerException.
                if (prj.getSettings().compareTo(EVCProjectModel.COLOR_STRING_VERSION) < 0 && name.equals("RequirementModel")) {
                    legend.addItem(new LegendItem("Ignore export", new EVCColor(111, 111, 111)));
                }
                prj.getModel().getLegendModel().addLegend(legend);
            } catch (Exception e) {
                throw unwrapException(e);
            }
        }
        return prj.getModel().getLegendModel();
    }

    /**
     * Loads the legends from the given Legends.xml file
     *
     * @param project   Project to load the legends into
     * @param rootFille The rootFile to load the legends from
     * @return The legend model of that project
     * @throws Exception if the operation fails loading the xml
     */
    public LegendModel loadLegends(ProjectState project, File rootFille) throws Exception {
        return parseLegends(project, LoaderFactory.getLoaderFactory().getLoader().loadFile(rootFille.getPath()));
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }
}
