package com.synezo.util.siteorg.sitexmldef.operations.common;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Factory for {@link OperationParameter}
 * 
 */
public abstract class OperationParameterFactory {

    /**
     * Creates a boolean {@link ExtendedOperationParameter} with a child parameter holding a list of
     * {@link AbstractModel}s.
     * 
     * @param name
     *            the name of the parameter
     * @param initialValue
     *            the initial value of the parameter
     * @param listName
     *            the name of the containing item list
     * @param possibleValues
     *            the possible values for the parameter
     * @param selectedValues
     *            the selected values, may be null
     * 
     * @return the created parameter
     */
    public static <T extends AbstractModel> ExtendedOperationParameter createBooleanWithItems(final String name,
            final boolean initialValue, final String listName, final Collection<T> possibleValues,
            final Collection<T> selectedValues) {
        // OperationParameter
        OperationParameter checkParameter = new OperationParameter();
        // The check parameter is Boolean-typed and not optional. Required stays false and no
        // default value is set.
        checkParameter.setEnabled(true);
        checkParameter.setName(name);
        checkParameter.setType(Boolean.class);
        checkParameter.setValue(new Boolean(initialValue));
        checkParameter.setOptional(false);

        // OperationParameterList
        ExtendedOperationParameter extendedParameter = new ExtendedOperationParameter();
        extendedParameter.setCheckParameter(checkParameter);
        // This child list always holds exactly one parameter: the model list built below.
        List<OperationParameter> list = new ArrayList<OperationParameter>();
        extendedParameter.setChildParameters(list);

        // ListAbstractModelParamenter
        OperationParameter modelListParameter = new OperationParameter();
        modelListParameter.setType(List.class);
        modelListParameter.setEnabled(true);
        // Copies the caller's collection, so the caller's later changes are not seen. A null
        // possibleValues throws NullPointerException.
        modelListParameter.setPossibleValues(new ArrayList(possibleValues));
        // Without selected values, the child's value stays null rather than an empty list.
        if (selectedValues != null) {
            modelListParameter.setValue(new ArrayList(selectedValues));
        }
        modelListParameter.setRequired(false);
        modelListParameter.setOptional(false);
        modelListParameter.setName(listName);
        list.add(modelListParameter);

        return extendedParameter;
    }

    /**
     * Creates a boolean {@link ExtendedOperationParameter} with a child parameter of type {@link String} whose
     * possible values are the given models.
     */
    public static <T extends AbstractModel> ExtendedOperationParameter createBooleanWithStringItems(final String name,
            final boolean initialValue, final String listName, final Collection<T> possibleValues) {
        // OperationParameter
        OperationParameter checkParameter = new OperationParameter();
        // Same structure as createBooleanWithItems, but the child is typed String and never gets a
        // value. Its possible values are still the models themselves.
        checkParameter.setEnabled(true);
        checkParameter.setName(name);
        checkParameter.setType(Boolean.class);
        checkParameter.setValue(new Boolean(initialValue));
        checkParameter.setOptional(false);

        // OperationParameterList
        ExtendedOperationParameter extendedParameter = new ExtendedOperationParameter();
        extendedParameter.setCheckParameter(checkParameter);
        List<OperationParameter> list = new ArrayList<OperationParameter>();
        extendedParameter.setChildParameters(list);

        // ListAbstractModelParamenter
        OperationParameter modelListParameter = new OperationParameter();
        modelListParameter.setType(String.class);
        modelListParameter.setEnabled(true);
        modelListParameter.setPossibleValues(new ArrayList(possibleValues));
        modelListParameter.setRequired(false);
        modelListParameter.setOptional(false);
        modelListParameter.setName(listName);
        list.add(modelListParameter);

        return extendedParameter;
    }

}
