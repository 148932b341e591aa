/*
 * Creates a data grid component for a business object inside a container, by way of a dialog. The
 * constructor resolves the target item group and the business objects of its project.
 * getParametersToShow asks for a name and a business object, offering the object names sorted by
 * name. removeEventActions checks the name, the object and the chosen attributes and computes the
 * grid's size. executeAfterDialog then builds the grid with a two-per-row layout and adds it to
 * its parent; undo detaches and removes it, and redo reattaches and restores it.
 */
package com.synezo.evc.operations;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.actions.abstracts.OperationWithDialog;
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

public class NewDataGridOperation  extends OperationWithDialog {
	private AbstractItemGroup itemGroup;
	private DataGridComponent dataGrid; 
	private BusinessObject businessObject;
	private ResourceBundle mainWindowMessages = ResourceBundle
			.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private EVCProjectModel project = null;
	private List itemNames;
	private EVCDimension dimension;
	private List<BusinessObject> businessObjects;
	
	public NewDataGridOperation(AbstractModel itemContainer) {
		super(itemContainer);
		// Get the item group to add the look
		if (model instanceof ItemContainer) {
			itemGroup = ((ItemContainer) model).getItemGroup();
		} else {
			itemGroup = (AbstractItemGroup) model;
		}
		project = itemGroup.getProject();
		if (project !=null){
			businessObjects = project.getBusiness_objects_manager().getBusinessObjectsList();
		}
	}
	
	@Override
	public List getParametersToShow() {
		Vector parameters = new Vector();
		
		addOperationParameter(parameters, parametersBundle.getString("id"), String.class,
				"", "", false, false);

		
		addOperationParameter(parameters, mainWindowMessages.getString("objects"), String.class,
				"", "", true, false);
		
		return parameters;
	}
	
	@Override
	protected void addOperationParameter(List parameters, String name,
			Class type, Object value, Object defaultValue, boolean show,
			boolean editable) {
		OperationParameter parameter = new OperationParameter();
		parameter.setName(name);
		parameter.setType(type);
		parameter.setValue(value);
		parameter.setDefaultValue(defaultValue);
		parameter.setVisible(show);
		parameter.setReadOnly(!editable);
		
		// Only the objects parameter gets possible values: every business object name, taken after
		// the list is sorted on its name field with a BeanComparer.
		if (name.equals(mainWindowMessages.getString("objects"))){
			List names= new Vector();
			businessObjects = project.getBusiness_objects_manager().getBusinessObjectsList();
			BeanComparer comparer= new BeanComparer();
			comparer.setBeanName(BusinessObject.class.getName());
			comparer.setFieldName("name");
			Collections.sort(businessObjects, comparer);		
			if (businessObjects != null) {
				for (BusinessObject object : businessObjects) {
					names.add(object.getName());
				}
			}
			parameter.setPossibleValues(names);
		}
		parameters.add(parameter);
	}
	
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public int doOperation(List<OperationParameter> opParameters) {
		super.doOperation(opParameters);
		return 0;
	}

	@Override
	public int undo() {
		// If executeAfterDialog never built a grid, undo only fires the refresh below.
		if (dataGrid != null) {
			detachModels();	
			dataGrid.remove();
		}
		// When the container's group is an ItemGroup, its container parent fires _children with
		// null values to signal that its child list changed.
		if (itemContainer.itemGroup() instanceof ItemGroup) {			
			((ItemGroup) itemContainer.itemGroup()).getContainerParent().firePropertyChange("_children", null, null);
		}
		return 0;
	}
	
	@Override
	public boolean canRedo() {
		return true;
	}

	@Override
	public int redo() {
		if (dataGrid != null) {
			reattachModels();
			dataGrid.restore();
		}
		
		return 0;
	}

	@Override
	public String getName() {
		return "newListing";
	}

	@Override
	public String getTitle() {
		return "newListingTitle";
	}

	@Override
	public String getDescription() {
		return operationsBundle.getString("newListingDescription");
	}
	
	public List getItemNames(){
		return itemNames;
	}

	/**
	 * Rules: parameter 0 must be a name no GridView on the canvas already uses. Parameter 1 must
	 * name an existing business object that has attributes. Parameter 2 holds the selected
	 * attributes. A failure returns -1 with the message set on that parameter; success returns 5.
	 */
	@Override
	protected int removeEventActions(List<OperationParameter> params) {
		businessObject = null ;
		
		OperationParameter op = params.get(0);
		String dataListName = (String) op.getValue();
		Iterator<GraphicalLook> it = itemGroup.getCanvasObject()
				.getGraphicalLookList(false).iterator();
		while (it.hasNext()) {
			GraphicalLook look = it.next();
			// Names match when they are equal after spaces become underscores, so "Sales List"
			// clashes with an existing "Sales_List"; grids with a null name are skipped.
			if ((look instanceof GridView)
					&& ((GridView) look).getName() != null
					&& ((GridView) look).getName().replaceAll(" ", "_").equals(
							dataListName.replaceAll(" ", "_"))) {
				op.setErrorMessage(errorMessagesBundle
						.getString("alreadyExistingComponent"));
				return -1;
			}
		}
				
		op = params.get(1);
		String objectName = (String) op.getValue();
		// Parameter 1 holds the business object's name, which is resolved through the project's
		// business objects manager.
		businessObject = project.getBusiness_objects_manager().getBusinessObject(objectName);
		
		if (businessObject == null){
			op.setErrorMessage(errorMessagesBundle
					.getString("unexistingObject"));
			return -1;
		} else if (businessObject.getlistObjectAttribute() == null || businessObject.getlistObjectAttribute().isEmpty()){
			op.setErrorMessage(errorMessagesBundle
					.getString("unexistingBoAtributes"));
			return -1;			
		}
		
		op = params.get(2);
		List<Object> selectedAttribs = (List<Object>) op.getValue();
		EVCDimension cellDimension = DataViewBuilder.getListDimension((List<String>) (List<?>) selectedAttribs, businessObject);
		// Width is 15 plus two cell widths, matching the two instances per row set in
		// executeAfterDialog. Height is 15 plus one cell height per row of two records, rounded up
		// because instances is a float. With 100 by 20 cells and 5 records: width 15 + 200 = 215,
		// rows ceil(2.5) = 3, height 15 + 60 = 75.
		int width = 15 + cellDimension.width * 2;
		float instances = businessObject.getRecords().size();
		int height = 15 + (int)Math.ceil((instances / 2)) * cellDimension.height;
		this.dimension = new EVCDimension(width, height);

		return 5;
	};
	
	@Override
	protected int executeAfterDialog(List<OperationParameter> opParameters) {
	  String dataGridName = (String) opParameters.get(0).getValue();
	  // With fewer than four parameters, so no position at index 3, nothing is built and 2 is
	  // returned.
	  if (opParameters.size() < 4 ) return 2;
	  EVCPoint point = (EVCPoint) opParameters.get(3).getValue();
		dataGrid= new DataGridComponent((ComponentContainer) itemContainer.itemGroup(), this.businessObject);
		dataGrid.setName(dataGridName);
		GridCell gridCell= new GridCell(dataGrid);
		gridCell.setLookNFeel(gridCell.getLnFTemplateFor().getClone());
		dataGrid.setLookNFeel(dataGrid.getLnFTemplateFor().getClone());
		dataGrid.setCell(gridCell);
		dataGrid.setInstancesPerPage(0);
		dataGrid.setInstancesPerRowOrColumn(2);		
		// Parameter 2 holds the attribute names chosen in the dialog; buildGridCells builds the
		// grid's cells from them.
		List<Object> attrs = (List<Object>) opParameters.get(2).getValue();	
		DataViewBuilder.buildGridCells((List<String>) (List<?>) attrs, dataGrid);	
		
		dataGrid.setPosition(point);
	  
	  // In any layout other than FREE, the grid is added through the two-argument addIItem with
	  // the inherited item as the second argument, the form the move operation uses for a
	  // preceding sibling. In a FREE layout it is added with the one-argument form and placed by
	  // its point.
	  if (!itemContainer.itemGroup().getLayoutType().equals(LayoutType.FREE))
	    dataGrid.getContainerParent().addIItem(dataGrid, item);
	  else {
	    dataGrid.getContainerParent().addIItem(dataGrid);
	  }
	  addRedoProperty(new PropertyChangeRecord(dataGrid.getContainerParent(), "add child"));
		return 0;
	}

	@Override
	protected EVCDimension getDimension() {
		return this.dimension;
	}

	@Override
	public List<AbstractModel> getSelectionModels() {	
		List<AbstractModel> models = new ArrayList<AbstractModel>();
		models.add(dataGrid);
		return models;
	}

	@Override
	public boolean hasMetrics() {
		return true;
	}
	
	  @Override
	  public AbstractModel getFocusModelUndo()
	  {
	    // Undo focuses on the container when it is an AbstractModel, and on nothing otherwise.
	    return itemContainer instanceof AbstractModel ? (AbstractModel)itemContainer : null;
	  }
}
