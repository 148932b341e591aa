/*
 * Reads and writes the Jira url and project key as attributes of one XML root element in
 * plugins/jirasettings.xml, under the path given by the project's description. findProjectFiles
 * gives that path, keyed by the settings key. loadFile2 copies the attributes it finds into the
 * settings object of the model given to the constructor. The static save builds the element from a
 * given model and writes it. Loading and saving share only the file name and the attribute names
 * "url" and "projectkey".
 */
package com.synezo.evc.model.settings.plugins;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;

public class JiraSettingsStore implements ProjectLoader<JiraSettings> {
    public static final String PLUGINS_FOLDER = "plugins";
    public static final String FILE_NAME = "jirasettings.xml";

    /**
     * Model whose Jira settings loadFile2 updates in place; findProjectFiles and save work on the
     * model passed to them.
     */
    protected EVCProjectModel projectModel;

    public JiraSettingsStore(EVCProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    @Override
    public HashMap<String, File> findProjectFiles(EVCProjectModel model, ProjectState state) {
        HashMap<String, File> files = new HashMap<>();
        // The model must also be a ProjectItem or the cast throws; with description "p" on a Unix
        // file system, the file is p/plugins/jirasettings.xml.
        files.put(model.getJiraSettings().getKey(), new File(((ProjectItem) model).getDescription() + File.separator + PLUGINS_FOLDER + File.separator + FILE_NAME));
        return files;
    }

    @Override
    public JiraSettings loadFile2(final ProjectState state, boolean siteFile, File file) throws Exception {
        try {
            // A missing file gives null instead of the settings object, so callers can tell that
            // nothing was loaded.
            if (!file.exists()) return null;
        } catch (Exception e) {
            throw wrapException(e);
        }

        Document document = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getPath());
        if (document != null) {
            Element element = document.getRootElement();

            Attribute urlAttr = element.getAttribute("url");
            Attribute projectKeyAttr = element.getAttribute("projectkey");

            try {
                // An absent attribute keeps the current value, so a file with only projectkey
                // leaves the old url in place.
                if (null != urlAttr) {
                    projectModel.getJiraSettings().setUrl(urlAttr.getValue());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }

            try {
                if (null != projectKeyAttr) {
                    projectModel.getJiraSettings().setProjectKey(projectKeyAttr.getValue());
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }

        // Returned even when the loader gives no document; the settings then keep their earlier
        // values.
        return projectModel.getJiraSettings();
    }

    /**
     * The root is named "jira", but loading never checks that name; only the attributes are read.
     * Write failures are caught, printed and added to the list, alongside the errors collected by
     * the attribute setters.
     */
    public static List<Exception> save(EVCProjectModel vcProj) {
        List<Exception> returned = new ArrayList<>();

        try {
            Element button = new Element("jira");
            DocumentWriter.setAttribute("url", button, () -> vcProj.getJiraSettings().getUrl(), "", returned);
            DocumentWriter.setAttribute("projectkey", button, () -> vcProj.getJiraSettings().getProjectKey(), "", returned);
            JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
            Document document = new Document(button);
            writer.writeFile(((ProjectItem) vcProj).getDescription() + File.separator + PLUGINS_FOLDER + File.separator + FILE_NAME, document);
        } catch (Exception e) {
            e.printStackTrace();
            returned.add(e);
        }

        return returned;
    }


    /**
     * Hands the exception back unchanged, and callers rethrow it as is.
     */
    private static Exception wrapException(Exception e) {
        return e;
    }

}
