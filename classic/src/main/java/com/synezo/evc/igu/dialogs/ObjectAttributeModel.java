/*
 * Pairs a business object with one of its attributes so that the pair can act as a single model
 * element.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

public class ObjectAttributeModel extends AbstractModel {

  private BusinessObject businessObject;
  private ObjectAttribute attribute;

  public BusinessObject getBusinessObject() {
    return businessObject;
  }

  public ObjectAttribute getAttribute() {
    return attribute;
  }

  public ObjectAttributeModel(BusinessObject bo, ObjectAttribute attr) {
    businessObject = bo;
    attribute = attr;
  }

  /**
   * For example, object Order with attribute total of type Double gives "Order : total (Double)";
   * the object, the attribute and its type must not be null.
   */
  public String getId() {
    return businessObject.getName()+" : "+attribute.getName()+" ("+
            attribute.getAttributeType().getName()+")";
  }

}
