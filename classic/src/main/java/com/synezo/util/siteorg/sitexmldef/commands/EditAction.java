package com.synezo.util.siteorg.sitexmldef.commands;

import com.synezo.evc.igu.gef.editDomain.EditCommandType;

import java.util.List;

/**
 * Minimal edit action. Base for custom action execution.
 */
public interface EditAction {
    /**
     * Executes the action.
     * @param editType The edit command type associated to the action.
     * @param changes The complete collection of associated changes in the action.
     */
    void apply(EditCommandType editType, List<BaseCommand> changes);

    /**
     * @return The name of the action. Can be <code>null</code> if usage is not required.
     */
    String getName();
}
