package com.synezo.evc.gui.main.splash;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.AppPaths;
import com.sun.javafx.util.Utils;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.effect.BlurType;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

/**
 * A stage displaying the application's splash screen.
 *
 */
public class SplashStage extends Stage {

    /**
     * The title of the stage.
     */
    public static final String TITLE = "Prototyper Splash";

    /**
     * Path to the Mac graphic.
     */
    public static final String MAC_LOGO_PATH = "resources/logos/splash_mac@2x.png";

    /**
     * Path to the Windows graphic.
     */
    public static final String WIN_LOGO_PATH = "resources/logos/splash_win@2x.png";

    /**
     * Path to the logo image.
     */
    public static final String LOGO_PATH = "resources/logos/splash-logo@2x.png";

    /**
     * Width of the transparent margin added on each side of the splash picture on non-Windows
     * platforms.
     */
    public static final int NON_WINDOWS_INSET = 23;

    private boolean windows;

    /**
     * Creates the splash screen.
     */
    public SplashStage() {
        super(StageStyle.TRANSPARENT);

        keepOnTopUntilShown();
        setResizable(false);

        setUserData(TITLE);
        // Read once here; buildContent depends on it, so it must be set before that call.
        windows = Utils.isWindows();

        buildContent();

    }

    /**
     * The WINDOW_SHOWN handler clears always-on-top, so the splash only starts in front and other
     * windows can cover it afterwards.
     */
    private void keepOnTopUntilShown(){
        this.setAlwaysOnTop(true);
        addEventHandler(WindowEvent.WINDOW_SHOWN, new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                setAlwaysOnTop(false);
            }
        });
    }

    /**
     * Builds the splash image with the logo, copyright and version labels
     * and centers the stage on the primary screen.
     */
    private void buildContent() {
        final ImageView splash = new ImageView(new Image(windows ? WIN_LOGO_PATH : MAC_LOGO_PATH));
        // Images are shown at half their pixel size; for example, an 800×500 picture gives w=400
        // and h=250.
        double w = splash.getImage().getWidth()/2;
        double h = splash.getImage().getHeight()/2;
        splash.setFitWidth(w);
        splash.setFitHeight(h);

        VBox splasVbox = new VBox();
        // The text column sits 30 px down and 24 px in from the picture's corner, plus the 23 px
        // margin on non-Windows, giving 53 and 47.
        StackPane.setMargin(splasVbox, new Insets(30 + (windows ? 0 : NON_WINDOWS_INSET), 0, 0, 24 + (windows ? 0 : NON_WINDOWS_INSET)));

        final ImageView logo = new ImageView(new Image(LOGO_PATH));
        logo.setFitWidth(logo.getImage().getWidth()/2);
        logo.setFitHeight(logo.getImage().getHeight()/2);

        VBox copyrightVbox = new VBox();
        copyrightVbox.setSpacing(7);
        VBox.setMargin(copyrightVbox, new Insets(94, 0, 0, 4));

        Label line1 = new Label();
        line1.setText(Messages.getMessage("EVCAboutDialogPane.copyright"));
        Label line2 = new Label();
        line2.setText(Messages.getMessage("EVCAboutDialogPane.copyrightReserved"));

        copyrightVbox.getChildren().addAll(line1, line2);

        VBox versionNumberVbox = new VBox();
        VBox.setMargin(versionNumberVbox, new Insets(19, 0, 0, 4));

        Label versionNumberLabel = new Label();
        versionNumberLabel.getStyleClass().add("versionLabel");
        versionNumberLabel.setText("Version " + Application.getVersion().getVersion());
        versionNumberVbox.getChildren().add(versionNumberLabel);

        splasVbox.getChildren().addAll(logo, copyrightVbox, versionNumberVbox);

        StackPane layout = new StackPane();

        layout.getChildren().addAll(splash, splasVbox);

        if (!windows) {
            // The shadow and the background and border insets use the 23 px margin, and the clip
            // rounds the picture's corners with arcs of 10.
            layout.setEffect(new DropShadow(BlurType.THREE_PASS_BOX, Color.web("#1e1e1e", 0.25), 9, 0, 0, 3));
            layout.setStyle("-fx-background-insets:23;-fx-border-insets:23;");
            Rectangle clip = new Rectangle();
            clip.setWidth(w);
            clip.setHeight(h);
            clip.setArcWidth(10);
            clip.setArcHeight(10);
            splash.setClip(clip);

        }

        // The scene size adds the margin on both sides: with w=400 and h=250, a non-Windows scene
        // is 446×296 and a Windows one is 400×250.
        final Scene scene = new Scene(layout, w + (windows ? 0 : NON_WINDOWS_INSET)*2, h+ (windows ? 0 : NON_WINDOWS_INSET)*2, Color.TRANSPARENT);

        Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
        // X subtracts half the picture width and the left margin, so the picture itself is
        // centered horizontally; on a 1920 px wide screen with w=400 that gives 960-200-23=737. Y
        // subtracts only half the picture height.
        setX(primaryScreenBounds.getWidth() / 2 - w/2 - (windows ? 0 : NON_WINDOWS_INSET));
        setY(primaryScreenBounds.getHeight() / 2 - h/2);

        setScene(scene);
        // Set as the scene's user agent stylesheet, it replaces the default stylesheet for this
        // scene only.
        scene.setUserAgentStylesheet(AppPaths.getCssUrl("dialog/splash-dialog.css"));
    }
}
