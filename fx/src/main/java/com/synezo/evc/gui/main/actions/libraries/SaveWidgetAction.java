/*
 * Saves the edited contents of a library widget back into its user library. run duplicates the
 * edited source and refuses the save when its children use multiple data sources. Otherwise it
 * runs the task from createSaveTask under a progress indicator. That task rebinds data views to
 * library data masters, handles project dependencies, attaches files to the library storage,
 * stores the resulting component in the target widget and can persist the library. The DOE
 * parameter carries error text from run and the task to filterStatus, and UI refreshes are queued
 * for the FX thread after a successful save.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.InfoMessageDialog;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ActionSource;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetFileModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.export.RemoveProjectDependenciesUtils;
import com.synezo.evc.operations.gui.widgets.group.CreateGroupOperation;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ModelDataUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;

import org.eclipse.core.commands.ExecutionException;
import org.jdom2.JDOMException;

public class SaveWidgetAction extends WidgetLibraryAction
{
    public static String ID =
        "com.synezo.evc.igu.actions.SaveWidgetAction";

    /**
     * When true, the save task ends by writing the whole library through saveLibrary, and any
     * exception there turns the task's status into FAILED.
     */
    private final boolean refreshAfterSave;

    /**
     * The edited source. run works on a duplicate of it, but this instance is the one whose
     * business object and bindings the task updates and which is marked saved.
     */
    private final ActionSource widget;

    /**
     * Library entry that receives the saved component; the task casts it to ActionWidget, so any
     * other BaseWidget throws ClassCastException there.
     */
    private final BaseWidget targetWidget;

    boolean dirty = false;

    String tempSavePath = FileUtils.getTempDir()
            + java.io.File.separator + "save";

    /**
     * The constructor for this action requires a ColorWidget holding a widget in
     * a library, as well as the update to save on top.
     * 
     * @param color
     *            the ColorWidget holding the widget in the library
     * @param update
     *            the new contents of the widget to save
     * @param afterSave
     *            if true, the library is saved once the widget is updated
     */
    public SaveWidgetAction(ActionComponent update, BaseWidget color,
                            boolean afterSave)
    {
        super(color.getGroup().getCategory().getLibrary());

        // The update is cast to ActionSource, so any other ActionComponent throws
        // ClassCastException at construction.
        this.widget = (ActionSource) update;
        this.refreshAfterSave = afterSave;
        this.targetWidget = color;
    }

    @Override
    protected void saveLibrary(CustomWidgetLibrary lib)
                                                     throws JDOMException,
                                                     IOException,
                                                     SiteXmlSchemaException
    {
        // Checked exceptions propagate to the caller; inside the save task, any of them becomes a
        // FAILED status.
        WidgetLibraryPersistence.save(lib);
    }

    public StatusTask createSaveTask(ActionSource data)
    {
        // The task reads data, the duplicate made in run, and writes into widget, targetWidget and
        // the library. It returns FAILED at the first file that cannot be attached; otherwise it
        // returns OK unless the final library save fails.
        StatusTask task = () ->
            {
                ActionStatus status = ActionStatus.OK;

                CanvasComponentModel newWidget = null;

                List<AbstractDataView> dataViews = new ArrayList<AbstractDataView>();
                List<AbstractDataView> preDataViews =
                    new ArrayList<AbstractDataView>();
                // The children list is recast through a raw List without checking elements. An
                // empty list skips all processing and clears the target's action instead.
                List<ModelElement> selected = (List<ModelElement>) (List) data.getChildren2();

                if(selected.size() > 0)
                {
                    Map<BusinessObject, BusinessObject> projectGraphsMap =
                        new HashMap<BusinessObject, BusinessObject>();

                    CanvasDataHelper.a(widget, data, new HashMap<>());
                    ModelDataUtils.copyProperties(widget, data);
                    data.refreshProperties();

                    // Data views are collected only for ContainerComponent sources. Otherwise both
                    // lists stay empty and the else branch drops the widget's data master.
                    if(data instanceof ContainerComponent)
                    {
                        dataViews = DataMasterUtils.flattenContainers((ContainerComponent) data);
                        preDataViews = DataMasterUtils.flattenContainers((ContainerComponent) widget);
                    }

                    CustomWidgetLibrary library = (CustomWidgetLibrary) targetWidget
                            .getGroup().getCategory().getLibrary();

                    // Rebinding happens only when both the duplicate and the original contain data
                    // views. In that case the first view of the original supplies the widget's
                    // current master.
                    if(!dataViews.isEmpty() && !preDataViews.isEmpty())
                    {
                        BusinessObject widgetMaster = preDataViews.get(0).getDataMaster();
                        // When the library has no widget with that master's UUID, each view of the
                        // duplicate is paired with the original view that has the same id. That
                        // pair's master is passed to replaceDataMaster with the library master
                        // found by key, its usage is counted, and the duplicate's view is pointed
                        // at it and marked dirty.
                        if(getLibrary().findWidget(widgetMaster.getUuid()) == null)
                        {
                            // The first library entry whose key equals the original master's key,
                            // or null when none matches; null is passed on as it is.
                            BusinessObject dataMaster = getLibrary().getWidgets().stream()
                                .filter(master -> widgetMaster.getKey().equals(master.getKey())).findFirst().orElse(null);
                            for(AbstractDataView binding: dataViews)
                            {
                                AbstractDataView equivalent = null;
                                for(AbstractDataView widgetBinding: preDataViews)
                                {
                                    // Only the first original view with a matching id is kept; the
                                    // code requires every view of the duplicate to have such a
                                    // partner.
                                    if(equivalent == null
                                            && binding.getId().equals(
                                                    widgetBinding.getId()))
                                    {
                                        equivalent = widgetBinding;
                                    }
                                }

                                RemoveProjectDependenciesUtils.replaceDataMaster(
                                    equivalent,
                                    widgetMaster,
                                    dataMaster);

                                getLibrary().incrementUsage(
                                    equivalent.getDataMaster(),
                                    equivalent.getDataMaster().getUuid());

                                binding.setDataMaster(equivalent.getDataMaster());
                                binding.getDataMaster().setDirty(true);

                                String oldName = equivalent.getDataMaster().getName();
                                DataMasterUtils.mapBusinessObjectsByName(binding.getDataMaster().getFields(), binding);
                            }
                        }

                        // This self-mapped master is the only entry ever placed in the map, so in
                        // the else branch removeDependencies gets an empty map.
                        projectGraphsMap.put(
                            dataViews.get(0).getDataMaster(),
                            dataViews.get(0).getDataMaster());

                        // Each element collected from the duplicate is passed to
                        // remapExpressionReferences with the widget's current business object and
                        // the duplicate's first data master.
                        for(ModelElement toReference:
                                ElementUtils.collectElements(data, false))
                        {
                            DataMasterUtils.remapExpressionReferences(
                                toReference,
                                widget.getBusinessObject(),
                                dataViews.get(0).getDataMaster(),
                                new HashMap<>());
                        }

                        // Usage of the old business object is decremented only when it exists and
                        // differs from the new master, so keeping the same master leaves the count
                        // unchanged.
                        if(widget.getBusinessObject() != null)
                        {
                            if(!widget.getBusinessObject().equals(
                                dataViews.get(0).getDataMaster()))
                            {
                                library.decrementUsage(widget.getBusinessObject().getUuid());
                            }
                        }
                        widget.setBusinessObject(dataViews.get(0).getDataMaster());
                    }
                    else
                    {
                        // Without data views on both sides, the widget drops its business object
                        // and the library's usage count for it is decremented; a widget with none
                        // is left alone.
                        if(widget.getBusinessObject() != null)
                        {
                            library.decrementUsage(widget.getBusinessObject().getUuid());
                            widget.setBusinessObject((BusinessObject) null);
                        }
                    }

                    // The duplicate is the only element passed, together with the map built above.
                    RemoveProjectDependenciesUtils.removeDependencies(
                        Arrays.asList(new ModelElement[] {data}),
                        RemoveProjectDependenciesUtils.ProjectGraphAwares.DEFINED_BY_MAP,
                        projectGraphsMap,
                        null, true).get(0);

                    RemoveProjectDependenciesUtils.clearDependencies(data);
                    RemoveProjectDependenciesUtils.copyDependencies(data, library);

                    // The storage is cast to WidgetFileModel; the duplicate's files and the files
                    // of each data view's master are all attached to it.
                    WidgetFileModel model = (WidgetFileModel) library.getStorage();

                    // The files are copied into a new list so that the data masters' files can be
                    // appended to it.
                    List<StoredFile> files = new ArrayList<>(data.getFiles(true));
                    dataViews.forEach(view -> files.addAll(view.getDataMaster().getFiles(true)));

                    Iterator<StoredFile> it = files.iterator();
                    while(it.hasNext())
                    {
                        StoredFile imageElement = it.next();
                        try
                        {
                            imageElement.attachTo(model);
                        }
                        catch(IOException e)
                        {
                            // At the first IOException the task stops with FAILED and the
                            // remaining files stay unattached. When the exception has a cause, its
                            // message is stored under DOE for filterStatus.
                            if(e.getCause() != null)
                            {
                                getParams().setValue(
                                    ParameterKeyType.DOE.name(),
                                    e.getCause().getMessage());
                            }
                            return ActionStatus.FAILED;
                        }
                    }

                    // With several top-level children, a CreateGroupOperation groups them, and its
                    // result becomes the stored component. With exactly one child, that child is
                    // stored as it is.
                    if(selected.size() > 1)
                    {
                        CreateGroupOperation operation =
                            new CreateGroupOperation(selected.get(0));

                        List<ModelElement> toGroup = new ArrayList<ModelElement>();
                        toGroup.addAll((List<ModelElement>) (List) data.getChildren2());
                        operation.getSettings().setValue(
                            ParameterKeyType.SELECTED.name(),
                            toGroup);
                        try
                        {
                            operation.doExecute();
                        }
                        catch(ExecutionException e)
                        {
                            // ignored
                        }
                        newWidget = ((CanvasComponentModel) operation.getEntries2());
                    }
                    else if(selected.size() == 1)
                    {
                        newWidget = (CanvasComponentModel) selected.get(0);
                    }

                    // Bindings are detached once per data view of the duplicate; with no views,
                    // detachDataViews is never called.
                    for(AbstractDataView binding: dataViews)
                    {
                        detachDataViews(data, binding);
                    }

                    // The stored component takes the edited widget's name, and its description as
                    // alias, and becomes the target's action.
                    if(newWidget != null)
                    {
                        newWidget.setName(widget.getName());
                        ((ActionComponent) newWidget).setAlias(widget.getDescription());

                        ((ActionWidget) targetWidget).setAction((ActionComponent) newWidget);

                        // A snapshot is taken only for targets that already have an image name,
                        // and the returned name is set as the target's image.
                        if(targetWidget.getImageName() != null)
                        {
                            String color = saveSnapshotImage(
                                targetWidget,
                                newWidget);

                            targetWidget.setImage(color, true);
                        }
                    }
                }
                else
                {
                    ((ActionWidget) targetWidget).setAction(null);
                }

                // The library is written both after a normal save and after the empty-children
                // case. If writing fails, the status is FAILED, but the model changes made above
                // stay in place.
                if(refreshAfterSave)
                {
                    try
                    {
                        saveLibrary(
                            (CustomWidgetLibrary) targetWidget.getGroup().getCategory().getLibrary());
                    }
                    catch(Exception e)
                    {
                        status = ActionStatus.FAILED;
                    }
                }

                return status;
            };

        return task;
    }

    public boolean isRecordable()
    {
        return true;
    }

    @Override
    public boolean isAvailable()
    {
        // Available only when the base check passes, a target exists, and the editor sources still
        // track the edited widget.
        return (super.isAvailable()
                && targetWidget != null
                && Application.instance.getEditorSources()
                        .isTracked(widget)) ? true : false;
    }

    @Override
    public ActionStatus run()
    {
        // All save work runs on a duplicate, so the edited source changes only through what the
        // task writes back to widget.
        ActionSource data = widget.duplicate();

        ArrayList<CanvasComponentModel> selected = new ArrayList<CanvasComponentModel>();
        for(CanvasComponentModel element: (List<CanvasComponentModel>) (List) data.getChildren2())
        {
            selected.add(element);
        }

        // With more than one data source, the save is refused with INVALID. On the FX thread the
        // user is warned at once; otherwise the warning text is placed in DOE for filterStatus.
        if(hasMultipleDataSources(selected))
        {
            if(Platform.isFxApplicationThread())
            {
                askUser(
                    MessageDialogType.WARNING,
                    Messages.getMessage(
                        "AddToWidgetLibraryAction.DataViewsWarning.title"),
                    Messages.getMessage(
                        "AddToWidgetLibraryAction.DataViewsWarning.content"));
            }
            else
            {
                getParams().setValue(
                    ParameterKeyType.DOE.name(),
                    Messages.getMessage(
                        "AddToWidgetLibraryAction.DataViewsWarning.content"));
            }

            return ActionStatus.INVALID;
        }

        StatusTask task = createSaveTask(data);

        // On any error status, the user gets a generic warning and FAILED is returned whatever the
        // task's exact status was.
        ActionStatus result = executeWithProgress(
            task,
            Messages.getMessage("SaveWidgetsContent.4"));

        if(result.isError())
        {
            askUser(
                MessageDialogType.WARNING,
                Messages.getMessage("SaveWidgetsContent.2b"),
                Messages.getMessage("SaveWidgetsContent.1c"));

            return ActionStatus.FAILED;
        }

        // The refreshes are queued with Platform.runLater, so they run on the FX thread even when
        // run is called from elsewhere.
        Platform.runLater( () ->
            {
                targetWidget.firePropertyChange("p_widget_edit_image",
                    null, null);

                // Marks the edited source as saved against the target entry so the editor sources
                // no longer treat it as modified.
                Application.instance.getEditorSources().markSaved(
                    widget,
                    targetWidget);

                // Refresh the data view label
                if(targetWidget.getActionContext() instanceof ContainerComponent)
                {
                    // Only the first data view of the edited widget has its label refreshed.
                    List<AbstractDataView> bindings =
                        DataMasterUtils.flattenContainers((ContainerComponent) widget);
                    if(!bindings.isEmpty())
                    {
                        bindings.get(0).firePropertyChange(
                            "refresh_text", null, null);
                    }
                }
        });

        return ActionStatus.OK;
    }

    /**
     * Removes, in both the duplicate and the edited widget, every attribute binding whose master
     * differs from the given view's master; a null view removes all bindings. For example, with
     * one view of master M, components bound to M keep their binding and all others lose it.
     */
    private void detachDataViews(ActionSource data, AbstractDataView equivalent)
    {
        // Get a clean DataView
        for(CanvasComponentModel element: data.getSiteComponentsDeep(true))
        {
            if(element instanceof AttributedComponent)
            {
                AttributedComponent target = (AttributedComponent) element;
                if(target.getAttributeBinding() != null)
                {
                    if(equivalent == null
                        || !equivalent.getDataMaster()
                                .equals(target.getAttributeBinding().getDataMaster()))
                    {
                        // The component is removed from the binding before the binding is cleared,
                        // since afterwards the component no longer reaches it.
                        target.getAttributeBinding().removeAction(target);
                        target.setAttributeBinding(null);
                    }
                }
            }
        }

        for(CanvasComponentModel element: widget.getSiteComponentsDeep(true))
        {
            if(element instanceof AttributedComponent)
            {
                AttributedComponent target = (AttributedComponent) element;
                if(target.getAttributeBinding() != null)
                {
                    if(equivalent == null
                        || !equivalent.getDataMaster()
                                .equals(target.getAttributeBinding().getDataMaster()))
                    {
                        target.getAttributeBinding().removeAction(target);
                        target.setAttributeBinding(null);
                    }
                }
            }
        }
    }

    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage("saveWidgetContent");
    }

    @Override
    public ActionStatus filterStatus(ActionStatus s)
    {
        // Any message left under DOE by run or the save task is shown in an error dialog, but only
        // when called on the FX thread. The status itself is passed on to the base implementation.
        String dataViewErrorMessage = getParams().getValue(
            String.class,
            ParameterKeyType.DOE.name());
        if(dataViewErrorMessage != null)
        {
            if(Platform.isFxApplicationThread())
            {
                InfoMessageDialog.showError("Error", dataViewErrorMessage);
            }
        }

        return super.filterStatus(s);
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return null;
    }

}
