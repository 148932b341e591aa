/*
 * Deletes the elements of a list operand from a business object's stored value list, from the
 * value list of each data view returned by getActions, and from every project variable holding an
 * ArrayList. The function is tied to its BusinessObject rather than to a parent, so both
 * constructors set parent to null. evaluate exists only for these side effects and returns null,
 * which is why getValueClass is also null. The attribute lookups return null, and
 * putExpressionItem ignores its input.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Represents the delete functions
 * 
 */
public class FDelete extends FBOData
{
   public FDelete(BusinessObject bo, List<AbstractExpressionItem> elements)
   {
      setArgumentCount(1);
      setParameters(new Vector<AbstractExpressionItem>(argCount));
      parent = null;
      this.businessObject = bo;
      for (int i = 0; i < elements.size(); i++)
      {
         addOperand(i, elements.get(i));
      }
   }

   public FDelete(BusinessObject bo)
   {
      setArgumentCount(1);
      setParameters(new Vector<AbstractExpressionItem>(argCount));
      parent = null;
      this.businessObject = bo;
   }

   @Override
   protected Object evaluate(List<Object> list)
   {
      // removeAll compares elements with equals and removes every occurrence: the list [a, b, a,
      // c] minus [a] becomes [b, c]. The list is changed in place and then written back through
      // setValue.
      List finalList = (List) businessObject.getProperty(MutablePropertyType.VALUE).getValue();
      List removeList = (List) list.get(0);
      finalList.removeAll(removeList);
      businessObject.getProperty(MutablePropertyType.VALUE).setValue(finalList);
      // Remove the element from the view too

      for (AbstractDataView dv : businessObject.getActions())
      {
         // Each view gets a new filtered copy as its value, and the old list object is also
         // filtered in place. Any other holder of that old list therefore stops seeing the deleted
         // elements too.
         List auxList = new ArrayList();
         List viewValues = (List) dv.getProperty(MutablePropertyType.VALUE).getValue();

         auxList.addAll((List) dv.getProperty(MutablePropertyType.VALUE).getValue());
         auxList.removeAll(removeList);
         dv.getProperty(MutablePropertyType.VALUE).setValue(auxList);
         viewValues.removeAll(removeList);
      }

      // Remove the element from variables too

      for (ModelVariable variable : businessObject.getProject().getVariables())
      {
         // Null variables are skipped. Only values whose runtime type is ArrayList are filtered in
         // place, so other List implementations are left unchanged.
         if (variable != null && (variable.getValue() instanceof ArrayList<?>))
         {
            ArrayList auxList = (ArrayList) variable.getValue();

            auxList.removeAll(removeList);
         }
      }

      return null;
   }

   @Override
   protected AbstractFunction copy()
   {

      return new FDelete(businessObject);
   }

   @Override
   public String getLabel()
   {
      return "Delete";
   }

   @Override
   public String getName()
   {
      return getLabel();
   }

   @Override
   public Object getValueClass()
   {
      return null;
   }

   @Override
   public List<Class> getParameterTypes(int index)
   {
      List<Class> list = new ArrayList<Class>();

      list.add(List.class);

      return list;
   }

   @Override
   public Class getReturnType(int index)
   {
      // Operand 0 must produce a List; any other index is answered by FBOData.
      if (index == 0)
      {
         return List.class;
      }
      return super.getReturnType(index);
   }

   @Override
   public AbstractExpressionItem getExpressionItem(ObjectAttribute type)
   {
      return null;
   }

   @Override
   public void putExpressionItem(ObjectAttribute type, AbstractExpressionItem item)
   {}

   @Override
   public FunctionType getType()
   {
      return FunctionType.FDELETE;
   }

   @Override
   public String toExpressionString()
   {
      return "delete(" + operands.get(0).toExpressionString() + ')';
   }

   @Override
   public Object[] toExpressionItems()
   {
      Object[] result = new Object[4];

      result[0] = getType();
      result[1] = ExpressionItems.PARENTHESI_LEFT;
      result[2] = operands.get(0).toExpressionItems();
      result[3] = ExpressionItems.PARENTHESI_RIGHT;

      return result;
   }

   @Override
   public AbstractExpressionItem getExpressionItemAt(ObjectAttribute type, int index, int param)
   {

      return null;
   }
}
