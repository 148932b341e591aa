package com.synezo.evc.model.projects;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.businessLogic.GlobalVariablesManager;
import com.synezo.evc.model.businessObjects.AttributeInstance;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.businessObjects.ImageAttributeInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentLoader;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.ProjectFileManager;
import com.synezo.evc.model.legend.LegendManager;
import com.synezo.evc.model.oldTranslators.v321.SiteXMLLoader;
import com.synezo.evc.persistence.templates.TemplateLoader;
import com.synezo.prototyper.api.IPrototype;
import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IVariable;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.SaveInfo;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.siteXmlDef.Igu.model.identification.UserIDManager;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.osgi.framework.Version;

public class EVCProjectModel extends ProjectModel implements IPrototype {

    public static final String P_SITE_MAP_RECALCULATED = "p_site_map_recalculated";
    public static final String SITE_PATH = "site-xml" + File.separator + "site.xml";
    protected RequirementsManagerModel requirements_manager = null;
    protected BusinessObjectsManager business_objects_manager = null;
    protected CommentsManagerModel comments_manager = null;
    protected EventsManagerModel eventsManager = null;
    protected GlobalVariablesManager variablesManager = null;
    protected FolderManagerModel folderManager = null;
    private LegendManager legendManager;
    private ProjectFileManager fileManager;
    protected UserIDManager idManager = null;
    protected Boolean isOldFileVersion = false;
    /**
     * The version this code writes. Projects are compared against it on open to reject newer files
     * and flag older ones.
     */
    private final Version version = new Version(5, 0, 0, "20120601");
    /**
     * Version in which the project was created from
     */
    private Version madeWithVersion;
    private String pathFile;
    /**
     * The keys are lower-cased names, so names are unique regardless of case. A null name passed
     * to any lookup or exists check throws NullPointerException.
     */
    private Hashtable<String, Screen> screens = new Hashtable<String, Screen>();
    private Hashtable<String, Template> templates = new Hashtable<String, Template>();
    private Hashtable<String, CustomComponent> components = new Hashtable<String, CustomComponent>();
    private List<Screen> accessibleScreens;
    private ProjectProperties properties = new ProjectProperties(this);
    private boolean zip;

    public EVCProjectModel(String name, String path, EVCProjectManagerModel pm) {
        super(name, path, pm);
        accessibleScreens = new ArrayList<Screen>();
        fileManager = new ProjectFileManager(this);
        // New projects are zipped unless setZip says otherwise.
        zip = true;
    }

    @Override
    public boolean openProject() throws Exception {
        return openProject(true);
    }

    /**
     * Creates new managers on each open, so state from an earlier open is dropped.
     */
    private void initManagers() {
        legendManager = new LegendManager(this);
        business_objects_manager = new BusinessObjectsManager(this);
        requirements_manager = new RequirementsManagerModel(this);
        eventsManager = new EventsManagerModel(this);
        variablesManager = new GlobalVariablesManager(this);
        comments_manager = new CommentsManagerModel(this);
        folderManager = new FolderManagerModel(this);
        idManager = new UserIDManager(this);
    }

    public TranslatorsUtilities getTranslatorUtilities(Version madeWithVersion) {
        TranslatorsUtilities utils = new TranslatorsUtilities();
        utils.setProject(this);
        utils.setFileManager(getFileManager());
        utils.setMadeWithVersion(madeWithVersion);
        return utils;
    }

    /**
     * With loadScenarios false, the scenario loading hook is skipped and everything else still
     * loads.
     */
    public boolean openProject(boolean loadScenarios) throws Exception {
        initManagers();
        ProjectPropertiesTranslator propertiesLoader = new ProjectPropertiesTranslator(this);

        propertiesLoader.loadProjectProperties();
        madeWithVersion = propertiesLoader.getVersion();
        // A project saved by a newer version than this one is refused. Any other difference marks
        // it as an old file, so it can be treated as such later.
        if (getVersion().compareTo(madeWithVersion) < 0) {
            throw new VersionException();
        }
        if (!getVersion().equals(madeWithVersion)) {
            isOldFileVersion = true;
        }

        modifyOldScenarioFiles(madeWithVersion);

        // Load order matters. The default template is resolved only after the templates are
        // loaded. The initial screen is resolved after the screens, and the reachability pass
        // needs the initial screen, so it runs last.
        TranslatorsUtilities utils = getTranslatorUtilities(madeWithVersion);
        legendManager.loadManagerFromDocument(utils);
        business_objects_manager.loadBusinessObjectsManagerStructureModel(utils);
        loadCustomComponents(utils);
        loadTemplates(utils);
        propertiesLoader.loadDefaultTemplate();
        loadScreens(utils);
        variablesManager.loadManagerFromDocument(utils);
        if (loadScenarios) {
            loadScenarios(utils);
        }
        requirements_manager.loadRequirementsManagerStructureModel(utils);
        comments_manager.loadCommentsManagerStructureModel(utils);
        eventsManager.loadEventsManagerStructureModel(utils);
        folderManager.loadFolderManagerStructureModel(utils);
        initTeamworkManager();

        propertiesLoader.loadInitialScreen();

        setOpened(true);

        recalculateAccessibleScreens();
        return true;
    }

    protected void initTeamworkManager() {
    }

    public void modifyOldScenarioFiles(Version madeWithVersion) {
    }

    protected void loadScenarios(TranslatorsUtilities utils) {
        //Does nothing on EVC
    }

    /**
     * One failing section does not stop the rest. Each manager reporting exceptions sets the error
     * flag and adds its own error type. Screen exceptions are collected, but exceptions from
     * templates, components, scenarios and business objects propagate to the caller.
     */
    @Override
    public SaveInfo save(TranslatorsUtilities utils) throws Exception {
        SaveInfo result = new SaveInfo();

        ProjectPropertiesTranslator.saveProjectProperties(this);

        List<Exception> screenExceptions = saveScreens(utils);
        saveTemplates(utils);
        saveCustomComponents(utils);
        saveScenariosInfo(utils);
        business_objects_manager.store(utils);

        // The store method runs again to fetch the exceptions it reports, so the section is
        // written twice when it fails.
        if (!requirements_manager.storeModelToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.REQUIREMENTS_ERROR);
            result.addException(requirements_manager.storeModelToDocument(utils));
        }
        if (!screenExceptions.isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.EVENTS_ERROR);
            result.addException(screenExceptions);
        }
        if (!comments_manager.storeModelToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.COMMENTS_ERROR);
            result.addException(comments_manager.storeModelToDocument(utils));
        }
        if (!legendManager.storeManagerToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.LEGENDS_ERROR);
            result.addException(legendManager.storeManagerToDocument(utils));
        }
        if (!variablesManager.storeManagerToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.VARIABLES_ERROR);
            result.addException(variablesManager.storeManagerToDocument(utils));
        }
        if (!folderManager.storeManagerToDocument(utils).isEmpty()) {
            result.setError(true);
            result.addError(SaveInfo.SaveErrorType.FOLDERS_ERROR);
            result.addException(folderManager.storeManagerToDocument(utils));
        }

        return result;
    }

    /**
     * After closing, the business object, comments, events and requirements managers are null.
     * Saving, getResources or their getters then fail until openProject runs again.
     */
    @Override
    public void closeProject() {
        super.closeProject();
        business_objects_manager.removeAllListeners();
        business_objects_manager = null;

        comments_manager.removeAllListeners();
        comments_manager = null;
        eventsManager.removeAllListeners();
        eventsManager = null;
        requirements_manager.removeAllListeners();
        requirements_manager = null;
        removeAllListeners();
    }

    public void setPathFile(String pathFile) {
        this.pathFile = pathFile;

    }

    public String getPathFile() {
        return pathFile;
    }

    /**
     * @return the eventsManager
     */
    public EventsManagerModel getEventsManager() {
        return eventsManager;
    }

    public GlobalVariablesManager getGlobalVariablesManager() {
        return variablesManager;
    }

    /**
     * @return the requirements_manager
     */
    public RequirementsManagerModel getRequirements_manager() {
        return requirements_manager;
    }

    /**
     * @return the business_objects_manager
     */
    public BusinessObjectsManager getBusiness_objects_manager() {
        return business_objects_manager;
    }

    /**
     * @return the comments_manager
     */
    public CommentsManagerModel getComments_manager() {
        return comments_manager;
    }

    /**
     * @return the legendManager
     */
    public LegendManager getLegendManager() {
        return legendManager;
    }

    public GlobalVariablesManager getVariablesManager() {
        return variablesManager;
    }

    public FolderManagerModel getFolderManager() {
        return folderManager;
    }

    /**
     * @return the version
     */
    public Version getVersion() {
        return version;
    }

    /**
     * @return the initialScreen
     */
    public Screen getInitialScreen() {
        return properties.getInitialScreen();
    }

    /**
     * @param initialScreen the initialScreen to set
     */
    public void setInitialScreen(Screen initialScreen) {
        properties.setInitialScreen(initialScreen);
    }

    /**
     * @return the defaultTemplate
     */
    public Template getDefaultTemplate() {
        return properties.getDefaultTemplate();
    }

    /**
     * @param defaultTemplate the defaultTemplate to set
     */
    public void setDefaultTemplate(Template defaultTemplate) {
        properties.setDefaultTemplate(defaultTemplate);
    }

    /**
     * A fresh copy in Hashtable order, so the order is not stable between calls. Changing the copy
     * does not touch the project.
     */
    public List<Screen> getScreens() {
        return new ArrayList<Screen>(screens.values());
    }

    public List<Template> getTemplates() {
        return new ArrayList<Template>(templates.values());
    }

    public List<CustomComponent> getCustomComponents() {
        return new ArrayList<CustomComponent>(components.values());
    }

    /**
     * Screens first, then templates, then custom components, each in Hashtable order.
     */
    public List<AbstractCanvas> getCanvasObjects() {
        List<AbstractCanvas> canvasList = new ArrayList<AbstractCanvas>();
        canvasList.addAll(getScreens());
        canvasList.addAll(getTemplates());
        canvasList.addAll(getCustomComponents());
        return canvasList;
    }

    public Screen getScreen(String screenName) {
        return screens.get(screenName.toLowerCase());
    }

    public Template getTemplate(String templateName) {
        return templates.get(templateName.toLowerCase());
    }

    public CustomComponent getCustomComponent(String masterName) {
        return components.get(masterName.toLowerCase());
    }

    public boolean existsScreen(String screenName) {
        return screens.containsKey(screenName.toLowerCase());
    }

    public boolean existsTemplate(String templateName) {
        return templates.containsKey(templateName.toLowerCase());
    }

    public boolean existsCustomComponent(String masterName) {
        return components.containsKey(masterName.toLowerCase());
    }

    /**
     * Builds the next candidate name by bumping a numeric suffix after the last underscore. For
     * example, "Home_3" becomes "Home_4", "Home" becomes "Home_1", "my_page" becomes "my_page_1"
     * and "Home_" becomes "Home__1". "a_2147483647" wraps around to "a_-2147483648", and a suffix
     * too long for an int gets "_1" appended instead.
     */
    public String getNameWithNumberSuffix(String name) {
        if (name.contains("_")) {
            String nom = name.substring(0, name.lastIndexOf("_"));
            String num = name.substring(name.lastIndexOf("_") + 1, name.length());
            try {
                return nom + "_" + (Integer.parseInt(num) + 1);
            } catch (NumberFormatException nfe) {
                return name + "_" + "1";
            }
        } else {
            return name + "_1";
        }
    }

    public void addScreen(Screen screen) {
        addScreen(screen, true);
    }

    /**
     * The object is renamed until its name is free, then stored under the lower-cased name. Its
     * displayed name keeps its case. With fireProperties false, listeners are not told of the
     * addition.
     */
    public void addScreen(Screen screen, boolean fireProperties) {
        String name = screen.getName();
        while (existsScreen(name)) {
            name = getNameWithNumberSuffix(name);
        }
        screen.setName(name);
        screens.put(name.toLowerCase(), screen);
        if (fireProperties) {
            firePropertyChange("p_screen_create", null, screen);
        }
    }

    public void addTemplate(Template template) {
        addTemplate(template, true);
    }

    public void addTemplate(Template template, boolean fireProperties) {
        String name = template.getName();
        while (existsTemplate(name)) {
            name = getNameWithNumberSuffix(name);
        }
        template.setName(name);
        templates.put(name.toLowerCase(), template);
        if (fireProperties) {
            firePropertyChange("p_template_create", null, template);
        }
    }

    public void addCustomComponent(CustomComponent customComponent) {
        addCustomComponent(customComponent, true);
    }

    public void addCustomComponent(CustomComponent customComponent, boolean fireProperties) {
        String name = customComponent.getName();
        while (existsCustomComponent(name)) {
            name = getNameWithNumberSuffix(name);
        }
        customComponent.setName(name);
        components.put(name.toLowerCase(), customComponent);
        if (fireProperties) {
            firePropertyChange("p_master_create", null, customComponent);
        }
    }

    public void removeScreen(Screen screen) {
        removeScreen(screen, true);
    }

    /**
     * Removal goes by the object's current name, compared regardless of case. When that name is
     * not registered, nothing is removed and no event fires.
     */
    public void removeScreen(Screen screen, boolean fireProperties) {
        if (existsScreen(screen.getName())) {
            screens.remove(screen.getName().toLowerCase());
            if (fireProperties) {
                firePropertyChange("p_screen_delete", screen, null);
            }
        }
    }

    public void removeTemplate(Template template) {
        removeTemplate(template, true);
    }

    public void removeTemplate(Template template, boolean fireProperties) {
        if (existsTemplate(template.getName())) {
            templates.remove(template.getName().toLowerCase());
            if (fireProperties) {
                firePropertyChange("p_template_delete", template, null);
            }
        }
    }

    public void removeCustomComponent(CustomComponent customComponent) {
        removeCustomComponent(customComponent, true);
    }

    public void removeCustomComponent(CustomComponent customComponent, boolean fireProperties) {
        if (existsCustomComponent(customComponent.getName())) {
            components.remove(customComponent.getName().toLowerCase());
            if (fireProperties) {
                firePropertyChange("p_master_delete", customComponent, null);
            }
        }
    }

    public List<Exception> saveScreens(TranslatorsUtilities utils) throws MalformedSiteXml, IOException {
        return ScreenLoader.saveScreens(getScreens(), getPath() + File.separator + "screens" + File.separator,
                utils);
    }

    public void saveTemplates(TranslatorsUtilities utils) throws MalformedSiteXml, IOException {
        TemplateLoader.saveTemplates(getTemplates(), getPath() + File.separator + "templates" + File.separator, utils);
    }

    public void saveCustomComponents(TranslatorsUtilities utils) throws MalformedSiteXml, IOException {
        CustomComponentLoader.saveCustomComponents(getCustomComponents(),
                getPath() + File.separator + "components" + File.separator, utils);
    }

    public void loadScreens(TranslatorsUtilities utils) throws Exception {
        // Projects made before 3.5.0 keep their screens in the single site XML at SITE_PATH and
        // are read by the older loader.
        if (madeWithVersion.compareTo(new Version(3, 5, 0)) < 0) {
            SiteXMLLoader.getLoader().loadSiteXML(utils);
        } else {
            ScreenLoader.loadScreens(utils);
        }
    }

    public Screen loadScreen(TranslatorsUtilities utils, boolean addToProject, File toLoad) throws Exception {
        return ScreenLoader.loadScreen(utils, addToProject, toLoad);
    }

    public void saveScenariosInfo(TranslatorsUtilities utils) throws Exception {
    }

    public void loadTemplates(TranslatorsUtilities utils) throws Exception {
        TemplateLoader.loadTemplates(utils);
    }

    public Template loadTemplate(TranslatorsUtilities utils, boolean addToProject, File toLoad) throws Exception {
        return TemplateLoader.loadTemplate(utils, addToProject, toLoad);
    }

    public void loadCustomComponents(TranslatorsUtilities utils) throws Exception {
        CustomComponentLoader.loadCustomComponents(utils);
    }

    public CustomComponent loadCustomComponent(TranslatorsUtilities utils, boolean addToProject, File toLoad) throws
            Exception {
        return CustomComponentLoader.loadCustomComponent(utils, addToProject, toLoad);
    }

    public EVCDimension getCanvasSize() {
        return properties.getCanvasSize();
    }

    /** The name the screens use for getCanvasSize: the size a screen without a device takes. */
    public EVCDimension getDefaultSize() {
        return getCanvasSize();
    }

    public void setCanvasSize(int width, int height) {
        properties.setCanvasSize(width, height);
    }

    /**
     * Breadth-first walk from the initial screen along NAVIGATE_LINK actions found on each screen
     * and on its template. Each screen is queued at most once because of the contains check, so
     * navigation cycles end. With no initial screen the list stays empty, but the change events
     * below still fire.
     */
    public void recalculateAccessibleScreens() {
        accessibleScreens.clear();
        ConcurrentLinkedQueue<Screen> queue = new ConcurrentLinkedQueue<Screen>();
        if (getInitialScreen() != null) {
            accessibleScreens.add(getInitialScreen());
            queue.add(getInitialScreen());
            while (!queue.isEmpty()) {
                Screen currentScreen = queue.peek();
                List<Screen> adyacencias = new ArrayList<Screen>();
                List<GraphicalLook> graphicalLook = currentScreen.getGraphicalLookList(true);
                // Every reachable screen must have a template, since links placed on the template
                // count as links of the screen.
                graphicalLook.addAll(currentScreen.getTemplate2().getGraphicalLookList(true));
                List<EventAction> eventActions = EventsUtils.getEventActionsFromEvents(EventsUtils
                        .getEventsFromIItems(graphicalLook));
                // Events are checked via their EventActions
                for (EventAction currentEventAction : eventActions) {
                    if (currentEventAction.getType() == EventActionType.NAVIGATE_LINK) {
                        // The cast relies on every NAVIGATE_LINK action being a
                        // ScreenNavigationEvent. Links with no target screen are ignored.
                        if (((ScreenNavigationEvent) currentEventAction).getScreen() != null) {
                            adyacencias.add(((ScreenNavigationEvent) currentEventAction).getScreen());
                        }
                    }
                }
                for (Screen currentAdyacency : adyacencias) {
                    if (!accessibleScreens.contains(currentAdyacency)) {
                        accessibleScreens.add(currentAdyacency);
                        queue.add(currentAdyacency);
                    }
                }
                // The head is removed only after its neighbours are queued. Since each screen is
                // queued once, this removes exactly the entry that peek returned.
                queue.remove(currentScreen);
            }
        }
        // Every screen fires a change, reachable or not, so observers can refresh a screen that
        // has just become reachable or unreachable.
        for (Screen currentScreen : getScreens()) {
            currentScreen.firePropertyChange("_name", null, null);
        }
        firePropertyChange(P_SITE_MAP_RECALCULATED, null, null);
    }

    /**
     * The live list, cleared and refilled by each recalculation. Callers that keep it see later
     * changes.
     */
    public List<Screen> getAccessibleScreens() {
        return accessibleScreens;
    }

    public ProjectFileManager getFileManager() {
        return fileManager;
    }

    public UserIDManager getUserIdManager() {
        return idManager;
    }

    /**
     * @return the madeWithVersion
     */
    public Version getMadeWithVersion() {
        return madeWithVersion;
    }

    public Boolean isOldFileVersion() {
        return isOldFileVersion;
    }

    public void setOldFileVersion(Boolean oldFileVersion) {
        this.isOldFileVersion = oldFileVersion;
    }

    public enum ResourceFilter {
        UI, COMMENT
    }

    ;

    public List<EVCFileHandler<?>> getResources() {
        return getResources(Arrays.asList(ResourceFilter.values()));
    }

    /**
     * Results are appended in the order of the filters. A filter given twice adds its resources
     * twice.
     */
    public List<EVCFileHandler<?>> getResources(List<ResourceFilter> filters) {
        List<EVCFileHandler<?>> resources = new ArrayList<EVCFileHandler<?>>();
        for (ResourceFilter filter : filters) {
            switch (filter) {
                case UI:
                    // UI resources are those of every screen, template and component, the files
                    // referenced by their event actions, and the non-null images of every image
                    // attribute in every data master instance.
                    for (AbstractCanvas currentCanvas : getCanvasObjects()) {
                        resources.addAll(currentCanvas.getResources(true));
                        resources.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromCanvas
                                (currentCanvas, false)));
                    }
                    for (BusinessObject currentBO : getBusiness_objects_manager()
                            .getBusinessObjectsList()) {
                        for (BusinessObjectInstance currentObjInst : currentBO.getListBusinessObjectInstance()) {
                            for (ObjectAttribute currentObjAtt : currentBO.getlistObjectAttribute()) {
                                AttributeInstance attInstance = currentObjInst
                                        .getObjectAttributeInstance(currentObjAtt);
                                if (attInstance instanceof ImageAttributeInstance) {
                                    ImageAttributeInstance imageAI = (ImageAttributeInstance) attInstance;
                                    if (imageAI.getImage() != null) {
                                        resources.add(imageAI.getImage());
                                    }
                                }
                            }
                        }
                    }
                    break;
                case COMMENT:
                    for (Comment currentComment : getComments_manager().getAllComments()) {
                        // Comments whose attachment is null or empty contribute no file.
                        if (currentComment.getAttachment() != null && !currentComment.getAttachment().equals("")) {
                            EVCAttachmentFile file = new EVCAttachmentFile(currentComment.getAttachment(),
                                    getFileManager());
                            resources.add(file);
                        }
                    }
                    break;
            }
        }
        return resources;
    }

    @Override
    public List<ICanvas> getApiCanvases() {
        return new ArrayList<ICanvas>(getCanvasObjects());
    }

    public List<IRootComment> getApiComments() {
        return new ArrayList<IRootComment>(comments_manager.getComments());
    }

    public List<IDataMaster> getApiDataMasters() {
        return new ArrayList<IDataMaster>(business_objects_manager.getBusinessObjectsList());
    }

    public IScreen getApiInitialScreen() {
        return properties.getInitialScreen();
    }

    public List<IMaster> getApiMasters() {
        return new ArrayList<IMaster>(components.values());
    }

    public String getApiName() {
        return getName();
    }

    public String getApiPath() {
        return getPath();
    }

    public List<IRootRequirement> getApiRequirements() {
        return new ArrayList<IRootRequirement>(requirements_manager.getAllRequirements().values());
    }

    @Override
    public List<IScreen> getApiScreens() {
        return new ArrayList<IScreen>(screens.values());
    }

    @Override
    public List<ITemplate> getApiTemplates() {
        return new ArrayList<ITemplate>(templates.values());
    }

    public List<IVariable> getApiVariables() {
        return new ArrayList<IVariable>(variablesManager.getVariables());
    }

    /**
     * Linear scan over all screens. Every screen must have a non-null uuid, and an id that matches
     * nothing returns null.
     */
    public Screen getScreenFromID(String id) {
        for (String sName : screens.keySet()) {
            if (screens.get(sName).getUuid().equals(id)) {
                return screens.get(sName);
            }
        }
        return null;
    }


    public Template getTemplateFromID(String id) {
        for (String sName : templates.keySet()) {
            if (templates.get(sName).getUuid().equals(id)) {
                return templates.get(sName);
            }
        }
        return null;
    }

    public void setZip(boolean b) {
        this.zip = b;
    }

    public boolean getZip() {
        return zip;
    }

    public ProjectProperties getProperties() {
        return properties;
    }

}
