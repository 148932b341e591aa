/*
 * Creates a new data-master in the current project through a DataMasterCreateOperation and gives
 * it a unique name built from the localized data-master label plus " 1". The operation is kept
 * after run so that getItem can return the created BusinessObject. This is how the action serves
 * as a Holder that the data-masters palette can draw from.
 */
package com.synezo.evc.gui.main.actions.datamaster;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.Holder;
import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.datamaster.DataMasterCreateOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.ComponentNameUtils;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * A class that abstracts a user action to add data-masters. It belongs to the
 * data-master palette.
 */
public class NewDataMasterAction2 extends Action implements Holder<BusinessObject>, PaletteSource {

  /**
   * Set by run and read by getItem; it is null until run has been called.
   */
  private com.synezo.evc.operations.Operation operation;

  @Override
  public ActionStatus run() {
    // uniqueName receives the localized label with " 1" appended, together with the
    // business-object component type, and the result is stored in the NAME setting.
    operation = new DataMasterCreateOperation(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
    ((EvcBaseOperation) operation).getSettings().put(ParameterKeyType.NAME.name(), ComponentNameUtils.uniqueName(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(), Messages.getMessage("GraphawareUIName.dataMaster") + " 1",
      IModelComponent.ModelComponentType.BUSINESSOBJECT));
    return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
  }

  @Override
  public String getMenuLabel() {
    return Messages.getMessage("NewDataMasterAction.name");
  }

  @Override
  public BusinessObject getItem() {
    // Returns null before run, when the operation reports no source models, or when that list is
    // empty. Otherwise the first source model is returned as the new data-master.
    if (operation != null) {
      List<IModelComponent> list = (List<IModelComponent>) (List) ((EvcBaseOperation) operation).getSourceModels();
      if (list != null && !list.isEmpty()) {
        return (BusinessObject) list.get(0);
      }
    }
    return null;
  }

  @Override
  public PalettesEnum getPalette() {
    // Places this action in the data-masters palette.
    return PalettesEnum.DATA_MASTERS;
  }

  @Override
  public MetricActionNames getMetricName() {
    return MetricActionNames.NEW_DATA_MASTER;
  }
}
