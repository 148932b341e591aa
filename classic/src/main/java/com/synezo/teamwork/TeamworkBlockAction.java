/*
 * Blocks teamwork units of a project after asking the user. run removes duplicate units, then
 * chooses a dialog: the import dialog for a lone "Comments" or "Requirements" unit when importOnly
 * is set, the block dialog otherwise. A response of 0 runs a BlockSyncLoader over the units.
 * getResult then reports 0 on success, or -1 when the user declined or the loader returned a
 * nonzero code.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.RememberCheckDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class TeamworkBlockAction extends Action {

    public static String blockActionId =
            "com.synezo.evc.igu.actions.TeamworkBlockWithDialogAction";
    private final EVCProjectModel project;
    /**
     * Null when built with the project-only constructor, and run reads it, so the other
     * constructors are the ones that prepare an action for run. They always store a new private
     * list.
     */
    List<ITeamworkUnit> units;
    /**
     * Reset to 0 at the start of each run; it ends as -1 after a refusal or a loader failure.
     */
    int result;
    private boolean importOnly;

    public TeamworkBlockAction(EVCProjectModel project)
    {
        this.project = project;
        this.setId(blockActionId);
    }

    public TeamworkBlockAction(EVCProjectModel project, List<ITeamworkUnit> units)
    {
        this(project);
        this.units = new ArrayList<ITeamworkUnit>();
        this.units.addAll(units);
    }

    public TeamworkBlockAction(EVCProjectModel project, ITeamworkUnit unit)
    {
        this(project);
        this.units = new ArrayList<ITeamworkUnit>();
        this.units.add(unit);
    }

    @Override
    public void run() 
    {
        this.result = 0;

        // Remove duplicates from list
        Set<ITeamworkUnit> unitsSet = new HashSet<ITeamworkUnit>();
        // Passing through a HashSet drops duplicates by equals and hashCode but also loses the
        // original order, so names and the loader see units in hash order.
        unitsSet.addAll(units);
        units.clear();
        units.addAll(unitsSet);

        List<String> unitsNames = new ArrayList<String>();
        for (ITeamworkUnit unit : units) 
        {
            unitsNames.add(unit.getName());
        }
        
        int dialogResponse = 0;
        // units.get(0) is read only after the size test confirms exactly one unit. With importOnly
        // off, even a lone Comments unit gets the block dialog.
        if ((unitsNames.size() == 1) && (units.get(0).getName().equals("Comments")) && this.importOnly)
        {
            dialogResponse = showCommentsImportDialog();
        }
        else if ((unitsNames.size() == 1) && (units.get(0).getName().equals("Requirements")) && this.importOnly)
        {
            dialogResponse = showRequirementsImportDialog();
        }
        else
        {
            dialogResponse = showBlockDialog(unitsNames);    
        }
        
        // Button 0 is Block in every dialog. showBlockDialog also returns 0 when the
        // automaticBlock preference skips the dialog.
        if (dialogResponse == 0) 
        {
            this.result = 0;
            // The cast requires the project to be a ScenarioProjectModel. The loader runs on the
            // calling thread and its result code decides the result.
            BlockSyncLoader operation = new BlockSyncLoader((ScenarioProjectModel)this.project, units, true);
            operation.run();

            if (operation.getResultCode() != 0)
            {
                this.result = -1;
            }

        } 
        else 
        {
            this.result = -1;
        }
    }
    
    /**
     * Builds a quoted list of names and shows a block/cancel dialog with a remember checkbox. When
     * the automaticBlock preference is already true it returns 0 without asking. Names join as 'A'
     * for one unit, 'A' and 'B' for two, and 'A', 'B' and 'C' for three.
     */
    private int showBlockDialog(List<String> unitsNames)
    {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        String names = "";
        for (int i = 0 ; i < unitsNames.size() ; ++i)
        {
            String itemName = unitsNames.get(i);
            if (i == 0)
            {
                names = names + "'" + itemName + "'";
            }
            else 
            {
                if (i == unitsNames.size() - 1)
                    names = names + " and '" + itemName + "'";
                else
                    names = names + ", '" + itemName + "'";
            }
        }
       
        String content;
        // The plural message key is used for two or more units, the singular one otherwise.
        if (unitsNames.size() > 1)
            content = Messages2.getMessage("TeamworkBlockDialog.contents");
        else
            content = Messages2.getMessage("TeamworkBlockDialog.content");
        content += " " + names + ".";
        
        Image icon = ResourceManager.a(EVCPlugin.getImageDescriptor("presources" + File.separator + "pcontrols" + File.separator + "pdialog" + File.separator + "lock.png"));
        
        int dialogResponse = 0;
        boolean automaticResponse = EVCPlugin.getDefault().getPreferenceStore().getBoolean("automaticBlock");
        
        if (!Boolean.valueOf(automaticResponse))
        {
            RememberCheckDialog dlg = new RememberCheckDialog(shell, Messages2.getMessage("TeamworkBlockDialog.title"),
                                                         icon ,content,
                                                         new String[] {Messages2.getMessage("TeamworkBlockDialog.block"),
                                                                       Messages2.getMessage("MessageDialog.cancel")},
                                                         0);
            dlg.setRememberText(Messages2.getMessage("TeamworkBlockDialog.automaticBlock"));
            dialogResponse = dlg.openDialog();
            // automaticBlock is stored only when the user both chooses Block and ticks the box;
            // cancelling never stores it, and nothing here resets it to false.
            boolean hideUserDialog = dlg.isRememberChecked();
            if(dialogResponse == 0 && hideUserDialog)
                EVCPlugin.getDefault().getPreferenceStore().setValue("automaticBlock", true);
        }
        
        return dialogResponse;
    }

    /**
     * Block/ignore dialog for importing comments. Any response other than 0, ignore included,
     * makes run set result to -1 without running the loader.
     */
    private int showCommentsImportDialog()
    {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        String content = Messages2.getMessage("TeamworkBlockDialog.importCommentsContent");
        Image icon = ResourceManager.a(EVCPlugin.getImageDescriptor("presources" + File.separator + "pcontrols" + File.separator + "pdialog" + File.separator + "lock.png"));

        int dialogResponse = 0;
        
        MessageDialog2 dlg = new MessageDialog2(shell, Messages2.getMessage("TeamworkBlockDialog.title"),
                                                icon, content, 
                                                new String[] {Messages2.getMessage("TeamworkBlockDialog.block"),
                                                              Messages2.getMessage("TeamworkBlockDialog.ignore")},
                                                0, 0);
        dialogResponse = dlg.openDialog();
        return dialogResponse;
    }

    /**
     * Same as showCommentsImportDialog, but with the requirements text.
     */
    private int showRequirementsImportDialog()
    {
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        String content = Messages2.getMessage("TeamworkBlockDialog.importRequirementsContent");
        Image icon = ResourceManager.a(EVCPlugin.getImageDescriptor("presources" + File.separator + "pcontrols" + File.separator + "pdialog" + File.separator + "lock.png"));

        int dialogResponse = 0;
        
        MessageDialog2 dlg = new MessageDialog2(shell, Messages2.getMessage("TeamworkBlockDialog.title"),
                                                icon, content, 
                                                new String[] {Messages2.getMessage("TeamworkBlockDialog.block"),
                                                              Messages2.getMessage("TeamworkBlockDialog.ignore")},
                                                0, 0);
        dialogResponse = dlg.openDialog();
        return dialogResponse;
    }

    /**
     * Meaningful only after run; before the first run it holds the int default 0.
     */
    public int getResult()
    {
        return this.result;
    }
    
    /**
     * 
     * @param importOnly When set to true, blocking a single "Comments" or "Requirements"
     * unit shows the import dialog instead of the block dialog
     */
    public void setImportOnly(boolean importOnly)
    {
        this.importOnly = importOnly;
    }

}
