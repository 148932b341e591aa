package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts;

import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.Money;
import com.synezo.evc.model.businessObjects.Percentage;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.style.Password;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * The implementation of the Factory interface which provides the attribute
 * EditParts. This Factory will determine the correct type of EditPart to
 * create for a model object.
 *
 * @see EditPart
 * @see EditPartFactory
 */
public class AttributeEditPartFactory implements EditPartFactory {

    /**
     * Maps an object to an EditPart.
     *
     * @param context The parent EditPart used to create a new child
     * @param model   The Object for which an EditPart is to be fetched
     */
    public EditPart createEditPart(EditPart context, Object model) {
        // The checks are not exclusive. When a model matches several types, the last matching
        // check decides the edit part, so their order matters.
        EditPart part = null;
        if (model instanceof AttributeForm) {
            part = new AttributeFormEditPart();
        }
        if (model instanceof TextObj) {
            part = new TextEditPart2();
        }
        // Fully qualified to avoid a clash with java.lang.Boolean; Number below likewise.
        if (model instanceof com.synezo.evc.model.businessObjects.Boolean) {
            part = new CheckBoxEditPart();
        }
        if (model instanceof Money) {
            part = new TextEditPart2();
        }
        if (model instanceof com.synezo.evc.model.businessObjects.Number) {
            part = new TextEditPart2();
        }
        if (model instanceof Category) {
            part = new ComboCategoryEditPart();
        }
        if (model instanceof Percentage) {
            part = new TextEditPart2();
        }
        if (model instanceof Date) {
            part = new DateEditPart();
        }
        // Checked last, so a Password that is also one of the earlier types gets a
        // TextBoxEditPart.
        if (model instanceof Password) {
            part = new TextBoxEditPart();
        }
        // Unmatched model types return null, and no model is set.
        if (part != null) {
            part.setModel(model);
        }
        return part;
    }
}
