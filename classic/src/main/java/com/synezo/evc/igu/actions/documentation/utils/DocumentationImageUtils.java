package com.synezo.evc.igu.actions.documentation.utils;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.editPartFactories.CanvasModel;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.ClippingBoundary;
import com.synezo.evc.igu.gef.generalUtilities.DeviceFrameUtils;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.gef.generalUtilities.ScaledGraphics2;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AwtPathConverter;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.navigationComponents.MenuItemPart;
import com.synezo.evc.igu.gef.navigationComponents.NodeTreeEditPart;
import com.synezo.evc.igu.gef.site.editParts.FreeformLayerFigure;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gmf.runtime.diagram.ui.editparts.ConnectionEditPart;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.image.ImageFileFormat;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.diagram.ui.render.util.CopyToImageUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Utils methods to render images
 *
 */
public class DocumentationImageUtils {

    /**
     * Shared by all export methods. Each method points it at its own one-slot array before saving,
     * so saves from different methods must not overlap.
     */
    private static ImageLoader imageLoader = new ImageLoader();
    /**
     * Loaded once when the class is initialised. createMarkerImage copies the pixel data of these
     * bullets, so drawing on a marker never changes them.
     */
    public static final Image bulletOneImage = ResourceManager
            .a(EVCPlugin.getNormalImageDescriptor(ThemeResources.editorsDir
                    + "ui" + File.separator + "bullet_one.png"));
    public static final Image bulletTwoImage = ResourceManager
            .a(EVCPlugin.getNormalImageDescriptor(ThemeResources.editorsDir
                    + "ui" + File.separator + "bullet_two.png"));
    public static final Image bulletThreeImage = ResourceManager
            .a(EVCPlugin.getNormalImageDescriptor(ThemeResources.editorsDir
                    + "ui" + File.separator + "bullet_three.png"));

    /**
     * gets a list of all the canvas looks from the given canvasmodel depending
     * if the user wants to include comments on unlegended components to the
     * generated document.
     *
     * @param model the associated AbstractModel, to check if an
     * AbstractCanvas is any of the looks will be included
     * @param includeUnlegandedComments includes the canvas looks depending on
     * this value
     *
     * @return a list of the canvas looks
     *
     */
    public static List<GraphicalLook> collectCanvasLooks(CanvasModel canvasModel,
            NavigationViewer viewer, AbstractModel model, boolean includeUnlegandedComments,
            String path,Shell shell) {
        // A model that is not an AbstractCanvas yields an empty list, and no images are written.
        List<GraphicalLook> looks = new ArrayList<GraphicalLook>();
        AbstractCanvas abstractCanvas = null;
        if (model instanceof AbstractCanvas) {
            abstractCanvas = (AbstractCanvas) model;
        }

        if (abstractCanvas != null) {
            List<GraphicalLook> canvasLooks = abstractCanvas.getGraphicalLookList(true);
            List<GraphicalLook> eventLooks = exportEventLooks(canvasModel, viewer, canvasLooks,
                    includeUnlegandedComments, path,shell);
            looks.addAll(eventLooks);
        }
        return looks;
    }

    /**
     * gets a list of all the looks that has events or are custom components,
     * depending if the user wants to inlcude eventfirer components that are
     * unlegended.
     *
     * @param canvasModel
     * @param viewer the viewer used to render the look images
     * @param canvasLooks the list of the looks that are going to be checked
     * @param includeUnlegandedComments determines if the user wants to include
     * eventfirer components that are unlegended
     *
     * @return a list of the eventfirer components
     */
    public static List<GraphicalLook> exportEventLooks(CanvasModel canvasModel,
            NavigationViewer viewer, List<GraphicalLook> canvasLooks,
            boolean includeUnlegandedComments, String path,Shell shell) {
        List<GraphicalLook> eventLooks = new ArrayList<GraphicalLook>();
        // The shared loader keeps a reference to this one-slot array, so whatever is assigned to
        // data[0] just before save() is what gets written.
        ImageData[] data = new ImageData[1];
        imageLoader.data = data;
        for (GraphicalLook look : canvasLooks) {
            List<Event> events = new ArrayList<Event>();
            // The offset stays (0,0) for ordinary looks. For a custom component it is the absolute
            // position minus the component's own offset; at (200,150) with an offset of (20,10) it
            // is (180,140), and it is added to each inner look's position when rendering.
            Point specialOffset = new Point(0, 0);
            if (look.isEventFirer()) {
                events.addAll(look.getEventFirer().getEvents());
            } else if (look instanceof CustomComponentItem) {
                events.addAll(EventsUtils.getEventsFromIItems(((CustomComponentItem) look)
                        .getGraphicalLookList(true)));
                //only in customComponent events case
                EVCPoint position = new EVCPoint(look.getPosition());
                // position is read back after this call, so the call is relied on to update it in
                // place.
                Utils.calculateAbsolutePosition(position, look);
                specialOffset.x = position.x;
                specialOffset.y = position.y;
                EVCPoint ccOffset = Utils
                        .calculateCCOffset(((CustomComponentItem) look).getMaster());
                specialOffset.x -= ccOffset.x;
                specialOffset.y -= ccOffset.y;
            }
            for (Event event : events) {
                // always export the firer image
                GraphicalLook firerLook = event.getModel().getItem();
                // Events with no actions are skipped before any image is written.
                if (event.getEventActions() == null || event.hasActions() == false) {
                    continue;
                }
                // An existing <uuid>.jpg in the folder counts as already rendered, so each look is
                // drawn at most once per folder. The first call that renders it decides its offset
                // and tab state.
                if (!new File(path + File.separator + firerLook.getUuid() + ".jpg").exists()) {
                    // 145x136 is the thumbnail size used by every per-look image in this class.
                    ImageData firerData = renderLookImageAtPoint(firerLook, viewer, 145, 136,
                            specialOffset);
                    if (firerData != null) {
                        data[0] = firerData;
                        imageLoader.save(path + File.separator + firerLook.getUuid() + ".jpg",
                                SWT.IMAGE_JPEG);
                    }
                }
                for (EventAction eventAction : event.getEventActions()) {
                    // always add if the action is a screen navigation
                    if (eventAction instanceof ScreenNavigationEvent) {
                        if (eventLooks.contains(firerLook) == false) {
                            eventLooks.add(firerLook);
                        }
                        continue;
                    } else if (includeUnlegandedComments == false
                        && eventAction.getItem() instanceof GraphicalLook) {
                        GraphicalLook look2 = (GraphicalLook) eventAction.getItem();
                        if (look2 == null) {
                            continue;
                        }

                        String uuid = look2.getUuid();
                        if (!new File(path + File.separator + uuid + ".jpg").exists()) {
                            ImageData imageData = renderLookImageAtPoint(look2, viewer, 145, 136,
                                    specialOffset);
                            if (imageData == null) {
                                continue;
                            }
                            data[0] = imageData;
                            imageLoader.save(path + File.separator + uuid + ".jpg", SWT.IMAGE_JPEG);
                        }
                    }
                }
                // With the flag false, every firer that has actions is listed. With the flag true,
                // only firers with a screen navigation action are listed. contains() keeps each
                // firer once, in first-seen order.
                if (eventLooks.contains(firerLook) == false && includeUnlegandedComments == false) {
                    eventLooks.add(firerLook);
                }
            }
        }
        return eventLooks;
    }

    /**
     * gets a list of the iitems of a canvaslook, with the extra information
     * field not empty.
     *
     * @param viewer the GraphicalViewer
     * @param look the AbstractModel of the canvaslook
     *
     * @return a list of the iitems
     */
    public static List<GraphicalLook> exportItemLooks(NavigationViewer viewer,
            IItemGroupAdapter look, String path) {
        List<GraphicalLook> infoLooks = look.getGraphicalLookList(true);
        List<GraphicalLook> allLooks = new ArrayList<GraphicalLook>();
        ImageData[] data = new ImageData[1];
        imageLoader.data = data;
        // Add the items
        for (GraphicalLook currentLook : infoLooks) {
            if (currentLook instanceof IItem) {
                String info = ((IItem) currentLook).getInfo();
                // Only items with non-empty info are listed and rendered, with no offset.
                if (!info.equals("")) {
                    if (!new File(path + File.separator + currentLook.getUuid() + ".jpg").exists()) {
                        data[0] = renderLookImage(currentLook, viewer, 145, 136);
                        imageLoader.save(path + File.separator + currentLook.getUuid() + ".jpg",
                                SWT.IMAGE_JPEG);
                    }
                    allLooks.add(currentLook);
                }
            }
        }
        return allLooks;
    }

    /**
     * gets a list of comments from the canvas looks depending on the legends
     * associated with the canvaslook and if the user wants to include the
     * unlegended comments (the comments that dont have any associated legend)
     * to the document
     *
     * @param canvas the canvas containing all the commented looks
     * @param selectedLegends a list of the user selected legends
     * @param includeUnLegendedComments true if the user wants to include the
     * unlegended comments, false otherwise
     *
     * @return a list of the comments
     */
    public static List<Comment> getCommentsByLegend(AbstractCanvas canvas,
            List<String> selectedLegends, boolean includeUnLegendedComments) {
        List<Comment> comments = new ArrayList<Comment>();

        int index = 0;
        List<GraphicalLook> canvasLooks = canvas.getGraphicalLookList();
        for (GraphicalLook look : canvasLooks) {
            if (!look.isCommentable()) {
                continue;
            }
            boolean hasComments = look.getCommentable().getComments() != null
                    && !look.getCommentable().getComments().isEmpty();
            if (!hasComments) {
                continue;
            }

            for (Comment comment : look.getCommentable().getComments().values()) {
                // A comment is kept if its legend name is among selectedLegends, or if it has no
                // legend and unlegended comments are requested. The same comment found on several
                // looks is added once, in first-seen order.
                if ((comment.getLegend() != null && selectedLegends.contains(comment.getLegend()
                        .getName())) || (comment.getLegend() == null && includeUnLegendedComments)) {
                    if (!comments.contains(comment)) {
                        comments.add(comment);
                    }
                }
            }
        }
        return comments;
    }

    /**
     * gets a list of requirements from the canvas looks depending on the
     * legends associated with the canvaslook and if the user wants to include
     * the unlegended comments (the comments that dont have any associated
     * legend) to the document
     *
     * @param canvas the canvas containing all the commented looks
     * @param selectedLegends a list of the user selected legends
     * @param includeUnLegendedComments true if the user wants to include the
     * unlegended comments, false otherwise
     *
     * @return a list of the requirements
     */
    public static List<RequirementModel> getRequirementsByLegend(AbstractCanvas canvas,
            List<String> selectedLegends, boolean includeUnLegendedComments) {
        List<RequirementModel> requirements = new ArrayList<RequirementModel>();

        int index = 0;
        List<GraphicalLook> canvasLooks = canvas.getGraphicalLookList();
        for (GraphicalLook look : canvasLooks) {
            if (!look.isCommentable()) {
                continue;
            }
            boolean hasRequirements = look.getCommentable().getRequirements() != null
                    && !look.getCommentable().getRequirements().isEmpty();
            if (!hasRequirements) {
                continue;
            }

            for (RequirementModel requirement : look.getCommentable().getRequirements().values()) {
                // && binds tighter than ||, so this is the same legend rule as for comments.
                if (requirement.getLegend() != null
                        && selectedLegends.contains(requirement.getLegend().getName())
                        || requirement.getLegend() == null && includeUnLegendedComments) {
                    if (!requirements.contains(requirement)) {
                        requirements.add(requirement);
                    }
                }
            }
        }

        return requirements;
    }

    /**
     * gets a list of comments from the looks depending on the legends
     * associated with the canvaslook and if the user wants to include the
     * unlegended comments (the comments that dont have any associated legend)
     * to the document
     *
     * @param canvasLooks the canvasmodel containing all the commented looks
     * @param selectedLegends a list of the user selected legends
     * @param includeUnLegendedComments true if the user wants to include the
     * unlegended comments, false otherwise
     *
     * @return a list of the comments
     */
    public static List<Comment> exportComments(NavigationViewer viewer,
            List<GraphicalLook> canvasLooks, List<String> selectedLegends,
            boolean includeUnLegendedComments, String path) {
        List<Comment> comments = new ArrayList<Comment>();
        int index = 0;
        ImageData[] data = new ImageData[1];
        imageLoader.data = data;
        for (GraphicalLook look : canvasLooks) {
            if (look.isCommentable()) {
                boolean hasComments = look.getCommentable().getComments() != null
                        && !look.getCommentable().getComments().isEmpty();
                if (!hasComments) {
                    continue;
                }

                for (Comment comment : look.getCommentable().getComments().values()) {
                    if ((comment.getLegend() != null && selectedLegends.contains(comment.getLegend()
                            .getName()))
                            || (comment.getLegend() == null && includeUnLegendedComments)) {
                        // The look's image is written for the first matching comment. Later
                        // matches find the file and skip rendering.
                        if (!new File(path + File.separator + look.getUuid() + ".jpg").exists()) {
                            data[0] = renderLookImage(look, viewer, 145, 136);
                            imageLoader.save(path + File.separator + look.getUuid() + ".jpg",
                                    SWT.IMAGE_JPEG);
                        }
                        if (!comments.contains(comment)) {
                            comments.add(comment);
                        }
                    }
                }
            } else if (look instanceof CustomComponentItem) {
                Point specialOffset = new Point(0, 0);
                //only in customComponent case
                EVCPoint position = new EVCPoint(look.getPosition());
                Utils.calculateAbsolutePosition(position, look);
                specialOffset.x = position.x;
                specialOffset.y = position.y;
                EVCPoint ccOffset = Utils
                        .calculateCCOffset(((CustomComponentItem) look).getMaster());
                specialOffset.x -= ccOffset.x;
                specialOffset.y -= ccOffset.y;

                List<GraphicalLook> customLooks = ((CustomComponentItem) look)
                        .getGraphicalLookList(true);
                for (GraphicalLook look2 : customLooks) {
                    if (!look2.isCommentable()) {
                        continue;
                    }
                    boolean hasComments = look2.getCommentable().getComments() != null
                            && !look2.getCommentable().getComments().isEmpty();
                    if (!hasComments) {
                        continue;
                    }

                    for (Comment comment : look2.getCommentable().getComments().values()) {
                        if ((comment.getLegend() != null && selectedLegends.contains(comment
                                .getLegend().getName()))
                                || (comment.getLegend() == null && includeUnLegendedComments)) {
                            if (!new File(path + File.separator + look2.getUuid() + ".jpg")
                                    .exists()) {
                                // Inner looks are drawn shifted by the component's absolute
                                // position minus its offset, as in exportEventLooks.
                                data[0] = renderLookImageAtPoint(look2, viewer, 145, 136,
                                        specialOffset);
                                imageLoader.save(path + File.separator + look2.getUuid() + ".jpg",
                                        SWT.IMAGE_JPEG);
                            }
                            if (!comments.contains(comment)) {
                                comments.add(comment);
                            }
                        }
                    }
                }

            }
        }

        return comments;
    }

    /**
     * gets a list of requirements from the looks depending on the legends
     * associated with the canvaslook and if the user wants to include the
     * unlegended requirements (the requirements that dont have any associated
     * legend) to the document
     *
     * @param canvasLooks the canvasmodel containing all the commented looks
     * @param selectedLegends a list of the user selected legends
     * @param includeUnlegendedRequirements true if the user wants to include
     * the unlegended requirements, false otherwise
     *
     * @return a list of the requirements
     */
    public static List<RequirementModel> exportRequirements(NavigationViewer viewer,
            List<GraphicalLook> canvasLooks,
            List<String> selectedLegends, boolean includeUnlegendedRequirements, String path) {
        List<RequirementModel> requirements = new ArrayList<RequirementModel>();
        int index = 0;
        ImageData[] data = new ImageData[1];
        imageLoader.data = data;
        for (GraphicalLook look : canvasLooks) {
            if (look.isCommentable()) {
                boolean hasRequirements = look.getCommentable().getRequirements() != null
                        && !look.getCommentable().getRequirements().isEmpty();
                if (!hasRequirements) {
                    continue;
                }

                for (RequirementModel requirement : look.getCommentable().getRequirements()
                        .values()) {
                    if ((requirement.getLegend() != null && selectedLegends.contains(requirement
                            .getLegend().getName()))
                            || (requirement.getLegend() == null && includeUnlegendedRequirements)) {
                        if (!new File(path + File.separator + look.getUuid() + ".jpg").exists()) {
                            data[0] = renderLookImage(look, viewer, 145, 136);
                            imageLoader.save(path + File.separator + look.getUuid() + ".jpg",
                                    SWT.IMAGE_JPEG);
                        }
                        if (!requirements.contains(requirement)) {
                            requirements.add(requirement);
                        }
                    }
                }
            } else if (look instanceof CustomComponentItem) {
                Point specialOffset = new Point(0, 0);
                //only in customComponent case
                EVCPoint position = new EVCPoint(look.getPosition());
                Utils.calculateAbsolutePosition(position, look);
                specialOffset.x = position.x;
                specialOffset.y = position.y;
                EVCPoint ccOffset = Utils
                        .calculateCCOffset(((CustomComponentItem) look).getMaster());
                specialOffset.x -= ccOffset.x;
                specialOffset.y -= ccOffset.y;

                List<GraphicalLook> customLooks = ((CustomComponentItem) look)
                        .getGraphicalLookList(true);
                for (GraphicalLook look2 : customLooks) {
                    if (look2.isCommentable()) {
                        boolean hasRequirements = look2.getCommentable().getRequirements() != null
                                && !look2.getCommentable().getRequirements().isEmpty();
                        if (!hasRequirements) {
                            continue;
                        }

                        for (RequirementModel requirement : look2.getCommentable()
                                .getRequirements()
                                .values()) {
                            if ((requirement.getLegend() != null && selectedLegends
                                    .contains(requirement
                                            .getLegend().getName()))
                                    || (requirement.getLegend() == null && includeUnlegendedRequirements)) {
                                if (!new File(path + File.separator + look2.getUuid() + ".jpg")
                                        .exists()) {
                                    data[0] = renderLookImageAtPoint(look2, viewer, 145, 136,
                                            specialOffset);
                                    imageLoader.save(path + File.separator + look2.getUuid()
                                            + ".jpg",
                                            SWT.IMAGE_JPEG);
                                }
                                if (!requirements.contains(requirement)) {
                                    requirements.add(requirement);
                                }
                            }
                        }
                    }
                }
            }
        }
        return requirements;
    }

    /**
     * gets a list of comments from the scenario depending on the legends
     * associated and if the user wants to include the unlegended comments (the
     * comments that dont have any associated legend) to the document
     *
     * @param model the scenario of activityscenariomodel type
     * @param selectedLegends a list of the user selected legends
     * @param includeUnLegendedComments true if the user wants to include the
     * unlegended comments, false otherwise
     *
     * @return a list of the comments
     */
    public static List<Comment> getScenarioComments(ActivityScenarioModel model,
            List<String> selectedLegends, boolean includeUnLegendedComments) {
        List<Comment> comments = new ArrayList<Comment>();
        boolean hasComments = model.getCommentable().getComments() != null
                && !model.getCommentable().getComments().isEmpty();
        if (!hasComments) {
            return comments;
        }

        for (Comment comment : model.getCommentable().getComments().values()) {
            if ((comment.getLegend() != null && selectedLegends.contains(comment.getLegend()
                    .getName()))
                    || (comment.getLegend() == null && includeUnLegendedComments)) {
                if (!comments.contains(comment)) {
                    comments.add(comment);
                }
            }
        }

        return comments;
    }

    /**
     * gets a list of requirements from the scenario depending on the legends
     * associated and if the user wants to include the unlegended requirements
     * (the requirements that dont have any associated legend) to the document
     *
     * @param model the scenario of activityscenariomodel type
     * @param selectedLegends a list of the user selected legends
     * @param includeUnLegendedRequirements true if the user wants to include
     * the unlegended requirements, false otherwise
     *
     * @return a list of the requirements
     */
    public static List<RequirementModel> getScenarioRequirements(ActivityScenarioModel model,
            List<String> selectedLegends,
            boolean includeUnLegendedRequirements) {
        List<RequirementModel> requirements = new ArrayList<RequirementModel>();
        boolean
                hasRequirements = model.getCommentable().getRequirements() != null
                        && !model.getCommentable().getRequirements().isEmpty();
        if (!hasRequirements) {
            return requirements;
        }

        for (RequirementModel requirement : model.getCommentable().getRequirements().values()) {
            if ((requirement.getLegend() != null && selectedLegends.contains(requirement
                    .getLegend()
                    .getName()))
                    || (requirement.getLegend() == null && includeUnLegendedRequirements)) {
                if (!requirements.contains(requirement)) {
                    requirements.add(requirement);
                }
            }
        }

        return requirements;
    }

    /**
     * gets a list of comments from the scenario depending on the legends
     * associated and if the user wants to include the unlegended comments (the
     * comments that dont have any associated legend) to the document
     *
     * @param viewer the GraphicalViewer
     * @param model the scenario of activityscenariomodel type
     * @param selectedLegends a list of the user selected legends
     * @param includeUnLegendedComments
     * @param domain the TransactionalEditingDomain
     * @param monitor the IProgressMonitor
     * @param height the height of the image that will be generated of the
     * scenario
     * @param width the width of the image that will be generated of the scenario
     *
     * @return a list of the comments
     */
    public static List<Comment> exportScenarioComments(DiagramGraphicalViewer viewer,
            ActivityScenarioModel model,
            List<String> selectedLegends, boolean includeUnLegendedComments, int width, int height,
            IProgressMonitor monitor, TransactionalEditingDomain domain, String path)
            throws Exception {
        List<Comment> comments = new ArrayList<Comment>();

        boolean hasComments = model.getCommentable().getComments() != null
                && !model.getCommentable().getComments().isEmpty();
        if (!hasComments) {
            return comments;
        }

        // Unlike getScenarioComments there is no contains() check here; each matching map value is
        // added.
        for (Comment comment : model.getCommentable().getComments().values()) {
            if ((comment.getLegend() != null && selectedLegends.contains(comment.getLegend()
                    .getName()))
                    || (comment.getLegend() == null && includeUnLegendedComments)) {
                // The whole scenario diagram is rendered at most once per file, no matter how many
                // comments match.
                if (!new File(path + File.separator + model.getUuid() + ".jpg").exists()) {
                    renderScenarioDiagram(model, viewer, domain, monitor, width,
                            height, path);
                }
                comments.add(comment);
            }
        }

        return comments;
    }

    /**
     * gets a list of requirements from the scenario depending on the legends
     * associated and if the user wants to include the unlegended requirements
     * (the requirements that dont have any associated legend) to the document
     *
     * @param viewer the GraphicalViewer
     * @param model the scenario of activityscenariomodel type
     * @param selectedLegends a list of the user selected legends
     * @param includeUnLegendedRequirements
     * @param domain the TransactionalEditingDomain
     * @param monitor the IProgressMonitor
     * @param height the height of the image that will be generated of the
     * scenario
     * @param width the width of the image that will be generated of the scenario
     *
     * @return a list of the requirements
     */
    public static List<RequirementModel> exportScenarioRequirements(DiagramGraphicalViewer viewer,
            ActivityScenarioModel model,
            List<String> selectedLegends, boolean includeUnLegendedRequirements, int width,
            int height, IProgressMonitor monitor, TransactionalEditingDomain domain, String path)
            throws Exception {
        List<RequirementModel> requirements = new ArrayList<RequirementModel>();

        boolean hasRequirements = model.getCommentable().getRequirements() != null
                && !model.getCommentable().getRequirements().isEmpty();
        if (!hasRequirements) {
            return requirements;
        }

        // Same rule as exportScenarioComments, for requirements.
        for (RequirementModel requirement : model.getCommentable().getRequirements().values()) {
            if ((requirement.getLegend() != null && selectedLegends.contains(requirement
                    .getLegend()
                    .getName()))
                    || (requirement.getLegend() == null && includeUnLegendedRequirements)) {
                if (!new File(path + File.separator + model.getUuid() + ".jpg").exists()) {
                    renderScenarioDiagram(model, viewer, domain, monitor, width,
                            height, path);
                }
                requirements.add(requirement);
            }
        }

        return requirements;
    }

    /**
     * render an image of an activityScenarioDiagram using a
     * DiagramGraphicalViewer
     *
     * @param model the scenario of activityscenariomodel type
     * @param viewer the GraphicalViewer
     * @param domain the TransactionalEditingDomain
     * @param monitor the IProgressMonitor
     * @param height the height of the image that will be generated of the
     * scenario
     * @param width the width of the image that will be generated of the scenario
     */
    private static void renderScenarioDiagram(ActivityScenarioModel model,
            DiagramGraphicalViewer viewer,
            TransactionalEditingDomain domain, IProgressMonitor monitor, final int width,
            final int height, String path) throws Exception {
        // The image file is named after the uuid, so a missing uuid is filled in first.
        if (model.uuid == null) {
            model.setUuid(AbstractModel.getNewUUID());
        }

        // The diagram file is looked up by scenario name under the project's scenarios folder, so
        // the name must match the file on disk.
        URI uri = URI.createFileURI(model.getProject().getPath() + File.separator + "scenarios"
                + File.separator + model.getName() + ".activityscenarios_diagram");
        // The resource is loaded on demand, and its first root object is taken as the diagram.
        Resource resource = domain.getResourceSet().getResource(uri, true);
        Object diagram = resource.getContents().get(0);
        viewer.setContents(diagram);
        ((DiagramEditPart) viewer.getRootEditPart().getContents()).getFigure().getParent()
                .validate();
        List<?> editParts = ((DiagramEditPart) viewer.getRootEditPart().getContents())
                .getPrimaryEditParts();
        for (Object editPart : editParts) {
            if (editPart instanceof ConnectionEditPart) {
                ((ConnectionEditPart) editPart).getFigure().validate();
            }
        }

        IPath targetFileName = new Path(path + File.separator + model.getUuid() + ".jpg");
        final CopyToImageUtil copyUtil = new CopyToImageUtil();

        copyUtil.copyToConstrainedImage((DiagramEditPart) viewer.getRootEditPart().getContents(),
                targetFileName,
                ((DiagramEditPart) viewer.getRootEditPart().getContents()).getPrimaryEditParts(),
                ImageFileFormat.JPEG, width, height, monitor, true);

        // The viewer is flushed and emptied so it can take the next scenario's diagram.
        viewer.flush();
        viewer.setContents(null);
    }

    /**
     * export the canvas image to the document folder
     *
     * @param viewer
     * @param canvasModel
     * @param looks
     * @param path
     * @param width
     * @param height
     */
    
    public static void exportCanvasImage(GraphicalViewer viewer, AbstractCanvas canvasModel,
            List<GraphicalLook> looks, String path, int width, int height,
            boolean showDeviceFrame) {
        // Fixed edit part path: registry root, then child 0, then child 0, then child 1, which is
        // the freeform layer holding the canvas content.
        MobileCanvasEditPart mobileCanvasEP = (MobileCanvasEditPart) viewer.getEditPartRegistry()
                .get(LayerManager.ID);
        GraphicalEditPart mobileContainer = (GraphicalEditPart) ((List<?>) mobileCanvasEP
                .getChildren())
                .get(0);
        GraphicalEditPart mobileLayer = (GraphicalEditPart) mobileContainer.getChildren().get(0);
        GraphicalEditPart mobileFreeformLayer = (GraphicalEditPart) mobileLayer.getChildren()
                .get(1);
        IFigure target = mobileFreeformLayer.getFigure();

        mobileCanvasEP.getFigure().validate();
        mobileFreeformLayer.getFigure().getParent().validate();

        Rectangle originalBounds = target.getBounds();
        // originalSize is taken before any clipping or scaling. It later becomes the frame size
        // and drives the marker zoom.
        Dimension originalSize = new Dimension(originalBounds.width, originalBounds.height);
        Rectangle bounds = originalBounds;
        // A negative origin is cut off rather than shifted; for example x = -20 with width 300
        // becomes x = 0 with width 280.
        if (bounds.x < 0) {
            bounds.width = bounds.width + bounds.x;
            bounds.x = 0;
        }
        if (bounds.y < 0) {
            bounds.height = bounds.height + bounds.y;
            bounds.y = 0;
        }

        // A zero size becomes 10x10 so the SWT Image below is never created with a zero dimension.
        if (bounds.width == 0 || bounds.height == 0) {
            bounds.width = 10;
            bounds.height = 10;
        }

        EVCProjectModel model = EditorManager.getEditor(EditorType.USER_INTERFACE)
                .getEVCProjectModel();
        // The simulation scale is a percentage, so 150 gives 1.5. A value of zero or below keeps
        // 1.0.
        double s = model.getSimulationSettings().getScale();
        double scale = 1.0;
        if (s > 0) {
            scale = s / 100;
        }
        bounds = bounds.scale(scale);
        Image image = null;
        // With a device frame on a non-web device, the image and originalSize take the frame's
        // size instead of the scaled canvas bounds.
        if ((model.getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB) == false) && showDeviceFrame) {
            org.eclipse.swt.graphics.Rectangle finalBounds = DeviceFrameUtils.computeFrameSize
                    (bounds, model.getSimulationSettings().getApiSimulationDevice(), canvasModel.getOrientation2(),
                            (int) canvasModel.getCanvasSize().width,
                            (int) canvasModel.getCanvasSize().height);
            originalSize.width = finalBounds.width;
            originalSize.height = finalBounds.height;
            image = new Image(null, originalSize.width, originalSize.height);
        } else {
            image = new Image(null, bounds.width, bounds.height);
        }
        GC imageGC = new GC(image);
        AwtPathConverter graphics = new AwtPathConverter(imageGC);
        try {

        IFigure mobileLayerFree = LayerManager.Helper.find(mobileCanvasEP).getLayer(
                "Mobile Layer");
        // add mobile frame
        if (mobileLayerFree != null && showDeviceFrame) {

            try {
                DeviceFrameUtils.buildDeviceFrame(mobileLayerFree, model.getSimulationSettings().getApiSimulationDevice(),
                        canvasModel.getOrientation2(),
                        (int) canvasModel.getCanvasSize().width,
                        (int) canvasModel.getCanvasSize().height);
                DeviceFrameUtils.expandToFrame(bounds, model.getSimulationSettings().getApiSimulationDevice(),
                        canvasModel.getOrientation2(), (int) canvasModel.getCanvasSize().width,
                        (int) canvasModel.getCanvasSize().height);
                mobileLayerFree.validate();
                mobileLayerFree.paint(graphics);

            } catch (IOException e) {

            }
        }

        Point deviceOffset = new Point();
        if (showDeviceFrame) {
            deviceOffset = DeviceFrameUtils
                    .getDeviceOffset(model.getSimulationSettings().getApiSimulationDevice(), canvasModel.getOrientation2());
            // The device offset is divided by the scale; for example an offset of 40 at scale 2
            // translates by 20.
            graphics.translate((int) (deviceOffset.x / scale), (int) (deviceOffset.y / scale));
        }

        // add background colour
        IFigure bg = LayerManager.Helper.find(mobileCanvasEP).getLayer("Background Layer");
        if (bg != null) {
            int w = (int) canvasModel.getCanvasSize().width;
            int h = (int) canvasModel.getCanvasSize().height;
            // In landscape, width and height are swapped for the background.
            if (canvasModel.getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
                w = (int) canvasModel.getCanvasSize().height;
                h = (int) canvasModel.getCanvasSize().width;
            }
            ((FreeformLayer) bg).setFreeformBounds(new Rectangle(0, 0, w, h));
            bg.setBackgroundColor(ResourceManager.a(
                            canvasModel.getLookNFeel().getBackgroundStyle()
                                    .getBackgroundColor()
                                    .getRed(),
                            canvasModel.getLookNFeel().getBackgroundStyle()
                                    .getBackgroundColor()
                                    .getGreen(),
                            canvasModel.getLookNFeel().getBackgroundStyle()
                                    .getBackgroundColor()
                                    .getBlue()));

            bg.setOpaque(true);
            bg.validate();
            bg.paint(graphics);
        }
        // paint the canvas content scaled
        ScaledGraphics2 scaledGraphics = new ScaledGraphics2(graphics);
        // Only canvas content goes through the scaled graphics. The frame, the background and the
        // clip layer are painted unscaled.
        scaledGraphics.scale(scale);

        ((FreeformLayerFigure) target)
                .setFreeformBounds(
                        new Rectangle(0, 0, bounds.width - bounds.x, bounds.height - bounds.y));
        target.paint(scaledGraphics);
        scaledGraphics.dispose();

        ClippingBoundary cb = (ClippingBoundary) ((GraphicalEditPart) mobileCanvasEP.getContents())
                .getFigure();

        // Layer 2 of the clipping boundary is drawn last, over the content, at the scaled bounds.
        IFigure clipLayer = cb.getLayer(2);
        if (clipLayer != null) {
            clipLayer.setBounds(bounds);
            clipLayer.validate();
            clipLayer.paint(graphics);
        }
        // modelaxisDeltaX is the ratio of the requested image size to the original on the longer
        // side. For example, an original 1000x600 with width 500 gives 0.5. It is 1 when that side
        // is smaller and the other side is also smaller than requested.
        float modelaxisDeltaX = 1;
        int axisFirst = 0;
        boolean wider = originalSize.width >= originalSize.height;
        if (wider) {
            Dimension imageSize = new Dimension(width, height);
            if (originalSize.width < imageSize.width
                    && originalSize.height >= imageSize.height) {
                double xZoom = (float) imageSize.width / originalSize.width;
                modelaxisDeltaX = (float) xZoom;
            } else if (originalSize.width >= imageSize.width) {
                double xZoom = (float) imageSize.width / originalSize.width;
                modelaxisDeltaX = (float) xZoom;
            } else if (originalSize.width < imageSize.width) {
                modelaxisDeltaX = 1;
            }
        } else {
            Dimension imageSize = new Dimension(width, height);
            if (originalSize.height < imageSize.height && originalSize.width >= imageSize.width) {
                double yZoom = (float) imageSize.height / originalSize.height;
                modelaxisDeltaX = (float) yZoom;
            } else if (originalSize.height >= imageSize.height) {
                double yZoom = (float) imageSize.height / originalSize.height;
                modelaxisDeltaX = (float) yZoom;
            } else if (originalSize.height < imageSize.height) {
                modelaxisDeltaX = 1;
            }
        }

        Rectangle markerSize = null;
        Point editPartPosition = new Point();
        
        for (GraphicalLook look : looks) {
            EVCPoint pos = new EVCPoint(look.getPosition());
            // get marker bounds
            if (look instanceof MenuItem || look instanceof NodeTree) {
                pos.x = 0;
                pos.y = 0;
                NavigationItem itemNav = (NavigationItem) look;

                if (look instanceof MenuItem) {
                    MenuItemPart menuEP = (MenuItemPart) viewer.getEditPartRegistry().get(look);
                    pos = accumulateMenuOffset(itemNav, menuEP, pos);
                } else if (look instanceof NodeTree) {
                    NodeTreeEditPart nodeEP = (NodeTreeEditPart) viewer.getEditPartRegistry().get(
                            look);
                    pos = accumulateNodeTreeOffset(itemNav, nodeEP, pos);
                }

                AbstractNavigationComponent nav = ((NavigationItem) look)
                        .getNavigationComponent();

                LookNFeel lnf = GefHelpers.resolveLookNFeel(nav);

                // The navigation component's look-and-feel position and visible border widths are
                // added to the item offset.
                pos.x = pos.x + lnf.getPosition().x
                        + (int) lnf.getBorderStyle().getSeenLeftWidth();
                pos.y = pos.y + lnf.getPosition().y
                        + (int) lnf.getBorderStyle().getSeenTopWidth();

                GefHelpers.accumulateOffset(pos, nav);
                if (showDeviceFrame) {
                    editPartPosition = DeviceFrameUtils
                            .getDeviceOffset(model.getSimulationSettings().getApiSimulationDevice(), canvasModel
                                    .getOrientation2());
                }

            } else {

                // Other looks use the viewer offset. editPartPosition is reset so a device offset
                // from an earlier navigation item does not carry over.
                pos = GefHelpers.getViewerOffset(look, viewer);

                editPartPosition.x = 0;
                editPartPosition.y = 0;
            }
            // The marker sits 5 px left of and 21 px above the look in output pixels, converted to
            // model pixels by 1 / modelaxisDeltaX; at 0.5 that is 10 and 42.
            int markerX = (int) (pos.x - 5 * (1 / modelaxisDeltaX));
            int markerY = (int) (pos.y - 21 * (1 / modelaxisDeltaX));

            Image markerImage = null;
            // A marker that would start above the top edge is placed at the look's top instead.
            if ((markerY) < 0) {
                markerImage = createMarkerImage(look.getMarkerValue(), modelaxisDeltaX);
                markerY = (pos.y - 1);
            } else {
                markerImage = createMarkerImage(look.getMarkerValue(), modelaxisDeltaX);
                //it should look for the highest comment in the tab 
                // and set self y
            }
            if (markerX < 0) {
                markerX = 0;
            }

            // now add the marker to the image
            graphics.drawImage(markerImage, (int) ((markerX + editPartPosition.x) * scale),
                    (int) ((markerY + editPartPosition.y) * scale));
            markerImage.dispose();
        }
        ImageData[] data = new ImageData[1];
        data[0] = image.getImageData();
        imageLoader.data = data;
        // Here path is the full target file, not a folder as in the other export methods.
        imageLoader.save(
                path,
                SWT.IMAGE_JPEG);
        } finally {
            // Disposal order: graphics, then the GC, then the image.
            graphics.dispose();
            imageGC.dispose();
            image.dispose();
        }
    }

    /**
     * creates based on the index of the look on the canvas, the marker image
     * that will be associated to the look.
     *
     * @param value the number of the look
     * @param modelaxisDeltaX the scale between a model axis pixel and a
     * displayed axis pixel, the zoom taking into account the fiticonalsize.
     *
     * @return a image of the marker
     */
    public static Image createMarkerImage(int value, float modelaxisDeltaX) {
        Image markerImage = null;
        // The bullet is chosen by the digit count of Integer.toString: 7 uses one, 42 uses two,
        // 123 or more digits uses three. A negative value such as -5 counts its sign, so it uses
        // two.
        if (Integer.toString(value).length() == 1) {
            markerImage = new Image(Display.getDefault(),
                    DocumentationImageUtils.bulletOneImage.getImageData());
        } else if (Integer.toString(value).length() == 2) {
            markerImage = new Image(Display.getDefault(),
                    DocumentationImageUtils.bulletTwoImage.getImageData());
        } else {
            markerImage = new Image(Display.getDefault(),
                    DocumentationImageUtils.bulletThreeImage.getImageData());
        }
        GC newImageGC = new GC(markerImage);
        newImageGC.setForeground(ThemeResources.whiteColor);
        newImageGC.setFont(ThemeResources.openSansBold13);
        final org.eclipse.swt.graphics.Point stringSize = newImageGC.textExtent(String.valueOf(value));
        // The text is centred; for example, a 40 px wide bullet with 10 px of text starts the text
        // at x = 15.
        newImageGC.drawText(String.valueOf(value),
                (markerImage.getBounds().width - stringSize.x) / 2,
                (markerImage.getBounds().height - stringSize.y) / 2, true);
        newImageGC.setAdvanced(true);
        newImageGC.setAntialias(SWT.ON);
        newImageGC.dispose();

        // The bullet is halved, then divided by modelaxisDeltaX so it keeps its size after the
        // document shrinks the image. A 40 px bullet at 0.5 stays 40 px; at 2 it becomes 10 px.
        int markerW = markerImage.getBounds().width / 2;
        int markerH = markerImage.getBounds().height / 2;
        Image finalImg = new Image(Display.getDefault(),
                markerImage.getImageData().scaledTo((int) (markerW * (1 / modelaxisDeltaX)),
                        (int) (markerH * (1 / modelaxisDeltaX))));

        // The full-size marker is only an intermediate and is disposed here; the caller disposes
        // finalImg.
        markerImage.dispose();

        return finalImg;
    }

    /**
     * gets the position of the nodetree that is accumulating the positions of
     * his parent itemtree to get the final position of the nodetree if it has a
     * parent itemtree.
     *
     * @param nav the NavigationItem of the nodetree item
     * @param nodeEP the NodeTreeEditPart of the nodetree item
     * @param pos teh EVCPoint with the position of the nodetree item
     *
     * @return a EVCPoint with the position of the component
     */
    private static EVCPoint accumulateNodeTreeOffset(NavigationItem nav, NodeTreeEditPart nodeEP,
            EVCPoint pos) {
        NodeTreeEditPart child = nodeEP;
        NavigationItem item = nav;
        // Each level adds the container heights of the earlier siblings, then the parent's full
        // figure height. For example, a third child with siblings 20 and 25 high gets 45, plus its
        // parent's height. The model order must match the edit part child order.
        while (child instanceof NodeTreeEditPart) {
            int index = item.getParentNavigationComponent().getNavigationItems().indexOf(item);
            List<?> allChildren = child.getParent().getChildren();
            for (int i = 0; i < index; i++) {
                GraphicalEditPart gp = (GraphicalEditPart) allChildren.get(i);
                pos.y += ((NodeTreeEditPart) gp).getContainerFigure().getSize().height;
            }

            // parent Y
            child = (child.getParent() instanceof NodeTreeEditPart ? (NodeTreeEditPart) child
                    .getParent() : null);
            item = (item.getParentNavigationComponent() instanceof NavigationItem ? (NavigationItem) item
                    .getParentNavigationComponent()
                    : null);
            if (child != null) {
                pos.y += child.getFigure().getSize().height;
            }
        }
        return pos;
    }

    /**
     * gets the position of the menu that is accumulating the positions of all
     * his parent menu items to get the final position of the menu.
     *
     * @param nav the NavigationItem of the menu item
     * @param menuEP the MenuItemPart of the menu item
     * @param pos the EVCPoint with the position of the menu item
     *
     * @return a EVCPoint with the position of the component
     */
    private static EVCPoint accumulateMenuOffset(NavigationItem nav, MenuItemPart menuEP,
            EVCPoint pos) {
        MenuItemPart child = menuEP;
        NavigationItem item = nav;
        int index;
        while (child instanceof MenuItemPart) {
            index = item.getParentNavigationComponent().getNavigationItems().indexOf(item);

            // In a horizontal menu, earlier siblings add width and the item's own height is added
            // below it. In a vertical menu, earlier siblings add height and the item's own width
            // is added to its right.
            if (item.getParentNavigationComponent() instanceof Menu) {
                Menu menu = (Menu) item.getParentNavigationComponent();
                List<?> allChildren = child.getParent().getChildren();
                if (menu.isHorizontal()) {
                    for (int i = 0; i < menu.getNavigationItems().size(); i++) {
                        if (i < index) {
                            GraphicalEditPart gp = (GraphicalEditPart) allChildren
                                    .get(i);
                            pos.x += gp.getFigure().getSize().width;
                        } else {
                            break;
                        }
                    }
                    pos.y += child.getFigure().getSize().height;
                } else {
                    for (int i = 0; i < menu.getNavigationItems().size(); i++) {
                        if (i < index) {
                            GraphicalEditPart gp = (GraphicalEditPart) allChildren
                                    .get(i);
                            pos.y += gp.getFigure().getSize().height;
                        } else {
                            break;
                        }
                    }
                    pos.x += child.getFigure().getSize().width;
                }
            } else if (item.getParentNavigationComponent() instanceof NavigationItem && (((NavigationItem) item
                    .getParentNavigationComponent()).getParentNavigationComponent() instanceof Menu)) {
                List<?> allChildren = child.getParent().getChildren();
                for (int i = 0; i < allChildren.size(); i++) {
                    if (i < index) {
                        GraphicalEditPart gp = (GraphicalEditPart) allChildren.get(i);
                        pos.y += gp.getFigure().getSize().height;
                    } else {
                        break;
                    }
                }
            } else {
                // parent X
                pos.x += ((MenuItemPart) (child.getParent())).getFigure().getSize().width;
                List<?> allChildren = child.getParent().getChildren();
                for (int i = 0; i < allChildren.size(); i++) {
                    if (i < index) {
                        GraphicalEditPart gp = (GraphicalEditPart) allChildren.get(i);
                        pos.y += gp.getFigure().getSize().height;
                    } else {
                        break;
                    }
                }
            }

            // parent Y
            child = (child.getParent() instanceof MenuItemPart ? (MenuItemPart) child
                    .getParent() : null);
            item = (item.getParentNavigationComponent() instanceof NavigationItem ? (NavigationItem) item
                    .getParentNavigationComponent()
                    : null);
        }
        return pos;
    }

    /**
     * generates the image data of a look rendered from the viewer.
     *
     * @param look the look
     * @param viewer the viewer that shows the look
     * @param width the width of the image
     * @param height the height of the image
     *
     * @return the generated image data, or null if it could not be rendered
     */
    private static ImageData renderLookImage(GraphicalLook look, NavigationViewer viewer, int width,
            int height) {
        return renderLookImageAtPoint(look, viewer, width, height, new Point(0, 0));
    }

    /**
     * generates the image data of a look rendered from the viewer, moving the
     * look bounds by the given offset.
     *
     * @param look the look
     * @param viewer the viewer that shows the look
     * @param width the width of the image
     * @param height the height of the image
     * @param offset the offset added to the look position
     *
     * @return the generated image data, or null if it could not be rendered
     */
    private static ImageData renderLookImageAtPoint(GraphicalLook look, NavigationViewer viewer,
            int width, int height, Point offset) {
        Image image = null;
        GC imageGC = null;
        AwtPathConverter graphics = null;
        ScaledGraphics2 scaledGraphics = null;
        if (viewer != null) {
            ImageData imageResult = null;
            // Every TabbedBox above the look is switched to the tab that holds it, so the look is
            // actually painted. The previous selection is recorded here and put back in the
            // finally block.
            Map<TabbedBox, Tab> selections = new HashMap<TabbedBox, Tab>();
            for (AbstractModel model : Utils.findParents(look)) {
                if (model instanceof Tab) {
                    Tab tab = (Tab) model;
                    TabbedBox tabbedBox = tab.getTabbedBox();
                    Object tabBoxEP = viewer.getEditPartRegistry().get(tabbedBox);
                    if (tabBoxEP instanceof TabbedBoxEditPart) {
                        // The edit part's current selection is preferred over the model's when the
                        // TabbedBox has an edit part, because that is what the viewer shows.
                        selections.put(tabbedBox, ((TabbedBoxEditPart) tabBoxEP).getSelectedTab());
                    } else {
                        selections.put(tabbedBox, (Tab) tabbedBox.getActiveTab());
                    }

                    tabbedBox.setActiveTab(tab);
                    if (tabBoxEP instanceof TabbedBoxEditPart) {
                        ((TabbedBoxEditPart) tabBoxEP).setSelectedTab(tab);
                        ((TabbedBoxEditPart) tabBoxEP).getParent().refresh();
                    }
                }
            }

            // Hidden looks, and looks inside hidden items, are revealed only for this render. The
            // same list is hidden again in the finally block.
            boolean unhide = false;
            List<IItem> unhiddenitems = new ArrayList<IItem>();
            if (look instanceof IItem) {
                if (((IItem) look).isHidden() || hasHiddenParent((IItem) look)) {
                    unhide = true;
                    unhiddenitems = findHiddenItems((IItem) look);
                    for (IItem hideItem : unhiddenitems) {
                        viewer.getViewerState().setLookRevealed((GraphicalLook) hideItem, true);
                        Object containerParent = ((GraphicalLook) hideItem).getContainerParent();
                        if (containerParent instanceof ItemTabGroup) {
                            containerParent = ((ItemTabGroup) containerParent).getParent();
                        }
                        Object cont = viewer.getEditPartRegistry().get(containerParent);
                        if (cont != null && cont instanceof GraphicalEditPart) {
                            ((GraphicalEditPart) cont).refresh();
                        }
                    }
                }
            }

            // Fixed edit part path: registry root, then child 0, then child 0, then child 1. A
            // different viewer structure fails here with a cast or index exception, outside the
            // try block.
            ZoomableRootEditPart zoomEP = (ZoomableRootEditPart) viewer.getEditPartRegistry().get(
                    LayerManager.ID);
            GraphicalEditPart viewEP = (GraphicalEditPart) zoomEP.getChildren().get(0);
            GraphicalEditPart viewerEP = (GraphicalEditPart) viewEP.getChildren().get(0);
            GraphicalEditPart rootEP = (GraphicalEditPart) viewerEP.getChildren().get(1);
            IFigure target = rootEP.getFigure();
            target.validate();
            EVCPoint lookPosition = null;
            Rectangle bounds = null;

            // A main ItemGroup is captured whole from the origin, so the offset and absolute
            // position are not used for it.
            if (look instanceof ItemGroup && ((ItemGroup) look).isCanvas()) {
                EVCDimension dim = new EVCDimension(look.getSize());
                bounds = new Rectangle(0, 0, dim.width, dim.height);
            } else {
                int alternateXcoordinate = offset.x;
                int alternateYcoordinate = offset.y;
                lookPosition = new EVCPoint(look.getPosition());
                // lookPosition is read back after this call, so the call is relied on to turn it
                // into an absolute position in place.
                Utils.calculateAbsolutePosition(lookPosition, look);
                // A Tab's area is its ItemTabGroup's size, not the size of the tab label.
                if (look instanceof Tab) {
                    bounds = new Rectangle(lookPosition.x + alternateXcoordinate,
                            lookPosition.y + alternateYcoordinate,
                            (int) ((Tab) look).getItemTabGroup().getSize().width,
                            (int) ((Tab) look).getItemTabGroup().getSize().height);
                } else {
                    bounds = new Rectangle(lookPosition.x + alternateXcoordinate,
                            lookPosition.y + alternateYcoordinate, (int) look.getSize().width, (int) look.getSize().height);
                }
            }

            Rectangle returnBounds = null;
            // 2- make these bounds representative of the image that will be generated,
            // and returns the bounds used to render the component.
            if (bounds.height >= bounds.width) {
                // grows in height, equally on top and bottom
                bounds.y = bounds.y - 30;
                bounds.height = bounds.height + 60;

                // adapts the width to the ratio
                float widthToAdd = (((bounds.height * width / height) - bounds.width));
                bounds.x = (int) (bounds.x - widthToAdd / 2);
                bounds.width = (int) (bounds.width + widthToAdd);

                // returnBounds keeps the box before clamping. The arrows below take their vertical
                // centre and spacing from it, while clamping only moves the origin of bounds and
                // never shrinks its size.
                returnBounds = bounds.getCopy();

                if (bounds.x < 0) {
                    bounds.x = 0;
                }
                if (bounds.y < 0) {
                    bounds.y = 0;
                }
            } else {
                // grows in width, equally on left and right
                bounds.x = bounds.x - 30;
                bounds.width = bounds.width + 60;

                // adapts the height to the ratio
                float heightToAdd = ((bounds.width * height / width) - bounds.height);
                bounds.y = (int) (bounds.y - heightToAdd / 2);
                bounds.height = (int) (bounds.height + heightToAdd);

                returnBounds = bounds.getCopy();

                if (bounds.y < 0) {
                    bounds.y = 0;
                }
                if (bounds.x < 0) {
                    bounds.x = 0;
                }
            }

            // 3- render the figure on the image
            try {
                image = new Image(Display.getDefault(), width, height);
                imageGC = new GC(image);
                graphics = new AwtPathConverter(imageGC);
                scaledGraphics = new ScaledGraphics2(graphics);
                // The zoom fits bounds into the width x height image. The translate then moves the
                // bounds origin to the image corner, so the background and the root figure are
                // painted only around the look.
                double modelToImageFitScale = ImageSaveUtil.getFitXZoomLevel(new Dimension(
                        bounds.width,
                        bounds.height), new Dimension(width, height), 10);
                scaledGraphics.scale(modelToImageFitScale);
                scaledGraphics.translate(-bounds.x, -bounds.y);
                // add background
                IFigure bg = LayerManager.Helper.find(zoomEP).getLayer("Background Layer");
                if (bg != null) {
                    bg.validate();
                    bg.paint(scaledGraphics);
                }
                target.paint(scaledGraphics);
                // side arrows pointing at the look
                scaledGraphics.setBackgroundColor(GefUtilities.markerArrowColor);
                // Two filled triangles mark the look, one at the left edge and one at the right
                // edge of the box, each pointing inward at its vertical centre. Their half-height
                // and depth are returnBounds.height / 13; a box 160 high gives triangles 24 tall
                // and 12 deep.
                int[] points = new int[6];
                points[0] = bounds.x;
                points[1] = returnBounds.y + returnBounds.height / 2 - returnBounds.height / 13;
                points[2] = bounds.x + returnBounds.height / 13;
                points[3] = returnBounds.y + returnBounds.height / 2;
                points[4] = bounds.x;
                points[5] = returnBounds.y + returnBounds.height / 2 + returnBounds.height / 13;

                scaledGraphics.fillPolygon(points);

                points[0] = bounds.x + returnBounds.width;
                points[1] = returnBounds.y + returnBounds.height / 2 - returnBounds.height / 13;
                points[2] = bounds.x + returnBounds.width - returnBounds.height / 13;
                points[3] = returnBounds.y + returnBounds.height / 2;
                points[4] = bounds.x + returnBounds.width;
                points[5] = returnBounds.y + returnBounds.height / 2 + returnBounds.height / 13;

                scaledGraphics.fillPolygon(points);
                // The pixel data is taken before the finally block disposes the image.
                imageResult = image.getImageData();
            } catch (Error err) {
                // ignored
            } catch (Exception e) {
                // ignore
            } finally {
                if (scaledGraphics != null) {
                    scaledGraphics.dispose();
                }
                if (graphics != null) {
                    graphics.dispose();
                }
                if (imageGC != null) {
                    imageGC.dispose();
                }
                if (image != null) {
                    image.dispose();
                }
                for (TabbedBox tabbedBox : selections.keySet()) {
                    Tab tab = selections.get(tabbedBox);
                    tabbedBox.setActiveTab(tab);
                    Object tabBoxEP = viewer.getEditPartRegistry().get(tabbedBox);
                    if (tabBoxEP instanceof TabbedBoxEditPart) {
                        ((TabbedBoxEditPart) tabBoxEP).setSelectedTab(tab);
                        ((TabbedBoxEditPart) tabBoxEP).getParent().refresh();
                    }
                }

                if (unhide && unhiddenitems.isEmpty() == false) {
                    for (IItem hideItem : unhiddenitems) {
                        viewer.getViewerState().setLookRevealed((GraphicalLook) hideItem, false);
                        Object containerParent = ((GraphicalLook) hideItem).getContainerParent();
                        if (containerParent instanceof ItemTabGroup) {
                            containerParent = ((ItemTabGroup) containerParent).getParent();
                        }
                        Object cont = viewer.getEditPartRegistry().get(containerParent);
                        if (cont != null && cont instanceof GraphicalEditPart) {
                            ((GraphicalEditPart) cont).refresh();
                        }
                    }

                }
            }

            return imageResult;
        } else {
            // Without a viewer nothing is rendered and callers get null.
            return null;

        }
    }

    /**
     * returns if the look is or not inside of a hidden item
     *
     * @param item the IItem
     *
     * @return true if the item has a hidden parent, false otherwise
     */
    private static boolean hasHiddenParent(IItem item) {
        // True only for a hidden ancestor; the item's own hidden state is checked by the caller.
        for (AbstractModel model : Utils.findParents((AbstractModel) item)) {
            if (model instanceof IItem) {
                if (((IItem) model).isHidden()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * collects the hidden items among the given item and its parents
     *
     * @param item item
     * @return the item itself if hidden, followed by all its hidden parents
     */
    private static List<IItem> findHiddenItems(IItem item) {
        // The item itself comes first if hidden, followed by its hidden ancestors in the order
        // Utils.findParents returns them.
        List<IItem> hiddenItems = new ArrayList<IItem>();
        if (item.isHidden()) {
            hiddenItems.add(item);
        }

        for (AbstractModel model : Utils.findParents((AbstractModel) item)) {
            if (model instanceof IItem) {
                if (((IItem) model).isHidden()) {
                    hiddenItems.add((IItem) model);
                }
            }
        }
        return hiddenItems;
    }
}
