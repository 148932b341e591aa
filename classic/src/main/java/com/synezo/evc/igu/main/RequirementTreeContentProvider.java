/*
 * Tree content for requirements. The roots are all requirements of a project, taken through either
 * a requirements composite or a tree panel, and each requirement's children are its versions other
 * than the current one. Versions are leaves, and no parent is reported.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;

import java.util.Enumeration;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

class RequirementTreeContentProvider implements ITreeContentProvider {
    /**
     * Set only by the panel constructor; of owner and composite, exactly one is non-null.
     */
    final RequirementsTreePanel owner;

    /**
     * The requirements view whose project's requirements are listed; null for a tree panel.
     */
    private final RequirementsComposite composite;

    RequirementTreeContentProvider(RequirementsTreePanel owner) {this.owner=owner; this.composite=null;}

    RequirementTreeContentProvider(RequirementsComposite composite) {this.owner=null; this.composite=composite;}
    public Object[] getElements(Object arg0) {
        RequirementModel[] requirements = new RequirementModel[0];
        // The composite's project is used when a composite is set, otherwise the panel's project.
        RequirementsManagerModel requirements_manager = (composite != null ? RequirementsComposite.getProject(composite) : RequirementsTreePanel.projectOf(owner)).getRequirements_manager();
        // i advances for every entry, so array slots match enumeration positions and an entry that
        // is not a requirement leaves its slot null.
        requirements = new RequirementModel[requirements_manager.getAllRequirements().size()];
        Enumeration e = requirements_manager.getAllRequirements().elements();
        int i = 0;
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if(o instanceof RequirementModel){
                requirements[i]=(RequirementModel)o;

            }
            i++;
        }
        return requirements;
    }

    /**
     * parentElement must be a RequirementModel; with versions v1, v2 and v3 where v3 is current,
     * the result is [v1, v2] in enumeration order.
     */
    public Object[] getChildren(Object parentElement) {
        RequirementModel requirement = (RequirementModel) parentElement;
        RequirementVersionModel[] children;
        // every version except the current one
        children = new RequirementVersionModel[requirement.getVersions().size() - 1];
        Enumeration e = requirement.getVersions().elements();
        int i = 0;
        while (e.hasMoreElements()) {
            RequirementVersionModel o = (RequirementVersionModel) e.nextElement();
            // Identity comparison: only the current version object itself is left out.
            if(requirement.getCurrent()!=o){
            children[i] = o;
            i++;
            }
        }
        return children;
    }

    public Object getParent(Object arg0) {
        return null;
    }

    /**
     * Only requirements with two or more versions expand, which keeps the size-minus-one array in
     * getChildren non-empty.
     */
    public boolean hasChildren(Object element) {
        if (element instanceof RequirementModel) {
            if(((RequirementModel)element).getVersions().size()>1){
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public void dispose() {

    }

    public void inputChanged(Viewer arg0, Object arg1, Object arg2) {

    }

}
