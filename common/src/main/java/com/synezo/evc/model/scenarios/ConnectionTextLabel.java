/*
 * Holds the editable text shown on a scenario connection, with its own offset and medium-text
 * style, and reports whether the two screens it joins are linked by navigation.
 * computeScreensUnlinked finds both ends' screens by name in the active project and scans the
 * target screen's link events for one that comes from the source screen or its template. Each
 * computed answer is cached in screensUnlinked, which getApiAreScreensUnlinked reads, computing it
 * only on the first call.
 */
package com.synezo.evc.model.scenarios;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.events.interfaces.EventContainer;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.MediumTextLookAndFeel;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.prototyper.api.scenario.IScenarioTransitionText;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * SCENARIOS
 *
 * This class represents a text label for a connection, in a scenario. It is a RichTextModel, with a custom offset and
 * look and feel, so it can be customized independently from the connection it is derived from.
 *
 */
public class ConnectionTextLabel extends RichTextModel implements IScenarioTransitionText, IScenarioComponent {

    public final static String REFRESH_WARNING_LABEL = "p_refresh_warning_label";
    public final static String UPDATE_CONNECTION_TEXT = "_update_connection_text";
    public final static String ELLIPSIS = "...";
    private Connection connection;
    /**
     * Default placement of the text relative to the connection: 0 across, 40 down.
     */
    private Point offset = new Point(0, 40);
    /**
     * Three states: null means not yet computed, otherwise the last result of
     * computeScreensUnlinked.
     */
    private Boolean screensUnlinked;

    /**
     * Text is set before the look and feel is initialised, and auto-sizing is turned off so the
     * label keeps the size it is given.
     */
    public ConnectionTextLabel(Connection connection, String initialText) {
        super();
        this.connection = connection;
        this.screensUnlinked = null; // lazy
        setText(initialText);
        initLookNFeel();
        this.setAutoSized(false);
    }

    public Point getTextOffset() {
        return offset;
    }

    public void setTextOffset(Point offset) {
        this.offset = offset;
    }

    public Connection getConnection(){
        return this.connection;
    }

    /**
     * Casts the inherited look and feel, so it throws ClassCastException if anything other than a
     * MediumTextLookAndFeel was set.
     */
    public MediumTextLookAndFeel getStyle5() {
        return (MediumTextLookAndFeel)super.getLookAndFeel();
    }

    @Override
    public void updateLayout() {}

    /**
     * Without a connection the label falls back to the active project.
     */
    @Override
    public EVCProjectModel getProject() {
        if (connection != null) {
            return connection.getProject();
        }
        return EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
    }

    /**
     * Offset and style are copied rather than shared, so editing the target later does not change
     * this label; the connection is not copied.
     */
    public void copyTo(ConnectionTextLabel instance) {
        instance.setTextOffset(offset.copy());
        instance.setStyle(this.getStyle5().copy());
        instance.setText(this.getText());
    }

    /**
     * Needs a non-null connection. Screens are looked up in the active project, not in the
     * connection's project, and every exit stores its result in the cache before returning.
     */
    public boolean computeScreensUnlinked() {
        Connection connection = this.getConnection();
        final CanvasComponentModel properties = connection.getSource();
        final CanvasComponentModel container = connection.getTarget();

        // Only a source device that shows a canvas, joined to a target device, can be unlinked;
        // any other pair counts as linked.
        if (!(properties instanceof ScenarioDevice && ((ScenarioDevice)properties).getCanvas() != null && container instanceof ScenarioDevice)) {
            this.screensUnlinked = false;
            return false;
        }

        final EVCProjectModel activeProject = EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
        ScreenAction sourceScreen = activeProject.findScreenByName(properties.getName());
        ScreenAction targetScreen = activeProject.findScreenByName(container.getName());

        // A device whose name matches no screen is reported as unlinked.
        if (sourceScreen == null || targetScreen == null) {
            this.screensUnlinked = true;
            return true;
        }

        if (sourceScreen.getTemplate2() == null) {
            this.screensUnlinked = false;
            return false;
        }

        // Events with no type cases, owner, site model or action type are skipped, not treated as
        // matches.
        for (LinkNavigation currentEvent : targetScreen.getActions()) {
            if (currentEvent == null || currentEvent.getEventTypeCases() == null) {
                continue;
            }
            EventContainer owner = currentEvent.getEventTypeCases().getOwner();
            if (owner == null || owner.getSiteModel() == null || owner.getSiteModel().getActionType() == null) {
                continue;
            }
            AbstractCanvas ownerCanvas = owner.getSiteModel().getActionType().getCanvas();
            // Inside the parentheses, && binds tighter than ||, so the owner must be either the
            // source screen (exact name) or the source's template (name ignoring case). The event
            // must also point at the target's name.
            if (currentEvent.getScreen().getName().equals(container.getName())
                    && (ownerCanvas instanceof ScreenAction && ownerCanvas.getName().equals(properties.getName())
                    || ownerCanvas instanceof TemplateAction && ownerCanvas.getName().equalsIgnoreCase(sourceScreen.getTemplate2().getName()))) {

                this.screensUnlinked = false;
                return false;
            }
        }
        this.screensUnlinked = true;
        return true;
    }

    @Override
    public AbstractCanvas getCanvas() {
        if (getConnection() != null) {
            return getConnection().getCanvas();
        }
        return null;
    }

    /**
     * String concatenation turns a null text into the four letters "null" rather than returning
     * null.
     */
    public String getApiText() {
        return "" + getText();
    }

    public double getApiXOffset() {
        return offset.x;
    }

    public double getApiYOffset() {
        return offset.y;
    }

    /**
     * Nothing in this class clears the cache, so callers who need a fresh answer call
     * computeScreensUnlinked, which overwrites it.
     */
    public Boolean getApiAreScreensUnlinked() {
        if (this.screensUnlinked == null) {
            return this.computeScreensUnlinked();
        }
        return this.screensUnlinked;
    }

    @Override
    public ElementLookAndFeel getLookAndFeel() {
        return getStyle5();
    }

}
