/*
 * Describes one tip: its type, localized title and message, slide style class, optional support
 * URL, optional action, and whether it is an overview tip. forType builds a fresh instance filled
 * from a fixed switch over TipsType. The shared instance from getInstance serves only as the way
 * to reach forType. Order and priority start at 0 and are the only values callers can change
 * afterwards.
 */
package com.synezo.tips;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.tips.runnable.OpenEventsDialogRunnable;
import com.synezo.tips.runnable.GoToAtlassianMarketplaceRunnable;
import com.synezo.utils.enums.TipsType;

public class TipInfo {

    /**
     * Reached only through getInstance, and forType reads none of its fields.
     */
    private static TipInfo instance;

    private TipsType type;
    private String title;
    private String message;
    /**
     * Names the slide's style. TIP_DATA_MASTER and TIP_DATA_VIEW share "datamasters" and also
     * share the same URL.
     */
    private String slideStyle;
    /**
     * Set only for the five tips that point to a support page: templates and masters, data
     * masters, data views, share and dynamic panels. It is null for the rest.
     */
    private String url;
    /**
     * Non-null only for TIP_EVENTS and TIP_JIRA_ADDON, and when set it also supplies the button
     * label.
     */
    private TipAction action;
    /**
     * True only for the TIP_OVERVIEW_* types, and TipsManager then skips the per-type preference
     * check and the save on close.
     */
    private boolean overview = false;

    /**
     * Order and priority change only through the setters, because forType sets neither.
     */
    private int order = 0;
    private int priority = 0;

    public static TipInfo getInstance() {
        if (instance == null) instance = new TipInfo();
        return instance;
    }

    /**
     * Returns a new TipInfo on every call, so setting order or priority on one result does not
     * touch another. A type with no case below gets only its type: title, message, slide style,
     * URL and action stay null and overview stays false.
     */
    public TipInfo forType(TipsType type) {
        TipInfo tip = new TipInfo();
        tip.type = type;
        // A null type throws NullPointerException at this switch.
        switch (type) {
            case TIP_DRAGNDROP:
                tip.title = Messages.getMessage("TipsType.dragDropTitle");
                tip.message = Messages.getMessage("TipsType.dragDrop");
                tip.slideStyle = "links-slide";
                break;
            case TIP_HOTSPOTS:
                tip.title = Messages.getMessage("TipsType.hotSpotsTitle");
                tip.message = Messages.getMessage("TipsType.hotSpots");
                tip.slideStyle = "hotspots-slide";
                break;
            case TIP_EVENTS:
                tip.title = Messages.getMessage("TipsType.createEventTitle");
                tip.message = Messages.getMessage("TipsType.createEvent");
                tip.slideStyle = "events";
                // TIP_EVENTS is one of only two tips that carry an action, so its button label
                // comes from that action rather than the fixed text.
                tip.action = new OpenEventsDialogRunnable();
                break;
            case TIP_INPUT_FIELD:
                tip.title = Messages.getMessage("TipsType.inputFieldTitle");
                tip.message = Messages.getMessage("TipsType.inputField");
                tip.slideStyle = "inputs-slide";
                break;
            case TIP_TEMPLATES_MASTERS:
                tip.title = Messages.getMessage("TipsType.templatesMastersPalettesTitle");
                tip.message = Messages.getMessage("TipsType.templatesMastersPalettes");
                tip.slideStyle = "templates-masters";
                tip.url = "https://www.product.example/support/templates-and-masters/?utm_campaign=templates-masters&utm_medium=pop-up-tutorial&utm_source=prototyper";
                break;
            case TIP_DATA_MASTER:
                tip.title = Messages.getMessage("TipsType.dataMastersPaletteTitle");
                tip.message = Messages.getMessage("TipsType.dataMastersPalette");
                tip.slideStyle = "datamasters";
                tip.url = "https://www.product.example/support/prototyping-forms-data-lists-and-data-grids?utm_campaign=data-masters&utm_medium=pop-up-tutorial&utm_source=prototyper";
                break;
            case TIP_DATA_VIEW:
                tip.title = Messages.getMessage("TipsType.dataViewsPaletteTitle");
                tip.message = Messages.getMessage("TipsType.dataViewsPalette");
                tip.slideStyle = "datamasters";
                tip.url = "https://www.product.example/support/prototyping-forms-data-lists-and-data-grids?utm_campaign=data-masters&utm_medium=pop-up-tutorial&utm_source=prototyper";
                break;
            case TIP_SHARE:
                tip.title = Messages.getMessage("TipsType.sharePrototypeTitle");
                tip.message = Messages.getMessage("TipsType.sharePrototype");
                tip.slideStyle = "share";
                tip.url = "https://www.product.example/support/export-share-collaborate?utm_campaign=collaboration&utm_medium=pop-up-tutorial&utm_source=prototyper";
                break;
            case TIP_DYNAMIC_PANELS:
                tip.title = Messages.getMessage("TipsType.dynamicPanelTitle");
                tip.message = Messages.getMessage("TipsType.dynamicPanel");
                tip.slideStyle = "dynamic-panels";
                tip.url = "https://www.product.example/support/dynamic-panels/?utm_campaign=dynamic-panels&utm_medium=pop-up-tutorial&utm_source=prototyper";
                break;
            case TIP_JIRA_ADDON:
                tip.title = Messages.getMessage("TipsType.jiraAddonTitle");
                tip.message = Messages.getMessage("TipsType.jiraAddon");
                tip.slideStyle = "jira-addon";
                tip.action = new GoToAtlassianMarketplaceRunnable();
                break;
            // Overview tips that are placed in the tip dialog.
            case TIP_OVERVIEW_SCREENS:
                tip.title = Messages.getMessage("TipsType.overviewScreensTitle");
                tip.message = Messages.getMessage("TipsType.overviewScreens");
                tip.slideStyle = "ov-screens";
                // Overview tips carry no URL or action, so they always show the fixed button
                // label.
                tip.overview = true;
                break;
            case TIP_OVERVIEW_WIDGETS:
                tip.title = Messages.getMessage("TipsType.overviewWidgetsTitle");
                tip.message = Messages.getMessage("TipsType.overviewWidgets");
                tip.slideStyle = "ov-widgets";
                tip.overview = true;
                break;
            case TIP_OVERVIEW_TOOLBAR:
                tip.title = Messages.getMessage("TipsType.overviewToolbarTitle");
                tip.message = Messages.getMessage("TipsType.overviewToolbar");
                tip.slideStyle = "ov-toolbar";
                tip.overview = true;
                break;
            case TIP_OVERVIEW_PROPERTIES:
                tip.title = Messages.getMessage("TipsType.overviewPropertiesTitle");
                tip.message = Messages.getMessage("TipsType.overviewProperties");
                tip.slideStyle = "ov-properties";
                tip.overview = true;
                break;
            case TIP_OVERVIEW_OUTLINE:
                tip.title = Messages.getMessage("TipsType.overviewOutlineTitle");
                tip.message = Messages.getMessage("TipsType.overviewOutline");
                tip.slideStyle = "ov-outline";
                tip.overview = true;
                break;
            case TIP_OVERVIEW_EVENTS:
                tip.title = Messages.getMessage("TipsType.overviewEventsTitle");
                tip.message = Messages.getMessage("TipsType.overviewEvents");
                tip.slideStyle = "ov-events";
                tip.overview = true;
                break;
            case TIP_OVERVIEW_SIMULATION:
                tip.title = Messages.getMessage("TipsType.overviewSimulateTitle");
                tip.message = Messages.getMessage("TipsType.overviewSimulate");
                tip.slideStyle = "ov-simulate";
                tip.overview = true;
                break;
            case TIP_OVERVIEW_EDITORS:
                tip.title = Messages.getMessage("TipsType.overviewEditorsTitle");
                tip.message = Messages.getMessage("TipsType.overviewEditors");
                tip.slideStyle = "ov-editors";
                tip.overview = true;
                break;
            default:
                break;
        }

        return tip;
    }

    public TipsType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getSlideStyle() {
        return slideStyle;
    }

    /**
     * A tip without an action shows the fixed text "Got it". A tip with an action takes its label
     * from TipAction.getLabel.
     */
    public String getButtonLabel() {
        return action != null ? action.getLabel() : "Got it";
    }

    public String getUrl() {
        return url;
    }

    public TipAction getAction() {
        return action;
    }

    public boolean isOverview() {
        return overview;
    }

    public int getOrder() {
        return order;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Order and priority are plain stored ints with no range check.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
