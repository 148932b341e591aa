package com.synezo.evc.clipboard;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.events.ClipboardXmlWriter;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.model.site.translator.SiteItemTranslator;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.reporter.ErrorHandler;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.ItemListUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.utils.AttachmentCopier;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.osgi.framework.Version;

/**
 * Moves clipboard payloads through an XML file and attachment copies kept in the tmp folder under
 * the base path.
 */
public class CopyPasteUtils {

    public enum TransferType {
        COPYPASTE, DRAGANDDROP
    };

    private static final String TEMP_DIR_NAME = "tmp";
    private static final String CLIPBOARD_FILE_NAME = "clipboardData.xml";

    /**
     * The editor context project wins; the manager's active project is the fallback, and the
     * result can still be null.
     */
    public static EVCProjectModel getCurrentProjectModel() {
        EVCProjectModel activeProjectModel = null;
        activeProjectModel = Application.instance.getEditorManager().getProject();
        if (activeProjectModel == null) {
            activeProjectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        }
        return activeProjectModel;
    }

    public static AbstractCanvas getCurrentCanvasModel() {
        AbstractCanvas model = null;

        AbstractCanvas currentCanvas = EditorContext.getInstance().getCurrentCanvas();
        if (currentCanvas == null) {
            // No open canvas gives a null model.
            return null;
        }

        model = currentCanvas;
        return model;
    }

    /**
     * Serializes the selected payload items into CLIPBOARD_FILE_NAME in the
     * temporary folder and copies their attachments there.
     */
    public static void serializeClipboard(ClipboardPayload payload) {

        // Any failure is reported and the tmp folder is wiped and recreated, so no half-written
        // clipboard file stays behind for deserializeClipboard.
        try {
            String tmpPath = getTempDirectory();
            TranslatorsUtilities changeSet = new TranslatorsUtilities();
            EVCProjectModel currentProjectModel = getCurrentProjectModel();
            changeSet.setProject(currentProjectModel);
            // A null project throws here and ends in the catch below.
            changeSet.setMadeWithVersion(currentProjectModel.getVersion());

            List<Pair<ScenarioNode, ScenarioNode>> scenarioPairs = new ArrayList<>();
            List<ModelElement> clones = new ArrayList<>();
            List<ModelElement> originalElements = new ArrayList<>();
            List<ModelElement> cloneChildren = new ArrayList<>();

            // Start the base position beyond any element position
            Position basePosition = new Position(999999.0, 999999.0);

            for (CanvasComponentModel item : payload.getItems()) {
                // Only selected items are copied.
                if (!item.isSelected()) {
                    continue;
                }
                Position origPosition = new Position(item.getPosition());
                
                // Adjust positions
                ElementUtils.toAbsolute(origPosition, item);
                CanvasComponentModel clone = null;
                if (item instanceof ModelElement) {
                    // A detached copy; new uuids are given later by refreshItems.
                    clone = (CanvasComponentModel) ((ActionComponent) item).copy(null);
                    // Register all children recursively (including children of the original items)
                    originalElements.addAll(ElementUtils.collectElements((ModelElement) item, false));
                    // Collect the children of the clone
                    cloneChildren.addAll(ElementUtils.collectElements((ModelElement) clone, false));
                    // Only ModelElement clones go on to the dependency walk and the XML below.
                    clones.add((ModelElement) clone);
                }
                else if ((Object) item instanceof ScenarioNode) {
                    clone = (CanvasComponentModel) ((ScenarioNode) (Object) item).copy(null);
                    scenarioPairs.add(new Pair(item, clone));
                }
                // Compute base for translation
                if (origPosition.x < basePosition.x) {
                    // The base is the smallest x and the smallest y over the selected items, for
                    // example (120,40) and (80,200) give (80,40).
                    basePosition.x = origPosition.x;
                }
                if (origPosition.y < basePosition.y) {
                    basePosition.y = origPosition.y;
                }
                // An item of neither kind leaves clone null, so this call throws and the catch
                // resets the tmp folder.
                clone.setPosition(origPosition.x, origPosition.y);
            }
            // Update references between the original and the cloned children
            ModelDataUtils.mapClonedElements((List<CanvasComponentModel>) (List) originalElements, (List<CanvasComponentModel>) (List) cloneChildren);

            // Extends the clones with everything they depend on and strips project dependencies
            // from each element.
            List<ModelElement> allPastedElements = RemoveProjectDependenciesUtils.collectDependencies(clones, null, null, RemoveProjectDependenciesUtils.ProjectGraphAwares.NOTHING);
            for (ModelElement element : allPastedElements) {
                RemoveProjectDependenciesUtils.removeDependencies(element);
            }

            List<CanvasComponentModel> allclones = new ArrayList<>();
            allclones.addAll((List<CanvasComponentModel>) (List) allPastedElements);

            // Change uuids to all elements
            ItemListUtils.refreshItems(allclones);

            List<File> files = new ArrayList<>();
            List<Element> modelElements = new ArrayList<>();
            // Move each element relative to the base position and serialize it
            for (CanvasComponentModel clone : allclones) {
                if (clone != null) {

                    Position p = new Position(clone.getPosition());
                    // Positions become relative to the base: (120,40) turns into (40,0) and
                    // (80,200) into (0,160).
                    clone.setPosition(p.x - basePosition.x, p.y - basePosition.y);

                    if (clone instanceof ModelElement) {
                        Element modelElement = SiteItemTranslator.getInstance().toElement((ActionComponent) clone, new ArrayList<>(), changeSet.getProjectState());
                        modelElements.add(modelElement);
                    } else if ((Object) clone instanceof ScenarioNode) {
                        List<String> shapeIds = new ArrayList<>(); // Scenario items are not serialized
                    }

                    // Files are gathered from each element and from the items it references, to be
                    // copied with the XML.
                    files.addAll(clone.getAttachments(true));

                    // Add the files used by the referenced items
                    if (clone instanceof ModelElement) {
                        // Collect all referenced slot items
                        List<Object> referencedItems = CanvasDataHelper.collectReferences((ModelElement) clone);
                        // Collect uuids of reference items
                        Set<String> uuids = CanvasDataHelper.extractUuids(referencedItems);
                        // Fetch all files used by referenced items
                        List<File> extractFiles = CanvasDataHelper.extractFiles(uuids);
                        files.addAll(extractFiles);
                    }
                }
            }

            // Clear the temporary folder
            FileUtils.deepDelete(tmpPath);
            // The tmp folder was cleared just before, so files from an earlier copy never mix with
            // this one.
            Element rootNode = new Element("root");
            rootNode.addContent(modelElements);
            List<Object> collectReferences = CanvasDataHelper.collectAllReferences(cloneChildren);
            ClipboardXmlWriter.appendReferences(rootNode, collectReferences, changeSet);

            Document doc = new Document(rootNode);

            JiMWriter xmlOutput = new JiMWriter();
            // Save clipboard.xml
            xmlOutput.writeFile(tmpPath + File.separator + CLIPBOARD_FILE_NAME, doc);
            // Copy the attachments into the temporary folder
            AttachmentCopier.exportAttachments(files, tmpPath);
            // The attachments are exported to the tmp folder and then imported into the current
            // project.
            AttachmentCopier.importAttachments(tmpPath, getCurrentProjectModel());
        } catch (Exception ex) {
            ErrorHandler.report(ex, ErrorHandler.ErrorHandlingType.ONLY_SEND_REPORT);
            // Remove temporal folder and recreate it 
            String tmpPath = getTempDirectory();
            // If the base path cannot be resolved, tmpPath is null.
            recreateDirectory(tmpPath);
        }
    }

    /**
     * Deserialize data from CLIPBOARD_FILE_NAME and recreate model. The
     * returned payload is in CUT mode.
     */
    public static ClipboardPayload deserializeClipboard() {
        // The result is always in CUT mode and is returned even when reading fails.
        ClipboardPayload model = new ClipboardPayload();
        List<Object> deserializedElements = new ArrayList<>();
        List<Object> deserializedScenarios = new ArrayList<>();
        model.setMode(ClipboardPayload.CUT);
        try {
            String tmpPath = getTempDirectory();
            // Recover version
            File versionFile = new File(tmpPath + File.separator + "properties.xml");
            // Without properties.xml the version is ProjectVersion.DEFAULT.
            ProjectVersion oldProjectVersion = readProjectVersion(versionFile);
            TranslatorsUtilities changeSet = new TranslatorsUtilities();
            EVCProjectModel currentProjectModel = getCurrentProjectModel();

            changeSet.setProject(currentProjectModel);
            changeSet.setMadeWithVersion(currentProjectModel.getVersion());
            // This overrides the previous line, so the change set carries the version read from
            // the file.
            changeSet.setMadeWithVersion(new Version(oldProjectVersion.getMajor(), oldProjectVersion.getMinor(), oldProjectVersion.getRevision()));
            AbstractCanvas rootModel = getCurrentCanvasModel();

            // Generate deserialized elements based on file
            String filePath = tmpPath + File.separator + CLIPBOARD_FILE_NAME;
            Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(filePath);
            Element rootElement = doc.getRootElement();
            deserializedElements = new ArrayList<>(SiteItemTranslator.getInstance().fromElementList(rootElement, rootModel, changeSet.getProjectState()));

            // Attach each element to the canvas root and initialize it
            for (Object deserializedElement : deserializedElements) {
                CanvasComponentModel modElement = (CanvasComponentModel) deserializedElement;
                // Each element is attached to the current canvas root, which is null when no
                // canvas is open.
                modElement.setRoot(rootModel);
                ((ModelElement) modElement).initialize();
            }

            // Save clipboard
            ClipboardXmlWriter clipboardXmlWriter = new ClipboardXmlWriter();
            // The clipboard file is written again after reading.
            clipboardXmlWriter.write(filePath, changeSet);

            // Copy the files to the current project
            String currentProjectPath = currentProjectModel.getPath();
            // Only subdirectories of the tmp folder are copied into the project; top-level files
            // such as the clipboard XML stay there.
            copySubdirectories(getTempDirectory() + File.separator, currentProjectPath + File.separator);

        } catch (Exception ex) {
            // Failures are only printed; elements read before the failure are still returned,
            // otherwise the payload is empty.
            ex.printStackTrace();
        }

        List clipboardElements = new ArrayList<>();
        for (Object deserializedElement : deserializedElements) {
            // A failing cast here is outside the try and reaches the caller.
            clipboardElements.add((CanvasComponentModel) deserializedElement);
        }

        for (Object deserializedScenario : deserializedScenarios) {
            clipboardElements.add((ScenarioNode) deserializedScenario);
        }

        // setItems leaves the uuid list empty.
        model.setItems(clipboardElements);
        return model;
    }

    /**
     * Copy all subdirectories from source to target directory (includes subdirectory)
     */
    private static void copySubdirectories(String srcPath, String dstPath) throws IOException {
        File src = new File(srcPath);
        if (src.isDirectory()) {
            String files[] = src.list();
            for (int i = 0; i < files.length; i++) {
                File srcFile = new File(srcPath + File.separator + files[i]);
                if (srcFile.isDirectory()) {
                    // Each subdirectory goes to a subdirectory of the same name under the target.
                    FileUtils.copyDirectoryIntoDirectory(srcPath + File.separator + files[i], dstPath + File.separator + files[i]);
                }
            }
        }
    }

    /**
     * Reads the project version from the supplied file.
     *
     * @param propertiesFile the properties file
     * @return The version of the project.
     * @throws JDOMException If the supplied file cannot be read as an XML
     * document.
     * @throws IOException If the supplied file cannot be read.
     */
    private static ProjectVersion readProjectVersion(File propertiesFile) throws JDOMException, IOException {
        // A missing file or a missing version element gives ProjectVersion.DEFAULT.
        ProjectVersion result = ProjectVersion.DEFAULT;
        // Check if the version file exists.
        if (propertiesFile.exists()) {
            // Parse the version file to get the version.
            Document d = LoaderFactory.getLoaderFactory().getLoader().loadFile(propertiesFile.getPath());
            Element versionBean = d.getRootElement().getChild("version");
            // if the version field is not present in the file -> return
            // ProjectVersion.DEFAULT.
            if (versionBean != null) {
                // Obtain the version.
                String version = versionBean.getText();
                // Return the new project version.
                result = new ProjectVersion(version);
            }
        }
        return result;
    }

    /**
     * Maps a uuid through the payload's index pairing to an item uuid, then returns the clone
     * whose original has that uuid, or null.
     */
    private static ScenarioNode findPastedCounterpart(List<Pair<ScenarioNode, ScenarioNode>> scenarios, String uuid, ClipboardPayload pasteData) {
        String uuid2 = uuid;

        // Use the uuid of the item at the same index, if any
        int index = pasteData.getUuids().indexOf(uuid);
        // The bounds check is needed because uuids and items can differ in length.
        if (index >= 0 && index < pasteData.getItems().size()) {
            CanvasComponentModel copiedElement = pasteData.getItems().get(index);
            uuid2 = copiedElement.getUuid();
        }

        Iterator<Pair<ScenarioNode, ScenarioNode>> iterator = scenarios.iterator();
        while(iterator.hasNext()) {
            Pair<ScenarioNode, ScenarioNode> composite = iterator.next();
            String originalUuid = composite.first.getUuid();
            if (originalUuid.equals(uuid2)) {
                return composite.second;
            }
        }

        return null;
    }

    /**
     * Returns the path to the temporary directory where the attachments are
     * serialized.
     *
     * @return the path to the temporary directory where the attachments are
     * serialized.
     */
    private static String getTempDirectory() {
        String tmpPath = null;
        try {
            // On IOException the result is null, and callers that concatenate it get paths
            // starting with the text "null".
            tmpPath = AppPaths.getBasePath() + TEMP_DIR_NAME;
        } catch (IOException ex) {
            // nothing to do.
        }
        return tmpPath;
    }

    /**
     * Remove directory and all its contents and recreate it
     */
    private static void recreateDirectory(String path) {

        FileUtils.deepDeleteDir(path);
        File dir = new File(path);
        // mkdirs also creates any missing parent folders.
        dir.mkdirs();
    }
}
