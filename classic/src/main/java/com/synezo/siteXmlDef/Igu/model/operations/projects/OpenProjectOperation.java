/*
 * Opens the ProjectModel this operation was built on, optionally zipping a backup of it first.
 * getParametersToShow offers a Boolean backup switch that defaults to true and a language chosen
 * from the sites listed in the project's site-xml/site.xml. doOperation reads these two parameters
 * in that order, runs backupProject when asked, then calls openProject. Error text for the caller
 * goes into the inherited qb field, and failures come back as -1 or -2 rather than as exceptions.
 */
package com.synezo.siteXmlDef.Igu.model.operations.projects;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectModel;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * This operation opens an existing project, optionally making a backup of it first
 */
public class OpenProjectOperation extends Operation {

    private ProjectModel projectModel;

    /*
     * LINKS TO THE RESOURCE BUNDLES FOR THIS PACKAGE
     */
    private ResourceBundle parametersBundle, exceptionsBundle, operationsBundle;

    private ResourceBundle errorMessagesBundle;

    /**
     * Constructor
     * 
     * @param m
     *            An abstract model. Declared to grant the general Operation Contract
     */
    public OpenProjectOperation(AbstractModel m) {
        super(m);
        // A model of another type fails here with ClassCastException.
        projectModel = (ProjectModel) m;

        parametersBundle = ResourceBundle.getBundle("locale.Parameters",
                SXDLocale.getCurrent());
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
                SXDLocale.getCurrent());
        operationsBundle = ResourceBundle.getBundle("locale.Operations",
                SXDLocale.getCurrent());
        errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages",
                SXDLocale.getCurrent());
    }

    public List getParametersToShow() {
        List params = new Vector();

        /* whether to make a backup */
        OperationParameter param = new OperationParameter();
        param.b(parametersBundle.getString("makeBackup"));
        param.a(false);
        param.a((List) null);
        param.a(Boolean.class);
        param.b(new Boolean(true));
        params.add(param);

        /* the language */
        param = new OperationParameter();
        param.b(parametersBundle.getString("language"));
        param.a(false);
        param.b(false);
        param.a(String.class);
        param.b((Object) "");
        List poss = new LinkedList();
        try {
            LoaderFactory loaderFactory = LoaderFactory.getLoaderFactory();
            loaderFactory.getLoader();

            String siteXmlPath = this.projectModel.getPath()
                    + File.separator + "site-xml" + File.separator + "site.xml";

            // opens site.xml
            Document siteXmlDocument = loaderFactory.getLoader()
                    .loadFile(siteXmlPath);
            // Each site child of the root gives one choice: its name attribute is looked up as a
            // Parameters bundle key, so a name with no matching key raises
            // MissingResourceException and ends in the catch.
            List sites = siteXmlDocument.getRootElement()
                    .getChildren("site");

            for (Iterator iter = sites.iterator(); iter.hasNext();) {
                Element siteElement = (Element) iter.next();
                poss.add(parametersBundle
                        .getString(siteElement.getAttributeValue("name")));
            }
        } catch (Exception e) {
            // On failure qb gets the fileError text plus the exception message and null is
            // returned. The finally block still attaches the choices collected so far, but the
            // caller only receives null.
            this.qb = exceptionsBundle.getString("fileError") + " "
                    + e.getMessage();
            return null;
        } finally {
            param.a(poss);
            params.add(param);
        }
        return params;
    }

    public int doOperation(List<OperationParameter> p) {
        try {
            // A list with only one element passes this test but fails at p.get(1), after any
            // backup was made, and the catch turns that into -2.
            if (p == null || p.isEmpty()) {
                this.qb = exceptionsBundle.getString("wrongOpList");

                return -2;
            }

            this.c(p);

            Boolean backup = (Boolean) p.get(0).h();
            if (backup.booleanValue()) {
                this.backupProject(this.projectModel);
            }

            /* the language parameter */
            OperationParameter param = p.get(1);

            if (this.projectModel.openProject()) {
                return 0;
            } else {

                // When openProject returns false, the unexistingLanguage message is set on the
                // language parameter and -1 is returned.
                param.a(errorMessagesBundle
                        .getString("unexistingLanguage"));
                return -1;
            }
        } catch (Exception e) {
            this.qb = exceptionsBundle.getString("fileError") + " "
                    + e.getMessage();
            return -2;
        }
    }

    /**
     * Makes a backup of the project being opened
     * 
     * @param projectModel
     *            The project model to make the backup of
     * @throws IOException
     */
    private void backupProject(ProjectModel projectModel) throws IOException {
        // creates a file list with the path of the files to store
        List filesToZip = new Vector();
        // substring(2) drops the first two characters, turning ./project_demo into project_demo,
        // so a path without such a prefix loses real characters.
        filesToZip.add(projectModel.getPath().substring(2));

        Date now = new Date();
        // Quoted letters are literals, giving year-month-day_HHhmmmsss with a 24-hour clock. The
        // stamp follows project_<name> directly in the zip name, and the zip goes under
        // ./work/BACKUPS/project_<name> relative to the working directory.
        DateFormat df = new SimpleDateFormat("yyyy'-'MM'-'dd'_'HH'h'mm'm'ss's'");

        // zips the site
        FileUtils.zip(filesToZip, "." + File.separator + "work"
                + File.separator + "BACKUPS" + File.separator + "project_"
                + projectModel.getName(), "project_" + projectModel.getName()
                + df.format(now) + ".zip");
    }

    public int getType() {
        return -2;
    }

    public String getName() {
        return "openProject";
    }

    public String getDescription() {
        return operationsBundle.getString("openProjectDescription");
    }

}
