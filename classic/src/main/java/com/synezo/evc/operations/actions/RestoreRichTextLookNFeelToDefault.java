/*
 * Resets the look and feel of a rich text to its defaults, together with that of each of its text
 * ranges. doOperation runs a separate RestoreLookNFeelToDefault on every range before resetting
 * the rich text itself, and keeps those child operations. undo reverses them before the inherited
 * undo, and the redo and undo property records combine the rich text's own records with each range
 * operation's.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.operations.actions.general.RestoreLookNFeelToDefault;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Type:</b> RestoreRichTextLookNFeelToDefault
 */
public class RestoreRichTextLookNFeelToDefault extends RestoreLookNFeelToDefault
{
  /**
   * One child operation per range, in range order; undo and both record getters walk this list.
   */
  List<Operation> rangeOperations = new ArrayList<Operation>();

  public RestoreRichTextLookNFeelToDefault(AbstractModel model)
  {
    super(model);
  }

  @Override
  public int doOperation(List<OperationParameter> parameters)
  {
    // The target must be a RichText, or this cast throws a ClassCastException.
    for (TextRange range : ((RichText) target).getRanges())
    {
      Operation op = new RestoreLookNFeelToDefault(range);
      rangeOperations.add(op);
      // Each child runs with this operation's getParametersToShow() rather than the parameters
      // passed in.
      op.execute2(getParametersToShow(), true);
    }
    return super.doOperation(parameters);
  }

  @Override
  public int undo()
  {
    // Ranges are undone first, in their original order, then the rich text's own look.
    for (Operation operation : rangeOperations)
    {
      operation.undo();
    }
    return super.undo();
  }

  @Override
  public List<PropertyChangeRecord> getRedoProperties()
  {
    List<PropertyChangeRecord> records = new ArrayList<PropertyChangeRecord>();

    records.addAll(super.getRedoProperties());
    for (Operation operation : rangeOperations)
    {
      records.addAll(operation.getRedoProperties());
    }

    return records;
  }

  @Override
  public List<PropertyChangeRecord> getFirePropertiesUndo()
  {
    List<PropertyChangeRecord> records = new ArrayList<PropertyChangeRecord>();
    records.addAll(super.getFirePropertiesUndo());
    for (Operation operation : rangeOperations)
    {
      records.addAll(operation.getFirePropertiesUndo());
    }

    return records;
  }
}
