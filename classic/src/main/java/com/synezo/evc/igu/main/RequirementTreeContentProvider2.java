/*
 * Supplies a requirements tree. Its top level is either every requirement in the project's
 * requirements manager or only those attached to the panel's selected commentable. Its second
 * level holds each requirement's non-current versions. The viewer asks getElements for roots,
 * hasChildren to decide expansion and getChildren for the versions; getParent gives no parent.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import java.util.Enumeration;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class RequirementTreeContentProvider2 implements ITreeContentProvider {
  final RequirementsPanel panel;

  RequirementTreeContentProvider2(RequirementsPanel panel) {
    this.panel = panel;
  }

  public void dispose() {}

  public Object[] getElements(Object inputElement) {
    RequirementModel[] requirements = new RequirementModel[0];
    RequirementsManagerModel manager = RequirementsPanel.getProject(this.panel).getRequirements_manager();
    // The view mode is matched ignoring case. With no manager or another mode the code falls back
    // to the selected commentable, and with neither source it returns an empty array.
    if (RequirementsPanel.getViewMode(this.panel).equalsIgnoreCase("all") && manager != null) {
      requirements = new RequirementModel[manager.getAllRequirements().size()];
      Enumeration<?> e = manager.getAllRequirements().elements();
      int i = 0;
      // The index advances for every element, so each requirement keeps its position from the
      // manager's collection.
      while (e.hasMoreElements()) {
        Object module = e.nextElement();
        if (module instanceof RequirementModel)
          requirements[i] = (RequirementModel)module; 
        i++;
      } 
    } else if (RequirementsPanel.getSelectedCommentable(this.panel) != null) {
      requirements = new RequirementModel[RequirementsPanel.getSelectedCommentable(this.panel).getCommentable().getAllRequirements().size()];
      Enumeration<?> e = RequirementsPanel.getSelectedCommentable(this.panel).getCommentable().getAllRequirements().elements();
      for (int i = 0; i < requirements.length; i++)
        requirements[i] = (RequirementModel)e.nextElement(); 
    } 
    return (Object[])requirements;
  }

  // Children are all versions except the current one
  public Object[] getChildren(Object parentElement) {
    RequirementModel module = (RequirementModel)parentElement;
    // Sized to one fewer than the version count, which assumes the current version appears once
    // among the versions. For versions v1, v2 and v3 with v3 current, the children are v1 and v2.
    RequirementVersionModel[] array = new RequirementVersionModel[module.getVersions().size() - 1];
    Enumeration<RequirementVersionModel> e = module.getVersions().elements();
    int i = 0;
    while (e.hasMoreElements() && i <= array.length) {
      RequirementVersionModel version = e.nextElement();
      if (!module.getCurrent().equals(version)) {
        array[i] = version;
        i++;
      } 
    } 
    return (Object[])array;
  }

  public Object getParent(Object element) {
    return null;
  }

  /**
   * Agrees with getChildren: only a requirement with at least two versions has non-current
   * versions to show.
   */
  public boolean hasChildren(Object element) {
    if (element instanceof RequirementModel) {
      if (((RequirementModel)element).getVersions().size() > 1)
        return true; 
      return false;
    } 
    return false;
  }

  public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
