/*
 * Adds the source item as a widget to a named group of a shared library the caller supplies
 * through a(SharedLibrary). Here the inherited field wb is the library throughout: findGroup,
 * createGroup, the icon snapshot and the group-name values all read it, so a(SharedLibrary) must
 * be called before getParametersToShow or doOperation. Otherwise doOperation takes the same steps:
 * pick the group, check c(), save an icon, build the widget.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.e;
import com.synezo.evc.igu.gef.generalUtilities.b;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.widgets.SharedLibrary;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetToolGroup;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.senderror.client.a;
import com.synezo.senderror.client.k;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddToSharedLibraryOperation extends AddToWidgetLibrary {

	public AddToSharedLibraryOperation(AbstractModel source) {
		super(source);
	}

	// Looks up the group by name, creating it first when the library has no groups
	private WidgetToolGroup findGroup(String name) {
		// Groups come straight from wb; a name with no match returns null.
		List<WidgetToolGroup> groups = wb.getGroups();
		if(groups.size() == 0)
			createGroup(name);
		for(WidgetToolGroup group : groups)
			if(group.getName().equals(name))
				return group;
		return null;
	}

	private void createGroup(String name) {
		// wb is cast to UserWidgetLibrary here, so a library of another type throws
		// ClassCastException.
		UserWidgetToolGroup newGroup = new UserWidgetToolGroup(name, 2, false, (UserWidgetLibrary) wb, WidgetToolGroup.h);
		wb.a(newGroup);
		wb.firePropertyChange("p_widget_group_create", null, newGroup);
	}
	
	public int doOperation(List<OperationParameter> parameters) {

		// Indexes follow getParametersToShow: 0 group name, 1 widget name, 2 snapshot flag, 3
		// image file.
		OperationParameter groupNameParameter = parameters.get(0);
		OperationParameter widgetNameParameter = parameters.get(1);
		OperationParameter snapshotParameter = parameters.get(2);
		OperationParameter file = parameters.get(3);

		String groupName = (String) groupNameParameter.h();
		WidgetToolGroup group = findGroup(groupName);
		// When c() returns false nothing is saved and the result is 2.
		if (!c())
			return 2;

		String widgetName = (String) widgetNameParameter.h();
		String filename = null;
		boolean useSnapshot = (Boolean) snapshotParameter.h();
		if (useSnapshot) 
			filename = saveSnapshot();			
		else 
			filename = saveImageFromParameter(file);

		// -1 means the chosen image was rejected; saveSnapshot never returns null, falling back to
		// a default name instead.
		if(filename == null)
			return -1;

		try {
			createWidget(group, widgetName, filename);
			a(wb);
		} catch (Exception e) {
			// A failure while building is logged and shown with the createWidgetErrorMessage text;
			// the result stays 2.
			b.i.error(this,e);
			k.a(e,a.SHOW_ERROR,null,exceptionMessages.getString("createWidgetErrorMessage"));
		}
		return 2;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getDescription()
	 */
	public String getDescription() {
		return "";
	}

	/*
	 *  (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getName()
	 */
	public String getName() {
		return "addToSharedLibrary";
	}

	/*
	 *  (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getTitle()
	 */
	public String getTitle() {
		return "addToSharedLibrary";
	}
	
	public List<OperationParameter> getParametersToShow() {
		List<OperationParameter> parameters = new ArrayList<OperationParameter>();
		
		addParameter(parameters, e.a("AddToLibraryOperation.1"), String.class, "", true, false, null);
		addParameter(parameters, e.a("AddToLibraryOperation.20"), String.class, e.a("AddToLibraryOperation.21"), true, false, null);
		// The snapshot flag starts as true, so the chosen file only matters when it is turned off.
		addParameter(parameters, e.a("AddToLibraryOperation.23"),
				Boolean.class, new Boolean(true), false, false, null);
		
		addParameter(parameters, e.a("AddToLibraryOperation.22"),
				File.class, "", false, false,
				EVCImage.getPermittedTypesAsString());
		return parameters;
	}
	
	protected void addParameter(List<OperationParameter> parameters, String paramName, Class<?> classType, Object nameButton, boolean manuallyIntroduced, boolean manuallyIntroducedValues, Object values) {
		super.addParameter(parameters, paramName, classType, nameButton, manuallyIntroduced, manuallyIntroducedValues, values);
		// For the group-name parameter the names of wb's groups are set as its values, so wb must
		// already hold the library.
		if(paramName.equals(e.a("AddToLibraryOperation.1"))) {
			List<String> groupsNames = new LinkedList<String>();
			for(WidgetToolGroup group : wb.getGroups()) {
				groupsNames.add(group.getName());
			}
			parameters.get(parameters.size()-1).a(groupsNames);
			return;
		}
	}

	/**
	 * Sets the shared library the widget is added to.
	 */
	public void a(SharedLibrary library) {
		// Must run before the other methods, since findGroup, createGroup, saveSnapshot and
		// addParameter all read wb.
		this.wb = library;
	}
	
}
