/*
 * Holds a project's business objects in a Hashtable keyed by the lowercased name, so names are
 * unique regardless of case. Loading picks a reader by the version the project was made with; from
 * 5.0.0 on, it reads each file in the objects folder through BusinessObjectTranslator.load. store
 * empties that folder under a condition and writes each object back with
 * BusinessObjectTranslator.save. Adding and removing fire p_bo_create and p_bo_delete property
 * changes unless told not to.
 */
package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.oldTranslators.v321.BusinessObjectsLoader;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.JDOMException;

public class BusinessObjectsManager extends AbstractModel
{
  private Hashtable<String, BusinessObject> businessObjects;
  private EVCProjectModel project;
  /**
   * The value begins with the separator, so it is appended directly to the project path in store.
   */
  private static final String boPath = new StringBuilder().append(File.separator).append("objects").toString();

  public BusinessObjectsManager(EVCProjectModel project) {
    this.project = project;
	businessObjects = new Hashtable<String, BusinessObject>();
  }

  public String getId()
  {
    return "boManager";
  }

  /**
   * The clone shares this manager's project but holds objects made by bo.copy(). Adding them fires
   * p_bo_create on the clone.
   */
  public BusinessObjectsManager getClone()
  {
    BusinessObjectsManager clone = new BusinessObjectsManager(this.project);

    for (int i = 0; i < getBusinessObjectsList().size(); i++) {
      BusinessObject bo = getBusinessObjectsList().get(i);
      clone.addBusinessObject(bo.copy());
    }

    return clone;
  }

  public void loadBusinessObjectsManagerStructureModel(TranslatorsUtilities utils)
    throws Exception
  {
    String oldPath = new StringBuilder().append(this.project.getPath()).append(File.separator).append(
      "objects").append(File.separator).append("objects.xml").toString();
    // Example: a project made with 4.2.0 is below 5.0.0 but not below 3.5.0, so it is read from
    // the single objects.xml by loadBusinessObjects_450.
    if (utils.getMadeWithVersion().compareTo(new Version(3, 5, 0)) < 0) {
      BusinessObjectsLoader.loadBusinessObjects_350(new File(oldPath), utils);
    }
    else {
      if (utils.getMadeWithVersion().compareTo(new Version(5, 0, 0)) < 0) {
        BusinessObjectsLoader.loadBusinessObjects_450(new File(oldPath), utils);
      }
      else
      {
        File f = new File(new StringBuilder().append(this.project.getPath()).append(File.separator).append(
          "objects").toString());
        if (f.exists()) {
          File[] objectFiles = f.listFiles();
          // The first object that fails to load stops the loop, and the error is rethrown wrapped
          // with that file's path.
          for (int i = 0; i < objectFiles.length; i++)
            if (objectFiles[i].isFile())
              try {
                loadBusinessObject(utils, true, objectFiles[i]);
              }
              catch (Exception e)
              {
                throw new Exception("Could not load business object " + objectFiles[i].getPath(), e);
              }
        }
      }
    }
  }

  /**
   * Returns null and adds nothing when the file is null or does not exist. Otherwise it returns
   * the loaded object whether or not it is added to the project.
   */
  public BusinessObject loadBusinessObject(TranslatorsUtilities utils, boolean addToProject, File toLoad) throws Exception {
    BusinessObject returnBO = null;
    if ((toLoad != null) && (toLoad.exists())) {
      BusinessObject bo = BusinessObjectTranslator.load(toLoad.getPath(), utils);
      returnBO =  bo;
      if (addToProject)
        this.project.addBusinessObject(bo);
    }
    return returnBO;
  }

  public void addBusinessObject(BusinessObject busObj) {
    addBusinessObject(busObj, true);
  }

  public void addBusinessObject(BusinessObject busObj, boolean fireProperties) {
    // A name already present in any case is ignored with no event; for example, holding Client
    // blocks a later client.
    if (this.businessObjects.get(busObj.getName().toLowerCase()) == null) {
      this.businessObjects.put(busObj.getName().toLowerCase(), busObj);
      if (fireProperties)
        firePropertyChange("p_bo_create", null, busObj);
    }
  }

  public void removeBusinessObject(BusinessObject busObj) {
    removeBusinessObject(busObj, true);
  }

  public void removeBusinessObject(BusinessObject busObj, boolean fireProperties) {
    // The entry is found by the object's current name, lowercased, and the event fires only if an
    // entry was actually removed.
    if (this.businessObjects.remove(busObj.getName().toLowerCase()) != null)
      if (fireProperties)
        firePropertyChange("p_bo_delete", busObj, null);
  }

  public BusinessObject getBusinessObject(String name)
  {
    return this.businessObjects.get(name.toLowerCase());
  }

  /**
   * Builds a new Vector on each call, in the Hashtable's enumeration order, which follows no
   * sorting.
   */
  public List<BusinessObject> getBusinessObjectsList() {
    List businessObjectList = new Vector();
    Enumeration e = this.businessObjects.keys();
    while (e.hasMoreElements()) {
      BusinessObject businessObject = this.businessObjects.get(e.nextElement());
      if (businessObject != null) {
        businessObjectList.add(businessObject);
      }
    }
    return businessObjectList;
  }

  public void store(TranslatorsUtilities utils)
    throws JDOMException, IOException
  {
    String path = new StringBuilder().append(this.project.getPath()).append(boPath).toString();
    // The objects folder is emptied only when its path contains the project manager's identifier;
    // otherwise the new files are written among whatever is already there.
    if (path.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getIdentifier())) {
      FileUtils.deepDeleteDirExceptRoot(path);
    }
    for (String boName : this.businessObjects.keySet()) {
      BusinessObject bo = this.businessObjects.get(boName);
      BusinessObjectTranslator.save(path, bo, utils);
    }
  }

  public EVCProjectModel getProject() {
    return this.project;
  }

  /**
   * This is a linear scan comparing uuids; it returns the first match, or null when none matches.
   */
  public BusinessObject getBusinessObjectFromId(String boId)
  {
    for (String boName : this.businessObjects.keySet())
      if (this.businessObjects.get(boName).getUuid().equals(boId))
        return this.businessObjects.get(boName);
    return null;
  }

  public ObjectAttribute getObjectAttributeFromId(String oaID)
  {
    ObjectAttribute oa = null;
    for (String boName : this.businessObjects.keySet()) {
      oa = this.businessObjects.get(boName).getFieldByUuid(oaID);
      if (oa != null)
        return oa;
    }
    return null;
  }

  /**
   * Keys are stored lowercased, so this gives the same answer as checking getBusinessObject(name)
   * for non-null.
   */
  public boolean exists(String name)
  {
    for (Iterator iterator = this.businessObjects.keySet().iterator(); iterator.hasNext(); ) { String sBO = (String)iterator.next();
      if (sBO.equalsIgnoreCase(name))
        return true; }
    return false;
  }
}
