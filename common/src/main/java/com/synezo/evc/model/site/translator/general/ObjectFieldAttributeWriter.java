/*
 * Writes a component's attribute binding into a JDOM element as four child text elements: the name
 * and UUID of the data master that owns the bound field, then the field's own name and UUID.
 * Nothing is written unless both UUIDs resolve through the project state, and failures go into the
 * caller's exception list instead of being thrown.
 */
package com.synezo.evc.model.site.translator.general;

import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

public interface ObjectFieldAttributeWriter <T extends AttributedComponent>
{
    /**
     * Writes attribute binding info
     *
     * @param elem   the element to write in
     */
    default void writeObjectFieldAttributes(T comp, org.jdom2.Element elem, List<Exception> exceptions, ProjectState state)
    {
        if (comp.getAttributeBinding() != null)
        {
            try
            {
                String objId = state.getElementUuid(comp.getAttributeBinding().getDataMaster());
                String fieldId = state.getElementUuid(comp.getAttributeBinding());

                // Both ids must resolve; a binding whose master or field is unknown to the state
                // leaves the element unchanged.
                if (objId != null && fieldId != null)
                {
                    DocumentWriter.addTextElement("object", elem, () -> comp.getAttributeBinding().getDataMaster().getName(), "", exceptions);
                    DocumentWriter.addTextElement("objectID", elem, () -> objId, ModelElement.generateUuid(), exceptions);
                    DocumentWriter.addTextElement("field", elem, () -> comp.getAttributeBinding().getName(), "", exceptions);
                    DocumentWriter.addTextElement("fieldID", elem, () -> fieldId, ModelElement.generateUuid(), exceptions);
                }
            } catch (Exception e)
            {
                exceptions.add(e);
            }
        }
    }



}
