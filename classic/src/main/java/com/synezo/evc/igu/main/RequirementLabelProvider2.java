/*
 * Supplies text and colours for the requirements tree table, whose rows are either requirements,
 * shown through their current version, or older versions shown as children. Columns 3 and 6 are
 * fixed (version and date), and column 2 shows a requirement's code. Every other column index is
 * looked up in the panel's column field list and read as the related element, the integration URL
 * or a named field. The background comes from an item's legend colour, and the foreground is black
 * for requirements and indigo for versions.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

class RequirementLabelProvider2 extends LabelProvider implements ITableLabelProvider, IColorProvider {

    /**
     * Panel that supplies the column field list; the shared date format and messages are read
     * through static accessors.
     */
    final RequirementsTreePanel owner;

    RequirementLabelProvider2(RequirementsTreePanel owner) {
        super();
        this.owner=owner;
    }
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        // The empty string is returned when no branch sets a value, for example a field column the
        // version lacks.
        String rtrn = "";
        if (element instanceof RequirementModel) {
            RequirementModel req=((RequirementModel)element);
            switch (columnIndex){
                case 2:
                    rtrn = ((RequirementModel)element).getCode();
                    break;
                case 3:
                    // The version number is printed with Double.toString, so version 2 shows as
                    // "v.2.0" and 1.5 as "v.1.5".
                    rtrn = "v." + Double.toString(((RequirementModel)element).getCurrent().getVersionNumber());
                    break;
                case 6:
                    rtrn=RequirementsTreePanel.dateFormat().format(req.getCurrent().getVersionDate());
                    break;

                default:
                    // Maps the column index to a field name; entries in that list must be Strings.
                    String column=(String) RequirementsTreePanel.columnFieldsOf(owner).get(columnIndex);
                    // "_relatedElement" and "_integrationURL" are checked before the ordinary
                    // field lookup, so a field with either name would never show its own value.
                    if ("_relatedElement".equals(column)){
                        if (req.getCurrent().getElement()==null){
                            rtrn=RequirementsTreePanel.messages().getString("none");
                        }else{
                            // Graph elements are shown by their user id alone.
                            if ( req.getCurrent().getElement().getItem() instanceof GraphAware){
                                rtrn=req.getCurrent().getElement().getItem().getUserId();
                            }else if (req.getCurrent().getElement().getItem() instanceof IItem) {
                                rtrn=req.getCurrent().getElement().getItem().getUserId();
                                // Items on a canvas get ": ", the itemOf label and the canvas's
                                // user id appended; an item "ok" on canvas "Login" reads "ok: "
                                // followed by that label and "Login".
                                if (((IItem) req.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof AbstractCanvas)
                                 rtrn=rtrn+": "+ RequirementsTreePanel.messages().getString("itemOf")+((IItem) req.getCurrent().getElement().getItem()).getParentItemGroup().getCanvasObject().getUserId();

                            }
                        }

                    }else if ("_integrationURL".equals(column)){

                          rtrn=req.getCurrent().getApiIntegrationURL();
                    }else if(req.getCurrent().getField(column)!=null){
                        rtrn=req.getCurrent().getField(column).getValue();
                    }

                    break;
            }


        } else {
            // Any row that is not a requirement is treated as a version; any other type would fail
            // this cast.
            RequirementVersionModel req=((RequirementVersionModel)element);
            // Versions have no case for column 2, so column 2 goes through the field lookup with
            // the name listed at index 2.
            switch (columnIndex){

                case 3:
                    rtrn = "v." + Double.toString(req.getVersionNumber());
                    break;
                case 6:
                    rtrn=RequirementsTreePanel.dateFormat().format(req.getVersionDate());
                    break;
                default:
                    String column=(String) RequirementsTreePanel.columnFieldsOf(owner).get(columnIndex);
                    if ("_relatedElement".equals(column)){

                        if (req.getElement()==null){
                            rtrn=RequirementsTreePanel.messages().getString("none");

                        }else{
                            if (req.getElement().getItem() instanceof GraphAware) {
                                rtrn=req.getElement().getItem().getUserId();

                            }else if (req.getElement().getItem() instanceof IItem) {
                                rtrn=req.getElement().getItem().getUserId();
                                if (((IItem)req.getElement().getItem()).getParentItemGroup().getCanvasObject() instanceof AbstractCanvas)
                                    rtrn=rtrn+": "+ RequirementsTreePanel.messages().getString("itemOf")+((IItem)req.getElement().getItem()).getParentItemGroup().getCanvasObject().getUserId();
                            }
                        }
                    }else if("_integrationURL".equals(column)){
                        rtrn=req.getApiIntegrationURL();
                    }else if(req.getField(column)!=null){
                        rtrn=req.getField(column).getValue();
                    }
                    break;
            }
        }
        return rtrn;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object element, int columnIndex) {

        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
     */
    @Override
    public Color getBackground(Object element) {
        // Only categorizable rows with a legend get a background; null keeps the viewer's default.
        if(element instanceof ICategorizableItem){
            ICategorizableItem categorizableItem = (ICategorizableItem)element;
            LegendItem legendItem=categorizableItem.getLegend();
            if (legendItem!=null){
                // The colour is built from the legend's red, green and blue components.
                return ResourceManager.getColor(legendItem.getRed(), legendItem.getGreen(), legendItem.getBlue());
            }
            return null;
        }
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
     */
    public Color getForeground(Object element) {
        // Black marks top-level requirements and indigo marks their version rows.
        if (element instanceof RequirementModel) {
        return GefUtilities.black;}
        else return GefUtilities.indigo;
    }


}
