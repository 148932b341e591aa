/*
 * Adds the current item to a named user widget group as a new user widget, then saves the user
 * widget library to the user directory. doOperation reads four parameters by position: group name,
 * widget name, snapshot flag and image file. That is the same order getParametersToShow builds
 * them in. The overridden addParameter offers the names of the existing groups as the group
 * parameter's possible values. The icon comes from the inherited snapshot or image-file helpers,
 * and a null icon name stops the operation before anything is stored.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.widgets.UserWidgetManager;
import com.synezo.evc.model.widgets.UserWidgetToolGroup;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetManager;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.persistence.widgets.UserWidgetPersistence;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AddToLibraryOperation extends AddToMyWidgets {

    public AddToLibraryOperation(AbstractModel model) {
        super(model);
    }

    /**
     * Returns the widget group with the given name. When there are no groups yet, it creates the group.
     * 
     * @return The group where to store the widget, or null if none has that name.
     */
    private WidgetToolGroup getWidgetGroup(String groupName) {

        List<WidgetToolGroup> groups = ((WidgetManager) project.getUserWidgetManager()).getGroups();
        // Creation happens only when the manager has no groups at all; if other groups exist, an
        // unknown name is not created and the method returns null.
        if (groups.size() == 0) {
            createWidgetGroup(groupName);
        }

        WidgetToolGroup widgetgroup = null;
        // The first group whose name matches wins. The match uses equals, so it is case-sensitive:
        // "Forms" does not find "forms".
        for (WidgetToolGroup g : groups) {
            if (g.getName().equals(groupName)) {
                widgetgroup = g;
                return widgetgroup;
            }
        }
        return null;
    }

    /**
     * Creates the widget group with the given name.
     */
    private void createWidgetGroup(String groupName) {

        UserWidgetManager widgetManager = project.getUserWidgetManager();
        // The new group is registered under WidgetLibrary.USER_KEY and added to the manager before
        // the event fires, so listeners that receive it can already find it in the manager.
        UserWidgetToolGroup currentGroup = new UserWidgetToolGroup(groupName, 2, false, widgetManager,
                WidgetLibrary.USER_KEY);
        widgetManager.addGroup(currentGroup);
        // The event carries null as the old value and the new group as the new value.
        widgetManager.firePropertyChange("p_widget_group_create", null, currentGroup);
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {

        // The indexes must follow the order of getParametersToShow: 0 is the group, 1 the widget
        // name, 2 the snapshot flag and 3 the image file. Reordering either side breaks the casts
        // below.
        OperationParameter parameter = parameters.get(0);
        OperationParameter nameParameter = parameters.get(1);
        OperationParameter useSnapshotParam = parameters.get(2);
        OperationParameter imgParam = parameters.get(3);

        WidgetToolGroup group = getWidgetGroup((String) parameter.getValue());
        String widgetName = (String) nameParameter.getValue();
        String imgName;
        // The Boolean value is unboxed, so a null value here throws NullPointerException.
        if ((Boolean) useSnapshotParam.getValue()) {
            imgName = saveSnapshotImage();
        } else {
            imgName = saveImageParameter(imgParam);
        }
        // saveImageParameter returns null only when the chosen file fails the format check. The
        // parameter description already holds the error text, and -1 is returned without adding
        // anything.
        if (imgName == null) {
            return -1;
        }
        // Failures while adding or saving are logged and shown to the user through ErrorReporter
        // but not rethrown, so execution continues to the return below.
        try {
            addWidgetToGroup(group, widgetName, imgName);
            UserWidgetPersistence.saveToUserDir(project.getUserWidgetManager());
        } catch (Exception e) {
            GefResources.LOGGER.error(this, e);
            ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, null, exceptionMessages
                    .getString("createWidgetErrorMessage"));
        }
        // 2 is returned both on success and after a caught failure; -1 is returned only for a
        // rejected image.
        return 2;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getName() {
        return "add_widget";
    }

    @Override
    public String getTitle() {
        return "add_widget";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        // Each call below dispatches to the overridden addParameter, so the group parameter
        // receives its list of possible values while it is being built.
        List<OperationParameter> operationParameter = new ArrayList<OperationParameter>();
        addParameter(operationParameter, Messages2.getMessage("AddToLibraryOperation.1"),
                String.class, "", true, false);
        addParameter(operationParameter, Messages2.getMessage("AddToLibraryOperation.20"),
                String.class, Messages2.getMessage("AddToLibraryOperation.21"), true, false);
        addParameter(operationParameter, Messages2.getMessage("AddToLibraryOperation.23"),
                Boolean.class, new Boolean(true), false, false);
        addParameter(operationParameter, Messages2.getMessage("AddToLibraryOperation.22"),
                File.class, EVCImage.getPermittedTypesAsString(), false, false);
        return operationParameter;
    }

    @Override
    public int getType() {
        return 23434;
    }

    /*
     * In this case we check the possible values of Group box.
     */
    @Override
    protected void addParameter(List<OperationParameter> parameters, String name, Class<?> clazz,
            Object value, boolean required, boolean readOnly) {

        super.addParameter(parameters, name, clazz, value, required, readOnly);

        // The group parameter is recognised by its localized display name, so another parameter
        // sharing that exact text would also receive the group list.
        if (name.equals(Messages2.getMessage("AddToLibraryOperation.1"))) {
            // Set the group names as the possible values list.
            List<String> values = new LinkedList<String>();

            // Group names are read from the item's project at the moment the parameters are built.
            // A library with no groups yields an empty list of possible values.
            VpProjectModel pm = (VpProjectModel) Utils.getProject(item);
            List<WidgetToolGroup> parentItemGroups = ((WidgetManager) pm.getUserWidgetManager()).getGroups();
            for (Iterator<WidgetToolGroup> iterator = parentItemGroups.iterator(); iterator.hasNext();) {
                WidgetToolGroup c = iterator.next();
                values.add(c.getName());
            }

            // super.addParameter has just appended the new parameter, so the last element is the
            // one that receives the values.
            OperationParameter p = parameters.get(parameters.size() - 1);
            p.setPossibleValues(values);
        }
    }
}
