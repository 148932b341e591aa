/*
 * Paste creation tool that sets the checked state of the PasteAction2 it was built with to true
 * when activated and false when deactivated, so the action appears checked while the tool is
 * active.
 */
package com.synezo.evc.igu.main.editor.actions;

class CheckedPasteCreationTool
    extends PasteCreationTool
{
    final PasteAction2 checkable;

    CheckedPasteCreationTool(final PasteAction2 checkable)
    {
        this.checkable = checkable;
    }

    /** {@inheritDoc} */
    @Override
    public void activate()
    {
        checkable.setChecked(true);
        super.activate();
    }

    /** {@inheritDoc} */
    @Override
    public void deactivate()
    {
        checkable.setChecked(false);
        super.deactivate();
    }
}
