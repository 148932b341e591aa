package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.utils.ImageExporter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.files.TempFileStorage;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetFileModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserSession;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.utils.IdUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import org.jdom2.JDOMException;

/**
 * <p>
 * Action to apply to the library specified in constructor.
 * </p>
 */
public abstract class LibraryAction extends ParameterizedAction {

    /** Keeps the selected models of library */
    protected ModelElement libraryItem;
    /**
     * Extra availability flag read by isAvailable(); only subclasses that override setEnabled2
     * change it.
     */
    protected boolean enabled2 = true;
    private String ID;

    /**
     * Default constructor
     * @param library item of models with the library selected
     */
    public LibraryAction(ModelElement library) {
        // The item may be null; NewUserWidgetLibraryAction starts that way.
        libraryItem = library;
    }

    /**
     * Get the selected library
     * @return CustomWidgetLibrary
     */
    protected CustomWidgetLibrary getLibrary() {
        // A null item gives null, and any item that is not a CustomWidgetLibrary throws
        // ClassCastException.
        return (CustomWidgetLibrary) libraryItem;
    }

    /**
     * A wider cast than getLibrary(), so built-in libraries can be targets too.
     */
    public WidgetLibrary getTarget() {
        return (WidgetLibrary) libraryItem;
    }

    /**
     * <p>
     * Indicate if there are two or more nodes bound to different data sources
     * </p>
     *
     * @return boolean indicating if the parameter nodes are association with different sources
     */
    protected boolean hasMultipleDataSources(List<? extends ModelElement> nodesToMove) {
        // A set counts each source once, so two nodes bound to the same source give 1 and return
        // false; an empty list also gives false, and only ContainerComponent nodes count.
        HashSet<Object> distinctSources = new HashSet<>();
        for (ModelElement comp : nodesToMove) {
            if (comp instanceof ContainerComponent) {
                List<AbstractDataView> bindings = DataMasterUtils.flattenContainers((ContainerComponent) comp);
                for (AbstractDataView binding : bindings) {
                    distinctSources.add(binding.getDataMaster());
                }
            }
        }
        if (distinctSources.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Try to refresh a given library reloading elements that are in editor
     *
     * @param library Library to refresh
     * @return always 0
     */
    protected int refreshLibrary(WidgetLibrary library) {
        // Only user libraries can be saved, so any other type is left alone.
        if (!(library instanceof CustomWidgetLibrary)) {
            return 0;
        }
        // Unsaved changes alone force a save; otherwise a save happens only if one of the
        // library's color entries is open in an editor.
        boolean res = ((CustomWidgetLibrary) library).isModified();

        if (!res) {
            // Collects the root group of each category first, then every subgroup, flattened into
            // one list.
            List<WidgetGroup> catg = library.getEntries().stream().map(cat -> cat.getDefaultGroup())
                    .collect(Collectors.toList());
            catg.addAll(library.getEntries().stream().map(cat -> cat.getGroups()).collect(
                    ArrayList::new, List::addAll, List::addAll));
            for (WidgetGroup actItem : catg) {
                for (Object item : actItem.getWidgets()) {
                    if (!(item instanceof BaseWidget)) {
                        continue;
                    }

                    ActionComponent actionSource = Application.instance.getEditorSources()
                            .findWidget((BaseWidget) item);
                    if (actionSource != null
                            && Application.instance.getEditorSources().isTracked(
                            actionSource)) {
                        // The first entry found open in an editor ends both loops.
                        res = true;
                        break;
                    }
                }
                if (res) {
                    break;
                }
            }
        }

        if (res) {
            new SaveWidgetsContentAction((CustomWidgetLibrary) library, false)
                    .executeNow();
        }

        // The result carries no information, whether or not a save happened.
        return 0;
    }

    @Override
    public boolean isAvailable() {

        if ((getLibrary() == null) || !enabled2) {
            return false;
        }

        // Remote libraries need edit permission from the library manager; local ones are available
        // whenever a library exists and enabled2 is set.
        if (getLibrary().isShared()) {
            boolean result = Application.instance.getLibraryManager().canEdit(
                    (WidgetLibrary) this.getLibrary());
            if (!result) {
                return false;
            }
            return result;
        }

        return true;
    }

    /**
     * Open a message info dialog with the appropriate message
     */
    private void showUserWidgetMessage() {

        if (!UserSession.getInstance().isSignedIn()) {
            IconMessageDialog.showInformation(
                    Messages.getMessage("UserWidgetOperation.0"),
                    Messages.getMessage("UserWidgetOperation.2"));
        } else {
            IconMessageDialog.showInformation(
                    Messages.getMessage("UserWidgetOperation.0"),
                    Messages.getMessage("UserWidgetOperation.1"));
        }
    }

    /**
     * Save the given library to a file with the appropriate format
     *
     * @param library library to save to the file system
     *
     * @throws JDOMException if there is an error with the XML process
     * @throws IOException if there is an error in the IO activity
     * @throws SiteXmlSchemaException if it is impossible to write the file
     */
    protected void saveLibrary(CustomWidgetLibrary library) throws JDOMException,
            IOException,
            SiteXmlSchemaException {

        WidgetLibraryPersistence.save(library);
    }

    /**
     * Unlike isAvailable(), this ignores enabled2 but also requires validate() to pass.
     */
    public boolean isExecutable() {

        if ((getLibrary() == null)) {
            return false;
        }

        if (!getLibrary().validate()) {
            return false;
        }

        if (getLibrary().isShared()) {
            boolean result = Application.instance.getLibraryManager().canEdit(
                    (WidgetLibrary) this.getLibrary());
            if (!result) {
                return false;
            }
        }

        return true;
    }

    @Override
    public ValidationResult createOperation(
            OperationParameters operationParams) {

        ValidationResult result = super.createOperation(operationParams);

        // name validation
        String name = operationParams.getAs(String.class, ParameterKeyType.NAME.name());
        // A missing name skips name checks, so only the base errors come back.
        if (name == null) {
            return result;
        }
        // The name is trimmed first, so an all-whitespace name counts as EMPTY; no other result
        // adds an error.
        IdUtils.ValidationResult validationResult = IdUtils.validate(name.trim());
        switch (validationResult) {
            case EMPTY:
                result.addError(
                        ParameterKeyType.DOE.name(),
                        ErrorKeyType.NAME_EMPTY.name());
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Make a snapshot image and save.
     *
     *
     * @param colorEntry library entry that receives the image
     * @param element to take a snapshot
     * @return Name of image saved or default file in error case.
     */
    protected String saveSnapshotImage(BaseWidget colorEntry,
            CanvasComponentModel element) {

        String imageName;
        if (element instanceof ModelElement) {
            Position p = null;
            try {

                // A random file name keeps snapshots from overwriting each other in the images
                // folder.
                imageName = UUID.randomUUID().toString() + ".png";
                // The position is kept so it can be restored after the element is moved to the
                // origin for the snapshot.
                p = new Position(((AbstractStyledComponent) element).getPosition());
                ((AbstractStyledComponent) element).setLocation(0.0, 0.0);
                TempFileStorage ctx = new TempFileStorage();

                // Resources are moved into a fresh copy context for the snapshot, then into the
                // library folder afterwards.
                applyTo((ModelElement) element, ctx);

                SnapshotParameters parameters = new SnapshotParameters();
                // A transparent fill keeps any background out of the PNG.
                parameters.setFill(Color.TRANSPARENT);
                Image image = EditorContext.getInstance().snapshot(element, null, parameters);

                // The image goes to <library folder>/images/<uuid>.png.
                ImageExporter.saveAsPng(image, colorEntry
                        .getGroup().getCategory()
                        .getLibrary().getStorage()
                        .getRootDir() + File.separator
                        + "images" + File.separator + imageName);

                WidgetFileModel lcDir = (WidgetFileModel) colorEntry.getGroup().getCategory().getLibrary()
                        .getStorage();

                applyTo((ModelElement) element,
                        lcDir);

                // The entry gets the new image only if every step above succeeded; any exception
                // returns Box.gif instead.
                colorEntry.setImage(imageName, true);
                ((AbstractStyledComponent) element).setPosition(p);

            } catch (Exception e) {//Could not create the snaphot
                //Set the default one
                imageName = "Box.gif";
                if (p != null) {
                    ((AbstractStyledComponent) element).setPosition(p);
                }
            }
        } else {
            //Set the default one
            imageName = "Box.gif";
        }

        return imageName;
    }

    /**
     * Copy the file to the library folder specifying a unique filename
     *
     * @param file to copy to folder
     * @param libraryPath path where copy to
     * @return Name of image saved or default file in error case.
     */
    protected String copyFileToLibrary(File file, String libraryPath) {
        // The copy is always named with a .png extension, whatever the source file's type.
        String imageName = UUID.randomUUID().toString() + ".png";
        return copyFile(file, libraryPath, imageName);
    }

    /**
     * Copy the file to the library folder
     *
     * @param file to copy to folder
     * @param folderPath path where copy to
     * @param newName name to give the copied file
     * @return New name of image saved or default file in error case.
     */
    protected String copyFile(File file, String folderPath, String newName) {
        String imageName;

        // A null or missing file copies nothing and returns the default image name.
        if ((file == null) || !file.exists()) {
            //Set the default one
            imageName = "Box.gif";
        } else {

            try {

                FileUtils.copyFileTo(
                        file.getAbsolutePath(),
                        folderPath + File.separator
                        + newName,
                        false, true);

                imageName = newName;

            } catch (Exception e) {
                // Any copy failure falls back to the default image name.
                imageName = "Box.gif";
            }

        }

        return imageName;
    }

    protected void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }

    public void setEnabled2(boolean b) {
    }

    protected void applyTo(ModelElement widget, FontStorage entry)
            throws IOException {
        // Gathers the widget's own resources plus the files its references resolve to, and moves
        // each one into the given entry.
        List<StoredFile> collectedResources = new ArrayList<StoredFile>(widget.getFiles(true));
        collectedResources.addAll(CanvasDataHelper.getFiles(ElementUtils.collectElements(widget, true), true));
        for (StoredFile resource : collectedResources) {
            resource.attachTo(entry);
        }
    }

}
