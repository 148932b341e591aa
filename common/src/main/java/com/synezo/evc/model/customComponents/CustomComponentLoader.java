/*
 * Reads and writes custom components as XML files in a project's "components" folder.
 * loadCustomComponents lists that folder and passes each regular file to loadCustomComponent,
 * which parses it through loadCustomComponentXMLFile and registers the result with the project.
 * Projects made before version 3.5.0 are parsed by a separate loader, and later ones are parsed
 * here by loadCustomComponentElement. Saving runs the other way: saveCustomComponents prepares the
 * target folder, then saveCustomComponent builds one "customComponent" element from saveComponents
 * and saveEvents and writes it with createFile. The child names that saveComponents writes are the
 * ones loadCustomComponentElement reads back.
 */
package com.synezo.evc.model.customComponents;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.site.translator.ItemGroupTranslator;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class CustomComponentLoader {

    public static List<CustomComponent> loadCustomComponents(TranslatorsUtilities utils)
            throws JDOMException, IOException, MalformedSiteXml {
        List<CustomComponent> masters = new ArrayList<CustomComponent>();

        // The folder is the project path plus the separator plus "components", so a project at
        // "/ws/p1" is read from "/ws/p1/components".
        File componentsDir = new File(utils.getProject().getPath()
                + File.separator + "components");
        if (componentsDir.exists()) {// it is possible for the dir to be empty
            File[] componentFiles = componentsDir.listFiles();
            for (int i = 0; i < componentFiles.length; i++) {
                // Subfolders are skipped, so only files directly in the folder are loaded.
                if (componentFiles[i].isFile()) {// every cc should go in it's own file
                    // The flag is true, so each component is also added to the project while it
                    // loads.
                    CustomComponent cc = loadCustomComponent(utils, true, componentFiles[i]);
                    if (cc != null) {
                        masters.add(cc);
                    }
                }
            }
            return masters;
        }
        // A missing folder gives an empty list rather than null.
        return masters;

    }

    public static CustomComponent loadCustomComponentXMLFile(
            String pathCustomComponentDoc, TranslatorsUtilities utils)
            throws JDOMException, IOException, MalformedSiteXml {
        // compareTo is below zero only for versions older than 3.5.0. For example, 3.2.1 goes to
        // the old loader, while 3.5.0 and later use the JDOM path below.
        if (utils.getMadeWithVersion().compareTo(new Version(3, 5, 0)) < 0) {
            return com.synezo.evc.model.oldTranslators.v321.CustomComponentLoader
                    .processCustomComponentDocument(pathCustomComponentDoc,
                            utils);
        } else {
            // The whole component is held under the document's root element.
            Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(pathCustomComponentDoc);
            Element componentElem = doc.getRootElement();
            return loadCustomComponentElement(componentElem, utils);
        }
    }

    private static CustomComponent loadCustomComponentElement(Element componentElem,
            TranslatorsUtilities utils) throws MalformedSiteXml {

        // getChildText returns null for a missing child, so a file without "name" or "description"
        // passes null into the constructor.
        String compoName = componentElem.getChildText("name");
        String compoDescription = componentElem.getChildText("description");
        String date = componentElem.getChildText("date");
        String category = componentElem.getChildText("legend-item");
        String uuidCC = componentElem.getChildText("code");

        CustomComponent component = new CustomComponent(compoName,
                compoDescription, utils.getProject());

        // Date and code are applied only when present, so the component keeps whatever its
        // constructor set when they are absent.
        if (date != null) {
            component.setLastUpdate(date);
        }

        // The "legend-item" text is looked up in the legend named "CustomComponent". If either the
        // legend or the item is missing, the component's legend is set to null.
        Legend legend = utils.getProject().getLegendManager().getLegend("CustomComponent");
        LegendItem legendItem = null;
        if (legend != null) {
            legendItem = legend.getLegendItem(category);
        }
        if (legendItem != null) {
            // This links the found item back to its owning legend before it is attached to the
            // component.
            legendItem.setLegend(legend);
        }
        component.setLegend(legendItem);

        if (uuidCC != null) {
            component.setUuid(uuidCC);
        }

        // The same element that holds name, code and date is handed to the item group translator,
        // with the new component as owner. The result is cast to ItemGroup.
        ItemGroup itemGroup = (ItemGroup) ItemGroupTranslator.getInstance().loadObject(componentElem,
                component, utils);
        itemGroup.setPosition(0, 0);// position is given by the CCI in which the component is used

        component.setDelegate(itemGroup);
        // This must follow setDelegate, because the refresh reads the item group.
        component.refreshProperties();

        return component;
    }

    /**
     * Appends name, code, description, date and legend-item children in that order, followed by
     * the translated item group. The description text comes from getLabel, with characters XML
     * cannot hold removed.
     */
    public static void saveComponents(Element ccElement, CustomComponent cc,
            TranslatorsUtilities utils) throws MalformedSiteXml, IOException {
        Element ccName = new Element("name");
        ccName.setText(cc.getName());
        ccElement.addContent(ccName);

        Element ccCode = new Element("code");
        ccCode.setText(cc.getUuid());
        ccElement.addContent(ccCode);

        Element ccDescription = new Element("description");
        ccDescription.setText(XMLUtils.removeUnsupportedChars(cc.getLabel()));
        ccElement.addContent(ccDescription);

        Element ccDate = new Element("date");
        ccDate.setText(cc.getLastUpdate());
        ccElement.addContent(ccDate);

        // legend item name, empty when there is none
        LegendItem legendItem = cc.getLegend();

        String legendItemName = (legendItem == null) ? ""
                : legendItem.getName();

        Element legendElement = new Element("legend-item");
        legendElement
                .setText(legendItemName == null ? "" : legendItemName);
        ccElement.addContent(legendElement);

        ccElement.addContent(ItemGroupTranslator.getInstance().getElementObject(cc.getDelegate(), utils));
    }


    /**
     * Wraps the given element as the root of a new document and writes it to path, so the element
     * must not already belong to another parent.
     */
    private static void createFile(Element content, String path)
            throws IOException {
        Document doc = new Document(content);
        JiMWriter writer = new JiMWriter();
        writer.writeFile(path, doc);
    }

    public static List<Exception> saveCustomComponents(Collection<CustomComponent> toSave,
            String path, TranslatorsUtilities utils) throws MalformedSiteXml, IOException {
        List<Exception> listException = new ArrayList<Exception>();
        // The check is a plain substring test of path against the workspace path string; paths not
        // containing it are never cleared.
        if (path.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getWorkspace())) {//validation to restrict deleting any path
            FileUtils.deepDeleteDirExceptRoot(path);
        }
        // mkdir creates only the last folder level, so the parent folder must already exist.
        if (!new File(path).exists()) {
            new File(path).mkdir();
        }

        for (CustomComponent cc : toSave) {
            String fileName = cc.getUuid();
            // No separator is added, so path must end with one. For example, "/ws/p1/components/"
            // with uuid "ab12" becomes "/ws/p1/components/ab12.xml". Exceptions from each
            // component's events are collected, and the loop goes on to the next component.
            listException.addAll(saveCustomComponent(cc, path + fileName + ".xml", utils));
        }
        return listException;

    }

    public static List<Exception> saveCustomComponent(CustomComponent cc, String path,
            TranslatorsUtilities utils) throws IOException, MalformedSiteXml {
        List<Exception> listException = new ArrayList<Exception>();
        // Component data is added first and event data second, then the finished element is
        // written to disk.
        Element ccElement = new Element("customComponent");
        saveComponents(ccElement, cc, utils);
        listException.addAll(saveEvents(ccElement, cc, utils));

        createFile(ccElement, path);
        return listException;
    }

    private static List<Exception> saveEvents(Element content, CustomComponent toSave,
            TranslatorsUtilities utils) throws MalformedSiteXml {
        // Events are gathered from the component's canvas with the flag false. Whatever exceptions
        // the events manager reports are returned to the caller rather than thrown.
        List<Event> listEvents = EventsUtils.getEventsFromCanvas(toSave, false);
        return EventsManagerModel.saveEvents(content, listEvents, utils);
    }

    /**
     *
     * @param utils
     * @param addToProject
     * @param toLoad
     * @return the CustomComponent if load was with success null otherwise
     * @throws JDOMException
     * @throws IOException
     * @throws MalformedSiteXml
     */
    public static CustomComponent loadCustomComponent(TranslatorsUtilities utils,
            boolean addToProject, File toLoad) throws JDOMException, IOException, MalformedSiteXml {

        // Stays null when toLoad is null or the XML loader returns null. Any loaded component is
        // registered with utils under its uuid even when addToProject is false.
        CustomComponent customComponent = null;
        if (toLoad != null) {
            CustomComponent cc = CustomComponentLoader
                    .loadCustomComponentXMLFile(toLoad.getPath(), utils);
            if (cc != null) {
                customComponent = cc;
                if (addToProject) {
                    utils.getProject().addCustomComponent(cc);
                }
                utils.addElementToCurrentProject(cc.getUuid(), cc);
            }
        }
        return customComponent;
    }

}
