/*
 * Changes the general settings of a form item inside an action element's item group, and swaps the
 * item for a different kind of item when the requested type differs from the current one.
 * doOperation reads the named parameters and snapshots the item in saveOriginalState. It then
 * either edits the item in place or builds a SimpleCategoryItem, ObjectAttributeCategoryItem or
 * SelectBOAttribute that takes over the old item's look, events, comments, user id and uuid, and
 * is inserted into the container after its former neighbour. undo and redo rely on the fields
 * filled by doOperation: when modifiedItem and originalItem differ they swap the two items in the
 * group and in their business-object or attribute links, otherwise they write back the saved or
 * the requested setting values.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.SelectBOAttribute;
import com.synezo.evc.model.actions.SimpleCategoryItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

/**
 * Operación de modificación de parámetros generales de un atributo
 * seleccionador de objeto integrado en un formulario de un
 * elemento de acción.
 */
public class ModifySelectBOAttributeOperation extends Operation {

    /**
     * modelo del item modificado.
     */
    private CategoryItem modifiedItem;

    /**
     * grupo padre del item modificado.
     */
    private AbstractItemGroup parentGroup;

    /**
     * Container the replacement item is added into after a type change; taken from the item at
     * construction, while removal and the neighbour lookup go through parentGroup.
     */
    private IItemContainer container;

    /**
     * proyecto padre de la operación.
     */
    private EVCProjectModel project;

    /**
     * Literales con las claves para las cadenas soportadas por internacionalización.
     */
    private ResourceBundle operationsBundle;

    /**
     * Literales con las claves para los parámetros de operaciones soportados por internacionalización.
     */
    private ResourceBundle parametersBundle;

    /**
     * Literales con las claves para las excepciones soportadas por internacionalización.
     */
    private ResourceBundle exceptionsBundle;

    /**
     * Atributo de objeto al cual pertenecía el item
     * antes de realizar la operación (en caso de ser un atributo de objeto).
     */
    private ObjectAttribute originalAttribute;

    /**
     * Objeto de negocio cuyos atributos aparecían en el seleccionador
     * antes de realizar la operación.
     */
    private BusinessObject originalBusinessObject;

    /**
     * Lista de valores por defecto para el item original (en caso de ser
     * un atributo simple).
     */
    private List<String> originalDefaultValues;


    /**
     * Lista de valores por defecto para el item modificado (en caso de ser
     * un atributo simple).
     */
    private List<String> newDefaultValues;

    /**
     * Lista de valores seleccionados por defecto.
     */
    private List<String> defaultSelectedValues;

    /**
     * Lista original de valores seleccionados por defecto.
     */
    private List<String> originalSelectedValues;

    /**
     * Valores a aplicar al atributo.
     */
    private String[] values;

    /**
     * Tipo de atributo.
     */
    private String attributeType;

    /**
     * Nuevo valor del estilo del atributo (para aplicar la operacion).
     */
    private Style newStyle;

    /**
     * Nuevo valor de si el atributo es editable.
     */
    private boolean newEditable;

    /**
     * Valor antiguo de si el atributo es editable.
     */
    private boolean originalEditable;


    /**
     * Item original.
     */
    private CategoryItem originalItem;

    /**
     * Orientation flag requested by the parameters and the one saved before the change, in the
     * form returned by the item's getOrientation.
     */
    private boolean newOrientation;
    private boolean originalOrientation;
    /**
     * Style saved from getAttributeStyle before the change; undo writes it back and doOperation
     * compares it by reference with newStyle.
     */
    private Style originalStyle;
    /**
     * Pop-up flag read from an original SelectBOAttribute in saveOriginalState and passed to the
     * replacement when the type changes to SelectBOAttribute; it is not set for other kinds.
     */
    private boolean popUp;
    /**
     * Business object looked up by uuid from the values array; redo reapplies it to an in-place
     * SelectBOAttribute only when the lookup found one.
     */
    private BusinessObject targetBusinessObject;
    /**
     * Attribute found by name on targetBusinessObject and linked to an
     * ObjectAttributeCategoryItem; redo reapplies it when it is not null.
     */
    private ObjectAttribute targetAttribute;
    /**
     * Attribute the replaced item was linked to, from which the item is detached when it is
     * swapped.
     */
    private ObjectAttribute currentAttribute;

    /**
     * Constructor de la clase ModifySelectBOAttributeOperation
     * @param model modelo sobre el que tiene efecto la operacion.
     */
    public ModifySelectBOAttributeOperation(AbstractModel model) {

        // The model must be a CategoryItem with a parent item group, since both casts and
        // getProject run here; the three bundles are resolved once, with the locale current at
        // construction.
        super(model);

        this.parentGroup = ((CategoryItem) model).getParentItemGroup();
        this.container = ((CategoryItem)model).getContainerParent();
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());

        this.modifiedItem = (CategoryItem) model;

        // These snapshot lists start empty; saveOriginalState fills them on each run.
        originalDefaultValues = new ArrayList<String>();
        originalSelectedValues = new ArrayList<String>();

        project = parentGroup.getProject();
    }


    /**
     * Método doOperation de la clase ModifySelectBOAttributeOperation
     *
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
     @Override
    public int doOperation(List<OperationParameter> params) {

         clearValues(params);

        // A null or empty parameter list changes nothing: label is set to the localized
        // wrongOpList message and -2 is returned.
        if (params != null && !params.isEmpty()) {



            int index = 0;

            CategoryItem refreshItem = null;
            // Parameters are read before the snapshot, and the snapshot is taken before any
            // change, so undo sees the item as it was.
            readParameters(params);

            saveOriginalState();

            // classType is the simple name of the current item's kind and stays empty for any
            // other kind; since every string ends with the empty string, no replacement is made
            // then. Example: a SelectBOAttribute with attributeType "SimpleCategoryItem" gives
            // classType "SelectBOAttribute", endsWith fails, and the item is replaced.
            String classType = "";
            if (originalItem instanceof SimpleCategoryItem)
                classType = "SimpleCategoryItem";
            else if (originalItem instanceof ObjectAttributeCategoryItem)
                classType = "ObjectAttributeCategoryItem";
            else if (originalItem instanceof SelectBOAttribute)
                classType = "SelectBOAttribute";


            if (!attributeType.endsWith(classType)) {
                // The position is read before removal so the replacement can go after the same
                // neighbour.
                index = parentGroup.getIItems().indexOf(modifiedItem);
                parentGroup.removeIItem(modifiedItem);
                addRedoProperty(new PropertyChangeRecord(parentGroup, "remove child"));
                // The uuid is kept so the replacement takes over the old item's uuid at the end of
                // this block.
                String uuid = modifiedItem.getUuid();

                // The old item is detached from what it points at: its business object for a
                // selector, its object attribute otherwise.
                if (modifiedItem instanceof SelectBOAttribute)
                    (((SelectBOAttribute) modifiedItem).getBusinessObject()).removeCategoryItem((SelectBOAttribute)modifiedItem);
                else {
                    currentAttribute = modifiedItem.getObjectAttribute();
                    if (currentAttribute != null)
                        currentAttribute.removeItemForm(modifiedItem);
                }

                refreshItem = null;
                // Each kind of replacement copies style, orientation, attribute type, editable
                // flag, position, size and look from the old item; originalEditable passed to the
                // constructor equals the copied editable flag, since both come from the same item.
                if (attributeType.compareTo("SimpleCategoryItem") == 0) {
                    refreshItem = new SimpleCategoryItem(originalEditable, parentGroup);
                    refreshItem.setStyle(modifiedItem.getStyle());
                    refreshItem.setOrientation(modifiedItem.getOrientation());
                    refreshItem.setAttType(modifiedItem.getAttType());
                    refreshItem.setEditable(modifiedItem.isEditable());
                    refreshItem.setPosition(modifiedItem.getPosition());
                    refreshItem.setSize(modifiedItem.getSize());
                    refreshItem.setLookNFeel(modifiedItem.getLookNFeel());

                    // A simple item takes the whole values array, in order, as its default values.
                    List lista = new ArrayList();
                    for (int i = 0; i < values.length; i++) {

                        lista.add(values[i]);
                    }
                    ((SimpleCategoryItem)refreshItem).setDefaultValue(lista);
                }
                else if (attributeType.compareTo("ObjectAttributeCategoryItem") == 0) {
                    refreshItem = new ObjectAttributeCategoryItem(originalEditable, parentGroup);
                    refreshItem.setStyle(modifiedItem.getStyle());
                    refreshItem.setOrientation(modifiedItem.getOrientation());
                    refreshItem.setAttType(modifiedItem.getAttType());
                    refreshItem.setEditable(modifiedItem.isEditable());
                    refreshItem.setPosition(modifiedItem.getPosition());
                    refreshItem.setSize(modifiedItem.getSize());
                    refreshItem.setLookNFeel(modifiedItem.getLookNFeel());

                    // For an attribute item values[0] is the attribute name and values[1] the
                    // business object uuid; the link is made both ways, through addItemForm and
                    // setObjectAttribute.
                    String boUuid = values[1];
                    String attName = values[0];
                    targetBusinessObject = project.getBusiness_objects_manager().getBusinessObject(boUuid);
                    targetAttribute = targetBusinessObject.getObjectAttribute(attName);
                    targetAttribute.addItemForm(refreshItem);
                    refreshItem.setObjectAttribute(targetAttribute);
                }
                else if (attributeType.compareTo("SelectBOAttribute") == 0) {

                    // For a selector values[0] is the business object uuid, and popUp carries over
                    // the flag saved from an original selector.
                    String boUuid = values[0];
                    targetBusinessObject = project.getBusiness_objects_manager().getBusinessObject(boUuid);
                    refreshItem = new SelectBOAttribute(originalEditable, parentGroup, targetBusinessObject, this.popUp);
                    refreshItem.setStyle(modifiedItem.getStyle());
                    refreshItem.setOrientation(modifiedItem.getOrientation());
                    refreshItem.setAttType(modifiedItem.getAttType());
                    refreshItem.setEditable(modifiedItem.isEditable());
                    refreshItem.setPosition(modifiedItem.getPosition());
                    refreshItem.setSize(modifiedItem.getSize());
                    refreshItem.setLookNFeel(modifiedItem.getLookNFeel());
                }
                // Events are copied to the replacement, references to the old item are retargeted
                // to it, and the old item's own references are removed, in that order; comments
                // move over the same way when the old item is commentable.
                EventsUtils.cloneEvents(modifiedItem, refreshItem);
                EventsUtils.reTargetEvents(modifiedItem, refreshItem);
                EventsUtils.removeEventsReferences(modifiedItem);
                if (modifiedItem.isCommentable()) {
                    Utils.transferCommentables(modifiedItem.getCommentable(), refreshItem.getCommentable());
                }
                // After freeId the user id and uuid are copied from the old item; modifiedItem now
                // refers to the replacement while originalItem still holds the old one, and undo
                // and redo tell the two paths apart by comparing these fields.
                refreshItem.freeId();
                refreshItem.setUserId(modifiedItem.getUserId());
                modifiedItem = refreshItem;
                (modifiedItem).setUuid(uuid);
            }


            // From here on settings apply to modifiedItem, which is the replacement if one was
            // built.
            if (newEditable != originalEditable)
                (modifiedItem).setEditable(newEditable);

            // The style is only applied when the type did not change, because a replacement
            // already copied the old style; the check against originalStyle is by reference.
            if (newStyle != originalStyle && attributeType.endsWith(classType))
                (modifiedItem).setStyle(newStyle);

            if (newOrientation != originalOrientation)
                (modifiedItem).setOrientation(newOrientation);

            (modifiedItem).setDefaultSelectedValue(defaultSelectedValues);

            // valuesChanged decides whether the values array is applied; for a simple item whose
            // values equal the saved defaults the update is skipped.
            if (valuesChanged()) {

                if (modifiedItem instanceof SimpleCategoryItem){
                    List lista = new ArrayList();
                    for (int i = 0; i < values.length; i++) {
                        lista.add(values[i]);
                    }
                    // The values are kept in newDefaultValues so redo can reapply the same list.
                    newDefaultValues = new ArrayList<String>();
                    newDefaultValues.addAll((List<String>) lista);
                    ((SimpleCategoryItem) modifiedItem).setDefaultValue(newDefaultValues);

                }
                else if (modifiedItem instanceof ObjectAttributeCategoryItem){
                    String boUuid = values[1];
                    String attName = values[0];
                    targetBusinessObject = project.getBusiness_objects_manager().getBusinessObject(boUuid);
                    targetAttribute = targetBusinessObject.getObjectAttribute(attName);
                    // The attribute link is only replaced when the name resolves on the chosen
                    // business object.
                    if (targetAttribute != null)
                        modifiedItem.setObjectAttribute(targetAttribute);
                }
                else if (modifiedItem instanceof SelectBOAttribute){
                    String boUuid = values[0];
                    targetBusinessObject = project.getBusiness_objects_manager().getBusinessObject(boUuid);
                    if (targetBusinessObject != null)
                        ((SelectBOAttribute) modifiedItem).setBusinessObject(targetBusinessObject);
                }
            }

            // refreshItem is non-null only when a replacement was built, so only then is an item
            // inserted. If the old item was at index 3, the new one goes after the item now at
            // index 2, the same neighbour as before; at index 0 the one-argument addIItem is used.
            if (refreshItem != null) {

                if (index > 0)
                    container.addIItem(modifiedItem, parentGroup.getIItems().get(index - 1));
                else
                    container.addIItem(modifiedItem);

                addRedoProperty(new PropertyChangeRecord(this.container, "add child"));
            }

            // The model the operation was built with gets a refresh record on every successful
            // run.
            addRedoProperty(new PropertyChangeRecord(this.model, "_refresh_properties"));

            return 0;

        } else {
            this.label = exceptionsBundle.getString("wrongOpList");
            return -2;
        }
    }


    /**
     * Método valuesChanged que comprueba si los valores del nuevo item difieren de los del antiguo.
     *
     * @return true si los valores no coinciden.
     */
    private boolean valuesChanged(){

        // Only a simple item's defaults are compared; every other kind always reports a change.
        if (!(modifiedItem instanceof SimpleCategoryItem))
            return true;

        // An empty saved list counts as changed, so a first set of defaults is always applied.
        if (originalDefaultValues == null || originalDefaultValues.isEmpty())
            return true;

        // Example: saved ["a","b"] with values ["a","b"] passes this check and the loop and
        // returns false; values ["a"] returns true here on the size check.
        if (originalDefaultValues.size() != values.length)
            return true;

        for (int i = 0; i < originalDefaultValues.size(); i++){

            // A null entry counts as a change instead of being compared.
            if (values[i] == null)
                return true;
            if (!values[i].equals(originalDefaultValues.get(i)))
                return true;
        }

        return false;
    }

    /**
     * Método saveOriginalState de la clase ModifySelectBOAttributeOperation
     *
     */
    @SuppressWarnings("unchecked")
    private void saveOriginalState() {

        // Called by doOperation after readParameters and before any change; it records the
        // editable flag, item reference, orientation, style and selected values, plus the
        // kind-specific state undo needs.
        originalEditable = modifiedItem.isEditable();

        originalItem = modifiedItem;
        originalOrientation = (modifiedItem).getOrientation();
        originalStyle = modifiedItem.getAttributeStyle();

        originalSelectedValues.addAll(modifiedItem.getDefaultSelectedValue());

        // Only one kind-specific value is saved: defaults for a simple item, the attribute for an
        // attribute item, and the business object and pop-up flag for anything else, which is cast
        // to SelectBOAttribute.
        if (modifiedItem instanceof SimpleCategoryItem){
            originalDefaultValues.clear();
            originalDefaultValues.addAll(((SimpleCategoryItem) modifiedItem).getDefaultValue());
        }
        else if (modifiedItem instanceof ObjectAttributeCategoryItem)
            originalAttribute = ((ObjectAttributeCategoryItem) modifiedItem).getObjectAttribute();
        else{
            originalBusinessObject = ((SelectBOAttribute) modifiedItem).getBusinessObject();
            popUp = ((SelectBOAttribute) modifiedItem).isPopUp();
        }
    }


    /**
     * Método readParameters de la clase ModifySelectBOAttributeOperation
     *
     * @param params lista de parametros (OperationParameter) necesarios.
     */
    @SuppressWarnings("unchecked")
    private void readParameters(List<OperationParameter> params) {

        // Each parameter is matched by name against the localized names in parametersBundle,
        // except defaultValues, which is a literal name; unmatched parameters are ignored, and a
        // field whose parameter is absent keeps its previous value.
        for (OperationParameter param : params) {

            if (param.getName().equals(parametersBundle.getString("attributeEditable")))
                newEditable = ((Boolean) param.getValue()).booleanValue();
            else if (param.getName().equals(parametersBundle.getString("attributeType")))
                attributeType = (String) param.getValue();
            else if (param.getName().equals(parametersBundle.getString("value"))){
                // values must be a String array; its layout depends on attributeType, as used in
                // doOperation.
                values = (String[]) param.getValue();
            }
            else if (param.getName().equals(parametersBundle.getString("style")))
                newStyle = (Style) param.getValue();

            else if (param.getName().equals(parametersBundle.getString("Orientation")))
                newOrientation = ((Boolean) param.getValue()).booleanValue();
            else if (param.getName().equals("defaultValues")){
                // The selected values go into a new list, so later additions to or removals from
                // the parameter's list do not reach this operation.
                defaultSelectedValues = new ArrayList<String>();
                defaultSelectedValues.addAll((List<String>)param.getValue());
            }
        }
    }

    /**
     * Name and title are fixed keys; only the description is looked up in the operations bundle.
     */
    @Override
    public String getName() {
        return "properties";
    }

    @Override
    public String getTitle() {
        return "propertiesAttributeForm";
    }

    @Override
    public String getDescription() {
        return operationsBundle.getString("propertiesAttributeFormDescription");
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * No parameters are offered; callers pass the full list to doOperation.
     */
    @Override
    public List getParametersToShow() {

        return new ArrayList();
    }

    /**
     * Método undo de la clase ModifySelectBOAttributeOperation
     *
     *{@inheritDoc}
     */
    @Override
    public int undo() {

        // When a replacement was made, the swap of doOperation is reversed: the replacement leaves
        // the group and its links, the original is linked back to its business object or
        // attribute, events and comments return to it, and it is inserted after the same
        // neighbour.
        int index = 0;
        if (modifiedItem != originalItem) {

            index = parentGroup.getIItems().indexOf(modifiedItem);

            parentGroup.removeIItem(modifiedItem);
            addUndoProperty(new PropertyChangeRecord(parentGroup, "remove child"));

            if (modifiedItem instanceof SelectBOAttribute)
                (((SelectBOAttribute) modifiedItem).getBusinessObject()).removeCategoryItem((SelectBOAttribute)modifiedItem);
            else if (modifiedItem.getObjectAttribute() != null)
                modifiedItem.getObjectAttribute().removeItemForm(modifiedItem);

            if (originalItem instanceof SelectBOAttribute)
                (((SelectBOAttribute) originalItem).getBusinessObject()).addCategoryItem((SelectBOAttribute)originalItem);
            else if (originalItem.getObjectAttribute() != null)
                originalItem.getObjectAttribute().addItemForm(originalItem);

            // References to the original are restored first, then those pointing at the
            // replacement are retargeted to the original, and finally the replacement's own
            // references are removed.
            EventsUtils.restoreEventsReferences(originalItem);
            EventsUtils.reTargetEvents(modifiedItem, originalItem);
            EventsUtils.removeEventsReferences(modifiedItem);
            if (modifiedItem.isCommentable())
                Utils.transferCommentables(modifiedItem.getCommentable(), originalItem.getCommentable());

            if (originalItem != null) {

                if (index > 0)
                    container.addIItem(originalItem, parentGroup.getIItems().get(index - 1));
                else
                    container.addIItem(originalItem);

                addUndoProperty(new PropertyChangeRecord(this.container, "add child"));
            }
        }
        else
        {
            // Without a replacement, every saved setting is written back, whether or not
            // doOperation changed it.
            modifiedItem.setEditable(originalEditable);
            modifiedItem.setStyle(originalStyle);
            modifiedItem.setOrientation(originalOrientation);
            modifiedItem.setDefaultSelectedValue(originalSelectedValues);

            if (modifiedItem instanceof SimpleCategoryItem)
                ((SimpleCategoryItem) modifiedItem).setDefaultValue(originalDefaultValues);
            else if (modifiedItem instanceof ObjectAttributeCategoryItem)
                ((ObjectAttributeCategoryItem) modifiedItem).setObjectAttribute(originalAttribute);
            else if (modifiedItem instanceof SelectBOAttribute)
                ((SelectBOAttribute) modifiedItem).setBusinessObject(originalBusinessObject);
        }

        // Refresh records go to the original item and to the model the operation was built with.
        if (originalItem != null)
            addUndoProperty(new PropertyChangeRecord(originalItem, "_refresh_properties"));

        addUndoProperty(new PropertyChangeRecord(this.model, "_refresh_properties"));

        return 0;

    }

    /**
     * Método canRedo de la clase ModifySelectBOAttributeOperation
     *
     *{@inheritDoc}
     */
    @Override
    public boolean canRedo() {
        return true;

    }

    /**
     * Método redo de la clase ModifySelectBOAttributeOperation
     *
     *{@inheritDoc}
     */
    @Override
    public int redo() {

        // Mirror of undo: the original is removed and unlinked, the replacement is relinked,
        // events and comments move to it, and it is inserted at the original's position.
        int index = 0;
        if (modifiedItem != originalItem) {

            index = parentGroup.getIItems().indexOf(originalItem);

            parentGroup.removeIItem(originalItem);

            if (originalItem instanceof SelectBOAttribute)
                ((SelectBOAttribute) originalItem).getBusinessObject().removeCategoryItem((SelectBOAttribute)originalItem);
            else if (originalItem.getObjectAttribute() != null)
                originalItem.getObjectAttribute().removeItemForm(originalItem);

            if (modifiedItem instanceof SelectBOAttribute)
                ((SelectBOAttribute) modifiedItem).getBusinessObject().addCategoryItem((SelectBOAttribute)modifiedItem);
            else if (modifiedItem.getObjectAttribute() != null)
                modifiedItem.getObjectAttribute().addItemForm(modifiedItem);

            EventsUtils.restoreEventsReferences(modifiedItem);
            EventsUtils.reTargetEvents(originalItem, modifiedItem);
            EventsUtils.removeEventsReferences(originalItem);
            if (originalItem.isCommentable())
                Utils.transferCommentables(originalItem.getCommentable(), modifiedItem.getCommentable());

            if (modifiedItem != null) {

                if (index > 0)
                    container.addIItem(modifiedItem, parentGroup.getIItems().get(index - 1));
                else
                    container.addIItem(modifiedItem);
            }
        }
        else
        {
            // In place, the requested settings are written again; the kind-specific value is only
            // set when doOperation stored one, so a null newDefaultValues, targetAttribute or
            // targetBusinessObject leaves the item as is.
            modifiedItem.setEditable(newEditable);
            modifiedItem.setStyle(newStyle);
            modifiedItem.setOrientation(newOrientation);
            modifiedItem.setDefaultSelectedValue(defaultSelectedValues);

            if (modifiedItem instanceof SimpleCategoryItem){
                if (newDefaultValues != null)
                      ((SimpleCategoryItem) modifiedItem).setDefaultValue(newDefaultValues);
            }

            else if (modifiedItem instanceof ObjectAttributeCategoryItem){
                if (targetAttribute != null)
                      ((ObjectAttributeCategoryItem) modifiedItem).setObjectAttribute(targetAttribute);
            }

            else if (modifiedItem instanceof SelectBOAttribute){
                if (targetBusinessObject != null)
                      ((SelectBOAttribute) modifiedItem).setBusinessObject(targetBusinessObject);

            }

        }

        return 0;
    }

    /**
     * Método getSelectionModels de la clase ModifySelectBOAttributeOperation
     *
     *{@inheritDoc}
     */
    @Override
    public List<AbstractModel> getSelectionModels() {

        // After doOperation the current item, possibly the replacement, is selected; the
        // construction model is used only when modifiedItem is null.
        List<AbstractModel> models = new ArrayList<AbstractModel>();

        if (modifiedItem != null) {
            models.add((AbstractModel) modifiedItem);
        }
        else
            models.add(model);

        return models;
    }

    /**
     * Método getSelectionModelsUndo de la clase ModifySelectBOAttributeOperation
     *
     *{@inheritDoc}
     */
    @Override
    public List<AbstractModel> getSelectionModelsUndo() {

        // After undo the original item is selected, or the construction model when there is none.
        List<AbstractModel> models = new ArrayList<AbstractModel>();

        if (originalItem != null) {
            models.add((AbstractModel) originalItem);
        }
        else
            models.add(model);


        return models;
    }
}
