/*
 * JFace ViewerFilter that decides which requirements and requirement versions a viewer shows, from
 * text filters, a scope label, an optional date range and per-field filters given at construction.
 * select dispatches on the element's type: a RequirementModel passes when its code, element label
 * and scope match, the filter is enabled, and select accepts at least one of its versions, which
 * it checks by calling itself on each RequirementVersionModel. A version passes on its version
 * text, its date and its field values. Text filters are case-insensitive substring tests with
 * spaces removed from the filter, so an empty filter matches everything; elements of any other
 * type always pass.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class RequirementFilter
    extends ViewerFilter {
	   /**
	    * The labels compared with the filters (none, itemOf, all and the scope names) come from
	    * this locale bundle, so scope texts passed in must be the localized labels.
	    */
	   private static final ResourceBundle messages = ResourceBundle.getBundle(
		        "locale.MainWindow", SXDLocale.getCurrent());

    /**
     * Date texts must be empty or in MM/dd/yyyy form: a non-empty text that does not parse throws
     * ParseException, an empty one leaves its Date null and turns that bound off, and a null text
     * throws NullPointerException at equalsIgnoreCase. SimpleDateFormat is lenient by default, so
     * a month of 13 rolls into the next year instead of failing.
     */
    public RequirementFilter(String codeFilter,
                             String versionFilter,
                             String elementFilter, String scopeFilter,
                             String fromDate, String toDate,
                             HashMap<String, String> fieldFilters) throws ParseException {
        this.codeFilter = codeFilter;
        this.versionFilter = versionFilter;
        this.elementFilter = elementFilter;
        this.scopeFilter = scopeFilter;

        fromDateText = fromDate;
        if (!fromDate.equalsIgnoreCase("")) {
            this.fromDate = dateFormat.parse(fromDate);
        }
        toDateText = toDate;
        if (!toDate.equalsIgnoreCase("")) {
            this.toDate = dateFormat.parse(toDate);
        }

        // The caller's map is kept as is, so later changes to it change what this filter accepts.
        this.fieldFilters = fieldFilters;
    }

    /**
     * Every text filter is empty, both dates stay null and there are no field filters.
     */
    public RequirementFilter() {
        codeFilter = "";
        versionFilter = "";
        elementFilter = "";
        scopeFilter = "";
        fromDateText = "";
        toDateText = "";

        fieldFilters = new HashMap<String, String>();
    }
    
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        if (element instanceof RequirementModel) {  //RequirementModel
            RequirementModel rm = (RequirementModel) element;

            /**************** VERSION NUMBER ****************/
            boolean versionNumberValid = true;
            // Stays true when the requirement has no versions; with three versions of which the
            // second passes, the loop stops there with true, and only when every version fails
            // does it end false.
            Enumeration keys = rm.getVersions().keys();
            while (keys.hasMoreElements()) {
                if (select(viewer, parentElement,
                           rm.getVersions().get(keys.nextElement()))) { //RequirementVersionModel.select()
                    versionNumberValid = true;
                    break;
                }
                else {                	
					versionNumberValid = false;
                }
            }

            /**************** CODE ****************/
            boolean codeValid = rm.getCode().toLowerCase().contains(
                codeFilter.replace(" ", "").toLowerCase());

            /**************** ELEMENT FILTER ****************/
            boolean elementFilter = false;

            // A free requirement, one with no element, is matched against the localized none
            // label; both sides lose their spaces and are lowercased, so a filter "No ne" matches.
            if (rm.getCurrent().getElement() == null) { //FREE TYPE           	
                elementFilter = messages.getString("none").replace(
                    " ", "").toLowerCase().contains(
                    RequirementFilter.this.elementFilter.replace(" ",
                    "").toLowerCase());
            }
            else if (rm.getCurrent().getElement() instanceof IItem) { //ELEMENT OWN
                // An item's label is its class name, ": ", the localized itemOf text and a class
                // name from its parent canvas, compared with spaces removed; an item of class
                // Button on a screen of class Login gives "Button:", the itemOf text and "Login".
                String clase = rm.getCurrent().getElement().getClassName();

                // A Screen canvas supplies its own class name; any other canvas supplies the class
                // name of its commentable object.
                if (((IItem) rm.getCurrent().getElement()).getParentItemGroup().getCanvasObject() instanceof Screen) { //ITEM within Screen
                    String compare = clase + ": " + messages.getString(
                        "itemOf") +
                        ((IItem) rm.getCurrent().getElement()).getParentItemGroup().
                        getCanvasObject().getClassName();
                    elementFilter = compare.replace(" ", "").toLowerCase().contains(
                        RequirementFilter.this.elementFilter.replace(" ",
                        "").toLowerCase());
                }
                else {
                	if(((IItem) rm.getCurrent().getElement()).getParentItemGroup().getCanvasObject() instanceof Screen &&
                	   ((Screen)((IItem) rm.getCurrent().getElement()).getParentItemGroup().getCanvasObject()).getTemplate2() != null){

						String compare = clase + ": " + messages.getString("itemOf") + 
						((Screen)((IItem) rm.getCurrent().getElement()).getParentItemGroup().getCanvasObject()).getTemplate2().getClassName();
						elementFilter = compare.replace(" ", "").toLowerCase().contains(
							                     RequirementFilter.this.elementFilter.replace(" ", "").toLowerCase());
                	}
                	else{
	                    String compare = clase + ": " + messages.getString(
	                        "itemOf") +
	                        ((IItem) rm.getCurrent().getElement()).getParentItemGroup().
	                        getCanvasObject().getCommentable().getClassName();
	                    elementFilter = compare.replace(" ", "").toLowerCase().
	                        contains(
	                            RequirementFilter.this.elementFilter.replace(
	                                " ", "").toLowerCase());
                	}
                }
            }
            else { //ELEMENTS ARE NOT ITEMS
                // Here only the filter loses its spaces, not the class name: a class "Order Form"
                // against filter "order form" tests whether "order form" contains "orderform",
                // which fails.
                elementFilter = rm.getCurrent().getElement().getClassName().
                    toLowerCase().contains(
                        RequirementFilter.this.elementFilter.replace(" ",
                        "").toLowerCase());
            }

            /**************** SCOPE FILTER ****************/
            boolean scopeFilter = false;
            // The scope text is compared case-insensitively with each localized label in turn; the
            // first branch whose condition holds decides, and a text matching no label leaves the
            // scope false.
            IRequirementsElement ir = rm.getCurrent().getElement();

            if (this.scopeFilter.toLowerCase().equalsIgnoreCase(
                messages.getString("byAll"))) {
                scopeFilter = true;
            }
            else if (this.scopeFilter.toLowerCase().equalsIgnoreCase(
                messages.getString("byScreens"))) { //SCREENS
                // Under the screens label a requirement counts when its element is a screen, an
                // item on a screen, an item on a template used by at least one screen, or an item
                // on a custom component with at least one instance.
                if (ir instanceof Screen) {
                    scopeFilter = true;
                }
                else if (ir instanceof IItem &&
                         ((IItem) ir).getParentItemGroup().getCanvasObject() instanceof Screen) { //ITEM S
                    scopeFilter = true;

                }
                else if (ir instanceof IItem &&
                         ((IItem) ir).getParentItemGroup().getCanvasObject() instanceof Template) { //ITEM T
                	if(!((Template)((IItem) ir).getParentItemGroup().getCanvasObject()).getScreens().isEmpty()){
                		scopeFilter = true;
                	}

                }
                else if (ir instanceof IItem &&
                         ((IItem) ir).getParentItemGroup().getCanvasObject() instanceof CustomComponent) { //ITEM CC
                	if(((CustomComponent)((IItem) ir).getParentItemGroup().getCanvasObject()).getInstances() != null &&
                		!((CustomComponent)((IItem) ir).getParentItemGroup().getCanvasObject()).getInstances().isEmpty()){
                		scopeFilter = true;
                	}

                }
                else {
                	scopeFilter = false;
                }
            }
            else if (rm.getCurrent().getElement() instanceof IItem &&
                     ((IItem) rm.getCurrent().getElement()).getParentItemGroup().
                     getCanvasObject() instanceof Template &&
                     this.scopeFilter.toLowerCase().equalsIgnoreCase(
                messages.getString("byTemplates"))) {
                // Reached only for an item on a Template with the templates label; the branches
                // below pair the masters label with custom-component items, scenarios with
                // ActivityScenarioModel, diagrams with BusinessObject and frees with a null
                // element.
                scopeFilter = true;
            }
            else if (rm.getCurrent().getElement() instanceof IItem &&
                     ((IItem) rm.getCurrent().getElement()).getParentItemGroup().
                     getCanvasObject() instanceof CustomComponent &&
                     this.scopeFilter.toLowerCase().equalsIgnoreCase(
                messages.getString("byMasters"))) {
                scopeFilter = true;
            }
            else if (rm.getCurrent().getElement() instanceof ActivityScenarioModel &&
                     this.scopeFilter.toLowerCase().equalsIgnoreCase(
                messages.getString("byScenarios"))) {
                scopeFilter = true;
            }
            else if (rm.getCurrent().getElement() instanceof BusinessObject &&
                     this.scopeFilter.toLowerCase().equalsIgnoreCase(
                messages.getString("byDiagrams"))) {
                scopeFilter = true;
            }
            else if (rm.getCurrent().getElement() == null &&
                     this.scopeFilter.toLowerCase().equalsIgnoreCase(
                messages.getString("byFrees"))) {
                scopeFilter = true;
            }
            else {
                // A known label combined with the wrong kind of element also ends here.
                scopeFilter = false;
            }


            // enabled is the field set by setEnabled; all five conditions must hold.
            if (codeValid && elementFilter && scopeFilter && enabled &&
                versionNumberValid) {
				return true;
            }
            return false;
        }

        else if (element instanceof RequirementVersionModel) { //VersionModel
                       
            RequirementVersionModel rvm = (RequirementVersionModel) element;

            /**************** VERSION ****************/
            String compare = "v."+Double.toString(rvm.getVersionNumber());
            // Version 2.0 gives "v.2.0", so filters "V. 2" (becoming "v.2") and "2.0" both match,
            // while "2" also matches version 1.2 through "v.1.2".
            boolean version = compare.
                contains(versionFilter.replace(" ", "").toLowerCase());

            /**************** DATE ****************/
            boolean date = true;
            if (!fromDateText.equalsIgnoreCase("") &&
                !toDateText.equalsIgnoreCase("")) {
                // Both tests are strict and the bounds parse as midnight starting their day, so a
                // version dated exactly at the from-midnight fails, and so does any version made
                // during the to-date's day.
                date = rvm.getVersionDate().after(this.fromDate) &&
                    rvm.getVersionDate().before(toDate);
            }
            else if (!fromDateText.equalsIgnoreCase("") &&
                     toDateText.equalsIgnoreCase("")) {
                date = rvm.getVersionDate().after(this.fromDate);
            }
            else if (fromDateText. equalsIgnoreCase("") &&
                     !toDateText.equalsIgnoreCase("")) {
                date = rvm.getVersionDate().before(toDate);
            }

            /**************** FIELDS ****************/
            boolean fields = true;
            // Each filtered field name is looked up on the version; a name the version lacks is
            // skipped, and an empty map leaves fields true.
            Iterator<String> keys = fieldFilters.keySet().iterator();      
            while (keys.hasNext()) {
                String key = keys.next();
                String filterValue = fieldFilters.get(key);

                FieldValue rfv = rvm.getField(key);
                if (rfv != null) {

                    // A TYPE filter equal to the localized all label is skipped, so it puts no
                    // limit on the type.
                    if (rfv.getName().equals(RequirementFixField.TYPE.
                                             getName()) &&
                        filterValue.toLowerCase().equalsIgnoreCase(
                            messages.getString("all"))) {
                        continue;
                    }

                    //A field matches only if all the previous filters matches
                    fields = fields &&
                        rfv.getValue().replace(" ", "").toLowerCase().contains(
                            filterValue.replace(" ", "").toLowerCase());
	                if (!fields) //Stop at the first field that does not match
	                   break;
                }
            }
            if (version && date && fields) {
				return true;
            }
            return false;
        }

        //If an unknown object is given to the filter, the
        //behavior is to allow to show it
    	return true;
    }

    /**
     * Only the RequirementModel branch reads enabled; versions and elements of other types are
     * filtered the same either way.
     */
    public void setEnabled(boolean state) {
        enabled = state;
    }

    /**
     * Shared by every instance and used only in the constructor to parse the two date bounds.
     */
    private static DateFormat dateFormat = new java.text.SimpleDateFormat("MM/dd/yyyy");

    //Filter strings
    private String codeFilter;
    private String versionFilter;
    private String elementFilter;
    private String scopeFilter;
    /**
     * The text forms decide in select whether each bound applies; the Date fields are read only
     * when their text is non-empty.
     */
    private String fromDateText;
    private String toDateText;
    private Date fromDate;
    private Date toDate;
    
    /**
     * Maps a field name to the text its value must contain.
     */
    HashMap<String, String> fieldFilters;
    
    // When false, no requirement passes the filter
    private boolean enabled = true;
}
