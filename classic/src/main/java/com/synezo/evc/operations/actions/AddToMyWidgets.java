/*
 * Shared base for operations that turn the current model item into a reusable user widget. The
 * constructor casts the model to IItem, resolves its VpProjectModel and loads the localized
 * message bundles that subclasses use. addWidgetToGroup clones, strips and prunes the item,
 * rebinds its file resources to the widget library's file manager and adds the result to a group.
 * saveSnapshotImage and saveImageParameter write the icon as a PNG with a random UUID name under
 * the user directory's etc/images folder and return that name. Either helper falls back to
 * "Box.gif".
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.files.WidgetsLibraryFileManager;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.evc.Messages2;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.GraphicalLookFilter;
import com.synezo.util.datamanage.MapDefinitionMode;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public abstract class AddToMyWidgets extends Operation {


    IItem item;

    protected ResourceBundle errorMessages;

    protected ResourceBundle exceptionMessages;

    protected VpProjectModel project;

    public AddToMyWidgets(AbstractModel model) {
        super(model);
        // The cast throws ClassCastException when the model is not an IItem. item is
        // package-private and is read directly by AddToLibraryOperation in the same package.
        item = (IItem) model;
        project = (VpProjectModel) Utils.getProject(item);
        // Both bundles are resolved for the locale current at construction, so this instance keeps
        // those messages even if the locale changes later.
        errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
        exceptionMessages = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
    }

    /**
     * Adds the item as widget to the specified WidgetToolGroup.
     * 
     * @see #item
     * @param group
     *            The group where to add the widget.
     * @param widgetName
     *            The widget name.
     * @param imgName
     *            The image name of the new widget.
     * @throws IOException
     */
    protected void addWidgetToGroup(WidgetToolGroup group, String widgetName, String imgName) throws IOException {
        UserWidgetTool newWidget = new UserWidgetTool("user", group);
        newWidget.setLabel(widgetName);
        newWidget.setImageName(imgName);

        // The clone is made within the original's parent group. Events are copied separately by
        // cloneEvents, because getClone is not relied on here to carry them.
        IItem clonedItem = item.getClone(item.getParentItemGroup());
        EventsUtils.cloneEvents((GraphicalLook) item, (GraphicalLook) clonedItem);
        GraphicalLook cloned = (GraphicalLook) clonedItem;
        // Cloned item needs to clear its ids because has the same ids as original item
        cloned.freeId();
        IDUtils.cloneIds((GraphicalLook) item, cloned);
        // The pruned look, not the raw clone, becomes the widget's item. From here on every step
        // works on pruned.
        GraphicalLook pruned = GraphicalLookFilter.pruneLook((GraphicalLook) clonedItem, MapDefinitionMode.NOTHING);
        IItem prunedItem = (IItem) pruned;
        WidgetsLibraryFileManager myWidgetFM = project.getUserWidgetManager().getFileManager();
        // The item's own resources are combined with the files referenced by the actions of its
        // events. Each handler is then switched to the user widget library's file manager.
        List<EVCFileHandler<?>> resources = prunedItem.getResources(true);
        resources.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromEvents(EventsUtils
                .getEventsFromItem(pruned))));
        for (EVCFileHandler r : resources) {
            r.changeFileManger(myWidgetFM);
        }
        // The widget name is stored both as the tool's label and as the item's info.
        prunedItem.setInfo(widgetName);
        newWidget.setItem(prunedItem);
        group.addTool(newWidget);

        // The event fires only after the tool is in the group, and it carries no old or new value.
        group.firePropertyChange("p_widget_create", null, null);
    }

    /**
     * Saves a snapshot of the item as the widget icon and returns its file name.
     */
    protected String saveSnapshotImage() {
        // Items that are not a GraphicalLook, and snapshots that fail with IOException, both fall
        // through to the "Box.gif" icon name.
        if (item instanceof GraphicalLook) {
            try {

                String name;

                ImageLoader loader = new ImageLoader();
                // The snapshot is rendered at 36 by 35 pixels.
                ImageData takeSnapshot = ImageSaveUtil.getSnapshot((GraphicalLook) item, 36, 35, SWT.NONE);
                loader.data = new ImageData[] { takeSnapshot };

                // A random UUID name keeps each saved icon from overwriting an earlier one in the
                // shared images folder.
                name = UUID.randomUUID().toString() + ".png";
                String path = EVCPlugin.getUserDirPath() + "etc";
                loader.save(path + File.separator + "images" + File.separator + name, SWT.IMAGE_PNG);

                return name;
            } catch (IOException e) {
                // The failure is only sent as a background report; the caller still gets the
                // fallback name and goes on creating the widget.
                ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
            }
        }
        return "Box.gif";
    }

    protected String saveImageParameter(OperationParameter imgParam) {
        File imgFile = (File) imgParam.getValue();

        // The file parameter's default value is the permitted-types string, so a path equal to it
        // means the user chose no file, and the format check is skipped.
        if (imgFile != null && !imgFile.getPath().equals(EVCImage.getPermittedTypesAsString())) {
            // Validation has two stages: first the file name's type, then whether the image data
            // can actually be loaded. Either failure rejects the file.
            boolean formatOk = EVCImage.checkFileType(imgFile.getName());

            if (formatOk) {
                formatOk = LookAndFeelUtil.loadImageData(imgFile.getPath()) != null;
            }

            if (!formatOk) {
                // The error text goes into the parameter's description, and null signals
                // doOperation to abort without adding a widget.
                imgParam.setDescription(errorMessages.getString("imageFormatUnavailable"));
                return null;
            }
        }

        // A null or missing file skips saving entirely and returns "Box.gif".
        if (imgFile != null && imgFile.exists()) {
            Image image = ResourceManager.getImageDescriptor(imgFile.getAbsolutePath()).createImage();
            ImageLoader loader = new ImageLoader();
            Image image2 = null;
            // An image taller than 35 or wider than 39 pixels is scaled to exactly 39 by 35, and
            // the aspect ratio is not kept. For example, 80 by 40 becomes 39 by 35, while 30 by 30
            // is saved unscaled.
            if ((image.getImageData().height > 35) || (image.getImageData().width > 39)) {
                image2 = new Image(Display.getDefault(), image.getImageData().scaledTo(39, 35));
                loader.data = new ImageData[] { image2.getImageData() };
            } else {
                loader.data = new ImageData[] { image.getImageData() };
            }

            try {
                String name = UUID.randomUUID().toString() + ".png";
                String path = EVCPlugin.getUserDirPath() + "etc";
                loader.save(path + File.separator + "images" + File.separator + name, SWT.IMAGE_PNG);

                return name;
            } catch (IOException e) {
                ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
            } finally {
                image.dispose();
                if (image2 != null) {
                    image2.dispose();
                }
            }
        }
        return "Box.gif";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        List<OperationParameter> operationParameter = new ArrayList<OperationParameter>();
        // The four parameters are built in the order that AddToLibraryOperation.doOperation reads
        // them by index.
        addParameter(operationParameter, Messages2.getMessage("AddToLibraryOperation.1"), String.class, "", true, false);
        addParameter(operationParameter, Messages2.getMessage("AddToLibraryOperation.20"), String.class,
                Messages2.getMessage("AddToLibraryOperation.21"), true, false);
        addParameter(operationParameter, Messages2.getMessage("AddToLibraryOperation.23"), Boolean.class, new Boolean(true), false,
                false);
        addParameter(operationParameter, Messages2.getMessage("AddToLibraryOperation.22"), File.class, EVCImage
                .getPermittedTypesAsString(), false, false);
        return operationParameter;
    }

    protected void addParameter(List<OperationParameter> parameters, String name, Class<?> clazz, Object value,
            boolean required, boolean readOnly) {
        // Each call appends exactly one parameter at the end of the list, which the subclass
        // override relies on to find the one just added.
        OperationParameter parameter = new OperationParameter();
        parameter.setName(name);
        parameter.setType(clazz);
        parameter.setValue(value);
        parameter.setRequired(required);
        parameter.setReadOnly(readOnly);
        parameters.add(parameter);
    }
    
    @Override
    public boolean isValid() {
        // The operation is available only while the feature flag with key "11" is enabled.
        return FeatureFlags.isEnabled("11");
    }

}
