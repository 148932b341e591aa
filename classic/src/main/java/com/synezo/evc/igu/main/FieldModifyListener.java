/*
 * Keeps a requirement version's dirty flag and its New Version and Save buttons in step with one
 * field control of a RequirementTabGroup. On each change it reads the control's value and compares
 * it with the same-named field of the current version. A difference enables both buttons; a match
 * recomputes the flag over all field controls before the buttons may be disabled.
 */
package com.synezo.evc.igu.main;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FieldModifyListener implements ModifyListener
{
    final RequirementTabGroup eclipseStub_outerClass;

    /**
     * true means control is a FontStyleComposite read through k(); false means it is a PText read
     * through getText().
     */
    private final boolean useCombo;
    private final PComposite control;
    private final RequirementField field;

    FieldModifyListener(RequirementTabGroup eclipseStub, boolean useCombo,
            PComposite control, RequirementField field)
    {
        eclipseStub_outerClass = eclipseStub;
        this.useCombo = useCombo;
        this.control = control;
        this.field = field;
    }

    /**
     * Controls the new version button.
     */
    public void modifyText(ModifyEvent arg0)
    {
        // With no requirement there is no version to compare against, so the event is ignored.
        if (RequirementTabGroup.requirementOf(eclipseStub_outerClass) == null)
        {
            return;
        }
        String value = null;
        if (useCombo)
        {
            value = ((FontStyleComposite) control).k();
        }
        else
        {
            value = ((PText) control).getText();
        }
        Object currentValue = RequirementTabGroup.versionOf(eclipseStub_outerClass).getField(field.getName()).getValue();
        
        // Example: the version holds "Login" and the user types "Login2"; the strings differ, so
        // both buttons become enabled.
        if (!value.equals(currentValue))
        {
            RequirementTabGroup.setVersionDirty(eclipseStub_outerClass, true);
            RequirementTabGroup.newVersionButtonOf(eclipseStub_outerClass).setEnabled(true);
            RequirementTabGroup.saveButtonOf(eclipseStub_outerClass).setEnabled(true);
        }
        else
        {
            // A matching value clears the dirty flag unless another field control still differs.
            // The buttons are disabled only when no other changes are pending.
            RequirementTabGroup.setVersionDirty(eclipseStub_outerClass, false);
            for (String name : RequirementTabGroup.fieldControlsOf(eclipseStub_outerClass).keySet())
            {
                PComposite comp = RequirementTabGroup.fieldControlsOf(eclipseStub_outerClass).get(name);
                // Each control's own type picks the getter here, because useCombo describes only
                // this listener's control.
                String text = comp instanceof PText ? ((PText) comp).getText() : ((FontStyleComposite) comp).k();
                if (!text.equals(RequirementTabGroup.versionOf(eclipseStub_outerClass).getField(name).getValue()))
                {
                    RequirementTabGroup.setVersionDirty(eclipseStub_outerClass, true);
                }
            }
            // The dirty flag is recomputed over all controls before hasPendingChangesOf is
            // consulted.
            if (!RequirementTabGroup.hasPendingChangesOf(eclipseStub_outerClass))
            {
                RequirementTabGroup.newVersionButtonOf(eclipseStub_outerClass).setEnabled(false);
                RequirementTabGroup.saveButtonOf(eclipseStub_outerClass).setEnabled(false);
            }
        }
    }
}
