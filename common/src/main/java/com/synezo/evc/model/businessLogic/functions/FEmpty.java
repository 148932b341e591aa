/*
 * Represents a placeholder function for an expression slot that has not been defined yet. Value
 * class, return type, item lookup, evaluate and evaluateItem all answer null, and getFirst returns
 * null as well. The text form is a localized "undefined" message, while the token array still
 * reads two operands. The parent constructor fixes the argument count at 2 and creates the
 * parameter Vector. The no-arg constructor then fills the slots with EmptyValue operands.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.LocaleManager;

/**
 * Represents the "empty" functions
 * 
 */
public class FEmpty extends com.synezo.evc.model.businessLogic.AbstractFunction
{

   @Override
   public Object getValueClass()
   {
      return null;
   }

   public AbstractExpressionItem getFirst()
   {
      return null;
   }

   public FEmpty(AbstractFunction parent)
   {
      this.setParent(parent);
      // The no-arg constructor's loop reads argCount after this call, so it adds two EmptyValue
      // operands.
      setArgumentCount(2);
      setParameters(new Vector<AbstractExpressionItem>(argCount));
   }

   public FEmpty()
   {
      this(null);

      for (int i = 0; i < argCount; i++)
      {
         addOperand(i, new EmptyValue(this));
      }
   }

   @Override
   public AbstractFunction copy()
   {

      // The copy carries only the parent; the parent-only constructor adds no operands.
      return new FEmpty(parent);
   }

   @Override
   public String getId()
   {

      return null;
   }

   @Override
   protected AbstractExpressionItem findItem(Vector<AbstractExpressionItem> currentElementPath)
   {

      return null;
   }

   @Override
   protected Object evaluate(List<Object> list)
   {

      return null;
   }

   @Override
   protected Object evaluateItem(Object value, int length)
   {

      return null;
   }

   @Override
   public String getLabel()
   {
      return "Empty";
   }

   @Override
   public FunctionType getType()
   {
      return FunctionType.FEMPTY;
   }

   @Override
   public Class getReturnType(int index)
   {
      return null;
   }

   @Override
   public String toExpressionString()
   {
      // Looks up the key blUndefined in the locale.ModelMessages bundle for the current locale.
      // ResourceBundle throws MissingResourceException if the bundle or the key is absent.
      return ResourceBundle.getBundle("locale.ModelMessages", LocaleManager.getCurrentLocale()).getString("blUndefined");
   }

   @Override
   public Object[] toExpressionItems()
   {
      // Reads operands 0 and 1. The no-arg constructor fills these with EmptyValue, while the
      // parent-only constructor adds none.
      Object[] result = new Object[5];

      result[0] = ExpressionItems.PARENTHESI_LEFT;
      result[1] = operands.get(0).toExpressionItems();
      result[2] = getType();
      result[3] = operands.get(1).toExpressionItems();
      result[4] = ExpressionItems.PARENTHESI_RIGHT;

      return result;
   }
}
