package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.IFunction;
import com.synezo.util.conversion.NumberConversion;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The base class for the functions used in expressions
 * 
 * 
 */

public abstract class AbstractFunction extends FboParameter implements IFunction
{

    public static final String ID_GENERAL = "general";
    public static final String ID_TEXT = "text";
    public static final String ID_COLLECTIONS = "collections";

    /**
     * Parameters in evaluation order. The index of an item here is the position passed to
     * getNeededType and getCompatibleTypes.
     */
    protected Vector<AbstractExpressionItem> vParameters = new Vector<AbstractExpressionItem>();

    /**
     * The parameter list under the names the newer function classes use (items, operands,
     * arguments): the same vector as vParameters; setParameters sets all four.
     */
    protected Vector<AbstractExpressionItem> items = vParameters;
    protected Vector<AbstractExpressionItem> operands = vParameters;
    protected Vector<AbstractExpressionItem> arguments = vParameters;

    /**
     * The number of parameters must have the function
     */
    protected int numParams;

    /**
     * The number of parameters under the names the newer function classes use; setArgumentCount
     * sets all five, getArgumentCount reads the one a function set.
     */
    protected int capacity;
    protected int argCount;
    protected int operandCount;
    protected int argumentCount;
    protected int arity;

    protected boolean negated = false;
    /**
     * The parent element of the expression. Always must be an AbstractFunction excepting if is the root, then will be null.
     */
    protected AbstractFunction parent;

    public AbstractFunction()
    {
        super();
    }

    /**
     * Adopts the given vector itself and makes this function the parent of each element.
     */
    public void setParameters(Vector<AbstractExpressionItem> params)
    {
        this.vParameters = params;
        this.items = params;
        this.operands = params;
        this.arguments = params;
        for (final AbstractExpressionItem param : this.vParameters)
        {
            param.setParent(this);
        }
    }

    public Vector<AbstractExpressionItem> getParameters()
    {
        return this.vParameters;
    }

    /**
     * Inserts without setting the parent, so the caller sets it, as getClone does.
     */
    public void addParameter(int index, AbstractExpressionItem param)
    {
        this.vParameters.add(index, param);
    }

    /**
     * newParameter gets this function as parent even when oldParameter is not a parameter. In that case the
     * list is left unchanged.
     */
    public void replaceParameters(AbstractExpressionItem oldParameter, AbstractExpressionItem newParameter)
    {
        newParameter.setParent(this);
        final int pos = this.vParameters.indexOf(oldParameter);
        if (pos >= 0)
        {
            this.vParameters.remove(pos);
            this.vParameters.add(pos, newParameter);
        }
    }

    /**
     * Swaps the positions of two parameters. Parents are not touched.
     */
    public void switchParameters(AbstractExpressionItem param1, AbstractExpressionItem param2)
    {
        final int pos = this.vParameters.indexOf(param1);
        final int pos2 = this.vParameters.indexOf(param2);
        this.vParameters.remove(pos);
        this.vParameters.add(pos, param2);
        this.vParameters.remove(pos2);
        this.vParameters.add(pos2, param1);
    }

    /**
     * Puts the given function in this one's place: same parent, same slot in the parent's list,
     * and the same parameter vector, whose items are re-parented to the new function. Both
     * functions then hold the same vector object.
     */
    public void replaceFunction(AbstractFunction function)
    {
        function.setParent(this.parent);
        if (this.parent != null)
        {
            final int pos = this.parent.getParameters().indexOf(this);
            this.parent.getParameters().remove(pos);
            this.parent.getParameters().add(pos, function);
        }
        function.setParameters(this.vParameters);
        for (final AbstractExpressionItem param : this.vParameters)
        {
            param.setParent(function);
        }

    }

    /**
     * The removed item keeps its parent reference.
     */
    public void removeParameter(AbstractExpressionItem param)
    {
        this.vParameters.remove(param);
    }

    public void removeParameters()
    {
        this.vParameters.clear();
    }

    @Override
    public void setParent(AbstractFunction parent)
    {
        this.parent = parent;
    }

    @Override
    public AbstractFunction getParent()
    {
        return this.parent;
    }

    public int getNumParams()
    {
        return this.numParams;
    }

    public void setNumParams(int numParams)
    {
        this.numParams = numParams;
    }

    public int getParameterIndex(AbstractExpressionItem param)
    {
        return this.vParameters.indexOf(param);
    }

    /**
     * Parameters are checked in order, and the first offending item reported by a parameter is
     * returned. Only when all of them pass are their types matched against getCompatibleTypes.
     * Null means no problem was found.
     */
    @Override
    public AbstractExpressionItem parseCorrectness(boolean restrictive)
    {
        final List<Object> listTypes = new ArrayList<Object>();
        for (final AbstractExpressionItem parameter : this.getParameters())
        {
            if (parameter.parseCorrectness(restrictive) != null)
            {
                return parameter.parseCorrectness(restrictive);
            }
            else
            {
                final Object type = parameter.getValueClass();
                listTypes.add(type);
            }
        }
        return this.checkCompatibility(this.getParameters());
    }

    /**
     * Evaluation is strict. If any parameter evaluates to null, or cannot be converted to the type
     * needed at its position, the function yields null and execOperation is not called.
     */
    @Override
    public Object exec(BusinessObjectInstance boi)
    {
        List<Object> parameters = new ArrayList<Object>(this.getParameters().size());

        Object o;
        for (int n = 0; n < this.getParameters().size(); n++)
        {
            o = this.getParameters().get(n).evaluate(boi);
            if (o == null)
            {
                return null;
            }
            else
            {
                parameters.add(o);
            }
        }
        // Each converted value replaces the raw one at the same index, so execOperation receives
        // values already in the needed types.
        for (int n = 0; n < parameters.size(); n++)
        {
            o = this.checkArgument(parameters.get(n), n);
            if (o == null)
            {
                return null;
            }
            else
            {
                parameters.remove(n);
                parameters.add(n, o);
            }
        }
        return this.execOperation(parameters);
    }

    protected Object execOperation(List<Object> param)
    {
        return this.evaluate(param);
    }

    public AbstractExpressionItem getParameter(int index)
    {
        return this.vParameters.get(index);
    }

    public Class getNeededType(int pos)
    {
        return this.getReturnType(pos);
    }

    @Override
    public void addExpressionReferences()
    {
        for (final AbstractExpressionItem parameter : this.getParameters())
        {
            parameter.addExpressionReferences();
        }
    }

    @Override
    public void removeExpressionReferences()
    {
        for (final AbstractExpressionItem parameter : this.getParameters())
        {
            parameter.removeExpressionReferences();
        }
    }

    /**
     * Deep copy. The subclass supplies the empty function, and each parameter is cloned
     * recursively and attached at the same index with the new function as its parent.
     */
    @Override
    public AbstractFunction getClone()
    {
        AbstractFunction function = this.getFunctionClone();
        AbstractExpressionItem clone;
        for (int i = 0; i < this.getParameters().size(); i++)
        {
            clone = this.getParameters().get(i).getClone();
            clone.setParent(function);
            function.addParameter(i, clone);
        }
        return function;
    }

    protected AbstractFunction getFunctionClone()
    {
        return this.copy();
    }

    /**
     * Removes the '.0' from a float number without use rounding
     * 
     * @param f
     *            the number in string to process
     * @return the processed number in string format
     */
    protected String removeZero(String f)
    {
        // Only a single "0" digit after the point is dropped. "5.0" gives "5", while "5.25" and
        // "1.0E10" are returned unchanged.
        final String[] portions = f.split("\\.");

        if (portions.length == 2)
        { // if object is decimal
            if (portions[1].length() == 1)
            {
                if (portions[1].equals("0"))
                {
                    return portions[0];
                }
            }
        }
        return f;
    }

    /** The function's name (getLabel, getName: the names the function classes give it under). */
    public String getFunctionName()
    {
        return this.getName();
    }

    /**
     * The newer function classes name their type getType; an older one whose getType gives its
     * result class has no function type here.
     */
    public FunctionType getFunctionType()
    {
        final Object type = this.getType();
        return type instanceof FunctionType ? (FunctionType) type : null;
    }

    /**
     * Looked up by the simple name of the runtime class, so renaming a subclass changes the
     * result.
     */
    public FunctionType getApiFunctionType()
    {
        return FunctionType.getFunctionType(this.getClass().getSimpleName());
    }

    /**
     * By default every position accepts only the function's own result type.
     */
    public List<Class> getCompatibleTypes(int position)
    {
        final List<Class> types = new ArrayList<Class>();
        types.add((Class) this.getValueClass());
        return types;
    }

    /**
     * Returns the first parameter whose type is not compatible with its position. Parameters with
     * a null type are skipped. Null for an empty list or when all types match.
     */
    protected AbstractExpressionItem checkCompatibility(Vector<AbstractExpressionItem> listParams)
    {
        if (listParams.isEmpty())
        {
            return null;
        }
        Object type;
        boolean compatible;
        for (int i = 0; i < listParams.size(); i++)
        {
            type = listParams.get(i).getValueClass();
            if (type != null)
            {
                compatible = false;
                for (final Class clazz : this.getAcceptedTypes(i))
                {
                    if (type.equals(clazz))
                    {
                        compatible = true;
                    }
                }
                if (!compatible)
                {
                    return listParams.get(i);
                }

            }
        }
        return null;
    }

    /**
     * A single-element list is unwrapped first, so ["3"] is converted like "3". A null needed type
     * passes the value through. A needed type other than the five handled here yields null, which
     * makes exec return null.
     */
    protected Object processParameter(Object param, int pos)
    {
        Object result = null;
        Object paramToProcess = new Object();
        if (param instanceof List && ((List) param).size() == 1)
        {
            paramToProcess = ((List) param).get(0);
        }
        else
        {
            paramToProcess = param;
        }
        if (this.getNeededType(pos) == null)
        {
            result = paramToProcess;
        }
        else if (this.getNeededType(pos).equals(String.class))
        {
            result = this.processToString(paramToProcess);
        }
        else if (this.getNeededType(pos).equals(Float.class))
        {
            result = this.processToFloat(paramToProcess);
        }
        else if (this.getNeededType(pos).equals(Integer.class))
        {
            result = this.processToInt(paramToProcess);
        }
        else if (this.getNeededType(pos).equals(Boolean.class))
        {
            result = this.processToBoolean(paramToProcess);
        }
        else if (this.getNeededType(pos).equals(List.class))
        {
            result = this.processToList(paramToProcess);
        }
        return result;
    }

    /**
     * Floats lose a trailing ".0": 3.0f gives "3" and 3.5f gives "3.5". Any other type gives null.
     */
    protected String processToString(Object param)
    {
        String result = null;
        if (param instanceof String)
        {
            result = (String) param;
        }
        else if (param instanceof Float)
        {
            final String temp = Float.toString((Float) param);
            result = this.removeZero(temp);
        }
        else if (param instanceof List)
        {
            result = StringUtils.getStringFromList((List) param);
        }
        else if (param instanceof Boolean)
        {
            result = Boolean.toString((Boolean) param);
        }
        return result;
    }

    /**
     * A list is accepted only with exactly one element, whose text is parsed. Any exception in the
     * list case becomes null.
     */
    protected Float processToFloat(Object param)
    {
        Float result = null;

        if (param instanceof String)
        {
            final String sParam = (String) param;
            result = NumberConversion.parseFloat(sParam);
        }
        else if (param instanceof Float)
        {
            result = (Float) param;
        }
        else if (param instanceof List)
        {
            try
            {
                if (((List) param).size() == 1)
                {
                    final String text = StringUtils.getStringFromList((List) param);
                    result = NumberConversion.parseFloat(text);
                }
                else
                {
                    result = null;
                }
            }
            catch (final Exception e)
            {
                result = null;
            }
        }
        return result;
    }

    /**
     * Floats are truncated toward zero: 2.9f gives 2 and -2.9f gives -2. Types other than String
     * and Float give null.
     */
    private Integer processToInt(Object param)
    {
        Integer result = null;
        String text;

        if (param instanceof String)
        {
            try
            {
                text = new String((String) param);
                result = NumberConversion.parseInteger(text);
            }
            catch (final Exception e)
            {
                result = null;
            }
        }
        else if (param instanceof Float)
        {
            result = ((Float) param).intValue();
        }
        return result;
    }

    /**
     * parseBoolean maps "true" in any letter case to true and every other string, including an
     * empty one, to false.
     */
    protected Boolean processToBoolean(Object param)
    {
        Boolean result = null;
        if (param instanceof String)
        {
            try
            {
                result = Boolean.parseBoolean((String) param);
            }
            catch (final Exception e)
            {
                result = null;
            }
        }
        else if (param instanceof Boolean)
        {
            result = (Boolean) param;
        }
        return result;
    }

    /**
     * An empty string becomes an empty list. A float becomes a one-element list of its text
     * without removeZero, so 2.0f gives ["2.0"]. A list is returned as the same object.
     */
    private List processToList(Object param)
    {
        List result = null;
        if (param instanceof String)
        {
            result = new ArrayList<String>();
            if (((String) param).length() != 0)
            {
                result.add((String) param);
            }
        }
        else if (param instanceof Float)
        {
            result = new ArrayList<String>();
            result.add(Float.toString((Float) param));
        }
        else if (param instanceof BusinessObjectInstance)
        {
            result = new ArrayList<BusinessObjectInstance>();
            result.add(param);
        }
        else if (param instanceof List)
        {
            result = (List) param;
        }
        return result;
    }

    /* start prototyper api methods */
    public List<IExpression> getApiParameters()
    {
        List<IExpression> params = new ArrayList<IExpression>();
        for (IExpression param : this.vParameters)
        {
            params.add(EventsUtils.ensureAPIValue(param));
        }
        return params;
    }

    /* the members under the names the newer function classes use */

    /** The parameters, in order. */
    public List<AbstractExpressionItem> getChildren()
    {
        return this.vParameters;
    }

    public Vector<AbstractExpressionItem> getItems()
    {
        return this.vParameters;
    }

    public Vector<AbstractExpressionItem> getOperands()
    {
        return this.vParameters;
    }

    @Override
    public Object[] getArguments()
    {
        return this.vParameters.toArray();
    }

    public int getArgumentCount()
    {
        return Math.max(Math.max(Math.max(this.capacity, this.argCount), Math.max(this.operandCount, this.argumentCount)),
            Math.max(this.numParams, this.arity));
    }

    public void setArgumentCount(int count)
    {
        this.numParams = count;
        this.capacity = count;
        this.argCount = count;
        this.operandCount = count;
        this.argumentCount = count;
        this.arity = count;
    }

    /** Inserts the item at the index and makes this function its parent. */
    public void addOperand(int index, AbstractExpressionItem item)
    {
        this.vParameters.add(index, item);
        item.setParent(this);
    }

    /**
     * Puts the item in the place of the parameter at the index (appends it at the end of the list)
     * and makes this function its parent.
     */
    public void setOperand(int index, AbstractExpressionItem item)
    {
        if (index == this.vParameters.size())
        {
            this.vParameters.add(item);
        }
        else
        {
            this.vParameters.set(index, item);
        }
        item.setParent(this);
    }

    public AbstractExpressionItem getOperand(int index)
    {
        return this.vParameters.get(index);
    }

    public void setArgument(int index, AbstractExpressionItem item)
    {
        this.setOperand(index, item);
    }

    public void removeItem(AbstractExpressionItem item)
    {
        this.removeParameter(item);
    }

    @Override
    public Object evaluate(BusinessObjectInstance record)
    {
        return this.evaluateFor(record);
    }

    /** The value for the record (see exec); a negated boolean result is inverted. */
    @Override
    public Object evaluateFor(BusinessObjectInstance record)
    {
        final Object result = this.exec(record);
        if (this.negated && result instanceof Boolean)
        {
            return !((Boolean) result);
        }
        return result;
    }

    /** Puts the second parameter in place of the first (replaceParameters). */
    public void a(AbstractExpressionItem param1, AbstractExpressionItem param2) {
        replaceParameters(param1, param2);
    }

    /** The operation over the parameters' values; a function implements evaluate, compute or execOperation. */
    protected Object evaluate(List<Object> values)
    {
        return this.compute(values);
    }

    protected Object compute(List<Object> values)
    {
        return this.calculate(values);
    }

    protected Object calculate(List<Object> values)
    {
        return this.apply(values);
    }

    protected Object apply(List<Object> values)
    {
        return this.execOperation(values);
    }

    /** The value of one item of a list parameter; the value itself unless the function says else. */
    protected Object evaluateItem(Object value, int length)
    {
        return value;
    }

    /** The item the path of items leads to from this function, or null when it leads nowhere. */
    protected AbstractExpressionItem findItem(Vector<AbstractExpressionItem> currentElementPath)
    {
        AbstractExpressionItem current = this;
        for (final AbstractExpressionItem step : currentElementPath)
        {
            if (!(current instanceof AbstractFunction) || !((AbstractFunction) current).getParameters().contains(step))
            {
                return null;
            }
            current = step;
        }
        return current;
    }

    /** The empty function of the same kind (getFunctionClone). */
    protected AbstractFunction copy()
    {
        return this.createInstance();
    }

    protected AbstractFunction createInstance()
    {
        return this.newInstance();
    }

    protected AbstractFunction newInstance()
    {
        return this.getFunctionClone();
    }

    public String getLabel()
    {
        return this.getFunctionName();
    }

    @Override
    public String getName()
    {
        return this.getLabel();
    }

    /** The function type under the newer name; an older function gives its result class here. */
    public Object getType()
    {
        return this.getFunctionType();
    }

    /** The class of the result: the result type a function names, else its older getType. */
    @Override
    public Object getValueClass()
    {
        return this.getReturnType();
    }

    public Object getReturnType()
    {
        return this.getResultType();
    }

    public Object getResultType()
    {
        return this.getValue();
    }

    public Object getValue()
    {
        final Object type = this.getType();
        return type instanceof FunctionType ? null : type;
    }

    /**
     * The type the parameter at the index is turned into before the operation (getNeededType,
     * getParameterType, getOperandType, getArgumentType); null keeps the value as it is.
     */
    public Class getReturnType(int paramIndex)
    {
        return this.getParameterType(paramIndex);
    }

    public Class getParameterType(int paramIndex)
    {
        return this.getOperandType(paramIndex);
    }

    public Class getOperandType(int paramIndex)
    {
        return this.getArgumentType(paramIndex);
    }

    public Class getArgumentType(int paramIndex)
    {
        return null;
    }

    /**
     * The types the parameter at the index may have, under the names the function classes use
     * (getParameterTypes, getArgumentTypes, getAllowedTypes, getOperandTypes, getCompatibleTypes).
     */
    public List<Class> getAcceptedTypes(int paramIndex)
    {
        return this.getParameterTypes(paramIndex);
    }

    public List<Class> getParameterTypes(int paramIndex)
    {
        return this.getArgumentTypes(paramIndex);
    }

    public List<Class> getArgumentTypes(int paramIndex)
    {
        return this.getAllowedTypes(paramIndex);
    }

    public List<Class> getAllowedTypes(int paramIndex)
    {
        return this.getOperandTypes(paramIndex);
    }

    public List<Class> getOperandTypes(int paramIndex)
    {
        return this.getCompatibleTypes(paramIndex);
    }

    /**
     * The parameter value turned into the type taken at its position (processParameter), under the
     * names the function classes use: checkArgument, checkOperand, toOperand, prepareOperand,
     * convertArgument; null rejects it.
     */
    protected Object checkArgument(Object param, int pos)
    {
        return this.checkOperand(param, pos);
    }

    protected Object checkOperand(Object param, int pos)
    {
        return this.toOperand(param, pos);
    }

    protected Object toOperand(Object param, int pos)
    {
        return this.prepareOperand(param, pos);
    }

    protected Object prepareOperand(Object param, int pos)
    {
        return this.convertArgument(param, pos);
    }

    protected Object convertArgument(Object param, int pos)
    {
        return this.processParameter(param, pos);
    }

    /** A text, a number or a one-item list as a Float (processToFloat); null when it is none. */
    protected Float toComparable(Object param)
    {
        return this.processToFloat(param);
    }

    protected Float parseNumber(Object param)
    {
        return this.processToFloat(param);
    }

    protected String toText(Object param)
    {
        return this.processToString(param);
    }

    /** The parameter item at the index itself, not its value. */
    protected Object evaluateOperand(int index)
    {
        return this.getParameter(index);
    }

    public AbstractExpressionItem getArgument(int index)
    {
        return this.getParameter(index);
    }

    public AbstractExpressionItem getItem(int index)
    {
        return this.getParameter(index);
    }

    /** A number's text without a ".0" (removeZero). */
    protected String formatNumber(String number)
    {
        return this.removeZero(number);
    }

    public void setItemAt(int index, AbstractExpressionItem item)
    {
        this.setOperand(index, item);
    }

    public void setItems(Vector<AbstractExpressionItem> params)
    {
        this.setParameters(params);
    }

    public void replaceItem(AbstractExpressionItem oldItem, AbstractExpressionItem newItem)
    {
        this.replaceParameters(oldItem, newItem);
    }

    public void swapItems(AbstractExpressionItem first, AbstractExpressionItem second)
    {
        this.switchParameters(first, second);
    }

    public void clearItems()
    {
        this.removeParameters();
    }

    /** The expression as the user reads it, for example "Division(a, b)". */
    @Override
    public String toExpressionString()
    {
        final StringBuilder sb = new StringBuilder(String.valueOf(this.getLabel())).append('(');
        for (int i = 0; i < this.vParameters.size(); i++)
        {
            if (i > 0)
            {
                sb.append(", ");
            }
            sb.append(this.vParameters.get(i).toExpressionString());
        }
        return sb.append(')').toString();
    }

    @Override
    public AbstractExpressionItem setNegated(boolean negated)
    {
        this.negated = negated;
        return this;
    }

    @Override
    public AbstractExpressionItem resolve()
    {
        return this;
    }

    @Override
    public String getTypeName()
    {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onAttach()
    {
        this.addExpressionReferences();
    }

    @Override
    public void onDetach()
    {
        this.removeExpressionReferences();
    }

    /** The function's parameters (getParameters). */
    @Override
    public List<AbstractExpressionItem> a()
    {
        return getParameters();
    }
}
