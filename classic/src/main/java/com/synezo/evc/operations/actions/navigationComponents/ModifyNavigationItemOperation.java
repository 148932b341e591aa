/*
 * Edits a navigation item's name and icons: a MenuItem has one icon, and a NodeTree has an
 * expandable and a collapsable image. Parameters are positional: index 0 is the name, index 1 the
 * icon file (the expandable image for a NodeTree) and, only for a NodeTree, index 2 the
 * collapsable image. doOperation validates file extensions first and then loads images via
 * resolveIcon, which reports a load failure through the shared iconLoadError field. Only after
 * every load succeeds does it change the item. undo restores the icons read during the last run
 * and the name read at construction.
 */
package com.synezo.evc.operations.actions.navigationComponents;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class ModifyNavigationItemOperation extends Operation {
    NavigationItem item;

    private EVCImage collapsableIcon;
    private EVCImage expandableIcon;
    private EVCImage originalIcon;
    private EVCImage newCollapsableIcon;
    private EVCImage newExpandableIcon;
    private EVCImage newIcon;
    private File iconFile;
    private File collapsableIconFile;
    private String originalName;
    /**
     * Set by resolveIcon when loading fails and checked by doOperation after each call; cleared at
     * the start of each run.
     */
    private IOException iconLoadError;

    private EVCProjectModel project;

    protected ResourceBundle parametersBundle;
    protected ResourceBundle exceptionsBundle;
    protected ResourceBundle operationsBundle;
    protected ResourceBundle errorMessagesBundle;


    public ModifyNavigationItemOperation(AbstractModel model) {
        super(model);
        item = (NavigationItem) model;
        // The name is captured only here, while the icons are captured again in doOperation, so
        // undo restores the name from construction time and the icons from just before the last
        // run.
        originalName = item.getName();
        if (item instanceof MenuItem)
            originalIcon = ((MenuItem) item).getIcon();
        else if (item instanceof NodeTree) {
            collapsableIcon = ((NodeTree) item).getEvcCollapsableIcon();
            expandableIcon = ((NodeTree) item).getEvcExpandableIcon();
        }

        parametersBundle =
                ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        exceptionsBundle =
                ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
        operationsBundle =
                ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        errorMessagesBundle =
                ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
    }


    @Override
    public int doOperation(List parameterList) {
        OperationParameter op = (OperationParameter) parameterList.get(1); // the icon
        iconFile = (File) op.getValue();
        if (iconFile != null) {
            // Extension check on the lower-cased name, before any state changes; a bad file puts
            // the error on that parameter and returns -1.
            if (!EVCImage.checkFileType(iconFile.getName().toLowerCase())) {
                op = (OperationParameter) parameterList.get(1); // the icon
                op.setErrorMessage(exceptionsBundle.getString("invalidFileExtension"));
                return -1;
            }
        }

        // Only a NodeTree has a third parameter; for a MenuItem, index 2 is never read.
        if (item instanceof NodeTree) {
            op = (OperationParameter) parameterList.get(2);
            collapsableIconFile = (File) op.getValue();

            if (collapsableIconFile != null) {
                if (!EVCImage.checkFileType(collapsableIconFile.getName().toLowerCase())) {
                    op = (OperationParameter) parameterList.get(2); // the collapsable icon
                    op.setErrorMessage(exceptionsBundle.getString("invalidFileExtension"));
                    return -1;
                }
            }
        }

        project = item.getProject();
        iconLoadError = null;
        op = (OperationParameter) parameterList.get(0); // the name
        String aux = (String) op.getValue();
        // For a MenuItem, a null icon file makes resolveIcon return null, so the icon is set to
        // null; setIcon runs only after a successful load.
        if (item instanceof MenuItem) {
            originalIcon = ((MenuItem) item).getIcon();
            newIcon = this.resolveIcon(originalIcon, iconFile);
            if (iconLoadError != null)
                return iconLoadFailed(parameterList, 1);
            ((MenuItem) item).setIcon(newIcon);
        } else if (item instanceof NodeTree) {
            collapsableIcon = ((NodeTree) item).getEvcCollapsableIcon();
            // The collapsable image comes from index 2 and the expandable one from index 1; both
            // setters run only after both loads succeed, so a failure at either leaves the node's
            // icons unchanged.
            newCollapsableIcon = this.resolveIcon(collapsableIcon, collapsableIconFile);
            if (iconLoadError != null)
                return iconLoadFailed(parameterList, 2);
            expandableIcon = ((NodeTree) item).getEvcExpandableIcon();
            newExpandableIcon = this.resolveIcon(expandableIcon, iconFile);
            if (iconLoadError != null)
                return iconLoadFailed(parameterList, 1);
            ((NodeTree) item).setEvcCollapsableIcon(newCollapsableIcon);
            ((NodeTree) item).setEvcExpandableIcon(newExpandableIcon);
        }
        // The name is set last, so an early -1 return leaves it as it was.
        item.setName(aux);

        addRedoProperty(new PropertyChangeRecord(item, "_refresh_properties"));
        return 0;
    }


    @Override
    public String getDescription() {
        // Any item that is not a NodeTree, including other NavigationItem kinds, gets the menu
        // item text.
        if (this.item != null && this.item instanceof NodeTree)
            return this.operationsBundle.getString("propertiesNodeTreeDescription");
        else
            return this.operationsBundle.getString("propertiesMenuItemDescription");
    }


    @Override
    public String getName() {
        return "properties";
    }


    @Override
    public String getTitle() {
        if (this.item != null && this.item instanceof NodeTree)
            return "propertiesNodeTree";
        else
            return "propertiesMenuItem";
    }


    @Override
    public List getParametersToShow() {
        List params = new ArrayList();
        // Every parameter is created as optional and read-only.
        addParameter(params, parametersBundle.getString("name"), String.class, item.getName(),
                false, false);
        if (item instanceof MenuItem) {
            String systemName = "";
            if (((MenuItem) item).getIcon() != null)
                systemName = ((MenuItem) item).getIcon().getSystemFileName();
            String projectRelativePath = "";
            // The shown value is the system file name from two characters after its first '-': for
            // "p - img/a.png", indexOf gives 2, so the substring starts at 4 and yields
            // "img/a.png".
            if (!systemName.equals(""))
                projectRelativePath =
                        systemName.substring(systemName.indexOf("-") + 2, systemName.length());
            addParameter(params, parametersBundle.getString("icon"), File.class,
                    projectRelativePath, false, false);

        } else if (item instanceof NodeTree) {
            // Expandable image first, then collapsable, matching indices 1 and 2 as read by
            // doOperation.
            String expandableSystemName = "";
            if (((NodeTree) item).getEvcExpandableIcon() != null)
                expandableSystemName = ((NodeTree) item).getEvcExpandableIcon().getSystemFileName();
            String expandableProjectRelativePath = "";
            if (!expandableSystemName.equals(""))
                expandableProjectRelativePath =
                        expandableSystemName.substring(expandableSystemName.indexOf("-") + 2,
                                expandableSystemName.length());
            addParameter(params, parametersBundle.getString("navigationTreeExpandableImage"),
                    File.class, expandableProjectRelativePath, false, false);

            String collapsableSystemName = "";
            if (((NodeTree) item).getEvcCollapsableIcon() != null)
                collapsableSystemName =
                        ((NodeTree) item).getEvcCollapsableIcon().getSystemFileName();
            String collapsableProjectRelativePath = "";
            if (!collapsableSystemName.equals(""))
                collapsableProjectRelativePath =
                        collapsableSystemName
                                .substring(collapsableSystemName.indexOf("-") + 2,
                                        collapsableSystemName.length());

            addParameter(params, parametersBundle.getString("navigationTreeCollapsableImage"),
                    File.class, collapsableProjectRelativePath, false, false);
        }
        return params;
    }


    @Override
    public int getType() {
        return 2;
    }


    @Override
    public int undo() {
        // Restores the snapshots; for a NodeTree both images are reset even if only one changed.
        if (item instanceof MenuItem)
            ((MenuItem) item).setIcon(originalIcon);
        else if (item instanceof NodeTree) {
            ((NodeTree) item).setEvcCollapsableIcon(collapsableIcon);
            ((NodeTree) item).setEvcExpandableIcon(expandableIcon);
        }
        item.setName(originalName);
        addUndoProperty(new PropertyChangeRecord(item, "_refresh_properties"));
        return 0;
    }


    /**
     * Puts the load exception's text on the parameter at index (1 for the icon or expandable
     * image, 2 for the collapsable image) and returns -1.
     */
    private int iconLoadFailed(List parameterList, int index) {
        OperationParameter op = (OperationParameter) parameterList.get(index);
        op.setErrorMessage(iconLoadError.toString());
        return -1;
    }


    /**
     * Same builder as in ModifyMenuOperation: editable is stored inverted as read-only.
     */
    private void addParameter(List parameters, String propertyName, Class type,
            Object initialValue, boolean required, boolean editable) {
        OperationParameter o = new OperationParameter();
        o.setName(propertyName);
        o.setType(type);
        o.setValue(initialValue);
        o.setRequired(required);
        o.setReadOnly(!editable);
        parameters.add(o);
    }


    /**
     * Returns a new image when the file carries a path, the old icon when only a
     * bare file name was given, and null when there is no file or loading fails.
     */
    private EVCImage resolveIcon(EVCImage oldIcon, File newFile) {
        EVCImage aux = null;
        if (newFile != null) {
            String aux2 = newFile.getName();
            // A file whose path equals its name has no directory part, such as new File("a.png"),
            // and keeps the old icon; new File("img/a.png") has path "img/a.png" but name "a.png",
            // so a new image is loaded.
            if (!newFile.getPath().equals(aux2)) {
                File extFile = new File("" + newFile);
                try {
                    // The image is built with the project's file manager, so project must be set
                    // before this call, as doOperation does.
                    aux = new EVCImage(extFile, project.getFileManager());
                } catch (IOException ioe) {
                    // On failure the error is reported and kept, and null is returned, so the
                    // caller fails the operation.
                    iconLoadError = ioe;
                    ErrorReporter.reportError(ioe, ErrorReportMode.ONLY_SEND_REPORT);
                }
            } else
                aux = oldIcon;
        }
        return aux;

    }

}
