/*
 * Binds an attribute form to the business object given as the first parameter of doOperation. A
 * form that is already a SelectBOAttribute just gets its business object swapped, and the old one
 * is kept for undo. Any other form is replaced by a new SelectBOAttribute that copies its look,
 * takes over its events and user id and is inserted after the same neighbour, while the old form
 * is removed. Items styled "radiobutton" or "checkbox" are then resized from their default values.
 * undo and redo use newItem to tell the two paths apart.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.FigureUtilities;

/**
 * Operación que asocia un formulario de atributo a un nuevo objeto de negocio.
 */
public class MoveAttributeFormToBusinessObject extends Operation {

    /**
     * Nuevo objeto de negocio.
     */
    private BusinessObject newBusinessObject;

    /**
     * Objeto de negocio inicial.
     */
    private BusinessObject originalBusinessObject;

    /**
     * Formulario a mover al nuevo objeto de negocio.
     */
    private AttributeForm attributeForm;

    /**
     * Group holding the form, read again at the start of each doOperation.
     */
    private AbstractItemGroup parentGroup;

    /**
     * Replacement selector, or null when the form was already a selector and was changed in place.
     */
    private SelectBOAttribute newItem;
    
    /**
     * Size of the affected item before any resizing, which undo writes back when it differs.
     */
    private EVCDimension originalSize;
    
    /**
     * Constructor de la clase MoveAttributeFormToBusinessObject
     * @param model modelo sobre el que tiene efecto la operacion.
     */
    public MoveAttributeFormToBusinessObject(AbstractModel model){

        super(model);

        // The model must be both an AttributeForm and a CategoryItem, since both casts run here.
        this.attributeForm = (AttributeForm) model;
        this.parentGroup = ((CategoryItem) model).getParentItemGroup();
    }


    /**
     * Método doOperation de la clase MoveAttributeFormToBusinessObject
     *
     * {@inheritDoc}
     */
     @Override
    public int doOperation(List params) {

       // newItem is reset so an in-place run is not mistaken for a replacement left by an earlier
       // run.
       newItem = null;
       int index = 0;
       // The first parameter must hold a BusinessObject, the type getParametersToShow declares for
       // it.
       newBusinessObject = (BusinessObject) ((OperationParameter)params.get(0)).getValue();
       this.parentGroup = this.attributeForm.getParentItemGroup();

       // Returns 2 with nothing changed when the form is not a CategoryItem.
       if (!(attributeForm instanceof CategoryItem))
           return 2;

       if (!(attributeForm instanceof SelectBOAttribute)){

           // The position is read before the form is removed so the new item can go after the same
           // neighbour; the new selector is built with pop-up set to false.
           index = parentGroup.getIItems().indexOf(attributeForm);
           newItem = new SelectBOAttribute(attributeForm.isEditable(), parentGroup, newBusinessObject, false);
           newItem.setStyle(attributeForm.getStyle());
           newItem.setOrientation(((CategoryItem) attributeForm).getOrientation());
           newItem.setAttType(attributeForm.getAttType());
           newItem.setEditable(attributeForm.isEditable());
           newItem.setPosition(attributeForm.getPosition());
           newItem.setSize(attributeForm.getSize());
           newItem.setLookNFeel(attributeForm.getLookNFeel());

           attributeForm.remove();

       }
       else{
           originalBusinessObject = ((SelectBOAttribute) attributeForm).getBusinessObject();
           ((SelectBOAttribute) attributeForm).setBusinessObject(newBusinessObject);
       }
       if (newItem != null){

           // Events move to the new item by copy, then retargeting of references, then removal of
           // the old form's references.
           EventsUtils.cloneEvents(attributeForm, newItem);
           EventsUtils.reTargetEvents(attributeForm, newItem);
           EventsUtils.removeEventsReferences(attributeForm);
           newItem.freeId();
           newItem.setUserId(attributeForm.getUserId());

           if (index > 0)
               parentGroup.addIItem(newItem, parentGroup.getIItems().get(index - 1));
           else
               parentGroup.addIItem(newItem);
           this.addRedoProperty(new PropertyChangeRecord(parentGroup, "add child"));
       }
       // The size is saved before resizing; on the replacement path it is the size copied from the
       // form.
       if (newItem != null)
           originalSize = new EVCDimension(((GraphicalLook)newItem).getSize());
       else
           originalSize = new EVCDimension(((GraphicalLook)attributeForm).getSize());
       if (newItem != null) {

           // Only styles whose string form is "radiobutton" or "checkbox" are resized, and a
           // dimension record follows so the view updates.
           if (newItem.getStyle().toString().compareTo("radiobutton") == 0 || newItem.getStyle().toString().compareTo("checkbox") == 0){
               this.resizeItem(newItem);
               this.addRedoProperty(new PropertyChangeRecord(newItem, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
           }
       }else if (attributeForm.getStyle().toString().compareTo("radiobutton") == 0 || attributeForm.getStyle().toString().compareTo("checkbox") == 0){
           this.resizeItem((CategoryItem) attributeForm);
           this.addRedoProperty(new PropertyChangeRecord(attributeForm, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
       }

       // An in-place change refreshes the layout of the form's container; a replacement has
       // already posted an add-child record instead.
       if (newItem == null ){
           this.addRedoProperty(new PropertyChangeRecord(attributeForm.getContainerParent(), "_layout"));
       }

       return 0;
    }

     /**
      * Método resizeItem de la clase MoveAttributeFormToBusinessObject
      *
      * @param item item a redimensionar.
      */
    private void resizeItem(CategoryItem item){

        // The item must be a SelectBOAttribute, since its default values are read through that
        // cast. When getOrientation is false, the height is 20 per value, so 3 values give 60 and
        // no values fall back to 20, with the width unchanged.
        if (!item.getOrientation()) {

            int height = (20 * (((SelectBOAttribute) item).getDefaultValue()).size());
            if (height == 0)
                height = 20;
            item.setSize(item.getSize().width, height);

        } else if (item.getOrientation()) {

            // When getOrientation is true, each value adds its text width in verdanaSmall plus 30;
            // widths 40 and 50 give 70 + 80 = 150, an empty list falls back to 20, and the height
            // becomes 20.
            int width = 0;
            String maxValue = "";
            for (int i = 0; i < ((SelectBOAttribute) item).getDefaultValue().size(); i++) {

                width += FigureUtilities.getTextExtents(((SelectBOAttribute) item).getDefaultValue().get(i),
                        GefUtilities.verdanaSmall).width + 30;

            }
            if (width == 0)
                width = 20;

            item.setSize(width, 20);
        }
    }

    @Override
    public List getParametersToShow() {

        // One parameter is offered: an unlabelled, optional, editable BusinessObject choice, whose
        // chosen value arrives as the first entry of doOperation's list.
        Vector<OperationParameter> params = new Vector<OperationParameter>();
        addParameter(params, "", BusinessObject.class, "", "", false, false);

        return params;
    }

    /**
     * Método addParameter de la clase MoveAttributeFormToBusinessObject
     *
     * @param params parámetros necesarios.
     * @param label propiedad de la etiqueta.
     * @param outputClass clase de salida del método.
     * @param value valor.
     * @param paText texto asociado.
     * @param required booleano que indica si se necesita o no.
     * @param read booleano que indica si es nueva o de lectura.
     */
    protected void addParameter(Vector params, String label, Class outputClass, String value, String paText,
                                 boolean required, boolean read) {

        // Builds the parameter from the given fields and appends it to params.
        OperationParameter param = new OperationParameter();
        param.setName(label);
        param.setType(outputClass);
        param.setValue((Object) value);
        param.setText((Object) paText);
        param.setRequired(required);
        param.setReadOnly(read);
        params.add(param);
    }

    /**
     * Método undo de la clase MoveAttributeFormToBusinessObject
     *
     *{@inheritDoc}
     */
    @Override
    public int undo() {

        // With a replacement, it is removed, restore is called on the original form, references
        // are retargeted back and the replacement's own are removed; otherwise the saved business
        // object is set again.
        if (newItem != null) {
            newItem.remove();
            attributeForm.restore();
        }
        else
            ((SelectBOAttribute) attributeForm).setBusinessObject(originalBusinessObject);

        if (newItem != null) {
            EventsUtils.reTargetEvents(newItem, attributeForm);
            EventsUtils.restoreEventsReferences(attributeForm);
            EventsUtils.removeEventsReferences(newItem);
        }
        // The saved size is written back only when the form's current size differs, with a
        // dimension record so the view updates.
        if (!originalSize.equals(new EVCDimension(((GraphicalLook)attributeForm).getSize()))){
            ((GraphicalLook)attributeForm).setSize(originalSize);
            addUndoProperty(new PropertyChangeRecord(attributeForm, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
        }
        if (attributeForm != null)
            this.addUndoProperty(new PropertyChangeRecord(attributeForm.getContainerParent(), "_layout"));

        return 0;
    }

    /**
     * Método redo de la clase MoveAttributeFormToBusinessObject
     *
     *{@inheritDoc}
     */
    @Override
    public int redo() {

        // With a replacement, the swap of doOperation is repeated using the stored item; in place,
        // the new business object is set again and "radiobutton" or "checkbox" styles are resized
        // from the new defaults.
        if (newItem != null) {

            attributeForm.remove();
            newItem.restore();
            EventsUtils.reTargetEvents(attributeForm, newItem);
            EventsUtils.restoreEventsReferences(newItem);
            EventsUtils.removeEventsReferences(attributeForm);
        }
        else {
            ((SelectBOAttribute) attributeForm).setBusinessObject(newBusinessObject);
            if (attributeForm.getStyle().toString().compareTo("radiobutton") == 0 || attributeForm.getStyle().toString().compareTo("checkbox") == 0)
                this.resizeItem((CategoryItem) attributeForm);
        }

        return 0;
    }

    /**
     * Método canRedo de la clase MoveAttributeFormToBusinessObject
     *
     *{@inheritDoc}
     */
    @Override
    public boolean canRedo() {
        return true;
    }

    /**
     * Método getType de la clase MoveAttributeFormToBusinessObject
     *
     *{@inheritDoc}
     */
    @Override
    public int getType() {
        // Type code 7.
        return 7;
    }

    /**
     * Método getSelectionModels de la clase MoveAttributeFormToBusinessObject
     *
     *{@inheritDoc}
     */
    @Override
    public List<AbstractModel> getSelectionModels() {

        // Selects the replacement when there is one, else the form itself.
        List<AbstractModel> models = new ArrayList<AbstractModel>();

        if (newItem != null)
            models.add((AbstractModel) newItem);
        else
            models.add(attributeForm);

        return models;
    }

}
