/*
 * Removes a group container through the inherited item removal. When the operation is built on a
 * model that is not itself a GroupContainer, the constructor walks up the parent groups so that
 * the removal targets the outermost enclosing GroupContainer. doOperation and undo run the
 * inherited steps and return 0 whatever those return.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.operations.actions.general.RemoveAbstractItemOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

/**
 * <b>Type:</b> RemoveGroupContainerOperation <br>
 */
public class RemoveGroupContainerOperation extends RemoveAbstractItemOperation
{

  public RemoveGroupContainerOperation(AbstractModel model)
  {
    super(model);
    if (!(model instanceof GroupContainer))
    {
      // climb up to the outermost enclosing group
      boolean end = false;
      // Example: for a button in group A, inside group B, on a page, item becomes A, then B, and
      // stops at the page. If the model's parent is not a GroupContainer, item stays as the
      // inherited constructor set it.
      while (!end)
      {
        if (item.getParentItemGroup() instanceof GroupContainer)
        {
          item = (GroupContainer) item.getParentItemGroup();
        }
        else
        {
          end = true;
        }
      }
    }
  }

  @Override
  public int doOperation(List<OperationParameter> parameters)
  {
    super.doOperation(parameters);
    return 0;
  }

  @Override
  public String getName()
  {
    return "remove";
  }

  @Override
  public int getType()
  {
    return 1;
  }

  @Override
  public int undo()
  {
    super.undo();
    return 0;
  }

}
