/*
 * Decides which comments a viewer shows: a comment passes when it, or any of its replies at any
 * depth, meets every criterion (number, content, commented element, scope, author and date range)
 * and the filter is enabled. Text criteria are compared with spaces removed and in lower case, as
 * substrings, so an empty text criterion matches any comment. The scope criterion must instead
 * equal one of the localized scope labels. Date strings are parsed once, in the constructor, and
 * comment numbers come from the current project's comment index.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentIndex;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/*
 * ViewerFilter implementation for comments
 */


public  class CommentViewerFilter extends ViewerFilter {

    /**
     * Localized labels: "none" for comments on no element, "itemOf" for describing items, and the
     * scope choices that scopeFilter is compared against.
     */
    private static final ResourceBundle messages=ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

    /**
     * One static formatter shared by all filters; non-empty date strings must be day/month/year
     * separated by slashes.
     */
    private static DateFormat DATE_FORMAT=new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Raw criteria as typed; the two *Text fields keep the date strings so that an empty string
     * can mark an absent bound.
     */
    private String numberFilter, contentFilter, commentableFilter, scopeFilter, authorFilter, startDateText, endDateText;
    /**
     * Parsed bounds; each stays null when its text is empty.
     */
    private Date startDate, endDate;
    /**
     * When false, select rejects every comment, but elements that are not comments still pass.
     */
    private boolean enabled=true;
    /**
     * Supplies the number each comment is shown with, which the number criterion is matched
     * against.
     */
    private CommentIndex numberLegendManager;

    /**
     * Throws ParseException when a non-empty date string does not fit the day/month/year pattern;
     * the current project's comment index is captured here.
     */
    public  CommentViewerFilter(String numberFilter, String contentFilter, String commentableFilter, String scopeFiler, String authorFilter, String startDate, String endDate)throws ParseException{
            this.numberFilter=numberFilter;
            this.contentFilter=contentFilter;
            this.commentableFilter=commentableFilter;
            this.scopeFilter=scopeFiler;
            this.authorFilter=authorFilter;
            this.startDateText=startDate;
            // An empty start string leaves startDate null, and the date check below then treats
            // the start as unbounded.
            if(!startDate.equalsIgnoreCase("")) this.startDate=DATE_FORMAT.parse(startDate);
            this.endDateText=endDate;
            if(!endDate.equalsIgnoreCase("")) this.endDate=DATE_FORMAT.parse(endDate);
            numberLegendManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCommentIndex();
    }

    /**
     * All text criteria are empty, so they match any comment; the scope criterion still has to
     * equal one of the localized scope labels for a comment to pass.
     */
    public  CommentViewerFilter(){
            numberFilter="";
            contentFilter="";
            commentableFilter="";
            scopeFilter="";
            authorFilter="";
            startDateText="";
            endDateText="";
            numberLegendManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getCommentIndex();
    }

    /**
     * Replies are tested first and recursively; if any descendant passes, the parent passes too,
     * so the matching reply stays reachable in the tree.
     */
    public boolean select(Viewer viewer, Object parentElement, Object element){
        if (element instanceof Comment){
            Comment  c= (Comment) element;
            List commentList=c.getReplies();
            int aux=1;
            // First check if any child match
            for(Iterator it=commentList.iterator(); it.hasNext();) if(select( viewer,  parentElement,  (Comment) it.next() )){return true;}
            // Example: with index 12, a numberFilter of "1" matches because "12" contains "1", and
            // "1 2" also matches because its space is removed first.
            boolean number=String.valueOf(numberLegendManager.getCommentIndex(c)).contains(numberFilter.replace(" ","").toLowerCase());
            // Both sides lose their spaces and case, so the content "Hello World" matches the
            // filter "loWorld".
            boolean content=c.getContent().replace(" ","").toLowerCase().contains(contentFilter.replace(" ","").toLowerCase());
            boolean commentable;
            // Comments attached to nothing are matched against the localized "none" label.
            if(c.getCommentable()==null){
                commentable=messages.getString("none").replace(" ","").toLowerCase().contains(commentableFilter.replace(" ","").toLowerCase());
            }
            else if(c.getCommentable() instanceof IItem){
                    String str=c.getCommentable().getClassName();
                    if(((IItem) c.getCommentable()).getParentItemGroup().getCanvasObject() instanceof Screen){
                        commentable=(str+": "+ messages.getString("itemOf")+((IItem) c.getCommentable()).getParentItemGroup().getCanvasObject().getClassName()).replace(" ", "").toLowerCase().contains(commentableFilter.replace(" ", "").toLowerCase());}
                    else if(((IItem) c.getCommentable()).getParentItemGroup().getCanvasObject() instanceof Template){
                        commentable=(str+": "+ messages.getString("itemOf")+((IItem) c.getCommentable()).getParentItemGroup().getCanvasObject().getClassName()).replace(" ", "").toLowerCase().contains(commentableFilter.replace(" ", "").toLowerCase());}
                    else{
                        // For canvases that are neither a Screen nor a Template, the class named
                        // is that of the canvas's own commentable.
                        commentable=(str+": "+ messages.getString("itemOf")+((IItem) c.getCommentable()).getParentItemGroup().getCanvasObject().getCommentable().getClassName()).replace(" ", "").toLowerCase().contains(commentableFilter.replace(" ", "").toLowerCase());}
            }else{
                // Any other commentable is matched by its class name alone.
                commentable=c.getCommentable().getClassName().replace(" ","").toLowerCase().contains(commentableFilter.replace(" ","").toLowerCase());
            }
            ICommentable aux3;
            boolean scope=false;
            aux3=c.getCommentable();
            // scopeFilter selects one scope by its localized label, and the byAll label accepts
            // every comment.
            if(scopeFilter.toLowerCase().equalsIgnoreCase(messages.getString("byAll"))){
                scope=true;
            }else if(scopeFilter.toLowerCase().equalsIgnoreCase(messages.getString("byScreens"))){
                if(aux3 instanceof Screen) scope=true;
                else if(aux3 instanceof IItem && ((IItem) aux3).getParentItemGroup().getCanvasObject() instanceof Screen) scope=true;
                else if(aux3 instanceof IItem && ((IItem) aux3).getParentItemGroup().getCanvasObject() instanceof Template){
                    if(!((Template) ((IItem) aux3).getParentItemGroup().getCanvasObject()).getScreens().isEmpty()) scope=true;}
                else if(aux3 instanceof IItem && ((IItem) aux3).getParentItemGroup().getCanvasObject() instanceof CustomComponent){
                    if(((CustomComponent) ((IItem) aux3).getParentItemGroup().getCanvasObject()).getInstances()!=null){
                        if(!((CustomComponent) ((IItem) aux3).getParentItemGroup().getCanvasObject()).getInstances().isEmpty()) scope=true;
                    }
                }
                else scope=false;
            }else if(c.getCommentable() instanceof IItem && ((IItem) c.getCommentable()).getParentItemGroup().getCanvasObject() instanceof Template
                    && scopeFilter.toLowerCase().equalsIgnoreCase(messages.getString("byTemplates"))){
                scope=true;
            }else if(c.getCommentable() instanceof IItem && ((IItem) c.getCommentable()).getParentItemGroup().getCanvasObject() instanceof CustomComponent
                    && scopeFilter.toLowerCase().equalsIgnoreCase(messages.getString("byMasters"))){
                scope=true;
            }else if(c.getCommentable() instanceof ActivityScenarioModel && scopeFilter.toLowerCase().equalsIgnoreCase(messages.getString("byScenarios"))){
                scope=true;
            }else if(c.getCommentable() instanceof BusinessObject && scopeFilter.toLowerCase().equalsIgnoreCase(messages.getString("byDiagrams"))){
                scope=true;
            }else if(c.getCommentable()==null && scopeFilter.toLowerCase().equalsIgnoreCase(messages.getString("byFrees"))){
                scope=true;
            }else    scope=false;
            // Author uses the same space- and case-insensitive substring match as content.
            boolean author=c.getAuthor().replace(" ","").toLowerCase().contains(authorFilter.replace(" ","").toLowerCase());
            boolean date;
            // A parsed start date is that day's midnight and after is strict, so comments from the
            // whole start day pass except one stamped exactly at midnight.
            if(!this.startDateText.equalsIgnoreCase("") && !endDateText.equalsIgnoreCase("")){
                // Both bounds include the time. The end bound is the midnight after the end date,
                // so comments from anywhere in that day fall inside.
                date=(c.getDate().after(this.startDate)&&c.getDate().before(dayAfter(this.endDate)));
            }else if(!this.startDateText.equalsIgnoreCase("")&& this.endDateText.equalsIgnoreCase("")){
                // Start bound only: the end is open.
                date=c.getDate().after(this.startDate);
            }else if (this.startDateText.equalsIgnoreCase("")&&!this.endDateText.equalsIgnoreCase("")){
                // End bound only: everything before the midnight after the end date passes.
                date=c.getDate().before(dayAfter(this.endDate));
            }else date=true;
            // All six criteria and the enabled flag must hold together.
            if(number && content && commentable && scope && author && date && enabled){
                    return true;
            }else return false;
        }else return true; // elements that are not comments always pass
    }

    /**
     * Takes effect the next time the viewer refreshes and applies its filters.
     */
    public void setEnabled(boolean aux){
        enabled=aux;
    }

    /**
     * Adds one calendar day in the default time zone, so midnight of the 5th becomes midnight of
     * the 6th; this follows daylight-saving shifts that adding a fixed 24 hours would not.
     */
    private static Date dayAfter(Date d){
        Calendar cal=Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }
}
