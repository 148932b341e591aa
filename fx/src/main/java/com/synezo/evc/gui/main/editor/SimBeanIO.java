package com.synezo.evc.gui.main.editor;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectChangeSet;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Reads and writes simBean.xml: a saveBean root with a version attribute, one element per item
 * category holding unit children with uuid and present attributes, and modified flags for comments
 * and requirements.
 */
public class SimBeanIO {

    /**
     * Serialises a {@link ProjectChangeSet} snapshot to {@code simBean.xml}.
     *
     * @param filename path of the XML file to write
     * @param project  the project snapshot to persist
     * @param version  the version to stamp in the {@code version} attribute
     * @throws IOException on any file-system error
     */
    public void writeSimBean(String filename, ProjectChangeSet project, ProjectVersion version) throws IOException {
        Element root = new Element("saveBean");
        root.setAttribute("version", version.toString());

        root.addContent(buildStateElement(project.getScreenFlags(), "screen"));
        root.addContent(buildStateElement(project.getTemplateFlags(), "template"));
        root.addContent(buildStateElement(project.getCustomComponentFlags(), "component"));
        root.addContent(buildStateElement(project.getScenarioFlags(), "scenario"));
        root.addContent(buildStateElement(project.getBusinessObjectFlags(), "businessObject"));
        root.addContent(buildStateElement(project.getBusinessLogicFlags(), "variable"));

        Element comments = new Element("comments");
        comments.setAttribute("modified", Boolean.toString(project.getCommentsChanged()));
        root.addContent(comments);

        Element requirements = new Element("requirements");
        requirements.setAttribute("modified", Boolean.toString(project.getRequirementsChanged()));
        root.addContent(requirements);

        Document doc = new Document(root);
        WriterFactory.getWriterFactory().getWriter().writeFile(filename, doc);
    }

    /**
     * Keys that are not ModelElement have no uuid and are skipped. Unit order follows the
     * map's iteration order.
     */
    public Element buildStateElement(HashMap<? extends ProjectElement, Boolean> states, String category) {
        Element element = new Element(category);

        List<Element> children = new ArrayList<>();
        for (Map.Entry<? extends ProjectElement, Boolean> entry : states.entrySet()) {
            if (entry.getKey() instanceof ModelElement) {
                ModelElement item = (ModelElement) entry.getKey();
                boolean present = entry.getValue();
                Element unit = new Element("unit");
                unit.setAttribute("uuid", item.getUuid());
                unit.setAttribute("present", Boolean.toString(present));
                children.add(unit);
            }
        }
        element.addContent(children);
        return element;
    }

    /**
     * Deserialises a {@code simBean.xml} file into a {@link ProjectChangeSet} snapshot,
     * resolving UUID references against the items currently in {@code model}.
     *
     * @param filename path of the XML file to read
     * @param model    the live project model whose item lists are used to resolve UUID references
     * @return a fully-populated {@link ProjectChangeSet} snapshot, or an
     * empty snapshot if reading fails
     */
    public ProjectChangeSet readSimBean(String filename, EVCProjectModel model) {
        ProjectChangeSet snapshot = new ProjectChangeSet();
        try {
            // Any failure, including a missing category, comments or requirements element, resets
            // the whole simulation and returns an empty snapshot.
            Element root = LoaderFactory.getLoaderFactory().getLoader().loadFile(filename).getRootElement();

            String versionStr = root.getAttributeValue("version");
            // restoreReviewFolder compares this version with the running one.
            snapshot.setVersion(ProjectVersion.parse(versionStr));

            // Units whose uuid matches no current item are dropped, so items deleted since the
            // bean was written are not restored.
            snapshot.setScreenFlags(mapStatesToItems(parseStateElement(root.getChild("screen")), model.getScreens()));
            snapshot.setTemplateFlags(mapStatesToItems(parseStateElement(root.getChild("template")), model.getTemplates()));
            snapshot.setCustomComponentFlags(mapStatesToItems(parseStateElement(root.getChild("component")), model.getCustomComponents()));
            snapshot.setScenarioFlags(mapStatesToItems(parseStateElement(root.getChild("scenario")), model.getScenarios()));
            snapshot.setBusinessObjectFlags(mapStatesToItems(parseStateElement(root.getChild("businessObject")), model.getBusinessObjects()));
            snapshot.setBusinessLogicFlags(mapStatesToItems(parseStateElement(root.getChild("variable")), model.getVariables()));

            Element comments = root.getChild("comments");
            snapshot.setCommentsChanged(Boolean.parseBoolean(comments.getAttributeValue("modified")));

            Element requirements = root.getChild("requirements");
            snapshot.setRequirementsChanged(Boolean.parseBoolean(requirements.getAttributeValue("modified")));

            return snapshot;
        } catch (Exception e) {
            Application.instance.getSimulationCache().reset();
            return new ProjectChangeSet();
        }
    }

    /**
     * Iterates the live items, so the keys are model instances and there are never more entries
     * than stored uuids.
     */
    public <T extends ModelElement> HashMap<T, Boolean> mapStatesToItems(HashMap<String,
        Boolean> stateByUuid, List<T> items) {
        HashMap<T, Boolean> result = new HashMap<>();
        for (ModelElement item : items)
            if (stateByUuid.containsKey(item.getUuid()))
                result.put((T) item, stateByUuid.get(item.getUuid()));
        return result;
    }

    /**
     * Parses an XML category element (e.g. {@code <screen>}) into a UUID -> Boolean map.
     *
     * @param catElement the category element whose children are the {@code <unit>} elements
     * @return map of uuid -> present flag
     */
    public HashMap<String, Boolean> parseStateElement(Element catElement) {
        HashMap<String, Boolean> stateMap = new HashMap<>();
        // A unit without a present attribute parses as false; a repeated uuid keeps the last
        // value.
        for (Element unit : catElement.getChildren()) {
            String modelUid = unit.getAttributeValue("uuid");
            boolean present = Boolean.parseBoolean(unit.getAttributeValue("present"));
            stateMap.put(modelUid, present);
        }
        return stateMap;
    }


}
