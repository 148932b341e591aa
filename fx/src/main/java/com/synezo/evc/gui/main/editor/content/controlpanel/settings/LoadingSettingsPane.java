/*
 * Adds a loading state to a settings section: a hidden banner below the form, and a spinning icon
 * stacked over the content. setLoading swaps the usable form for the spinner while data loads, and
 * showContent chooses between the banner and the form. Both need buildLayout to have run, since
 * the banner, icon and transition are created there.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.content.controlpanel.NoConnectionBanner;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.picon.Icon;

import javafx.animation.Animation;
import javafx.animation.RotateTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public abstract class LoadingSettingsPane extends AbstractSettingsPane implements Refreshable {
    protected NoConnectionBanner contentPane;
    protected Icon loadingIndicator;
    protected RotateTransition spinTransition;

    @Override
    protected void buildLayout() {
        // The base layout must exist first, because wrapper and container are filled below.
        super.buildLayout();

        contentPane = createContentPane();
        wrapper.getChildren().addAll(contentPane);
        createLoadingIndicator();
    }

    private NoConnectionBanner createContentPane() {
        NoConnectionBanner section = ComponentFactory.create(NoConnectionBanner.class);
        NodeThemes.setVisibleManaged(section, false);
        return section;
    }

    private void createLoadingIndicator() {
        loadingIndicator = ComponentFactory.create(Icon.class);
        loadingIndicator.setIcon(ImageResources.CONTROL_PANEL_LOADING_IMAGE.getResourceName());
        loadingIndicator.setIconSize(50, 50);
        NodeThemes.setVisibleManaged(loadingIndicator, false);
        container.getChildren().add(loadingIndicator);
        StackPane.setAlignment(loadingIndicator, Pos.TOP_CENTER);
        // Sits 168 pixels below the top of the stack, centred across its width, and turns once
        // every 2 seconds until stopped.
        StackPane.setMargin(loadingIndicator, new Insets(168,0,0,0));
        spinTransition = new RotateTransition(Duration.millis(2000), loadingIndicator);
        spinTransition.setByAngle(360);
        spinTransition.setCycleCount(Animation.INDEFINITE);
    }


    public void setLoading(boolean loading) {
        if (loading) {
            if (isActive()) {
                // Hiding the overlay re-enables the form, so the form is disabled again below,
                // after this call.
                setOverlayVisible(false);
            }
            spinTransition.playFromStart();
            contentPane.setOpacity(0.2);
            setContentDisabled(loading);
            NodeThemes.setVisibleManaged(loadingIndicator, loading);

        } else {
            NodeThemes.setVisibleManaged(loadingIndicator, loading);
            setContentDisabled(loading);
            contentPane.setOpacity(1.0);
            spinTransition.stop();

            // On an active pane, showing the overlay blurs and disables the form again, so loading
            // ends with the form locked behind the overlay.
            if(isActive()) {
                setOverlayVisible(true);
            }
        }
    }

    public void showContent(boolean showContent) {
        // true shows the banner and hides both the form and the overlay; false shows the form and
        // brings the overlay back only when the pane is active.
        NodeThemes.setVisibleManaged(contentPane, showContent);
        NodeThemes.setVisibleManaged(formBox, !showContent);
        NodeThemes.setVisibleManaged(overlay, !showContent && isActive());
    }

    public void hideContent(boolean hideContent){
       // false leaves the current state as it is; true does the same as showContent(false).
       if(hideContent) {
           showContent(false);
       }
    }
}
