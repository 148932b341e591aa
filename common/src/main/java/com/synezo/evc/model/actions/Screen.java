package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen is used to group items into panels that will appear as different
 * screens when we display a generated web.
 */
public class Screen extends AbstractCanvas implements IScreen, GenerableCanvas {
    /**
     * Inform to the property listeners that the screen has been created.
     */
    public static final String P_SCREEN_CREATE = "p_screen_create";
    /**
     * Inform to the property listeners that the screen has been deleted.
     */
    public static final String P_SCREEN_DELETE = "p_screen_delete";
    /**
     * Inform to the property listeners that the screen has been renamed.
     */
    public static final String P_SCREEN_RENAME = "p_screen_rename";
    /**
     * Inform to the property listeners that the initial screen of the application has been set.
     */
    public static final String P_SCREEN_INITIAL = "p_screen_initial";
    /**
     * This item stores the notes from the project and allows him to edit them,
     * delete them or modify them.
     */
    NoteAction note;
    /**
     * When we delete an scrren this array saves the screen actions to use if the screen retores.
     */
    private List<ScreenNavigationEvent> restoreEventActions = new ArrayList<>();
    /**
     * ScreenNavigationEvent.
     */
    private List<ScreenNavigationEvent> screenNavigationEvents = new ArrayList<>();
    /**
     * EVCTemplate
     */
    private Template template;

    /**
     * Position of the folder in the project tree.
     */
    private int folderPosition;

    /**
     * Creates a screen with the given name, template and project.
     *
     * @param name
     * Screen name.
     * @param templateParent
     * The Template that the screen belongs.
     * @param project
     * The EVCProjectModel that a screen belongs to.
     */
    public Screen(String name, Template templateParent, EVCProjectModel project) {
        // setTemplate() also adds this screen to the template's screen list. The note starts with
        // empty text.
        super(name, project, null);
        setTemplate(templateParent);
        note = new NoteAction("", this);
        this.setAlignment(AlignmentType.LEFT);
    }

    /**
     * Returns the template that belongs to the screen.
     * @return
     * The EVCTemplate that belongs to the screen.
     */
    public Template getTemplate2() {
        return template;
    }

    /**
     * Sets a new template to this screen and remove it from the old template.
     * @param newTemplate
     * The new template EVCTemplate.
     */
    public void setTemplate(Template newTemplate) {
        // Leaves the old template first, so the screen sits in at most one template's list. A null
        // template leaves it in none. A generic "_property" change is fired in every case.
        if (getTemplate2() != null) {
            getTemplate2().removeScreen(this);
        }
        template = newTemplate;
        if (newTemplate != null) {
            template.addScreen(this);
        }
        firePropertyChange("_property", null, null);
    }

    /**
     * Sets the template; with updateScreens false the templates' screen lists are left as they
     * are, for a caller that moves the screen between them itself.
     */
    public void setTemplate(Template newTemplate, boolean updateScreens) {
        if (updateScreens) {
            setTemplate(newTemplate);
            return;
        }
        template = newTemplate;
        firePropertyChange("_property", null, null);
    }

    /**
     * Returns true if is the initial screen of the application.
     * @return
     * True if is the initial screen of the application, false in other case.
     */
    public boolean isInitialPage() {
        // Compares by identity with the project's initial screen.
        if ((AbstractCanvas) this == getProject().getInitialScreen()) {
            return true;
        }
        return false;
    }

    /**
     * Returns a NoteAction component.
     *
     * @return
     * NoteAction component.
     */
    public NoteAction getNote() {
        return note;
    }

    /**
     * Replaces the NoteAction with a new one instead of editing the text of the existing one.
     */
    public void setNote(String note) {
        this.note = new NoteAction(note, this);
    }

    /**
     * Gets a deep copy of this Canvas with all its content.
     * Do not add the copy to the canvas folder.
     *
     * @return
     * Copy of this canvas.
     */
    public Screen getClone() {
        return getClone(getName());
    }

    /**
     * Gets a deep copy of this Canvas with all its content and name.
     * Do not add the copy to the canvas folder.
     *
     * @return
     * Copy of this canvas.
     */
    public Screen getClone(String cloneName) {
        // The constructor adds the clone to this screen's template, even though it is not added to
        // a canvas folder. A note with null text is copied as "".
        Screen clone = new Screen(cloneName, this.getTemplate2(), this.getProject());
        clone.setItemGroup(getItemGroup().copyFor(clone));
        if (this.getNote()!= null) {
            if (this.getNote().getText() != null) {
                clone.setNote(this.getNote().getText());
            } else {
                clone.setNote("");
            }
        }
        return clone;
    }

    /**
     * @see IItem#checkCondition(String)
     */
    @Override public boolean checkCondition(String condition) {
        // The initial screen can be neither enabled nor disabled.
        if (condition.equals("DISABLE") || condition.equals("ENABLE")) {
            return !isInitialPage();
        }
        return super.checkCondition(condition);
    }

    /**
     * Check if the desired element class to removes exists or not.
     *
     * @param className
     * The class of the element to check.
     *
     * @return {@code true} if the element exists, {@code false} in other case.
     */
    public boolean checkExisting(String className) {
        List<ItemGroup> itemGroups = new ArrayList<>();

        itemGroups.add(this.getItemGroup());
        return checkExisting(className, itemGroups);
    }

    /**
     * Check if the desired element class to removes exists or not.
     *
     * @param className
     *          The class of the element to check.
     * @param itemGroups
     *          List of ItemGroups to check.
     * @return {@code true} if the element exists, {@code false} in other case.
     */
    public boolean checkExisting(String className, List<ItemGroup> itemGroups) {
        for (ItemGroup group : itemGroups) {
            for (IItem item : group.getIItems()) {
                // getClass().toString() gives "class " followed by the fully qualified name, so
                // className needs that form, for example "class
                // com.synezo.evc.model.actions.Screen". Only the direct items of each group
                // are checked.
                if (item.getClass().toString().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the screen from its template and folder, keeping what is needed to restore it.
     */
    public void remove() {
        // Undone by restore(). The folder index is saved before the folder is taken out, because
        // it cannot be read afterwards. Requires a template and a parent folder.
        removeEvents();
        freeId();
        // Remove the screen from the template and folder.
        getTemplate2().removeScreen(this);
        // Save the screen folder position to restore it.
        folderPosition = getCanvasFolder().getParent().getChildFolders().indexOf(getCanvasFolder());;
        getCanvasFolder().getParent().removeChild(getCanvasFolder());
        getProject().recalculateAccessibleScreens();
    }

    /**
     * Restores a screen removed before, at its former folder position.
     */
    public void restore() {
        // Refresh templates list for define the template class.
       getProject().recalculateAccessibleScreens();
        // The folder goes back at the saved index, then the events, then the id, reversing
        // remove().
        getTemplate2().addScreen(this);
        getCanvasFolder().getParent().addChildAt(getCanvasFolder(), folderPosition);
        restoreEvents();
        restoreId();
    }
    /**
     * Removes the events of a screen for not duplicate the Actions in the events dialog.
     */
    public void removeEvents() {
        // Only the events of the last removal can be restored. A dynamic navigation event, one
        // with no case block or case, is dropped from this screen and is not kept for restore.
        this.restoreEventActions.clear();
        // Remove navigation events that are targeted at this screen.
        List<ScreenNavigationEvent> listSNE = new ArrayList<>();
        // The loop works on a copy because screenNavigationEvents is changed inside it.
        listSNE.addAll(this.getScreenNavigationEvents());
        for (ScreenNavigationEvent sne :listSNE) {
            if (sne.getParentCaseBlock() == null || sne.getParentCaseBlock().getParentCase() == null) {
                // It's the case of a dynamic Screen Navigation. Just remove the screen
                // from the event reference
                this.screenNavigationEvents.remove(sne);
                continue;
            }
            this.restoreEventActions.add(sne);
            // The block, case and event are read before sne.remove() so they can be used for the
            // notifications below.
            EventCaseBlock oldBlock = sne.getParentCaseBlock();
            EventCase oldCase = oldBlock.getParentCase();
            Event oldEvent = oldCase.getParentEvent();

            sne.remove();
            AbstractModel model;
            // An event with no model item gets no notification, but it stays in
            // restoreEventActions.
            if ((oldEvent == null) || (oldEvent.getModel() == null) || (oldEvent.getModel().getItem() == null)) {
                continue;
            }
            model = oldEvent.getModel().getItem();

            //Fire update change to the graphical tree and Properties

            if (!oldBlock.hasEventActions() && !oldBlock.hasCondition()) {
                // The deleted event action is the only one in the case block.
                if (oldCase.hasBlocks()) {
                    //The case has more then one block. Have to remove the case block
                    model.firePropertyChange("removeBlock", oldBlock, oldCase);
                } else {
                    // The action is the only one in the case. Remove the case.
                    model.firePropertyChange("removeCase", oldCase, oldEvent);
                }
            } else {
                // The action is in a block that has more than one action or
                //has a condition, just refresh the block.
                model.firePropertyChange("removeAction", sne, oldBlock);
            }
        }
    }

    /**
     * Restore the events of a screen from the true of the events dialog.
     */
    public void restoreEvents() {
        // Restores in the reverse of the order in which the events were removed.
        for (int i = this.restoreEventActions.size() - 1; i >= 0; i--) {
            ScreenNavigationEvent sne = this.restoreEventActions.get(i);
            sne.restore();
        }
    }

    /**
     * Adds a new navigation event to the screen.
     *
     * @param event
     * The event that go to this screen when executed.
     */
    public void addScreenNavigationEvent(ScreenNavigationEvent event) {
        // Null and already present events are ignored, so each event is listed once.
        if (event != null &&  (!screenNavigationEvents.contains(event) )) {
            screenNavigationEvents.add(event);
        }
    }

    /**
     * Removes a event that has reference to this screen.
     *
     * @param event
     * The event to remove.
     */
    public void removeScreenNavigationEvent(ScreenNavigationEvent event) {
        screenNavigationEvents.remove(event);
    }

    /**
     * Gets a list with the events that have reference to this screen.
     *
     * @return
     * A list with the events that have reference to this screen.
     */
    public List<ScreenNavigationEvent> getScreenNavigationEvents() {
        return screenNavigationEvents;
    }

    /**
     * @see IModelComponent#getModelComponentType()
     */
    @Override public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.SCREEN;
    }

    /**
     * Return the look and feel template associated to the screen.
     * @return
     * The look and feel template associated to the screen.
     */
    @Override
    public LnFTemplate getTemplate() {
        // Requires a template.
        return getTemplate2().getLnFTemplate();
    }

    /**
     * Returns wheter or not the screen is shown in the main menu.
     *
     * @return
     * {@code true} if the screen is present in the generated webs, {@code false} in other case.
     */
    public boolean isAccessible() {
        return this.getProject().getAccessibleScreens().contains(this);
    }

    /**
     * Returns the screen localeKey.
     * Overridden from AbstractCanvas.
     *
     * @return
     * The screen localeKey.
     */
    @Override
    public String getLocaleKey() {
        return "screen";
    }
    public void changeName(String name) {
        // An unchanged name does nothing and fires nothing. Otherwise the screen is taken out of
        // the project and added back around setName(), so the project holds it under the new name.
        // name must not be null.
        if (!name.equals(getName())) {
            this.getProject().removeScreen(this, false);
            setName(name);
            this.getProject().addScreen(this, false);
            firePropertyChange(P_SCREEN_RENAME, null, null);
        }
    }

    /**
     * Return the base id of an Screen.
     *
     * @return
     * The id base of an Screen.
     */
    @Override
    public String getBaseId() {
        return "Screen";
    }

    /**
     * Returns the complete user id of a screen. In case of the screen,
     * the complete user id is "s-" followed by its uuid.
     *
     * @return
     * The complete user if of the screen.
     */
    public String getCompleteUserId() {
        // For example, uuid "abc" gives "s-abc".
        return "s-" + getUuid();
    }

    /**
     * Returns all units from this AbstractCanvas plus the template of the screen
     * plus the folder associdated to the screen.
     */
    @Override
    public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
        List<ITeamworkUnit> listDependencies = new ArrayList<>();

        listDependencies.addAll(super.getDependantUnits(includeList, visitedList));
        listDependencies.addAll(this.getTemplate2().getDependantUnits(includeList, visitedList));
        CanvasFolder folder = getCanvasFolder();
        // A Folder parent adds its own units. A CanvasFolder parent adds the units of its canvas.
        // Any other parent adds nothing.
        if (folder.getParent() instanceof Folder) {
            listDependencies.addAll(((Folder) folder.getParent()).getDependantUnits(includeList, visitedList));
        } else if (folder.getParent() instanceof CanvasFolder) {
            listDependencies.addAll(((CanvasFolder) folder.getParent()).getAbstractCanvas().getDependantUnits(includeList, visitedList));
        }
        return listDependencies;
    }

    @Override
    public ITemplate getApiTemplate() {
        return template;
    }

    /**
     * @see ITeamworkUnit#getUnitType()
     */
    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.SCREEN;
    }

    /**
     * The screen's width and height are its canvas size.
     */
    @Override
    public double getApiScreenWidth() {
        return getCanvasSize().width;
    }

    @Override
    public double getApiScreenHeight() {
        return getCanvasSize().height;
    }
}
