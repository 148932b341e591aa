/*
 * Tests, with JUnit 5, how events, requirements and comments bind to the widgets of one screen.
 * placeWidgets builds a project, a template, a screen and two widgets on the screen's item group.
 * The comment and requirement helpers build attachments, which the tests add to the project's
 * comment collection or requirements manager. The assertions check both ends of each link: what
 * the project-level store returns, and what the element's own event or requirements holder
 * reports.
 */
package com.synezo.siteXmlDef.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RectangleModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.events.EnableElementEvent;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.HideElementEvent;
import com.synezo.evc.model.events.UrlNavigation;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentCollection;
import com.synezo.siteXmlDef.Igu.model.comments.ComponentComment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Events, requirements and comments attached to the widgets of a screen. */
class ElementAttachmentsTest {

    /**
     * JUnit creates this directory before each test and deletes it afterwards, so every test hands
     * the project manager an empty workspace.
     */
    @TempDir
    Path workspace;

    /**
     * placeWidgets sets these fields before every test, so each test works on new instances.
     */
    private EVCProjectModel project;
    private ScreenAction home;
    /**
     * The button carries the events, requirements and comments under test; the rectangle is mostly
     * an action target and a check that links stay on one element.
     */
    private ButtonModel buy;
    private RectangleModel box;

    /**
     * The steps follow the model's build-up: the project is added to the manager and opened, the
     * template is stored before the screen that uses it is created, and the screen is in the
     * screen tree before its item group gets children.
     */
    @BeforeEach
    void placeWidgets() throws IOException {
        // reloadInstance gets this test's own temporary directory as the workspace.
        EVCProjectManagerModel manager = EVCProjectManagerModel.reloadInstance(workspace.toString());
        // Files.createDirectories makes the project folder inside the workspace and returns its
        // path, which becomes the project's location.
        project = new EVCProjectModel("shop", Files.createDirectories(workspace.resolve("shop")).toString(), manager);
        manager.addItem(project);
        project.setOpened(true);
        TemplateAction template = new TemplateAction("Main", project);
        template.setUuid(ModelElement.generateUuid());
        project.getTemplateStore().addTemplate(template);
        home = new ScreenAction("Home", template, project);
        home.setUuid(ModelElement.generateUuid());
        project.getScreenTree().addScreen(home);
        // The screen's delegate item group is the canvas; the widgets are built on it and then
        // added to it as children.
        ItemGroup canvas = home.getDelegate();
        buy = new ButtonModel(canvas);
        box = new RectangleModel(canvas);
        canvas.addChild(buy);
        canvas.addChild(box);
    }

    /**
     * Builds a comment with a fresh code from CommentCollection.nextCode, bound to the holder
     * given as the last-but-one argument. The eleventh argument is false here; in
     * removedCommentsLeaveTheirElement it is true, and the test treats that comment as deleted.
     */
    private ComponentComment comment(String text, CommentStore on) {
        return new ComponentComment(CommentCollection.nextCode(), "ana", 1L, text, new Date(), new Date(), null,
                new ArrayList<Comment>(), null, false, false, false, null, on, null);
    }

    /**
     * Creates a requirement with the given code and first version and registers it with the
     * project's requirements manager, so lookups by code find it. The version is not linked to any
     * element here.
     */
    private Requirement requirement(String code, Requirement2 firstVersion) {
        RequirementsManagerModel requirements = project.getRequirementsManagerModel();
        Requirement requirement = new Requirement(requirements, code, "ana", new Date(), firstVersion);
        requirements.addRequirement(requirement);
        return requirement;
    }

    @Test
    void attachAnEventARequirementAndAComment() {
        // on click, hide the box
        EventTypeCases onClick = buy.getEvents().getEventFor(EventType.ON_CLICK);
        // A new case already holds at least one block, so the action can go into block 0 without
        // adding a block.
        EventCase always = new EventCase();
        onClick.addCase(always);
        // The hide action names the box as its target. The box, not the button, therefore lists it
        // among its event handlers.
        HideElementEvent hide = new HideElementEvent(Arrays.<ModelElement>asList(box));
        always.getBlocks().get(0).addAction(hide);

        // getEvents gives the actions found across the button's cases: here the single hide
        // action.
        assertEquals(Arrays.asList(hide), buy.getEvents().getEvents());
        assertTrue(buy.getEvents().hasEventsForType(EventType.ON_CLICK));
        assertSame(buy, always.getOwnerElement());
        assertEquals(Arrays.asList(hide), box.getEventHandlers());

        // The requirement is registered first, then its first version is linked to the button,
        // which then lists the requirement under its code.
        Requirement2 first = new Requirement2(project.getRequirementsManagerModel(), 1.0, new Date());
        Requirement checkout = requirement("REQ_1", first);
        first.addLink(buy.getRequirements());

        assertSame(checkout, project.getRequirementsManagerModel().getRequirement("REQ_1"));
        assertSame(checkout, buy.getRequirements().getOwnRequirements().get("REQ_1"));
        assertTrue(buy.getRequirements().hasRequirements());
        assertFalse(box.getRequirements().hasRequirements());

        // The comment is bound to the button's requirements holder. Adding it to the project's
        // collection also makes it one of the button's own comments, keyed by its UUID.
        ComponentComment remark = comment("Bigger, please", buy.getRequirements());
        project.getComments().addComment(remark);

        assertSame(remark, project.getComments().findComment(remark.getUuid()));
        assertSame(remark, buy.getRequirements().getOwnComments().get(remark.getUuid()));
        // The binding leads back from the holder to the widget that owns it.
        assertSame(buy, remark.getBinding().getOwner());
    }

    /**
     * A comment on the screen itself, and an action aimed at the screen's item group, stand for the
     * screen's root component, as the generator reads them.
     */
    @Test
    void aScreenAsTargetIsItsRootComponent() {
        // Bound to the screen's holder, the comment reports the screen's API root as its related
        // component, not the screen model itself.
        ComponentComment remark = comment("Too busy", home.getRequirements());
        assertSame(home.getApiRoot(), remark.getApiRelatedComponent());
        // Targeting the screen's delegate item group maps to that same API root in getApiTargets.
        HideElementEvent hide = new HideElementEvent(Arrays.<ModelElement>asList(home.getDelegate()));
        assertEquals(Arrays.asList(home.getApiRoot()), hide.getApiTargets());
    }

    /**
     * A navigation always goes last in its block; any other action goes after the last one of its
     * own class, or else before the navigations.
     */
    @Test
    void aBlockKeepsItsActionsInOrder() {
        // The first block of a fresh case, attached to no element, is enough to test the ordering.
        EventBlock block = new EventCase().getBlocks().get(0);
        UrlNavigation leave = new UrlNavigation("https://example.org", NavigationEventType.TAB);
        HideElementEvent hideBox = new HideElementEvent(Arrays.<ModelElement>asList(box));
        EnableElementEvent enableBuy = new EnableElementEvent(Arrays.<ModelElement>asList(buy), true);
        HideElementEvent hideBuy = new HideElementEvent(Arrays.<ModelElement>asList(buy));

        // Trace: leave goes in. hideBox goes before the navigation. enableBuy has no earlier
        // action of its class, so it also goes before leave. hideBuy goes right after hideBox, the
        // last HideElementEvent. Result: hideBox, hideBuy, enableBuy, leave.
        block.addAction(leave);
        block.addAction(hideBox);
        block.addAction(enableBuy);
        block.addAction(hideBuy);

        assertEquals(Arrays.asList(hideBox, hideBuy, enableBuy, leave), block.getActions());
    }

    /** Removing an event's cases can be undone (last removed, first restored): each case comes back at its place. */
    @Test
    void removedEventCasesComeBack() {
        // The same EventTypeCases object is checked after removal and after restore.
        EventTypeCases onClick = buy.getEvents().getEventFor(EventType.ON_CLICK);
        EventCase first = new EventCase();
        EventCase second = new EventCase();
        onClick.addCase(first);
        onClick.addCase(second);

        // Removing the type empties the case list and detaches each case from its owner element.
        buy.getEvents().removeEventsForType(EventType.ON_CLICK);
        assertTrue(onClick.getCases().isEmpty());
        assertNull(first.getOwnerElement());

        // Restoring in reverse order of removal, second then first, puts each case back at its old
        // index. The list reads first, second again, with the button as owner.
        second.restore();
        first.restore();
        assertEquals(Arrays.asList(first, second), onClick.getCases());
        assertSame(buy, second.getOwnerElement());
    }

    /** An element lists a requirement only while the requirement's active version is linked to it. */
    @Test
    void anElementListsTheRequirementsOfItsActiveVersions() {
        RequirementsManagerModel requirements = project.getRequirementsManagerModel();
        Requirement2 first = new Requirement2(requirements, 1.0, new Date());
        Requirement checkout = requirement("REQ_1", first);
        first.addLink(buy.getRequirements());

        // A second version is added, parented and made active. Only the first version is linked to
        // the button, so the button stops listing the requirement.
        Requirement2 second = new Requirement2(requirements, 2.0, new Date());
        checkout.addVersion(second);
        second.setParent(checkout);
        checkout.setActiveVersion(second);
        assertFalse(buy.getRequirements().hasRequirements());

        // Once the active version is linked too, the requirement is listed again.
        // getRequirementList then gives the first and the second version, both linked to the
        // button.
        second.addLink(buy.getRequirements());
        assertSame(checkout, buy.getRequirements().getOwnRequirements().get("REQ_1"));
        assertEquals(Arrays.asList(first, second), buy.getRequirements().getRequirementList(checkout));

        // removing the requirement takes it off every element it is linked to
        requirements.removeRequirement(checkout);
        // After removal, lookup by code finds nothing, and the button's map of requirements is
        // empty.
        assertNull(requirements.getRequirement("REQ_1"));
        assertTrue(buy.getRequirements().getRequirementsMap().isEmpty());
    }

    /**
     * A removed comment leaves its element; the collection keeps it marked as deleted, so it can be
     * restored, unless everything is deleted.
     */
    @Test
    void removedCommentsLeaveTheirElement() {
        // Both comments sit on the button's holder, so the button has comments until both are
        // removed.
        ComponentComment kept = comment("Bigger, please", buy.getRequirements());
        ComponentComment dropped = comment("Red?", buy.getRequirements());
        CommentCollection comments = project.getComments();
        comments.addComment(kept);
        comments.addComment(dropped);

        // The boolean decides what stays findable. With false, the comment is kept and marked
        // deleted. With true, findComment no longer returns it.
        comments.removeComment(kept, false);
        comments.removeComment(dropped, true);

        assertFalse(buy.getRequirements().hasComments());
        assertTrue(kept.isDeleted());
        assertSame(kept, comments.findComment(kept.getUuid()));
        assertNull(comments.findComment(dropped.getUuid()));

        // Restoring clears the deleted mark on the comment that was kept.
        comments.restoreComment(kept);
        assertFalse(kept.isDeleted());

        // a deleted comment does not count as the element's own
        ComponentComment old = new ComponentComment(CommentCollection.nextCode(), "ana", 2L, "Old", new Date(),
                new Date(), null, new ArrayList<Comment>(), null, false, true, false, null, box.getRequirements(), null);
        // This comment is built with the eleventh argument true and never added to the collection.
        // Its binding still points to the box, yet the box lists no own comments.
        assertFalse(box.getRequirements().hasComments());
        assertTrue(box.getRequirements().getOwnComments().isEmpty());
        assertSame(box, old.getBinding().getOwner());
    }
}
