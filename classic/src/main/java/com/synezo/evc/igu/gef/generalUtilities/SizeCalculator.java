package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectPaletteEditPart;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.BusinessObjectEntry;
import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.Money;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.Percentage;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.attTypes.Email;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.MultiSelectBox;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Has some methods to calculate the sizes of the different elements of the GUI
 *
 */
public class SizeCalculator {

    /**
     * Get an approximate bounding box size for a group of items. Takes into account
     * some aspects of IItems that can have an effect on their size
     * 
     * @param group The group of IItems
     * 
     * @return The size of the bounding box
     */
    public static EVCDimension getBoundingSize(ItemGroup group) {
        EVCDimension result = new EVCDimension();
        // Items that are not GraphicalLook count as a 0x0 box at (0,0). Example: (10,20) sized
        // 30x40 and (50,5) sized 20x10 give maxX 70, minX 10, maxY 60, minY 5, so the result is
        // 60x55.
        int minX = Integer.MAX_VALUE;
        int maxX = 0;
        int minY = Integer.MAX_VALUE;
        int maxY = 0;
        List items = group.getIItems();
        for (int i = 0; i < items.size(); i++) {
            IItem item = (IItem)items.get(i);
            EVCPoint point = new EVCPoint(0,0);
            EVCDimension dim = new EVCDimension(0,0);
            if (item instanceof GraphicalLook) {
                dim = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)item).getSize();
                point = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)item).getPosition();
            }
            if(point.x + dim.width > maxX) {
                maxX = point.x+dim.width;
            }
            if(point.y + dim.height > maxY) {
                maxY = point.y+dim.height;
            }
            
            if (point.x < minX) {
                minX = point.x;
            }            
            
            if (point.y < minY) {
                minY = point.y;
            }
        }
        
        // If any item starts at a negative coordinate, the span is measured from 0 instead of from
        // the minimum. An item at x -5 with width 20 gives width 15.
        result.width = (items.isEmpty() || minX < 0) ? maxX : maxX-minX;
        result.height = (items.isEmpty() || minY < 0) ? maxY : maxY-minY;                
    
        return result;
    }

    /**
     * Get the actual or approximate size of a group of IItems, if they had to be arranged in a row
     * 
     * @param group The group of IItems
     * @return The size of the resulting row
     */
    public static EVCDimension getRowSize(ItemGroup group) {
        EVCDimension result = new EVCDimension();
        int totalWidth = 0;
        int maxHeight = 0;
        List items = group.getIItems();
        for (int i = 0; i < items.size(); i++) {
            IItem item = (IItem)items.get(i);
            EVCDimension dim = new EVCDimension(0,0);
            if (item instanceof GraphicalLook) {
                dim = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)item).getSize();
            }
            if(dim.height > maxHeight) {
                maxHeight = dim.height;
            }
            
            // Widths add up with no gap between items, and the height is the tallest item.
            // Example: 30x10 and 40x25 give 70x25.
            totalWidth += dim.width;
        }
        
        result.width = totalWidth;
        result.height = maxHeight;                
    
        return result;
    }

    /**
     * Get the actual or approximate size of a group of IItems, if they had to be arranged in a column
     * 
     * @param group The group of IItems
     * @return The size of the resulting column
     */
    public static EVCDimension getColumnSize(ItemGroup group) {
        EVCDimension result = new EVCDimension();
        int maxWidth = 0;
        int totalHeight = 0;
        List items = group.getIItems();
        for (int i = 0; i < items.size(); i++) {
            IItem item = (IItem)items.get(i);
            EVCDimension dim = new EVCDimension(0,0);
            if (item instanceof GraphicalLook) {
                dim = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)item).getSize();
            }
            
            if(dim.width > maxWidth) {
                maxWidth = dim.width;
            }
            
            // Heights add up with no gap, and the width is the widest item. Example: 30x10 and
            // 40x25 give 40x35.
            totalHeight += dim.height;
        }
        
        result.width = maxWidth;
        result.height = totalHeight;                
    
        return result;
    }

    /**
     * Get the actual or approximate sizes of the Attributes associated with a BusinessObject.
     * This method return a list containing the sizes of the TextAttributes (name and value)
     * of the BusinessObject.
     * This is intended to help with autoresizing.
     * 
     * @param obj An AbstractGraphicalEditPart instance that can be either the BusinessObject,
     * or an attribute of it.
     * 
     * @return Returns a list of EVCDimension, holding the name size and the value size of each attribute
     */
    public static List<EVCDimension> getAttributeSizes(EditPart obj) {
        // Holds two entries per attribute: the name size at index 2k and the value size at 2k+1,
        // in getlistObjectAttribute() order. getAttributeGroupSize and getGroupSize index by this
        // layout.
        List attrList = new ArrayList();
        ArrayList<ObjectAttribute> attList = new ArrayList();
        BusinessObject bo;
        // A palette part wraps the BusinessObject in a BusinessObjectEntry. Any other part must
        // have an ObjectAttribute model, whose parent is used.
        if(obj instanceof BusinessObjectPaletteEditPart) {
            bo = (BusinessObject)((BusinessObjectEntry)((BusinessObjectPaletteEditPart)obj).getModel()).getModel();
        } else {    
            bo = ((ObjectAttribute)obj.getModel()).getParent();
        }
        // The cast requires the returned list to be an ArrayList at runtime.
        attList = (ArrayList<ObjectAttribute>) (ArrayList) bo.getlistObjectAttribute();
        Iterator<ObjectAttribute> itAtt = attList.iterator();
        while(itAtt.hasNext()) {
            ObjectAttribute at = itAtt.next();
             EVCDimension name =  getTextSize(at.getName());
             EVCDimension value =  getAttributeSize(at);
             attrList.add(name.getCopy());
             attrList.add(value.getCopy());
        }
        return attrList;
         
    }
    
    /**
     * Gets the size that a string will actually need when shown on screen
     * with the label font of the default template in italics.
     * 
     * @param text The string to calculate
     * @return The corresponding size
     */
    public static EVCDimension getTextSize(String text) {
        EVCDimension size =   new EVCDimension(0,0);
        Object label = null;
                                        
        // Measures with the label font family and size of the current project's default template,
        // always in italic.
        LnFTemplate template = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getDefaultTemplate().getLnFTemplate();                
        Font labelFont = ResourceManager.getFont(template.getComponent(LnFComponentType.LABEL).getFontStyle().getFontFace().getFamily(),(int) template.getComponent(LnFComponentType.LABEL).getFontStyle().getFontSize(),SWT.ITALIC);
        Dimension dim = new Dimension(FigureUtilities.getTextExtents(text, labelFont));
    
        // Height is at least 20 and width gets 10 extra. Example: text measuring 50x14 gives
        // 60x20.
        size.height = (dim.height < 20) ? 20 : dim.height;
        size.width = dim.width + 10;
    
        return size;
    }
    
    /**
     * Get the approximate size that an attribute will use according to its rendering.
     * The actual size depends on the style and specific template.
     * 
     * @param att The attribute for which to calculate the size.
     * @return The corresponding EVCDimension
     */
    public static EVCDimension getAttributeSize(ObjectAttribute att) {
        EVCDimension size = new EVCDimension(0,0);
        Object label = null;
        LnFTemplate template = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getDefaultTemplate().getLnFTemplate();                
       
        // Single-field types all take the template's form-element size.
        if (     att.getAttType() instanceof TextObj ||              
                 att.getAttType() instanceof Email ||
                 att.getAttType() instanceof Money ||
                 att.getAttType() instanceof FileAttributeType ||
                 att.getAttType() instanceof Date   ||
                 att.getAttType() instanceof Percentage ||
                 att.getAttType() instanceof com.synezo.evc.model.businessObjects.Number) 
        {
            
            size.height = (int) template.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getHeight();
            size.width = (int) template.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getWidth();
        } else if(att.getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
           
            // A check box has a fixed 13x13 size. A Boolean with any style other than CheckBox or
            // RadioButton stays 0x0.
            if(att.getDefaultStyle() instanceof CheckBox) {
                size.height = 13;
                size.width = 13;
            }   else if(att.getDefaultStyle() instanceof RadioButton) {
                size.height = (int) template.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getHeight();
                size.width = (int) template.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getWidth();
            }
        } else if(att.getAttType() instanceof Category) {
            // A category always takes the form-group width. Its height is the form-element height
            // for a drop-down and the form-group height otherwise.
            size.width = (int) template.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getWidth();
            if(att.getDefaultStyle() instanceof DropDown) {
                size.height = (int) template.getComponent(LnFComponentType.INPUTTEXT).getDimensionStyle().getHeight();
            } else {
                size.height = (int) template.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getHeight();
            }
        }
        else if(att.getAttType() instanceof MultiCategory) {
            // Only MultiSelectBox and CheckBox styles get the form-group size. Other styles, and
            // attribute types not listed above, return 0x0.
            if(att.getDefaultStyle() instanceof MultiSelectBox) {
            
                    size.width = (int) template.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getWidth();
                    size.height = (int) template.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getHeight();
            }
            else if(att.getDefaultStyle() instanceof CheckBox) 
            {
                size.width = (int) template.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getWidth();
                size.height = (int) template.getComponent(LnFComponentType.SELECTIONLIST).getDimensionStyle().getHeight();
            } 
            
        } 
        return size;
    }   
    
    /**
     * Gets the approximate size needed for one attribute of a group: the name and
     * value widths added (only the value when inside a row) and the larger height.
     * 
     * @param attrList list of sizes, as provided the getAttributeSizes() method
     * @param att an attribute that is representative of the group
     * @param AttDef Edit part whose model tells whether the attribute is inside a row
     *
     * @return The size that the attribute would need.
     */
    public static EVCDimension getAttributeGroupSize(List<EVCDimension> attrList, ObjectAttribute att, EditPart AttDef) {
        String attributeName = att.getName();
        List<ObjectAttribute> attributes = att.getParent().getlistObjectAttribute();
        EVCDimension dim = new EVCDimension();
        boolean isRow =false;
        
        // isRow is set only when the edit part is graphical, its model is an AbstractModel, and
        // Utils.returnItem finds a Row for it.
        if( AttDef!=null) {
        if(AttDef instanceof GraphicalEditPart) {
            if(AttDef.getModel()!=null && (AttDef.getModel() instanceof AbstractModel))
            { 
                if ( Utils.returnItem((AbstractModel)AttDef.getModel(),Row.class )!=null){
            isRow =true;
        }
        }
    }
        }
      
        
        // Index i in the parent's attribute list maps to entries 2i and 2i+1 of attrList. attrList
        // must therefore come from getAttributeSizes for the same parent. Only the first attribute
        // with a matching name is used. With no match, the dimension created above is returned.
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getName().equals(attributeName)) {
                EVCDimension dim1 = new EVCDimension();
                // Outside a row the name size is included; inside a row only the value counts.
                // Example: name 60x20 and value 150x25 give 210x25 outside a row and 150x25 inside
                // one.
                if(!isRow)
                    dim1 = dim1.expand(attrList.get(i*2));
                dim1.width += attrList.get(i*2+1).width;
                dim1.height = (attrList.get(i*2+1).height > dim1.height ? attrList.get(i*2+1).height : dim1.height);
                dim = dim1;
                break;
            }
        }
        return dim;
    }
      
    /**
     * Get the group size for a list of dimensions. Will get the max with for Right
     * Columns and pad it to the left.
     * 
     * For each entry it will get the max height of the current entries for name and 
     * value, and add gap.
     *
     * @param attrList List of sizes for the BO. As obtained from getAttributeSizes()  
     * @param AttDef Edit part whose model tells whether the attributes are inside a row
     * 
     * @return The size of the resulting block
     */
    public static EVCDimension getGroupSize(List<EVCDimension> attrList, EditPart AttDef) {
        // The gap is added after every line, and the last one is taken off when the height is set.
        int gap = 5;
        int leftWidth = 0;
        int leftHeight = 0;
        int currentHeight = 0;
        EVCDimension dim = new EVCDimension(0,0);
        boolean isRow =false;
        if( AttDef!=null) {
        if(AttDef instanceof GraphicalEditPart) {
            if( (AttDef.getModel()!=null) && (AttDef.getModel() instanceof AbstractModel))
            { 
                if ( Utils.returnItem((AbstractModel)AttDef.getModel(),Row.class )!=null){
            isRow =true;
        }
            }
        }
        }
        
        // Entries are read in name/value pairs, so attrList must have an even size.
        for (int i = 0; i < attrList.size(); i += 2) {
            // Outside a row the width is the widest name plus the widest value, and each line is
            // as tall as its taller entry. Inside a row only the values count.
            if(!isRow) {
            EVCDimension row_left = attrList.get(i);
            EVCDimension row_right = attrList.get(i + 1);
            if (row_left.width > leftWidth) {
                leftWidth = row_left.width;
            }
            if (row_right.width > dim.width) {
                dim.width = row_right.width;
            }
            
            currentHeight = (row_left.height > row_right.height ? row_left.height : row_right.height);    
            leftHeight += currentHeight+gap;
        }
            else { 
                EVCDimension column = attrList.get(i+1);
                if (column.width > dim.width) {
                    dim.width = column.width;
                }
                currentHeight = column.height;
                leftHeight+=currentHeight+gap;
            }
        }
        if(!isRow) {
        dim.width += leftWidth;
        }
        // Example: pairs 60x20/150x25 and 80x20/100x20 give 230x50 outside a row, from 80+150 and
        // (25+5)+(20+5)-5. Inside a row they give 150x50.
        dim.height = leftHeight - gap;
       
        
        return dim;
    }
    
    /**
     * Gets the top level parts from a list of parts.
     * 
     * @param parts A list of parts with different levels of containment
     * @return A list of all parts that are not contained by another in parts
     */
    public static List getTopLevelParts(List parts) {
        // Keeps a part only when none of its ancestors is in the list, preserving input order.
        // Every entry must be a GraphicalEditPart.
        return ToolUtilities.getSelectionWithoutDependants(parts);
    }

    /**
     * Gets the top level selected edit parts leaving out the ones who are within another
     * selected part.
     *
     * @param viewer The viewer with the selected parts
     * @return The top level parts
     */
    public static List getSelectedTopLevelParts(EditPartViewer viewer) {
        // Nested selections collapse to their outermost selected part.
        return getTopLevelParts(viewer.getSelectedEditParts());        
    }
}
