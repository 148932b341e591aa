package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.igu.dialogs.ObjectAttributeModel;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.DataViewBuilder;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

/**
 * Copies attributes from the other business objects of the project into the one this operation was
 * created for. The added attributes are kept, so undo and redo act on the same instances.
 */
public class addAttributesOfOtherBOOperation   extends Operation {

    private BusinessObject businessObject;

    protected List attributesOfOtherBOs;

    protected ResourceBundle parametersBundle;
    private ResourceBundle exceptionsBundle;

    private List<ObjectAttribute> addedAttributes = new ArrayList<ObjectAttribute>();

    public addAttributesOfOtherBOOperation(AbstractModel m) {
	super(m);
	// The model must be a BusinessObject; any other model fails this cast.
	this.businessObject = (BusinessObject) m;

	parametersBundle = ResourceBundle.getBundle("locale.Parameters",
      					    SXDLocale.getCurrent());
	exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions",
      					    SXDLocale.getCurrent());
            // A copy of this object's own attribute list as it stands at construction.
            attributesOfOtherBOs = new ArrayList(businessObject.getlistObjectAttribute());
    }

    /**
     * this method is the responsable to select the parameters to ask to the
     * user. At first it gets the attributes belonging to a BO. If any
     * attribute has the same name that any attribute of the BO associated with
     * the operation it will not be considered to select.
     *
     * @return the parameters to show.
     */
    public List getParametersToShow() {

	Vector parameters = new Vector();

	addOtherBoAttributes(parameters, parametersBundle
		.getString("moduleActions"), ObjectAttribute.class, "",
		"", false, false);

	// Empty when every attribute of the other objects already has a namesake here. The label
	// carries the message, and null tells the caller there is nothing to ask.
	if (parameters.isEmpty()) {
	    label = exceptionsBundle
	    	.getString("noMoreObjectAttributes");
	    return null;
	}

	return parameters;
    }

    /**
     * this method adds the parameter created to parameters
     * @param parameters where the new parameter will be added.
     * @param sectionName name of the parameter.
     * @param sectionType class associated with the parameter.
     * @param sectionValue not used.
     * @param defaultValue default value of the parameter.
     * @param readOnly  boolean indicating if the parameter can be modified.
     * @param visible true or false indicating if the parameter will be visible or not.
     */
    private void addOtherBoAttributes(Vector parameters, String sectionName,
                                      Class sectionType, Object sectionValue, Object defaultValue,
                                      boolean readOnly, boolean visible) {
        OperationParameter param = new OperationParameter();

        Vector<OperationParameter> sectionVector = new Vector<OperationParameter>(); // BOs

        param.setName(sectionName);
        param.setType(sectionType);
        param.setDefaultValue(defaultValue);
        param.setReadOnly(readOnly);
        param.setVisible(visible);
        // Starts empty and becomes the value of the outer parameter; doOperation reads that value
        // back as the list of chosen ObjectAttributeModel entries.
        List attributesUsed = new ArrayList<String>();
        boolean flag=false;

        // get the BOs of the project
        List<BusinessObject> allBOs = (List<BusinessObject>) (List) businessObject.getProject().getBusiness_objects_manager()
                .getBusinessObjectsList();
        for (BusinessObject pBO : allBOs) {
            // The target object never offers its own attributes.
            if (!pBO.equals(businessObject)) {
                List pBOAs = new Vector();
                OperationParameter OParameter = new OperationParameter();
                OParameter.setName(pBO.getName()); // Add the name of the BO
                ArrayList actualAtributtes = pBO.getlistObjectAttribute();
                Iterator iter = actualAtributtes.iterator();
                while (iter.hasNext()) {
                    ObjectAttribute oa = (ObjectAttribute) iter.next();
                    // Matching is by name only, so an attribute is hidden whenever this object
                    // already has one with that name, whatever its type.
                    if (businessObject.getObjectAttribute(oa.getName()) == null) {
                        pBOAs.add(new ObjectAttributeModel(pBO, oa));
                    }
                }
                // Objects with nothing left to offer are left out.
                if (!pBOAs.isEmpty()) {
                    OParameter.setPossibleValues(pBOAs);
                    sectionVector.add(OParameter);
                    flag=true;

                }
            }
        }

        param.setValue(attributesUsed);
        // The outer parameter is added only if at least one object contributed, so otherwise
        // getParametersToShow returns null.
        if (flag){
            // The result is a tree: one entry named by boObjAttName, whose value list holds one
            // parameter per other object, each listing ObjectAttributeModel entries for its attributes.
            OperationParameter BOParameter = new OperationParameter();
            BOParameter.setName(parametersBundle.getString("boObjAttName"));
            BOParameter.setPossibleValues(sectionVector);
            List params = new ArrayList();
            params.add(BOParameter);
            param.setPossibleValues(params);

            parameters.add(param);
        }
    }


    /**
     * this method accept the changes done in the parameters to show.
     * @param parameters all the parameters of the operation.
     * @return 0.
     */
    public int doOperation(List parameters) {
        Iterator it = ((List) ((OperationParameter) parameters.get(0)).getValue()).iterator();
        while (it.hasNext()){
            ObjectAttribute oa = ((ObjectAttributeModel)it.next()).getAttribute();
            // The new attribute belongs to this object and takes its type from getTypeInstance,
            // not from the source attribute's type object.
            ObjectAttribute newOa = new ObjectAttribute(oa.getName(), getTypeInstance(oa.getAttType()),this.businessObject);
            newOa.setDefaultStyle(oa.getDefaultStyle());
            // A null source value is not copied, leaving whatever the constructor set.
            if (oa.getValues()!=null){
                newOa.setValues(oa.getValues());
            }
            businessObject.addField(newOa);
            addedAttributes.add(newOa);
            // Event parameter slots follow the attribute's position, so this runs only after the
            // attribute is added to the object.
            DataViewBuilder.addEmptyParameterToEvents(newOa,newOa.indexInCategory());
        }
	return 0;
    }

    /**
     * this method returns the AttributeType instance matching the given type.
     * @param attributeType
     * @return the AttributeType instance
     */
    private AttributeType getTypeInstance (AttributeType attributeType){
        // Returns null for any type not listed. Email is tested inside the TextObj branch, so an
        // Email gets the Email instance and other text types get TextObj.
        AttributeType aType = null;
        if (attributeType instanceof Category){
            aType = Category.getInstance();
        } else if (attributeType instanceof com.synezo.evc.model.businessObjects.Boolean ){
            aType = com.synezo.evc.model.businessObjects.Boolean.getInstance();
        } else if (attributeType instanceof FileAttributeType) {
            aType = FileAttributeType.getInstance();
        } else if (attributeType instanceof MultiCategory){
            aType = MultiCategory.getInstance();
        } else if (attributeType instanceof com.synezo.evc.model.businessObjects.Date){
            aType = com.synezo.evc.model.businessObjects.Date.getInstance();
        } else if (attributeType instanceof com.synezo.evc.model.businessObjects.Money ){
            aType = com.synezo.evc.model.businessObjects.Money.getInstance();
        } else if (attributeType instanceof com.synezo.evc.model.businessObjects.Number){
            aType = com.synezo.evc.model.businessObjects.Number.getInstance();
        } else if (attributeType instanceof com.synezo.evc.model.businessObjects.Percentage){
            aType = com.synezo.evc.model.businessObjects.Percentage.getInstance();
        } else if (attributeType instanceof TextObj){
            if (attributeType instanceof com.synezo.evc.model.businessObjects.attTypes.Email){
                aType = com.synezo.evc.model.businessObjects.attTypes.Email.getInstance();
            }else{
                aType = TextObj.getInstance();
            }
        }
        return aType;
    }

    public int undo() {
        // Event parameters are removed while the attributes are still in the object, since their
        // positions are read here; the attributes go only in the second pass.
        Iterator itUndo;
        ListIterator itBack = addedAttributes.listIterator(addedAttributes.size());
        while (itBack.hasPrevious()){
            ObjectAttribute anOb = (ObjectAttribute) itBack.previous();
            DataViewBuilder.removeParameterFromEvents(anOb,anOb.indexInCategory());
        }
        itUndo = addedAttributes.iterator();
        while (itUndo.hasNext()){
            ObjectAttribute anOb = (ObjectAttribute) itUndo.next();
            anOb.delete();
		    }
	return 0;
    }

    public String getName() {
	return "addAttributes";
    }

    public int redo() {
        // Mirror of undo: attributes are restored first so their positions are valid before event
        // parameters are added back.
        Iterator itRedo = addedAttributes.iterator();
        while (itRedo.hasNext()){
            ObjectAttribute anOb = (ObjectAttribute) itRedo.next();
            anOb.add();
		    }
        itRedo = addedAttributes.iterator();
        while (itRedo.hasNext()){
            ObjectAttribute anOb = (ObjectAttribute) itRedo.next();
            DataViewBuilder.addEmptyParameterToEvents(anOb,anOb.indexInCategory());
        }
        return 0;
    }

    public boolean canRedo() {
        return true;
    }
    public List<AbstractModel> getSelectionModels() {
        List list = new ArrayList<AbstractModel>();
        list.add(businessObject);
        return list;
    }

    public List<AbstractModel> getSelectionModelsUndo() {
        List list = new ArrayList<AbstractModel>();
        list.add(businessObject);
        return list;
    }
}
