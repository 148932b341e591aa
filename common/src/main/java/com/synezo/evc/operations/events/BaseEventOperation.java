/*
 * Base for event operations: it keeps the project model of the edited element. It offers the
 * events property as an editable entry when the first processed model is a canvas component that
 * already has events.
 */
package com.synezo.evc.operations.events;

import com.synezo.util.datamanage.ComponentUtils;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationMarker;
import com.synezo.evc.operations.EntryProvider;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ElementUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * Base class for the operations on events.
 *
 *
 */
public abstract class BaseEventOperation
    extends    EvcBaseOperation
    implements OperationMarker, EntryProvider {

    protected EVCProjectModel projectModel;


    public BaseEventOperation(final ModelElement objectToEdit) {
        super(objectToEdit);
        // Resolved once at construction; subclasses read screens and business objects from it.
        projectModel = ComponentUtils.getProjectModel(objectToEdit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel() {
        return null;
    }


    @Override
    public List<LocalizedProperty> getEntries() {
        final List<LocalizedProperty> entries = new ArrayList<LocalizedProperty>();
        // Only the first model to process is checked, so the list must not be empty or get(0)
        // throws. Other selected models never add entries.
        if (getModelsToProcess().get(0) instanceof CanvasComponentModel
                                        && ((CanvasComponentModel) getModelsToProcess().get(0)).getEvents().hasEvents()) {
            entries.add(SpecificGraphicalLookProperty.P_EVENTS);
        }
        return entries;
    }
}
