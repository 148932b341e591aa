/*
 * Fires "selected" events on the business object, and possibly the attribute, linked to the
 * current model so listeners can react. doOperation inspects c_3(): a SelectBOAttribute yields its
 * business object, while an AttributeForm holding an attribute yields that attribute and its
 * parent object. No state is kept between calls and no parameters are offered.
 */
package com.synezo.evc.operations;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class SelectBOOperation extends Operation {

	private ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

	public SelectBOOperation(AbstractModel source) {
		super(source);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#doOperation(java.util.List)
	 */
	public int doOperation(List<OperationParameter> parameters) {
		BusinessObject bo = null;
		ObjectAttribute attribute = null;
		if(c_3() instanceof SelectBOAttribute){
			bo = ((SelectBOAttribute)c_3()).getBusinessObject();
		}else if(((c_3() instanceof AttributeForm) && ((AttributeForm)c_3()).getObjectAttribute() != null)){
			attribute = ((AttributeForm)c_3()).getObjectAttribute();
			bo = attribute.getParent();
		}
		
		// The business object is notified before the attribute.
		if(bo != null)
			bo.firePropertyChange("selected", null, null);
		if(attribute != null)
			attribute.firePropertyChange("selected", null, null);
		// The result is 2 in every case, including when nothing was fired.
		return 2;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getDescription()
	 */
	public String getDescription() {
		return "sfdf";
	}

	/*
	 *  (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getType()
	 */
	public int getType() {
		return 13;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getName()
	 */
	public String getName() {
		// The name is chosen from the type of vb, not from the value of c_3() used in doOperation.
		if(vb instanceof SelectBOAttribute)
			return "showBusinessObjectInObjectsTab";
		return "showObjetctAttributeInTab";
	}

	/*
	 *  (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getParametersToShow()
	 */
	public List getParametersToShow() {
		// An empty list: this operation takes no user input.
		return new ArrayList<OperationParameter>();
	}

	/*
	 *  (non-Javadoc)
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#g_3()
	 */
	@Override
	public boolean g_3() {
		// Returns what Application.e.b answers for "3".
		return Application.e.b("3");
	}
	
}
