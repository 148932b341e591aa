/*
 * Creates a vertical separation line inside an item group, with undo and redo. The constructor
 * resolves the target group, taking the item group of an ItemContainer and otherwise casting the
 * model directly. doOperation reads parameter 0 as the preceding item, parameter 1 as the position
 * and an optional parameter 2 as the dimension. It then calls redo, so first insertion and redo
 * take the same route. undo removes the line that was built, and redo re-adds the same instance
 * rather than building a new one.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.SeparationVerticalLine;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.ViewerParametersOperation;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

public class NewSeparationVerticalLineOperation extends ViewerParametersOperation{

    protected ResourceBundle operationsBundle;
    
    protected AbstractItemGroup itemGroup;
        
    private SeparationVerticalLine line;
    
    private IItem previousItem;

    public NewSeparationVerticalLineOperation(AbstractModel model) {
        super(model);
       
        
        // Any model that is neither an ItemContainer nor an AbstractItemGroup fails the cast.
        if (model instanceof ItemContainer){
            this.itemGroup = ((ItemContainer)model).getItemGroup();
        } else {
            this.itemGroup = (AbstractItemGroup) model;
        }
        
        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    }

    public int doOperation(List<OperationParameter> list) {
        line = new SeparationVerticalLine(itemGroup);
        line.setLookNFeel(line.getLnFTemplateFor().getClone());
        line.setPosition((EVCPoint)(list.get(1).h()));
        // The dimension's width becomes the left border width. For a 2x150 dimension, the size
        // goes to 0x150, the left width to 2, then the size to 2x150. Without a third parameter,
        // the line keeps the template's size.
        if (list.size() == 3 && list.get(2).h() instanceof EVCDimension) {
            line.setSize(0, ((EVCDimension)list.get(2).h()).height);
            line.getLookNFeel().getBorderStyle().setLeftWidth(((EVCDimension)list.get(2).h()).width);
            line.setSize(((EVCDimension)list.get(2).h()).width, ((EVCDimension)list.get(2).h()).height);
        }
                

        // The preceding item is recorded only outside the FREE layout, and only when parameter 0
        // holds an IItem. Otherwise it stays as it was, null on a fresh operation.
        if (!(itemGroup.getLayoutType().equals(LayoutType.FREE)) && (list.get(0).h() instanceof IItem)){
            previousItem = (IItem)(list.get(0).h());
        }
        
        return redo();
    }

    public String getDescription() {
        return operationsBundle.getString("newAttributeFormDescription");        
    }

    public String getName() {
        return "newAttributeForm";
    }

    public List<OperationParameter> getParametersToShow() {
        
        Vector parameters = new Vector();
        a( parameters, "previousItem", IItem.class, "", "", false);
        return parameters;
    }

    public int undo() {
        g();
        line.getContainerParent().removeIItem(line);
        return 0;
    }

    public boolean canRedo() {
        return true;
    }

    public int redo() {
        
        // In a non-FREE layout the line goes in relative to previousItem. In the FREE layout it is
        // added without one.
        if (!itemGroup.getLayoutType().equals(LayoutType.FREE)) {            
            line.getContainerParent().addIItem(this.line, previousItem);
        } else {
            line.getContainerParent().addIItem(this.line);
        }
        h_3();
        return 0;
    }
    
    /**
     * Returns the line built by doOperation, or null before that.
     */
    public AbstractModel i() {
       return line;
    }

}
