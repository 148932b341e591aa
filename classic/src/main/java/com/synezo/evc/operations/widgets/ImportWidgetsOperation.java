/*
 * Imports the widget groups packed in a .jpl archive into the UserWidgetLibrary this operation was
 * built on. doOperation unzips the archive into a scratch importFolder and loads its widgets.xml
 * as a WidgetLibrary. It then moves each group into the target library, copying every tool's image
 * into the target's images folder and switching the tool's resource handlers to the target's
 * FileManager. Finally it saves the target according to its runtime type and removes the scratch
 * folder. library and the inherited wb refer to the same object, set once in the constructor.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.e;
import com.synezo.evc.igu.gef.generalUtilities.b;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.FileManager;
import com.synezo.evc.model.widgets.MyLibrary;
import com.synezo.evc.model.widgets.SharedLibrary;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.persistence.widgets.f;
import com.synezo.senderror.client.a;
import com.synezo.senderror.client.k;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ImportWidgetsOperation extends AbstractUserWidgetsOperation {

    /**
     * Typed view of the model; the import adds groups to it and fires its events through it.
     */
    UserWidgetLibrary library;
    /*
     * LINKS TO THE RESOURCE BUNDLES FOR THIS PACKAGE
     */
    private ResourceBundle exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
    private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    public ImportWidgetsOperation(AbstractModel model) {
        super(model);
        // The assert only runs when assertions are enabled; otherwise a wrong model type fails as
        // a ClassCastException on the next line.
        assert (model instanceof UserWidgetLibrary);
        library = (UserWidgetLibrary) model;
        wb = library;
    }

    /**
     * Returns a list with the parameters to show for this operation
     * 
     * @return List
     */
    public List getParametersToShow() {
        List parameters = new ArrayList();
        // A single File parameter offered with the *.jpl filter; doOperation reads its value from
        // index 0.
        addParameter(parameters, e.a("ImportWidgetsOperation.1"), File.class, null, true, false, "*.jpl");
        return parameters;
    }

    private void addParameter(List operationParameters, String description, Class clazz, Object defaultValue, boolean hidden, boolean onlyOneValue,
            Object possibilities) {
        OperationParameter parameter = new OperationParameter();
        parameter.b(description);
        parameter.a(clazz);
        parameter.b(defaultValue);
        parameter.b(hidden);
        parameter.a(onlyOneValue);
        parameter.a(possibilities);
        operationParameters.add(parameter);
    }

    @SuppressWarnings("unchecked")
    public int doOperation(List<OperationParameter> p_param) {
        if (!c()) {
            return 2;
        }

        // Get the parameters
        File zipFile = (File) p_param.get(0).h();

        // Do operation
        String sZipPath = zipFile.getAbsolutePath();

        // The suffix test is case-sensitive, so a file named lib.JPL returns 2 here without being
        // unzipped.
        if (!sZipPath.endsWith(".jpl")) {
            return 2;
        }
        try {
            // The scratch folder is wiped before extraction because the catch path below skips the
            // final delete, and leftovers from a failed run would otherwise mix with this archive.
            String unzipFolderPath = b.b() + File.separator + "importFolder";
            FileUtils.deepDeleteDir(unzipFolderPath);
            File importFolder = new File(unzipFolderPath);
            importFolder.mkdir();
            FileUtils.unZip(sZipPath, importFolder.getAbsolutePath());
            FileManager fileManager = ((UserWidgetLibrary) this.wb).a();

            // The archive must hold widgets.xml at its root; the extraction folder is passed as
            // the second argument.
            WidgetLibrary w = (WidgetLibrary) com.synezo.evc.persistence.widgets.e.a(importFolder.getAbsolutePath() + File.separator
                    + "widgets.xml", importFolder.getAbsolutePath());

            List<WidgetToolGroup> widGroups = w.getGroups();
            // Reverses the loaded group list in place, so groups are added and announced in the
            // opposite order to the file.
            Collections.reverse(widGroups);
            for (WidgetToolGroup g : widGroups) {
                library.b(g);
                g.setLibrary(library);
                for (Object elem : g.b()) {
                    String imageName = ((UserWidgetTool) elem).c_3();
                    // Both checks run before the copy. A name such as ../x.png resolves outside
                    // images and throws IOException, so the import ends in the catch with -2 while
                    // any groups already added stay in the library.
                    checkInsideFolder(importFolder.getAbsolutePath() + File.separator + "images", imageName);
                    checkInsideFolder(fileManager.getResourcesRootPath() + File.separator + "images", imageName);
                    FileUtils.copyFileTo(
                            new File(importFolder.getAbsolutePath() + File.separator + "images" + File.separator + imageName),
                            fileManager.getResourcesRootPath() + File.separator + "images" + File.separator + imageName);

                    // The raw double cast only changes the static type; each resource handler of
                    // the tool's look is given the target FileManager.
                    for (EVCFileHandler p : (List<EVCFileHandler>) (List) ((UserWidgetTool) elem).a().getResources(true)) {
                        p.changeFileManger(fileManager);
                    }

                    // A second pass rebinds the resources reached through the look's events and
                    // their actions.
                    List actionsResources = new ArrayList();
                    actionsResources.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromEvents(EventsUtils
                            .getEventsFromItem((GraphicalLook) ((UserWidgetTool) elem).a()))));

                    for (EVCFileHandler p : (List<EVCFileHandler>) actionsResources) {
                        p.changeFileManger(fileManager);
                    }

                    ((UserWidgetTool) elem).b(imageName);
                }
            
                library.firePropertyChange("p_widget_group_create", null, g);
            }
            // A MyLibrary is saved through e.a. Any other wb is cast to SharedLibrary, saved
            // through f.a and given a(true), and a type that fits neither branch fails with
            // ClassCastException into the catch.
            if (wb instanceof MyLibrary) {
                com.synezo.evc.persistence.widgets.e.a((MyLibrary) wb);
            } else {
                f.a((UserWidgetLibrary)(SharedLibrary) wb);
                ((SharedLibrary) wb).a(true);
            }
            FileUtils.deepDeleteDir(unzipFolderPath);
        } catch (Exception ex) {
            // Failures are logged with the archive path, reported through k.a with a localized
            // title and message, and return -2.
            b.i.error(this, ex);
            b.i.error("Library error: " + sZipPath);           
            k.a(ex, a.SHOW_ERROR,
                    exceptionsBundle.getString("importingError"), exceptionsBundle.getString("importingWidgetsErrorMessage"));
            return -2;
        }

        return 2;
    }

    /**
     * Canonical paths resolve .. and symbolic links before the comparison. The prefix includes the
     * separator, so for folder /r/images a target of /r/images2/x fails; the name must land
     * strictly below the folder.
     */
    private static void checkInsideFolder(String folderPath, String name) throws IOException {
        File folder = new File(folderPath).getCanonicalFile();
        File target = new File(folder, name).getCanonicalFile();
        if (!target.getPath().startsWith(folder.getPath() + File.separator)) {
            throw new IOException("Invalid image name: " + name);
        }
    }

    public int getType() {
        return 10;
    }

    public String getDescription() {
        return operationsBundle.getString("importWidgetsLibDescription");

    }

    public String getName() {
        return "importWidget";
    }

    public String getTitle() {
        return "importWidgetsLib";
    }
}
