/*
 * Abstract base for two-parameter logic functions whose result class is Boolean and whose
 * parameters may be Boolean or text.
 */
package com.synezo.evc.model.businessLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Logic functions
 * 
 * 
 */
public abstract class FLogic extends AbstractFunction
{
    public FLogic()
    {
        setArgumentCount(2);
        setParameters(new Vector<AbstractExpressionItem>(this.numParams));
    }

    @Override
    public Object getType()
    {
        return Boolean.class;
    }

    @Override
    public List<Class> getCompatibleTypes(int pos)
    {
        final List<Class> types = new ArrayList<Class>();
        types.add(Boolean.class);
        types.add(String.class);
        return types;
    }

    @Override
    public Class getNeededType(int pos)
    {
        // Each parameter is converted by processToBoolean: "TRUE" gives true, "no" gives false,
        // and a Float gives null, which makes exec return null.
        return Boolean.class;
    }
}
