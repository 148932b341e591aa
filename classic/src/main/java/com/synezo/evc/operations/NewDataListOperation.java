/*
 * Creates a data list bound to a business object inside a canvas item group, with undo and redo.
 * getParametersToShow offers an id and a sorted list of business object names. removeEventActions
 * validates those choices, stores the chosen business object and computes the list's size, which
 * getDimension returns. executeAfterDialog depends on that stored business object, reads cell
 * styles and a start point from two further parameters, then builds, styles and inserts the
 * DataList. undo removes the list and redo restores it, each only once it exists.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.abstracts.OperationWithDialog;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.datamanage.DataViewBuilder;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * NEW DATA LIST OPERATION
 *
 */
public class NewDataListOperation extends OperationWithDialog {

    private AbstractItemGroup itemGroup;
    /**
     * Null until executeAfterDialog builds the list; undo and redo leave it alone while null, and
     * getSelectionModels then returns a list holding null.
     */
    private DataList dataList;
    /**
     * Set by removeEventActions, which clears it at the start of every validation and assigns it
     * only once the selected name resolves; executeAfterDialog passes it to the new DataList.
     */
    private BusinessObject businessObject;
    private ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow",
            SXDLocale.getCurrent());
    private EVCProjectModel project = null;
    private List options;
    /**
     * Width comes from the DATALIST look-and-feel template; height is recomputed from header and
     * row cell heights in removeEventActions.
     */
    private EVCDimension size;
    /**
     * Cached in the constructor only when the item group has a project; addOperationParameter
     * reloads it from the project each time it builds the objects entry.
     */
    private List<BusinessObject> businessObjects;

    /**
     * Class constructor.
     *
     * @param model the model.
     *
     */
    public NewDataListOperation(AbstractModel model) {
        super(model);
        // A model that is neither an ItemContainer nor an AbstractItemGroup fails the cast with
        // ClassCastException.
        if (model instanceof ItemContainer) {
            itemGroup = ((ItemContainer) model).getItemGroup();
        } else {
            itemGroup = (AbstractItemGroup) model;
        }
        project = itemGroup.getProject();
        if (project != null) {
            businessObjects = project.getBusiness_objects_manager().getBusinessObjectsList();
        }
    }

    /**
     * Gets the parameters to be shown on dialog.
     *
     * @return the parameters to include.
     */
    @Override
    public List getParametersToShow() {
        // The order is fixed: removeEventActions reads index 0 as the id and index 1 as the
        // business object name, and executeAfterDialog later expects cell styles at index 2 and a
        // start point at index 3.
        Vector params = new Vector();
        addOperationParameter(params, parametersBundle.getString("id"), String.class, "",
                "", false, false);
        addOperationParameter(params, bundle.getString("objects"),
                String.class, "", "", true, false);

        return params;
    }

    /**
     * Adds a parameter.
     *
     * @param params the parameters.
     * @param name the name.
     * @param clas the class.
     * @param HTMLCategory the default value.
     * @param value the value.
     * @param editable if the parameter is editable.
     *
     */
    @Override
    protected void addOperationParameter(List params, String name, Class clas, Object HTMLCategory, Object value, boolean editable, boolean b) {
        // Every argument is handed to the parameter in the same order for every entry; only the
        // objects entry also receives a list of names.
        OperationParameter param = new OperationParameter();
        param.b(name);
        param.a(clas);
        param.b(HTMLCategory);
        param.a(value);
        param.b(editable);
        param.a(b);

        // Matches on the localized label, so the objects entry is recognised only because
        // getParametersToShow passes this same bundle string.
        if (name.equals(bundle.getString("objects"))) {
            List listEntities = new Vector();
            businessObjects = project.getBusiness_objects_manager().getBusinessObjectsList();
            BeanComparer beanComparerActivities = new BeanComparer();

            beanComparerActivities.setBeanName(BusinessObject.class.getName());
            beanComparerActivities.setFieldName("name");
            // BeanComparer is set to compare BusinessObject beans by their name field, so the
            // names handed to the parameter follow that order; the sort acts on the list the
            // manager returned.
            Collections.sort(businessObjects, beanComparerActivities);

            if (businessObjects != null) {
                for (BusinessObject businessObject : businessObjects) {
                    listEntities.add(businessObject.getName());
                }
            }

            param.a(listEntities);
        }

        params.add(param);
    }

    /**
     * Gets the type of the operation.
     *
     * @return the type.
     */
    @Override
    public int getType() {
        return 0;
    }

    /**
     * Executes the operation.
     *
     * @param parameters the operation parameters.
     *
     * @return always 0.
     */
    @Override
    public int doOperation(List<OperationParameter> parameters) {
        // The superclass call's return value is discarded; this method returns 0 every time.
        super.doOperation(parameters);
        return 0;
    }

    @Override
    public int undo() {
        // Removal runs only if executeAfterDialog built a list, and models are detached before the
        // list is removed.
        if (dataList != null) {
            detachModels();
            dataList.remove();

        }

        // The remove child notice fires on the container's item group even when no list was built,
        // but only when that group is an ItemGroup.
        if (itemContainer.itemGroup() instanceof ItemGroup) {
            ((ItemGroup) itemContainer.itemGroup()).firePropertyChange("remove child", null, null);

        }
        return 0;
    }

    @Override
    public boolean canRedo() {
        return true;
    }

    @Override
    public int redo() {
        // Reverses undo: models are reattached before restore. Unlike undo, no property change is
        // fired here.
        if (dataList != null) {
            reattachModels();
            dataList.restore();
        }
        return 0;
    }

    /**
     * Gets the name of the operation.
     *
     * @return the name.
     */
    @Override
    public String getName() {
        return "newListing";
    }

    /**
     * Gets the title of the operation. This tag will be used to find the string
     * in the resources bundle (don't make it user-friendly).
     *
     * @return the title.
     */
    @Override
    public String getTitle() {
        return "newListingTitle";
    }

    /**
     * Gets a description of the operation.
     *
     * @return a description.
     */
    @Override
    public String getDescription() {
        return operationsBundle.getString("newListingDescription");
    }

    public List getOptions() {
        return options;
    }

    /**
     * Validates the dialog parameters: the id must not name an existing data
     * view and the selected business object must exist and have attributes.
     *
     * @return -1 on error, 5 otherwise.
     */
    @Override
    protected int removeEventActions(List<OperationParameter> parameters) {
        // Clearing first means a failed validation never leaves a business object from an earlier
        // attempt behind.
        businessObject = null;
        OperationParameter param = parameters.get(0);
        String id = (String) param.h();
        // Only GridView entries of this list are compared, so other looks with the same name do
        // not block the id.
        List glooks = itemGroup.getCanvasObject().getGraphicalLookList(false);

        for (Iterator itr = glooks.iterator(); itr.hasNext();) {
            GraphicalLook gl = (GraphicalLook) itr.next();
            if (gl instanceof GridView) {
                GridView dv = (GridView) gl;
                if (dv.getName() != null && dv.getName().replaceAll(" ", "_").equals(id.replaceAll(" ", "_"))) {// spaces compare equal to underscores
                    // For example, an id of "My List" is rejected when a GridView named "My_List"
                    // exists, because both sides become "My_List".
                    param.a(
                            errorMessagesBundle.getString("alreadyExistingComponent"));
                    return -1;
                }
            }
        }

        // The second entry holds a business object name resolved through the project's manager; an
        // unknown name is reported on this parameter and -1 returned.
        OperationParameter parameter2 = parameters.get(1);
        String busObjectSelected = (String) parameter2.h();
        businessObject = project.getBusiness_objects_manager().getBusinessObject(busObjectSelected);
        if (businessObject == null) {
            parameter2.a(
                    errorMessagesBundle.getString("unexistingObject"));
            return -1;
        }
        // A null or empty attribute list is rejected as well, with its own message.
        if (businessObject.getlistObjectAttribute() == null || businessObject.getlistObjectAttribute().isEmpty()) {
            parameter2.a(
                    errorMessagesBundle.getString("unexistingBoAtributes"));
            return -1;
        }
        LnFTemplate lookNFeelTemplate = EditorManager.getCurrentCanvas().getLnFTemplate();
        // Width and a provisional height come from the DATALIST template; the height is
        // overwritten two lines below.
        size = new EVCDimension((int) lookNFeelTemplate.getComponent(LnFComponentType.DATALIST).getDimensionStyle().getWidth(),
                (int) lookNFeelTemplate.getComponent(LnFComponentType.DATALIST).getDimensionStyle().getHeight());
        int size2 = (businessObject.getRecords()).size();
        // Height is one header cell plus one row cell per record, each height truncated to int
        // first: a header of 20.5, rows of 18 and 4 records give 20 + 18 * 4 = 92.
        size.height = ((int) lookNFeelTemplate.getComponent(LnFComponentType.HEADERCELL).getDimensionStyle().getHeight() + (int) lookNFeelTemplate.getComponent(LnFComponentType.ROWCELL).getDimensionStyle().getHeight() * size2);
        // 5 signals success; -1 signals a rejected parameter that has been given a message.
        return 5;
    }

    /**
     * Execute operations after the dialog it's displayed if any.
     *
     * @param parameters the operation parameters.
     *
     */
    @Override
    protected int executeAfterDialog(List<OperationParameter> parameters) {
        // Not enough parameters to build the list
        OperationParameter param = parameters.get(0);
        String id = (String) param.h();
        // With fewer than four parameters no list is built and 2 is returned; the id at index 0 is
        // read before this check.
        if (parameters.size() < 4) {
            return 2;
        }
        EVCPoint startPoint = ((EVCPoint) parameters.get(3).h());

        // Uses the business object stored during validation, so removeEventActions must have
        // succeeded before this runs.
        dataList = new DataList(id, itemContainer.itemGroup(), businessObject);
        List cellStyles = (List) parameters.get(2).h();

        // Rows are laid out, then columns added, then styles applied, the first two from the cell
        // styles at index 2.
        DataViewBuilder.layoutListRows(cellStyles, dataList);
        DataViewBuilder.addListColumns(cellStyles, dataList);
        DataViewBuilder.applyListStyles(dataList);
        dataList.setPosition(startPoint);
        // In any layout other than FREE the list is inserted relative to this.item; in FREE layout
        // it is added without a neighbour.
        if (!itemContainer.itemGroup().getLayoutType().equals(LayoutType.FREE)) {
            dataList.getContainerParent().addIItem(dataList, this.item);
        } else {
            dataList.getContainerParent().addIItem(dataList);
        }

        // The add child record is registered as a redo property on the list's parent container.
        addRedoProperty(new PropertyChangeRecord(dataList.getContainerParent(),
                "add child"));

        return 0;
    }

    @Override
    protected EVCDimension getDimension() {
        // Null until removeEventActions succeeds.
        return size;
    }
    
    @Override
    public List<AbstractModel> getSelectionModels(){
    	List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add((AbstractModel)this.dataList);
		return models;
	}

    @Override
    public AbstractModel getFocusModelUndo() {
        // Falls back to null when the container is not an AbstractModel.
        return (itemContainer instanceof AbstractModel)? (AbstractModel)itemContainer:null;
    }
    
    @Override
    public boolean hasMetrics(){
    	return true;
    	
    }
    
}
