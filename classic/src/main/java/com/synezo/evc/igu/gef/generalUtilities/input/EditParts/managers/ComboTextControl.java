/*
 * A PText control that keeps a reference to its owning ComboCellEditorBase and answers true to the
 * stopTraverseToShell hook every time it is asked.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.widgets.Composite;

class ComboTextControl extends PText
{
    final ComboCellEditorBase owner;

    ComboTextControl(ComboCellEditorBase subject, Composite parent, int style, boolean encloseTextControlInThemeComp, ThemeVariant variant)
    {
        super(parent, style, encloseTextControlInThemeComp, variant);

        this.owner = subject;
    }

    @Override
    protected boolean stopTraverseToShell()
    {
        return true;
    }
}
