/*
 * Acts as the hidden root row of the requirements tree table and decides which requirements appear
 * as its children. The editor sets filteredRequirements and filterActive before calling refresh;
 * while the flag is false the root lists each requirement's API active version straight from the
 * project's requirements manager, and while it is true only the editor's filtered list. Child rows
 * are plain RequirementItem nodes bound to the same table.
 */
package com.synezo.evc.gui.main.editor.content;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.editor.ui.palettes.requirements.RequirementItem;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.transformation.FilteredList;

public class RequirementsTreeModel extends RequirementItem {

	private RequirementsManagerModel model;
	public boolean filterActive = false;
	public FilteredList<Requirement2> filteredRequirements;
	private RequirementsAndCommentsEditor editor;

    public RequirementsTreeModel(Requirement2 requirement, AutoWidthTreeTableView ptt) {
        super(requirement, ptt);
        // The requirements manager is taken from the project that is current when the root is
        // constructed.
        this.model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager();
    }

    public RequirementsTreeModel(Requirement2 requirement, AutoWidthTreeTableView ptt, RequirementsAndCommentsEditor editor) {
    	super(requirement, ptt);
        this.model = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirementsManager();
    	this.editor = editor;
    }

    @Override
    protected List<Requirement2> getOtherRequirements() {
   	    // The filtered list is returned as is, so the tree shows whatever its current predicate
   	    // admits.
   	    if(filterActive) {
   	     	return filteredRequirements;
   	    } else {
   	        List<Requirement2> requirementList = new ArrayList<Requirement2>();
   	        for(Requirement r : model.getRequirements2().values()) {
   	        	requirementList.add((Requirement2) r.getApiActiveVersion());
   	        }
   	     	return requirementList;
   	    }
    }

   @Override
    protected TreeNode<Requirement2> createItem(Requirement2 t) {
        // Children are plain RequirementItem nodes on the inherited tree, so only the root
        // switches between full and filtered lists.
        return new RequirementItem(t, tree);
    }

}
