/*
 * Reads "variable" elements from an XML file into ModelVariable objects. Each one is stored in
 * ProjectState under its id attribute and added to the model's variable tree. The variables are
 * also returned in document order.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class VariableLoader {

    public static List<ModelVariable> loadVariables(File file, ProjectState projectState) throws Exception {
        List<ModelVariable> variableList = new ArrayList<ModelVariable>();
        Element root = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getPath()).getRootElement();

        List<Element> children = root.getChildren("variable");

        for(Element element : children) {
            String fontName = element.getChildText("name");
            String value = element.getChildText("value");
            String id = element.getAttributeValue("id");

            // fontName holds the name child's text, which becomes the variable's name.
            ModelVariable variable = new ModelVariable(fontName, value, projectState.getModel());
            variable.setUuid(id);

            // The id attribute is used both as the uuid and as the ProjectState key, so later
            // lookups by that id reach this variable.
            projectState.putElement(id, variable);
            projectState.getModel().getVariableTree().addItem(variable);

            variableList.add(variable);
        }

        return variableList;
    }

}
