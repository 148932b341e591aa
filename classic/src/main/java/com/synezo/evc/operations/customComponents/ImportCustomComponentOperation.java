/*
 * Imports a custom component from a zip archive into the current project and lets that import be
 * undone and redone. doOperation unzips into a fixed importFolder under the app data directory and
 * reads the version from properties.xml, rejecting archives newer than the project. It then picks
 * the component and events files by that version, registers the component and copies its resources
 * into the project. Each resource path is checked by resolveWithin so it stays inside its base
 * folder. The temp folder is deleted whether the import succeeds or fails.
 */
package com.synezo.evc.operations.customComponents;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentLoader;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.projects.VersionException;
import com.synezo.evc.operations.AbstractImportOperation;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.FileDirectory;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.jdom2.Element;
import org.jdom2.JDOMException;

public class ImportCustomComponentOperation extends AbstractImportOperation {

    /**
     * Both bundles are loaded once, for the locale current at construction: parameter labels and
     * error texts.
     */
    private ResourceBundle parametersBundle;
    private ResourceBundle exceptionsBundle;

    /**
     * Path of the file used
     */
    private String sourcePath = "";

    /**
     * Constructor.
     * 
     * @param graphAware
     *            The AbstractModel that owns this Operation.
     */
    public ImportCustomComponentOperation(AbstractModel graphAware) {
        super(graphAware);
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
    }

    @Override
    public List getParametersToShow() {
        // Asks for a single visible file parameter with an empty default value; doOperation reads
        // it back as parameter 0.
        List result = new Vector();
        addParameter(result, parametersBundle.getString("importComponentFile"), FileDirectory.class, "", true, false);
        return result;
    }

    /**
     * Returns Version.emptyVersion (0.0.0) when the file is missing or has no version child.
     * Otherwise it parses the child's text, so "3.5" becomes 3.5.0.
     */
    private Version loadVersion(File file) throws JDOMException, IOException {
        Version result = Version.emptyVersion;
        if (file.exists()) {
            Element version = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getPath()).getRootElement()
                    .getChild("version");
            if (version != null) {
                result = new Version(version.getText());
            }

        }
        return result;
    }

    /**
     * Returns the path of the first .vcc file found in components, else in custom, else the empty
     * string. Which file counts as first follows the unspecified order of File.listFiles.
     */
    private String findComponentFile(String fromFolder) {
        File folder = new File(fromFolder + File.separator + "components");
        String result = "";
        File[] listOfFiles;
        if (folder.exists()) {
            listOfFiles = folder.listFiles();
            for (int i = 0; i < listOfFiles.length; i++) {
                File file = listOfFiles[i];
                if (file.isFile() && file.getName().endsWith(".vcc")) {
                    result = folder.getPath() + File.separator + file.getName();
                    break;
                }
            }
        }
        // Fall back to the "custom" folder when nothing was found in "components"
        if (result.isEmpty()) {
            folder = new File(fromFolder + File.separator + "custom");
            if (folder.exists()) {
                listOfFiles = folder.listFiles();
                for (int i = 0; i < listOfFiles.length; i++) {
                    File file = listOfFiles[i];
                    if (file.isFile() && file.getName().endsWith(".vcc")) {
                        result = folder.getPath() + File.separator + file.getName();
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns 0 on success and -2 on any exception. An archive whose component loads as null also
     * returns 0, but nothing is added to the project.
     */
    @Override
    public int doOperation(List params) {
        EVCProjectModel project = this.project;
        int result = 0;
        String fileName = ((OperationParameter) params.get(0)).getValue().toString();
        String tempFolderPath = GefUtilities.getAppDataDirectory() + File.separator + "importFolder";
        // Records whether the component was already registered, so the catch block knows whether
        // to roll it back.
        boolean added = false;
        // Clears leftovers from an earlier run before unzipping, because the folder name is fixed.
        FileUtils.deepDeleteDir(tempFolderPath);

        try {

            FileUtils.unZip(fileName, tempFolderPath);

            Version loadedFrom = this.loadVersion(new File(tempFolderPath + File.separator + "properties.xml"));
            // A project at 4.0.0 opening an archive marked 5.1.0 compares below zero and throws
            // VersionException. An archive with no version is read as 0.0.0 and always passes.
            if (project.getVersion().compareTo(loadedFrom) < 0) {
                throw new VersionException();
            }

            TranslatorsUtilities transUtilities = new TranslatorsUtilities();
            transUtilities.setProject(project);
            transUtilities.setFileManager(project.getFileManager());

            String path = tempFolderPath + File.separator + "master.xml";
            // Archives older than 3.5.0 have no master.xml, so the .vcc file from the components
            // or custom folder is used instead.
            if( loadedFrom.compareTo(new Version(3, 5, 0)) < 0){
                path =findComponentFile(tempFolderPath);
            }
            
            transUtilities.setMadeWithVersion(loadedFrom);
            CustomComponent master = CustomComponentLoader.loadCustomComponentXMLFile(path, transUtilities);
            // Set before the null check and cleared back to "" on failure, so getSourcePath
            // reports a path only after a load that did not throw.
            sourcePath = ((OperationParameter) params.get(0)).getValue().toString();
            if (master != null) {
                // From here on graphAware is the loaded component, which undo, redo and the
                // getters all act on.
                graphAware = master;
                project.addCustomComponent((CustomComponent) graphAware);
                added = true;
                String filesFolder;

                // Before 5.0.0 events sit in a separate events/eventsExported.xml. From 5.0.0 on
                // they are read from the same file as the component, e.g. master.xml for 5.2.0.
                if (transUtilities.getMadeWithVersion().compareTo(new Version(5, 0, 0)) < 0) {
                    filesFolder = tempFolderPath + File.separator + "events" + File.separator + "eventsExported.xml";
                } else {
                    filesFolder = path;
                }

                File file = new File(filesFolder);
                project.getEventsManager().loadEventsXMLFile(file.getPath(), transUtilities);

                // Resources of the component and of its event actions are copied into the project
                // under the same relative folder and system file name they had in the archive.
                List<EVCFileHandler<?>> resources = master.getResources(true);
                List eventActions = EventsUtils.getEventActionsFromCanvas(master, false);
                resources.addAll(EventsUtils.getResourcesFromEventActions(eventActions, true));
                for (EVCFileHandler evcFileHandler : resources) {

                    // A font is stored as one file per entry of FontFile.EXTENSIONS. Each one is
                    // copied and then announced to the project's file manager.
                    if ((Object) evcFileHandler instanceof FontFile) {
                        for (String extension : FontFile.EXTENSIONS) {
                            String relative = evcFileHandler.getFolder() + File.separator + evcFileHandler.getSystemFileName() + extension;
                            FileUtils.copyDirectoryTo(resolveWithin(tempFolderPath, relative), resolveWithin(project.getPath(), relative));
                            project.getFileManager().processFontAdded(evcFileHandler.getPath() + extension);
                        }
                    } else if (evcFileHandler instanceof SVGImage) {
                        // An SVG image has two files, its system file and its SVG file, and both
                        // are copied.
                        String relative = evcFileHandler.getFolder() + File.separator + evcFileHandler.getSystemFileName();
                        FileUtils.copyDirectoryTo(resolveWithin(tempFolderPath, relative), resolveWithin(project.getPath(), relative));
                        String svgRelative = evcFileHandler.getFolder() + File.separator + ((SVGImage) evcFileHandler).getSVGSystemFileName();
                        FileUtils.copyDirectoryTo(resolveWithin(tempFolderPath, svgRelative), resolveWithin(project.getPath(), svgRelative));
                    } else {
                        String relative = evcFileHandler.getFolder() + File.separator + evcFileHandler.getSystemFileName();
                        FileUtils.copyDirectoryTo(resolveWithin(tempFolderPath, relative), resolveWithin(project.getPath(), relative));
                    }
                }

                // Comments and requirements are loaded only after the component exists in the
                // project.
                loadComments2(tempFolderPath, transUtilities);
                loadRequirements(tempFolderPath, transUtilities);

                CustomComponent component = (CustomComponent) graphAware;

                GefUtilities.prototyperLogger.info("Master imported successfully!");
            }
        } catch (Exception e) {
            // Undoes a partial import: the component is removed if it was already added, and the
            // failure is logged and shown to the user.
            result = -2;
            sourcePath = "";
            if (added) {
                removeComponent();
            }
            GefUtilities.prototyperLogger.error(this, e);
            ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, this.exceptionsBundle.getString("importingError"),
                    this.exceptionsBundle.getString("importingMasterErrorMessage"));
        } finally {
            // Runs on success and failure alike, so the unzipped archive never outlives the call.
            FileUtils.deepDeleteDir(tempFolderPath);
        }

        return result;
    }

    /**
     * Joins base and relative and compares canonical forms. Base /tmp/importFolder with relative
     * img/../../x resolves outside the base and throws IOException. A path that stays inside
     * returns the joined string, not the canonical one.
     */
    private static String resolveWithin(String base, String relative) throws IOException {
        String joined = base + File.separator + relative;
        File baseDir = new File(base).getCanonicalFile();
        File target = new File(joined).getCanonicalFile();
        if (!target.toPath().startsWith(baseDir.toPath())) {
            throw new IOException("Resource path outside of folder: " + relative);
        }
        return joined;
    }

    /**
     * Undo removes the imported component through redoImport, which builds the delete operation.
     */
    @Override
    public int undo() {
        redoImport();
        return 0;
    }

    @Override
    protected void redoImport() {
        // Does nothing when no component was loaded. Otherwise it prepares a
        // DeleteCustomComponentOperation on the component before handing over to the superclass.
        if (graphAware != null) {
            removeOperation = new DeleteCustomComponentOperation((CustomComponent) graphAware, true);
            super.redoImport();
        }
    }

    /**
     * Redo restores the component through undoImport.
     */
    @Override
    public int redo() {
        undoImport();
        return 0;
    }

    /**
     * Used by the catch block in doOperation to take back a component that was added before the
     * failure.
     */
    public void removeComponent() {
        redoImport();
    }

    /**
     * Creates a new OperationParameter with the given parameters and puts it in the given List
     * 
     * @param list
     *            The List where the new OperationParameter is added
     * @param name
     *            The name of the OperationParameter
     * @param type
     *            The type of the OperationParameter
     * @param value
     *            The value of the OperationParameter
     * @param visible
     *            The visible flag of the OperationParameter
     * @param recalculate
     *            The recalculate flag of the OperationParameter
     */
    private void addParameter(List list, String name, Class type, Object value, boolean visible, boolean recalculate) {
        OperationParameter parameter = new OperationParameter();
        parameter.setName(name);
        parameter.setType(type);
        parameter.setValue(value);
        parameter.setVisible(visible);
        parameter.setRecalculate(recalculate);

        list.add(parameter);
    }

    @Override
    public String getName() {
        return "importComponent";
    }

    @Override
    public String getTitle() {
        return "importComponentTitle";
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getDescription() {
        return "importComponentDescription";
    }

    /**
     * Gets the imported component.
     * 
     * @return The imported component, or null if there is none
     */
    public CustomComponent getCustomComponent() {
        // Returns null both before a successful load and when graphAware holds some other model.
        if (graphAware instanceof CustomComponent) {
            return (CustomComponent) graphAware;
        }
        return null;
    }

    /**
     * Returns a one-element list that casts graphAware directly, unlike getCustomComponent, which
     * checks the type first.
     */
    public List<CustomComponent> getComponents() {
        List<CustomComponent> result = new ArrayList<CustomComponent>();
        result.add((CustomComponent) graphAware);
        return result;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /**
     * Checks if the Operation can be redo.
     * 
     * @return True if the Operation can be redo, false otherwise.
     */
    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        // The list holds whatever getCustomComponent returns, which is null when nothing was
        // imported.
        List<AbstractModel> result = new ArrayList<AbstractModel>();
        result.add(this.getCustomComponent());
        return result;
    }

}
