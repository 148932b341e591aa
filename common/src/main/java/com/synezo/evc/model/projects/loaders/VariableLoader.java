/*
 * Loads and saves the project's variables, each as one xml file named by its UUID in the variables
 * subfolder. loadAll reads projects older than 5.0.0 from a single variables.xml through a
 * separate translator, and otherwise defers to the ProjectLoader default. loadFile2 reads one file
 * through loadVariable, which registers the variable in the state by id and places it in the
 * variable tree. Saving first deletes the old files, then writes every current variable with its
 * tree position so the load can restore it.
 */
package com.synezo.evc.model.projects.loaders;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.teamwork.ResourceVersionMap;
import com.synezo.evc.model.teamwork.TeamworkFileNames;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.datamanage.SuffixFilter;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * A VariableLoader loads variables
 *
 *
 */
public class VariableLoader implements ProjectLoader<ModelVariable> {
  public static final String VARIABLES_DIR = "variables";

  /**
   * The result ends with a separator, which saveVariable needs because it appends the file name
   * straight to the directory it is given.
   */
  public static String getVariablesDirectory(EVCProjectModel project) {
    return ((ProjectItem) project).getDescription() + File.separator + VARIABLES_DIR + File.separator;
  }

  public static List<Exception> saveVariables(List<ModelVariable> variables, List<ModelVariable> oldVariables, String dirname, ProjectState state) throws SiteXmlSchemaException, IOException {
    List<Exception> exceptions = new ArrayList<>();
    // Old files are deleted only when the target path contains the project manager's identifier.
    // Deletion runs before any write, so a variable in both lists is removed and then rewritten.
    if (dirname.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getIdentifier())) {
      //Saving in project directory, we clean variables folder
      for (ModelVariable var : oldVariables) {
        String filename = dirname + File.separator + var.getUuid() + ".xml";
        FileUtils.deepDelete(filename);
      }
    }

    // Each variable is saved in its own try, so one failure is recorded and the rest are still
    // written.
    for (ModelVariable var : variables) {
      try {
        saveVariable(state.getModel(), dirname, var, exceptions);
      } catch (Exception e) {
        exceptions.add(e);
      }
    }
    return exceptions;
  }

  @Override
  public List<ModelVariable> loadAll(ProjectState state, ResourceVersionMap resVersions) throws Exception {
    List<ModelVariable> variables = new ArrayList<>();
    String dirname = ((ProjectItem) state.getModel()).getDescription();
    String filename = dirname + File.separator + "variables.xml";
    // The version picks the format. For example, a 4.9.x project reads description/variables.xml,
    // while 5.0.0 and later use one file per variable.
    if (state.getSettings().compareTo(new ProjectVersion(5, 0, 0)) < 0) {
      variables = com.synezo.evc.model.oldTranslators.VariableLoader.loadVariables(new File(filename), state);
    } else {
      variables = ProjectLoader.super.loadAll(state, resVersions);
    }
    return variables;
  }

  @Override
  public ModelVariable loadFile2(ProjectState state, boolean isMaster, File file) throws Exception {
    ModelVariable var = null;
    // A null or nonexistent file gives null, not an exception.
    if (file != null && file.exists()) {
      var = loadVariable(file.getPath(), state);
    }
    return var;
  }

  public static void saveVariable(EVCProjectModel projectModel, String variablesDirName, ModelVariable var, List<Exception> exceptions) throws Exception {
    Element varElement = new Element("variable");
    DocumentWriter.writeId(var, varElement, exceptions);

    Element nameElement = new Element("name");
    // The name is written as it is, without the supplier-and-default handling used for the value.
    nameElement.setText(var.getName());
    varElement.addContent(nameElement);

    // The initial value is cast to String and stripped of characters XML cannot hold, with an
    // empty string as the fallback.
    DocumentWriter.addTextElement("value", varElement, () -> XMLUtils.removeUnsupportedChars((String) var.getInitialValue()), "", exceptions);
    // the variable's place in the variable tree, which loadVariable reads back (the root's children have an empty parent)
    AbstractFolder node = projectModel.getVariableTree().getWrapperNode(var);
    // A variable with no tree node is saved without parentCode and folderPosition, and
    // loadVariable then adds it to the main folder.
    if (node != null) {
      varElement.addContent(new Element("parentCode").setText(node.getParentUuid()));
      varElement.addContent(new Element("folderPosition").setText(Integer.toString(node.getIndex())));
    }

    String varFileName = var.getUuid() + ".xml";

    Document doc = new Document(varElement);
    // The path is the directory string followed directly by uuid.xml, with no separator added.
    WriterFactory.getWriterFactory().getWriter().writeFile(variablesDirName + varFileName, doc);
  }

  public static ModelVariable loadVariable(String filePath, ProjectState state) throws Exception {
    Document document = LoaderFactory.getLoaderFactory().getLoader().loadFile(filePath);
    Element element = document.getRootElement();

    String name = element.getChildText("name");
    String value = element.getChildText("value");
    // The identifier is read from the root's id attribute, not from a child element.
    String code = element.getAttributeValue("id");
    ModelVariable var = new ModelVariable(name, value, state.getModel());
    var.setUuid(code);
    // The variable is registered in the state before tree placement, so it stays reachable by id
    // even if the insertion below throws.
    state.putElement(code, var);

    String parentCode = element.getChildText("parentCode");
    String folderPosition = element.getChildText("folderPosition");

    // folderPosition must be present whenever parentCode is, because Integer.parseInt on a missing
    // value throws NumberFormatException.
    if (parentCode != null) {
      //There is parent data. It has to be added to its corresponding folder
      state.getModel().getVariableTree().insertVariable(var, Integer.parseInt(folderPosition), parentCode);
    } else {
      //There is no parent data. When the basic information is correctly loaded it is added to the Main Folder
      state.getModel().getVariableTree().addVariable(var);
    }
    return var;
  }

  @Override
  public HashMap<String, File> findProjectFiles(EVCProjectModel projectModel, ProjectState state) {
    HashMap<String, File> files = new HashMap<>();
    String dirname = ((ProjectItem) projectModel).getDescription() + File.separator + getFolderName();
    File dir = new File(dirname);
    // Returns the xml files of the variables subfolder keyed by base name. A missing folder gives
    // an empty map, subdirectories are skipped, and a later file replaces an earlier one with the
    // same base name.
    if (dir.exists()) {
      File[] listOfFiles = dir.listFiles(new SuffixFilter("xml"));
      for (int i = 0; i < listOfFiles.length; i++) {
        if (listOfFiles[i].isFile()) {
          String baseName = TeamworkFileNames.baseName(listOfFiles[i]);
          files.put(baseName, listOfFiles[i]);
        }
      }
    }
    return files;
  }

  /**
   * Gives the subfolder that findProjectFiles scans.
   */
  public String getFolderName() {
    return VARIABLES_DIR;
  }

}
