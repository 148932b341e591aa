/*
 * Draws a user-account button on a double-buffered canvas. refresh picks the image: the sign-in
 * icon, the no-picture icon or the user's saved picture file. BadgePainter paints that image with
 * the badge count and the current width, and NoteMouseListener handles clicks, which can open a
 * PopupShell through showPopup. The view listens to the UsernoteSession singleton and, once
 * setModel is called, to one project model; a "p_connection_state_change" event from either source
 * triggers refresh. Images the view loads itself are disposed when replaced and in dispose, while
 * the two static icons are shared and never disposed here.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.shared.ConnectToUsernoteAction;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

/**
 * Canvas-based icon showing the user's picture, or a sign-in icon when there is no profile,
 * together with a counter badge.
 * 
 */
public class BadgedIconView extends PComposite implements PropertyChangeListener {

    /**
     * Static icons are loaded once at class initialisation, so the theme in effect at that moment
     * decides which variant every instance uses.
     */
    private static final Image signIcon = loadIcon("sign_icon"); //$NON-NLS-1$
    private static final Image noPictureIcon = loadIcon("big_nopicture_icon"); //$NON-NLS-1$
    // The expanded property is used to determine the behavior of custom painting
    private boolean expanded = false;
    /**
     * Read by BadgePainter through getBadgeCount.
     */
    private int badgeCount = 0;
    /**
     * Holds either one of the shared static icons or an image this view created from the user's
     * picture file; only the latter may be disposed.
     */
    private Image customImage;
    private Canvas canvas;
    private MouseListener mouseListener;
    private ScenarioProjectModel model;
    private PopupShell popup;
    private Listener listener;

    /**
     * Class constructor
     */
    public BadgedIconView( PComposite parent ) {
        super(parent);

        // refresh dereferences canvas, so the UI must exist before the session listener is added.
        buildUi();

        UsernoteSession.getInstance().addPropertyChangeListener(this);
    }

    /**
     * Builds toolbarDir + name + optional suffix + ".png". For example, "sign_icon" under the
     * WHITE contrast mode becomes "sign_icon_white.png", and under any other mode it becomes
     * "sign_icon.png".
     */
    private static Image loadIcon( String name ) {
        String suffix = ""; //$NON-NLS-1$
        if (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)) {
            suffix = "_white"; //$NON-NLS-1$
        }
        return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + name
                + suffix + ".png")); //$NON-NLS-1$
    }

    private void buildUi() {
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        ((GridData) getLayoutData()).widthHint = 54;
        setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
                .getAltBackgroundColor());

        // The canvas gets an explicit location and size rather than layout data, so setExpanded
        // has to resize it by hand.
        canvas = new Canvas(this, SWT.DOUBLE_BUFFERED | SWT.NO_REDRAW_RESIZE);
        canvas.setLocation(0, 0);
        canvas.setSize(54, 55);

        canvas.setBackground(getParent().getBackground());
        canvas.setCursor(Cursors.HAND);
        canvas.addPaintListener(new BadgePainter(BadgedIconView.this));

        // refresh chooses the initial image before the first paint.
        refresh();
        setupClickListener();

        // simulate a paint event.
        canvas.notifyListeners(SWT.Paint, null);
    }

    private void setupClickListener() {
        // The action is built with a null argument and handed to the mouse listener, which decides
        // when to run it.
        ConnectToUsernoteAction action = new ConnectToUsernoteAction(null);

        mouseListener = new NoteMouseListener(BadgedIconView.this, action);
        canvas.addMouseListener(mouseListener);
    }

    /**
     * Each call creates a new popup and replaces the field, which getPopup exposes to the listener
     * classes. The popup's right edge is aligned with the canvas's left edge. For example, with
     * the canvas at display x 1000 and the popup's 430-pixel width from its constructor, the popup
     * opens at x 570, level with the canvas top.
     */
    protected void showPopup() {
        popup = new PopupShell(getShell());
        popup.setProfile(UsernoteSession.getInstance().getProfile());
        popup.setCurrentImage(customImage);

        Point popupLocation = canvas.toDisplay(new Point(0, 0));
        popupLocation.x -= popup.getSize().x;
        popup.setLocation(popupLocation);
        popup.open();
    }

    /**
     * Sets the expanded state, which changes the width of this component.
     * 
     * @param expanded whether the component is expanded or not
     */
    public void setExpanded( boolean expanded ) {

        this.expanded = expanded;

        // Redraw stays off while both the layout hint and the canvas size change, so the
        // half-changed state is not painted.
        setRedraw(false);
        if (expanded) {
            ((GridData) getLayoutData()).widthHint = 64;

            canvas.setSize(64, 55);
        } else {
            ((GridData) getLayoutData()).widthHint = 54;
            canvas.setSize(54, 55);
        }

        // Layout is redone two levels up because the width change affects the grandparent's
        // arrangement; update then flushes pending paints before redraw is turned back on.
        getParent().getParent().layout(true, false);
        getParent().getParent().update();
        setRedraw(true);

        // simulate a paint event.
        canvas.notifyListeners(SWT.Paint, null);
    }

    public void setBadgeCount( int count ) {
        this.badgeCount = count;

        // simulate a paint event.
        canvas.notifyListeners(SWT.Paint, null);
    }

    public void setCustomImage( Image customImage ) {
        this.customImage = customImage;
    }

    public Image getCustomImage() {
        return this.customImage;
    }

    /**
     * With no profile the result is signIcon. A profile without an image, or one whose
     * user_image.png in the user directory is missing, gives noPictureIcon. Otherwise a new Image
     * is loaded from that file. setCustomImage only stores the result, so the explicit redraw at
     * the end is what shows it.
     */
    public void refresh() {

        Image newImage = signIcon;
        if (UsernoteSession.getInstance().getProfile() != null) {

            newImage = noPictureIcon;

            if (UsernoteSession.getInstance().getProfile().hasImage()) {

                try {
                    String path =
                            EVCPlugin.getUserDirPath() + "user_image.png"; //$NON-NLS-1$
                    File f = new File(path);
                    if (f != null && f.exists()) {

                        // The previous image is disposed only when this view created it, because
                        // the static icons are shared by every instance.
                        if (customImage != null && customImage != noPictureIcon
                                && customImage != signIcon) {
                            customImage.dispose();
                        }

                        newImage =
                                new Image(Display.getDefault(), path);
                    }
                } catch (IOException e) {
                    // leave current image
                }

            }
        }

        setCustomImage(newImage);

        // Skips the redraw once the canvas has been disposed, since SWT rejects calls on a
        // disposed widget with an exception.
        if (!canvas.isDisposed())
            canvas.redraw();

    }

    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        // Session and model events both arrive here; any other property name is ignored.
        if (evt.getPropertyName().equals("p_connection_state_change")) { //$NON-NLS-1$
            refresh();
        }
    }

    private void registerModelListener() {
        // remove and add so we don't add the same listener more than once
        model.removePropertyChangeListener(this);
        model.addPropertyChangeListener(this);
    }

    @Override
    public void dispose() {
        // Both listener registrations are removed so that neither the session singleton nor the
        // model keeps calling into a disposed view.
        if (model != null) {
            model.removePropertyChangeListener(this);
        }
        UsernoteSession.getInstance().removePropertyChangeListener(this);

        // Same ownership rule as in refresh: only an image created from the user's file is
        // disposed.
        if (customImage != null && customImage != noPictureIcon && customImage != signIcon) {
            customImage.dispose();
        }

        super.dispose();
    }

    public void setModel( ScenarioProjectModel model ) {
        // only the first model is kept
        if (this.model == null) {
            this.model = model;
            registerModelListener();
        }
    }

    // accessors for the listener classes of this package
    static Image getSignIcon() {
        return signIcon;
    }

    static boolean isExpanded( BadgedIconView view ) {
        return view.expanded;
    }

    static int getBadgeCount( BadgedIconView view ) {
        return view.badgeCount;
    }

    static PopupShell getPopup( BadgedIconView view ) {
        return view.popup;
    }

}
