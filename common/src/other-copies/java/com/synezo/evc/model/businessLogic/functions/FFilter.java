/*
 * Filters a list of business object instances, keeping those that match a second expression
 * evaluated once per instance. In some cases instances are kept where that expression converts to
 * Boolean true. This happens when it is a holder-bound value from a radio button view, when it
 * comes from a Boolean attribute form styled as a checkbox, or when it is not an AbstractValue at
 * all. Otherwise its text is split into words, and an instance is kept when one of its attribute
 * values contains every word, ignoring case. Only the first parameter is validated, and the second
 * travels to execOperation as an unevaluated expression item.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.FData;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.AttributeInstance;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFilter extends FData {
	// [ \ ^ $ . | ? * + ( ) {
	private static char[] escapeChars = { '/', '.', '*', '+', '?', '|', '(',
			')', '[', ']', '{', '}', '\\', '$', '^' };

	public FFilter(AbstractFunction parent, List<AbstractExpressionItem> params) {
		this.parent = parent;
		AbstractExpressionItem item;

		for (int i = 0; i < params.size(); i++) {
			item = params.get(i);
			addParameter(i, item);
		}
	}

	public FFilter(AbstractFunction parent) {
		this.parent = parent;
	}

	/**
	 * @see com.synezo.evc.model.businessLogic.AbstractExpressionItem#exec(BusinessObjectInstance)
	 */
	@Override
	public Object exec(BusinessObjectInstance boi) {
		List<Object> parameters = new ArrayList<Object>(getParameters().size());
		Object o;

		// The first parameter must evaluate to a list holding only BusinessObjectInstance items;
		// otherwise exec returns null and no filtering happens.
		AbstractExpressionItem item = (AbstractExpressionItem) getParameters().get(0);
		o = item.exec(boi);
		o = processParameter(o, 0);
		if (o == null) {
			return null;
		}
		parameters.add(o);

		// The second parameter is added as the expression item itself rather than its value,
		// because both filters evaluate it separately against each instance.
		parameters.add(getParameter(1));

		return execOperation(parameters);
	}

	/**
	 * Operation: input-> first parameter, list of objects business instances.
	 * Second parameter, scalar to search for. Returns a list of objects
	 * business instances, which contains one of the objects business instances
	 * from first parameter that attributes corresponding to the scalar content
	 * to search (parameter two).
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object execOperation(List<Object> params) {

		List<BusinessObjectInstance> boiListIn = (List<BusinessObjectInstance>) params.get(0);
		List<BusinessObjectInstance> boiListOut = new ArrayList<BusinessObjectInstance>();

		// A MutableExpressionValue whose holder is a RadioButtonDataView, or an AttributeForm with
		// a Boolean attribute type and a CheckBox style, selects the boolean filter. Any other
		// AbstractValue selects the text filter. An item that is not an AbstractValue selects the
		// boolean filter.
		if (params.get(1) instanceof AbstractValue) {
            AbstractValue temp = (AbstractValue) params.get(1);
            if (temp instanceof MutableExpressionValue) {
                if (((MutableExpressionValue) temp).getMutableValue()
                        .getHolder() instanceof RadioButtonDataView
                        || (((MutableExpressionValue) temp).getMutableValue()
                                .getHolder() instanceof AttributeForm
                                && (((AttributeForm) ((MutableExpressionValue) temp)
                                        .getMutableValue().getHolder())
                                        .getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean && (((AttributeForm) ((MutableExpressionValue) temp)
                                        .getMutableValue().getHolder())
                                        .getStyle() instanceof CheckBox))))
                    boiListOut = execBooleanFilter(params, boiListIn);
                else
                    boiListOut = execTextFilter(params, boiListIn);
            } else
                boiListOut = execTextFilter(params, boiListIn);
        } else
            boiListOut = execBooleanFilter(params, boiListIn);

        return boiListOut;
    }

    private List<BusinessObjectInstance> execTextFilter(List<Object> params,
            List<BusinessObjectInstance> boiListIn) {
        List<BusinessObjectInstance> boiListOut = new ArrayList<BusinessObjectInstance>();
        List<Pair<ObjectAttribute, AttributeInstance>> listAttributeInstances;

        for (BusinessObjectInstance boi : boiListIn) {
            // escape the regexp special characters of the search value
            if ((AbstractExpressionItem) params.get(1) != null) {
                // The search value is evaluated against each instance, so the escaped text and the
                // pattern are rebuilt per instance and can differ between them.
                String searchValue = processToString(((AbstractValue) params
                        .get(1)).exec(boi));
                String newSearch = "";
                String[] newSearchValues;
                boolean found = false;
                // avoid special characters
                for (char c : searchValue.toCharArray()) {
                    found = false;
                    for (char escapeChar : escapeChars) {
                        if (c == escapeChar) {
                            // For example, search text "a.b" becomes a\.b, so the dot matches only
                            // a literal dot and not any character.
                            newSearch += "\\" + Character.toString(escapeChar);
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        newSearch += Character.toString(c);
                    }
                }
                // Splitting is on single spaces, so consecutive spaces produce empty terms. Each
                // empty term adds an empty lookahead that always matches.
                newSearchValues = newSearch.split(" "); // get the values that
                                                        // we have to search
                StringBuilder patternExp = new StringBuilder("^(?=.*?");
                for (String term : newSearchValues) {
                    patternExp.append(term);
                    patternExp.append(")(?=.*?");
                }
                patternExp.append(").*$");

                // CASE_INSENSITIVE ignores letter case, and DOTALL lets a term be found after line
                // breaks inside a multi-line attribute value.
                Pattern searchPattern = Pattern.compile(patternExp.toString(),
                        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
                Matcher match;
                String attValue;

                listAttributeInstances = boi.getListAttributeInstances();
                for (Pair<ObjectAttribute, AttributeInstance> attInstance : listAttributeInstances) {
                    attValue = attInstance.second.getValue();
                    // Attributes without a value are skipped rather than matched against the
                    // pattern.
                    if (attValue == null) {
                        continue;
                    }
                    match = searchPattern.matcher(attValue);
                    // lookingAt is enough because the pattern is anchored at the start and .*$
                    // consumes the rest. The first matching attribute adds the instance once and
                    // ends its attribute scan.
                    if (match.lookingAt()) {
                        boiListOut.add(boi);
                        break;
                    }
                }

            } // (params.get(1)!=null)
        }

        return boiListOut;
    }

    private List<BusinessObjectInstance> execBooleanFilter(List<Object> params,
            List<BusinessObjectInstance> boiListIn) {
        List<BusinessObjectInstance> boiListOut = new ArrayList<BusinessObjectInstance>();
        for (BusinessObjectInstance boi : boiListIn) {
            if ((AbstractExpressionItem) params.get(1) != null) {
                Object value = ((AbstractExpressionItem) params.get(1))
                        .exec(boi);

                // The evaluated value goes through convertToBoolean. Anything that is not Boolean
                // true afterwards, including null, drops the instance.
                value = convertToBoolean(value);
                if (value instanceof Boolean && (Boolean) value)
                    boiListOut.add(boi);
            }
        } // end-for

        return boiListOut;
    }

	/**
	 * Converts the parameter to a format use in the operation
	 * 
	 * @param param
	 *            Parameter to process
	 * @param pos
	 *            Position of the parameter in list of the parameters
	 * @return The parameter converted or null if the parameter is not correct
	 *         with the position
	 */
	@Override
	protected Object processParameter(Object param, int pos) {
		Object result = null, ob;

		// Only position 0 is checked. A list whose elements are all BusinessObjectInstance is
		// returned unchanged, an empty list included; a non-list or any foreign element gives
		// null.
		if (pos == 0) {
			// The list contains the object business instances
			if (param instanceof List<?>) {
				for (Iterator iterator = ((List<?>) param).iterator(); iterator.hasNext();) {
					ob = iterator.next();
					if (!(ob instanceof BusinessObjectInstance)) {
						return null;
					}
				}
				result = param;
			}
		} else {
			// The search parameter is passed unprocessed by exec
			result = null;
		}
		return result;
	}

	@Override
	protected AbstractFunction getFunctionClone() {
		return new FFilter(parent);
	}

	@Override
	public String getFunctionName() {
		return "Filter";
	}

	@Override
	public Object getType() {
		// The result is a list of the kept instances, which may be empty.
		return List.class; // All the objects
	}

	/*
	 * To do: find the most restrictive common class of both parres input
	 */
	@Override
	public List<Class> getCompatibleTypes(int position) {
		List<Class> types = new ArrayList<Class>();

		if (position == 0) {
			types.add(List.class);
		} else {
			// Position 1 accepts List, Boolean or String, covering both the text and the boolean
			// filtering paths, while position 0 accepts only List.
			types.add(List.class);
			types.add(Boolean.class);
			types.add(String.class);
		}

        return types;
    }

    @Override
    public FunctionType getFunctionType() {
        return FunctionType.FFILTER;
    }

    @Override
    public String getDescription() {
        return new StringBuilder().append("filter(")
                .append(vParameters.get(0).getDescription()).append(", ")
                .append(vParameters.get(1).getDescription()).append(")")
                .toString();
    }
}
