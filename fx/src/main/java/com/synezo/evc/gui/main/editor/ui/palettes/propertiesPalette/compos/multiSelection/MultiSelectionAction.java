package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.paste.PasteComponentOperation;
import com.synezo.evc.utils.svg.toPath.PathConverter;
import com.synezo.evc.utils.svg.toPath.TextPathConverter;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An action working on several selected shapes through their paths.
 */
public interface MultiSelectionAction {

    /**
     * Returns the elements as paths, in the same order and number. A path is kept as it is. Any
     * other element is converted by PathConverter; when that gives no single path, its outline is
     * taken instead, with the element's appearance. A converted path belongs to the container of
     * the reference element. For an element that sits in a container, an operation replacing it
     * there by its path is added to operations, so that running the operations puts the paths in
     * place of the originals.
     */
    default List<ModelElement> convertToPaths(List<ModelElement> elements, List<Operation> operations, ModelElement reference) {
        List<ModelElement> paths = new ArrayList<>();
        for (ModelElement element : elements) {
            if (element instanceof PathModel) {
                paths.add(element);
                continue;
            }

            PathConverter converter = new PathConverter();
            ModelElement path = converter.convertToPath(element);
            if (!(path instanceof PathModel)) {
                path = (ModelElement) new TextPathConverter().convertToPath(element);
                converter.copyAppearance(path, element);
            }
            ((ActionComponent) path).setParent(((ActionComponent) reference).getActionType());

            if (((ActionComponent) element).getActionType() != null) {
                EvcBaseOperation replaceOperation = new PasteComponentOperation(element);
                replaceOperation.getSettings().setParameter(ParameterKeyType.MODEL.name(), path);
                operations.add(replaceOperation);
            }
            paths.add(path);
        }
        return paths;
    }
}
