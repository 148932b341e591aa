/*
 * Holds one record of a business object as a list of attribute and value pairs, matched to
 * attributes by identity, and exposes the values as IRecord fields. A new instance gets a default
 * value for each attribute of its business object. setAtribute then updates or adds pairs and
 * fires a _children change. Removing and restoring go through the owning business object, and
 * cloning remaps each pair onto the attribute of the same name in the target object.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IRecord;
import com.synezo.prototyper.api.ui.data.IRecordField;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BusinessObjectInstance extends AbstractModel
  implements IRecord
{
  private BusinessObject businessObject;
  private List<Pair<ObjectAttribute, AttributeInstance>> listAttributeInstances;

  public BusinessObjectInstance(BusinessObject businessObj)
  {
    this.businessObject = businessObj;
    this.listAttributeInstances = new ArrayList();
    // With a null business object, no defaults are set and the list stays empty.
    if (businessObj != null)
      initializeInstance();
  }

  private void initializeInstance()
  {
    for (ObjectAttribute oa : this.businessObject.getlistObjectAttribute())
      setAtribute(oa, oa.getAttributeType().getDefaultValue());
  }

  public void setAtribute(ObjectAttribute oAttribute, String value)
  {
    // getAttributeInstance returns a pair of nulls rather than null when nothing matches, so ai
    // stays null and a new instance is created and appended.
    Pair aiPair = getAttributeInstance(oAttribute);

    AttributeInstance ai = null;
    if (aiPair != null)
      ai = (AttributeInstance)aiPair.second;
    if (ai == null)
    {
      ai = createNewAttributeInstance(oAttribute, value);
      this.listAttributeInstances.add(new Pair(oAttribute, ai));
    }
    else {
      ai.setValue(value);
    }
    firePropertyChange("_children", null, null);
  }

  private Pair<ObjectAttribute, AttributeInstance> getAttributeInstance(ObjectAttribute objectAtt)
  {
    // Attributes are compared with ==, so an equal but distinct attribute object does not match.
    for (Pair pair : this.listAttributeInstances)
      if (pair.getFirst() == objectAtt)
        return pair;
    return new Pair(null, null);
  }

  public void removeAttributeInstance(AttributeInstance attInst)
  {
    // Removes every pair that holds this exact instance, compared by identity.
    for (Iterator i = this.listAttributeInstances.iterator(); i.hasNext(); )
      if (((Pair)i.next()).second == attInst)
        i.remove();
  }

  public List<Pair<ObjectAttribute, AttributeInstance>> getListAttributeInstances()
  {
    // Returns the live list, not a copy; getClone relies on clearing it in place.
    return this.listAttributeInstances;
  }
  public void setListAttributeInstances(List<Pair<ObjectAttribute, AttributeInstance>> atts) {
    this.listAttributeInstances = atts;
  }

  public AttributeInstance getObjectAttributeInstance(ObjectAttribute oAtribute)
  {
    return (AttributeInstance)getAttributeInstance(oAtribute).second;
  }

  public String getId()
  {
    return new StringBuilder().append(this.businessObject.getName()).append("Instance").toString();
  }

  public void removeBusinessObjectInstance() {
    // Iterates over a copy because removeAttributeInstance edits the live list during the loop.
    for (Iterator i = new ArrayList(this.listAttributeInstances).iterator(); i.hasNext(); ) {
      AttributeInstance ai = (AttributeInstance)((Pair)i.next()).second;
      removeAttributeInstance(ai);
      ai.removeAttInstance();
    }
  }

  public void remove()
  {
    this.businessObject.removeBusinessObjectInstance(this);
  }
  public BusinessObject getBusinessObject() {
    return this.businessObject;
  }

  public void restore() {
    this.businessObject.addBusinessObjectInstance(this);
  }

  public BusinessObjectInstance getClone()
  {
    return getClone(this.businessObject);
  }

  public BusinessObjectInstance getClone(BusinessObject bo)
  {
    BusinessObjectInstance clone = new BusinessObjectInstance(bo);
    // The constructor filled defaults for bo's attributes, so those are cleared and only the
    // cloned pairs remain.
    clone.getListAttributeInstances().clear();
    for (Pair pair : getListAttributeInstances()) {
      AttributeInstance attInstance = ((AttributeInstance)pair.second).getClone(clone);
      // Attributes are matched by name because bo may hold different attribute objects from this
      // instance's business object.
      ObjectAttribute objectAttribute = bo.getObjectAttribute(((ObjectAttribute)pair.first).getName());
      Pair newPair = new Pair(objectAttribute, attInstance);
      clone.listAttributeInstances.add(newPair);
    }
    return clone;
  }

  public String instanceToString(boolean useDescriptor)
  {
    String returnValue = "";
    List listOA;
    if (useDescriptor)
      listOA = getBusinessObject().getDescriptor();
    else
      listOA = getBusinessObject().getlistObjectAttribute();
    // Example: values A, none and C give A,,C. A missing instance leaves an empty slot, and the
    // trailing comma is cut off afterwards.
    for (Iterator iterator = listOA.iterator(); iterator.hasNext(); ) { ObjectAttribute oa = (ObjectAttribute)iterator.next();
    AttributeInstance inst = getObjectAttributeInstance(oa);
      if (inst != null)
        returnValue = new StringBuilder().append(returnValue).append(inst.getValue()).toString();
      else {
        returnValue = new StringBuilder().append(returnValue).toString();
      }
      returnValue = new StringBuilder().append(returnValue).append(",").toString();
    }
    // An empty attribute list leaves an empty string, so the trim is skipped.
    if (returnValue.length() > 0) {
      returnValue = returnValue.substring(0, returnValue.lastIndexOf(','));
    }
    return returnValue;
  }

  private AttributeInstance createNewAttributeInstance(ObjectAttribute oAttribute, String value)
  {
    // File attributes get an ImageAttributeInstance, and every other type gets a plain
    // AttributeInstance.
    if (oAttribute.getAttributeType().equals(FileAttributeType.getInstance()))
      return new ImageAttributeInstance(oAttribute, value, this);

    return new AttributeInstance(oAttribute, value, this);
  }

  public List<IRecordField> getApiFields()
  {
    List recordFields = new ArrayList();
    // Each stored AttributeInstance is cast to IRecordField and collected into a new list on every
    // call.
    for (Pair recordField : this.listAttributeInstances)
      recordFields.add((IRecordField)recordField.second);
    return recordFields;
  }

  public IDataMaster getApiSource()
  {
    return this.businessObject;
  }
}
