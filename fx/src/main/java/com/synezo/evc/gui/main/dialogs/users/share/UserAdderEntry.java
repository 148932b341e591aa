/*
 * Shows a small chip for a user in the add-users area: a round avatar, a name and a close icon.
 * buildUi creates the children once and setEntry calls it first if needed, then fills the avatar
 * and name from the entry. Clicking the close icon runs the callback stored by setOnRemove.
 */
package com.synezo.evc.gui.main.dialogs.users.share;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.users.UserEntryHolder;
import com.synezo.evc.gui.main.dialogs.users.UserShareEntry;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Ellipse;

public class UserAdderEntry extends HBox
    implements Attachable, UserEntryHolder
{
	private Ellipse 			avatar;
	private PLabel 				nameLabel;
	private Region 				closeButton;

	private Runnable 			onRemove;
    private UserShareEntry      entry;

    public UserAdderEntry()
    {
        getStyleClass().add("share-users-adder-entry");

	    setPrefSize(117, 25);
	    setMaxHeight(25);
	}

	public void buildUi()
	{
		// A non-null avatar marks the UI as built, so repeated calls return early instead of
		// adding the children twice.
		if (avatar != null)
			return;

	    setPadding(new Insets(0, 5, 0, 5));
	    setAlignment(Pos.CENTER_LEFT);

	    avatar = ComponentFactory.create(Ellipse.class);
	    avatar.setRadiusX(7.5);
	    avatar.setRadiusY(7.5);
	    // The red fill shows until setEntry supplies an image pattern.
	    avatar.setFill(Color.RED);

	    HBox.setMargin(avatar, new Insets(0, 4, 0, 0));

	    nameLabel = ComponentFactory.create(PLabel.class);
	    nameLabel.setMaxWidth(71);
	    nameLabel.getStyleClass().add("share-users-adder-entry-name");

	    Region spacer = ComponentFactory.create(Region.class);
	    HBox.setHgrow(spacer, Priority.ALWAYS);

	    closeButton = ControlFactory.createNode(Region.class);
	    // The style class is the enum constant's name in lower case.
	    closeButton.getStyleClass().add(ImageResources.USER_ADDER_CLOSE.name().toLowerCase());
	    closeButton.setPrefSize(8, 8);
	    closeButton.setMaxSize(8, 8);
        closeButton.setOpacity(0.75);
	    closeButton.setCursor(Cursor.HAND);

	    HBox.setMargin(closeButton, new Insets(0, 4, 0, 0));
	    closeButton.setOnMouseClicked((MouseEvent event) ->
      {
        // With no callback set, clicking close does nothing.
        if (onRemove != null)
          onRemove.run();
      });

	    getChildren().addAll(this.avatar, this.nameLabel, spacer, this.closeButton);
    }

    public void setEntry(UserShareEntry user)
    {
        // Builds lazily, so an entry can be set before buildUi was called.
        if (avatar == null)
            buildUi();

        this.entry = user;

        // A null entry is stored, but the avatar and name keep their last values.
        if (this.entry == null)
            return;

        if (this.entry.getAvatar() != null)
        {
        	Image avatarIm = this.entry.getAvatar();
        	// pending users get a generated avatar instead of their picture
        	if (this.entry.isPending())
        		avatarIm = ActionOriginUtils.createInitialsImage(this.entry.getFirstName(), this.entry.getEmail());

            avatar.setFill(new ImagePattern(avatarIm));
            NodeThemes.setVisibleManaged(avatar, true);

            setPadding(new Insets(0, 5, 0, 5));
        }
	    else
	        {
            // With no avatar image the circle is hidden and removed from layout, and the left
            // padding grows from 5 to 10.
            NodeThemes.setVisibleManaged(avatar, false);

            setPadding(new Insets(0, 5, 0, 10));
 		}

			// A non-null first name is required; if the first or last name is non-empty the label
			// shows first and last name, otherwise the email. Examples: first "" with last "Lee"
			// gives " Lee"; first "Ann" with last null gives "Ann "; first null with any last name
			// gives the email.
			if(this.entry.getFirstName() != null && (!this.entry.getFirstName().isEmpty() || (this.entry.getLastName() != null && !this.entry.getLastName().isEmpty() )))
			{
					nameLabel.setText(this.entry.getFirstName() + " " + (this.entry.getLastName() != null ? this.entry.getLastName() : ""));
			}
			else
			{
					nameLabel.setText(this.entry.getEmail());
			}
    }

    /**
     * The callback runs on each click of the close icon.
     */
    public void setOnRemove(Runnable onRemove)
    {
        this.onRemove = onRemove;
    }

    @Override
    public UserShareEntry getEntry()
    {
        return this.entry;
    }
}
