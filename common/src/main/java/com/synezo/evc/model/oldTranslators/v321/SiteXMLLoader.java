/*
 * Reads the legacy site.xml file under the project's site-xml folder through one shared loader
 * instance. loadSiteXML applies the canvas size and default template parameters to the project,
 * then walks every sector, group and action of the layout and hands each action to loadAction.
 * loadAction either builds a Screen, with its content item group, and registers it with the
 * project, or records a decision's outgoing forwards. Decisions and box uuids are instance state
 * that loadSiteXML empties before it reads, so getDecisions reflects the last load.
 * getScenarioInfo reads the same file again on its own to list scenarios and leaves that state
 * untouched.
 */
package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.oldTranslators.v321.components.ItemGroupLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * This class processes the old site.xml file: it loads its screens and site parameters, and retrieves the old decisions.
 */
public class SiteXMLLoader {


    /**
     * Starts with a separator because it is appended directly to the project path; for example, a
     * project path "/p" gives "/p/site-xml" on a system using "/".
     */
    public static final String siteDir = File.separator + "site-xml";
    /**
     * Location of site.xml relative to the project root, shared by existsSiteFile, loadSiteXML and
     * getScenarioInfo.
     */
    public static final String siteFilePath = SiteXMLLoader.siteDir + File.separator + "site.xml";


    /**
     * Maps a decision name to its (forward name, target action) pairs, filled by
     * storeOldDecisions; a second decision with the same name replaces the first entry.
     */
    HashMap<String, List<Pair<String,String>>> decisions = new HashMap<String, List<Pair<String,String>>>();

    /**
     * Uuids added through addBoxUUID and checked by isBoxUUID; being a list, it keeps duplicates
     * and is searched linearly.
     */
    List<String> oldBoxesUUID = new ArrayList<String>();

    private static SiteXMLLoader siteXMLoader = null;
    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share its decisions and box uuids.
     */
    public static SiteXMLLoader getLoader() {
        if (siteXMLoader == null) {

            siteXMLoader = new SiteXMLLoader();
        }



        return siteXMLoader;
    }

    /**
     * Only tests that the file exists, not that it can be parsed.
     */
    public boolean existsSiteFile(TranslatorsUtilities utils) {
        File siteFile = new File(utils.getProject().getPath() + siteFilePath);

        return siteFile.exists();
    }


    /**
     * Deletes the whole site-xml folder, not only site.xml.
     */
    public void removeSiteFile(TranslatorsUtilities utils) {
        FileUtils.deepDeleteDir(utils.getProject().getPath() + siteDir);
    }

    /**
     * Loads the site.xml file, looking for actions and retrieving old uuid for decisions.
     *
     * @param utils information about the current translation process
     * @return true if the file could be loaded properly
     */
    public boolean loadSiteXML(TranslatorsUtilities utils) throws Exception {

        // A missing file is reported with an exception; false is returned only when the root has
        // no site element.
        if (!existsSiteFile(utils)) {
            throw new MalformedSiteXml();
        }

        // Both collections are emptied before the file is read, so even if loading fails
        // afterwards no data from an earlier load remains.
        oldBoxesUUID.clear();
        decisions.clear();

        Loader loader = LoaderFactory.getLoaderFactory().getLoader();
        Document siteXml = loader.loadFile(utils.getProject().getPath() + siteFilePath);
        Element siteTag = siteXml.getRootElement().getChild("site");
        if (siteTag == null) {
            return false;
        }
        Element siteParametersTag = siteTag.getChild("site-parameters");

        String canvasSize = null;
        String defaultTemplate = null;
        // Only the parameters named canvasSize and defaultTemplate are used; if a name repeats,
        // the last value wins.
        Iterator parameterIterator = siteParametersTag.getChildren("parameter").iterator();
        while (parameterIterator.hasNext()) {
            Element parameter = (Element) parameterIterator.next();
            if (parameter.getAttributeValue("name").equals("canvasSize")) {
                canvasSize = parameter.getAttributeValue("value");
            } else if (parameter.getAttributeValue("name").equals("defaultTemplate")) {
                defaultTemplate = parameter.getAttributeValue("value");
            }
        }


        if (canvasSize != null) {
            // The value is split at its first comma, so "800,600" gives width 800 and height 600.
            // The parts are not trimmed, so "800, 600" makes parseInt throw NumberFormatException,
            // and a value with no comma makes substring throw.
            String width = canvasSize.substring(0, canvasSize.indexOf(','));
            String height = canvasSize.substring(canvasSize.indexOf(',') + 1, canvasSize.length());
            utils.getProject().setCanvasSize(Integer.parseInt(width),Integer.parseInt(height));
        }

        if (defaultTemplate != null) {
            // The template is resolved by name from those the project already holds.
            // The project keeps its default template in its template store, under the same uuid.
            Template template = utils.getProject().getTemplate(defaultTemplate);
            // A name that matches no template sets the default template to null instead of keeping
            // an earlier one.
            utils.getProject().setDefaultTemplate(template == null ? null : utils.getProject().getTemplateStore().getItemByUuid(template.getUuid()));
        }


        // Only actions nested as sector, group, action are loaded, in document order, so screens
        // are added to the project in that order.
        Element layoutTag = siteTag.getChild("layout");
        List sectors = layoutTag.getChildren("sector");
        Iterator sectorIterator = sectors.iterator();
        while (sectorIterator.hasNext()) {
            Element sectorElement = (Element) sectorIterator.next();
            List groups = sectorElement.getChildren("group");
            Iterator groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
                Element groupElement = (Element) groupIterator.next();
                List actions = groupElement.getChildren("action");
                Iterator actionIterator = actions.iterator();
                while (actionIterator.hasNext()) {
                    Element actionElement = (Element) actionIterator.next();
                    loadAction(actionElement, utils);
                }
            }
        }
        return true;
    }

    /**
     * Loads an action from an action element: creates a Screen, or stores an old decision.
     *
     * @param action element for loading
     * @param utils information about the current translation process
     */
    @SuppressWarnings("unchecked")
    public void loadAction(Element action, TranslatorsUtilities utils) {

        // Both values are null when the child is missing; actionCode is compared with "" only on
        // the screen path.
        String actionName = action.getChildText("name");
        String actionCode = action.getChildText("code");

        // A show element marks a screen, while its absence marks a possible old decision; a show
        // element without a template attribute yields nothing at all.
        Element showElement = action.getChild("show");
        if (showElement != null) {
            String template_name = showElement.getAttributeValue("template");
            if (template_name != null) {
                Screen screen;
                // A non-empty template name is resolved by name and also brings a legend item,
                // taken from the "PageAction" legend by the action's legend-item attribute; an
                // empty name gives a screen with no template and no legend.
                if (!template_name.equals("")) {
                    Template template = utils.getProject().getTemplate(template_name);
                    screen = new Screen(actionName, template, utils.getProject());

                    Legend legend = utils.getProject().getLegendManager().getLegend("PageAction");

                    LegendItem legendItem = null;
                    if (legend != null) {
                        legendItem = legend.getLegendItem(action.getAttributeValue("legend-item"));
                    }

                    // The item found gets a link back to its legend before it is set on the
                    // screen.
                    if (legendItem != null) {
                        legendItem.setLegend(legend);
                    }

                    screen.setLegend(legendItem);
                } else {
                    screen = new Screen(actionName, null, utils.getProject());
                }

                // An empty code keeps the uuid the Screen was given on creation; otherwise the old
                // code becomes the uuid, which is the key used for the registration below.
                if (!actionCode.equals("")) {
                    screen.setUuid(actionCode);
                }

                // The screen is registered with utils and the project before its content is
                // loaded.
                utils.addElementToCurrentProject(screen.getUuid(), screen);
                utils.getProject().addScreen(screen);

                Element content = action.getChild("content");
                // The content group and the screen are linked both ways and the group is placed at
                // the origin before notifyItemResize is called.
                ItemGroup ig = (ItemGroup) ItemGroupLoader.loadObject(content, screen, utils);
                ig.setItem(screen);

                screen.setDelegate(ig);

                ig.setPosition(0, 0);
                screen.notifyItemResize();
                // Any value of the initial attribute, even an empty one, marks the screen; if
                // several actions carry it, the last one wins.
                if (action.getAttributeValue("initial") != null) {
                    utils.getProject().setInitialScreen(utils.getProject().findScreen(screen.getUuid()));
                }

                String date = action.getAttributeValue("date");
                if (date != null) {
                    screen.setLastUpdate(date);
                }

                // Only parameters named note are used; with several, the last note is kept, after
                // XML unescaping.
                Iterator parameterIterator = action.getChildren("parameter").iterator();
                while (parameterIterator.hasNext()) {
                    Element parameter = (Element) parameterIterator.next();
                    if (parameter.getAttributeValue("name").equals("note")) {
                        String note = XMLUtils.unescapeXml(parameter.getAttributeValue("value"));
                        screen.setNote(note);
                    }
                }
            }
        } else {//Old decision
            // Without a show element, only actions whose type equals "decision", ignoring case,
            // are kept; any other action is dropped.
            if (action.getAttributeValue("type").equalsIgnoreCase("decision")) {
                storeOldDecisions(actionName,action);
            }
        }
    }

    /**
     * Object for storing scenario information
     */
    public class SiteXMLScenarioInfo {
        /**
         * Holds the raw attribute values; legend is the legend item's name, not a Legend object.
         * Being an inner class, each instance needs an enclosing loader.
         */
        private String scenarioName;
        private String description;
        private String legend;
        private String date;

        public SiteXMLScenarioInfo(String scenarioName, String description, String legend, String date) {
            this.scenarioName = scenarioName;
            this.description = description;
            this.legend = legend;
            this.date = date;
        }

        public String getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getLegend() {
            return legend;
        }

        public String getScenarioName() {
            return scenarioName;
        }
    }

    /**
     * Loads scenario information from site.xml
     * @param utils information about the current translation process
     * @return list of scenario info objects
     */
    @SuppressWarnings("unchecked")
    public List<SiteXMLScenarioInfo> getScenarioInfo(TranslatorsUtilities utils) throws Exception {
        // Returns an empty list when there is no site element or no scenarios element; unlike
        // loadSiteXML it does not check first that the file exists.
        List<SiteXMLScenarioInfo> info = new ArrayList<SiteXMLScenarioInfo>();

        Loader loader = LoaderFactory.getLoaderFactory().getLoader();
        Document siteXml = loader.loadFile(utils.getProject().getPath() + siteFilePath);
        Element siteTag = siteXml.getRootElement().getChild("site");
        if (siteTag == null) {
            return info;
        }
        Element scenariosTag = siteTag.getChild("scenarios");
        if (scenariosTag != null) {
            Iterator scenarioIterator = scenariosTag.getChildren("scenario").iterator();
            while (scenarioIterator.hasNext()) {
                Element scenarioElement = (Element) scenarioIterator.next();
                String scenarioName = scenarioElement.getAttributeValue("name");
                String date = scenarioElement.getAttributeValue("date");
                String legendItemName = scenarioElement.getAttributeValue("legend-item");

                String description = XMLUtils.unescapeXml(scenarioElement.getAttributeValue("description"));

                SiteXMLScenarioInfo currentInfo = new SiteXMLScenarioInfo(scenarioName,
                                                                          description, legendItemName, date);

                info.add(currentInfo);
            }
        }


        return info;
    }

    /**
     * Saves old decision from element action. It stores this decision names and its associated target pages.
     * @param decisionName decision name
     * @param action action element
     */
    protected void storeOldDecisions(String decisionName, Element action) {
        // Each forward becomes a (name, targetAction) pair; a missing attribute leaves null in
        // that slot.
        ArrayList<Pair<String, String>> pageActionForwards = new ArrayList<Pair<String, String>>();

        final Element outgoing = action.getChild("outgoingForwards");
        for (Object o: outgoing.getChildren("forward")) {
            Element e = (Element)o;
            Pair<String, String> currentPair = new Pair<String, String>("","");
            currentPair.first = e.getAttributeValue("name");
            currentPair.second = e.getAttributeValue("targetAction");

            pageActionForwards.add(currentPair);
        }

        // Replaces any list stored earlier under the same decision name.
        decisions.put(decisionName,pageActionForwards);
    }

    public void addBoxUUID(String uuid) {
        oldBoxesUUID.add(uuid);
    }

    public boolean isBoxUUID(String uuid) {
        return oldBoxesUUID.contains(uuid);
    }

    /**
     * Returns the field itself, not a copy, so changes made by callers show in the loader.
     */
    public HashMap<String, List<Pair<String, String>>> getDecisions() {
        return decisions;
    }
}
