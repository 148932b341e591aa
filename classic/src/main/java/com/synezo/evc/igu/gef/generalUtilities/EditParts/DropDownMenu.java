/*
 * Builds a titled submenu from a numeric type code. The code picks the menu's localized label,
 * either from message keys or from the Operations and Parameters bundles. Actions are added as
 * menu items, wrapped either as standard contribution items or as imageless items. The flag that
 * chooses between them is read at each add, so it must be set before the actions are added. A
 * separate lookup maps type codes to other small integers.
 */
package com.synezo.evc.igu.gef.generalUtilities.EditParts;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.actions.ImagelessActionItem;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;

public class DropDownMenu extends MenuManager{

	int type;

	List actions = new Vector();
	private boolean usesContributionItems;
	
	public static String getTypeLabel(int type){

		// Both bundles are loaded for the current locale before the switch, whichever source the
		// code ends up using.
		ResourceBundle myBundleOperations=ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
		ResourceBundle myBundleParameters=ResourceBundle.getBundle("locale.Parameters",SXDLocale.getCurrent());

		switch(type){
		case 0:
			return Messages2.getMessage("DropDownAction.2");
		case 1:
			return Messages2.getMessage("DropDownAction.7");
		case 2:
			return Messages2.getMessage("DropDownAction.4");
		case 10:
			return Messages2.getMessage("DropDownAction.5");
		case 11:
			return Messages2.getMessage("DropDownAction.3");
		case 13:
			return Messages2.getMessage("DropDownAction.6");
		case 15:
			return myBundleOperations.getString("modify");
		case 20:
			return myBundleParameters.getString("alignHorizontal");
		case 21:
			return myBundleParameters.getString("alignVertical");
		case 22:
			return Messages2.getMessage("DropDownAction.11");
		case 30:
			return Messages2.getMessage("DropDownAction.9");
		case 31:
			return Messages2.getMessage("DropDownAction.10");
		case 32:
			return myBundleOperations.getString("style");
		case 40:
			return Messages2.getMessage("DropDownAction.8");
		case 41:
			return myBundleOperations.getString("order");
		case 49:
			return "Distribute";
		case 56:
			return myBundleOperations.getString("lgCategory");
		case 63:
			return Messages2.getMessage("DropDownAction.12");
		case 66:
			return Messages2.getMessage("DropDownAction.13");
		case 67:
			return Messages2.getMessage("DropDownAction.14");
		}

		// Unmapped codes fall back to a descriptive text, so code 5 yields "Type 5 not defined in
		// DropDownAction.java".
		return new StringBuilder("Type ").append(type).append(" not defined in DropDownAction.java").toString();
	}
	
	/**
	 * Codes 16 to 19 and 39 appear only here, while labelled codes such as 32, 41 or 49 return -1;
	 * for example, 22 maps to 17.
	 */
	public static int getTypeId(int type){

		switch(type){
		case 0:
			return 1;
		case 1:
			return 6;
		case 2:
			return 3;
		case 10:
			return 4;
		case 11:
			return 2;
		case 13:
			return 5;
		case 15:
			return 0;
		case 16:
			return 7;
		case 17:
			return 8;
		case 18:
			return 9;
		case 19:
			return 10;
		case 20:
			return 12;
		case 21:
			return 13;
		case 22:
			return 17;
		case 30:
			return 15;
		case 31:
			return 16;
		case 39:
			return 11;
		case 40:
			return 14;
		}
		return  -1;
	}

	public DropDownMenu(int type){
		super(getTypeLabel(type),null,"");
		this.type = type;
	}


	/**
	 * Stores the list and adds each element through add. Every element must be an Action or the
	 * cast throws, and items added by earlier calls stay in the menu.
	 */
	public void setActions(List actions){
		this.actions = actions;
		for(Iterator iter = actions.iterator();iter.hasNext();){
			Action a = (Action) iter.next();
			add(a);
		}
	}
	
    public void add(IAction action) {
        Assert.isNotNull(action, "Action must not be null");//$NON-NLS-1$
        if (usesContributionItems)
            add(new ActionContributionItem(action));
        else
            add(new ImagelessActionItem(action));
    }

	public void setUsesContributionItems(boolean usesContributionItems) {
		this.usesContributionItems  = usesContributionItems;
	}

}
