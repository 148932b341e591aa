/*
 * Keeps a project's variables in a table keyed by lower-cased name, mirroring each add and remove
 * into the project's variable tree and firing create or delete events unless told not to. Saving
 * writes each given variable through VariableTranslator into a variables folder under the project
 * path, and collects per-variable failures instead of stopping. Loading picks a reader by the
 * version the project was made with: older projects read one variables.xml file, newer ones load
 * every file in the folder.
 */
package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.oldTranslators.v321.GlobalVariablesLoader;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.file.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GlobalVariablesManager extends AbstractModel {

    /**
     * Keyed by lower-cased name, so lookups ignore case and names differing only in case share one
     * slot.
     */
    private Hashtable<String, ModelVariable> variables;
    private EVCProjectModel project;
    private static final String varsPath = File.separator + "variables";

    public GlobalVariablesManager(EVCProjectModel project) {
        this.project = project;
        this.variables = new Hashtable<String, ModelVariable>();
    }

    public String getId() {
        return "globalVariablesManager";
    }

    public void addVariable(final ModelVariable variable) {
        addVariable(variable, true);
    }

    public void addVariable(final ModelVariable variable, boolean fireProperties) {
        // A name already present in any case replaces the earlier entry here; a null name throws
        // from toLowerCase.
        variables.put(variable.getName().toLowerCase(), variable);
        // the project's variables are its variable tree (what the newer code and Save read): one store
        project.getVariableTree().addItem(variable);
        if (fireProperties) {
            firePropertyChange(ModelVariable.VARIABLE_CREATE_EVENT, null, variable);
        }
    }

    public boolean existsVariable(final String name) {
        return variables.containsKey(name.toLowerCase());
    }

    public void removeVariable(final ModelVariable variable) {
        removeVariable(variable, true);
    }

    public void removeVariable(final ModelVariable variable, boolean fireProperties) {
        // Removal is by lower-cased name, so the table entry removed is whatever is stored under
        // that name; when the name is absent, the tree is left alone and no event fires.
        if (existsVariable(variable.getName())) {
            variables.remove(variable.getName().toLowerCase());
            project.getVariableTree().removeItem(variable);
            if (fireProperties) {
                firePropertyChange(ModelVariable.VARIABLE_DELETE_EVENT, variable, null);
            }
        }
    }

    public ModelVariable getVariable(final String name) {
        return variables.get(name.toLowerCase());
    }

    public List<ModelVariable> getVariables() {
        // A fresh list each call, in Hashtable iteration order rather than insertion order.
        List<ModelVariable> varList = new ArrayList<ModelVariable>();

        for (ModelVariable variable : variables.values()) {
            varList.add(variable);
        }
        return varList;
    }

    public List<Exception> storeManagerToDocument(List<ModelVariable> variablesList, final TranslatorsUtilities utils) throws Exception {
        String path = this.project.getPath() + varsPath;
        // The folder's old contents are cleared only when the path contains the manager's
        // identifier; otherwise old files stay.
        if(path.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getIdentifier())) {
            FileUtils.deepDeleteDirExceptRoot(path);
        }
        List<Exception> listException = new ArrayList<Exception>();
        // Each failing save is caught and collected so the rest still get written; an empty result
        // means every save succeeded.
        for (ModelVariable variable : variablesList) {
            try {
                VariableTranslator.save(project, path, variable);
            } catch (Exception e) {
                listException.add(e);
            }
        }
        return listException;
    }

    public List<Exception> storeManagerToDocument(final TranslatorsUtilities utils) throws Exception {
        // Saves the project's variable list, not this manager's table.
        return storeManagerToDocument(project.getVariables(), utils);
    }

    public void loadManagerFromDocument(final TranslatorsUtilities utils) throws Exception {
        String oldPath = project.getPath() + File.separator + "variables" + ".xml";

        // For example, made with 3.4.0 uses the 350 loader, 4.5.0 the 450 loader, and 5.0.0 or
        // later the per-file folder.
        if (utils.getMadeWithVersion().compareTo(new Version(3, 5, 0)) < 0) {
            GlobalVariablesLoader.loadVariables_350(new File(oldPath), utils);
        } else if (utils.getMadeWithVersion().compareTo(new Version(5, 0, 0)) < 0) {
            GlobalVariablesLoader.loadVariables_450(new File(oldPath), utils);
        } else {
            
        	File f = new File(this.project.getPath() + File.separator + "variables");
            if (f.exists()) {
                File[] varFiles = f.listFiles();
                for (int i = 0; i < varFiles.length; i++) {
                    // Subfolders are skipped; each file becomes one variable added to the project.
                    if (varFiles[i].isFile()) {
                        loadVariable(utils, true, varFiles[i]);
                    }
                }
            }
        }
    }

    public void resetGlobalVariables() {
        List<ModelVariable> listVariables = getVariables();
        
        for (ModelVariable var : listVariables) {
            var.setValue(var.getInitialValue());
        }
    }

    /**
     * Linear scan by UUID; null when no variable matches.
     */
    public ModelVariable getVariableFromId(String variableID) {
        for (String t : this.variables.keySet()) {
            if (variables.get(t).getUuid().equals(variableID)) {
                return variables.get(t);
            }
        }

        return null;
    }

    public ModelVariable loadVariable(final TranslatorsUtilities utils, boolean addToProject, File file) throws Exception {
        ModelVariable var = null;

        // A null or missing file gives null and adds nothing.
        if (file != null && file.exists()) {
            var = VariableTranslator.load(file.getPath(), utils);

            if (addToProject) {
                addVariable(var);
            }
        }

        return var;
    }
}
