/*
 * Model of a single user: profile names, flags, role, default group, sort order, a display color
 * and an optional image. The full constructor takes its color from the shared UsernoteUserColors
 * sequence, while the no-argument constructor leaves it null. Group membership is not stored here
 * but found by scanning TeamworkManager's groups for this user's id. Listeners follow the same
 * copy-then-dispatch scheme as groups.
 */
package com.synezo.usernote.model;

import com.synezo.evc.utils.UsernoteUserColors;
import com.synezo.server.model.user.SocialType;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UsernoteUser extends UsernoteEntity implements PropertyModel {

	public static final String USER_RENAME_EVENT = "UsernoteUserRename";
	public static final String USER_REFRESH_EVENT = "UsernoteUserRefresh";

	private List<PropertyChangeListener> listeners = new ArrayList<>();

	String email;
	String firstName;
	String lastName;
	boolean enabled;
	boolean locked;
	Long defaultGroupId;
	SocialType socialType;
	boolean archived;
	Integer sortOrder;
	String color;
	String image;

	public UsernoteUser() {

	}

	public UsernoteUser(Long id) {
		// Delegates with email and all names null, so the user still receives the next color.
		this(id, null, null, null, null);
	}

	public UsernoteUser(Long id, String email, String firstName, String name, String lastName) {
		super(id, name);
		this.firstName = firstName;
		this.email = email;
		this.lastName = lastName;
		color = UsernoteUserColors.getInstance().nextColor();
	}

	@Override
	public void addListener(PropertyChangeListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	@Override
	public void removeListener(PropertyChangeListener l) {
		listeners.remove(l);
	}

	@Override
	public void firePropertyChange(String type, Object o, Object o0, Object o1) {
		// Copies the listener list so handleChange may add or remove listeners.
		new ArrayList<>(listeners).forEach(l -> {
			l.handleChange(new PropertyChangeEvent(this, type, o, o0));
		});
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Picks the first usable form, treating null or whitespace-only values as absent: name plus
	 * last name, then name alone, then last name, then first name, then email untrimmed. For
	 * example, name " Ann " with lastName "Lee" gives "Ann Lee". A blank name and blank lastName
	 * with firstName "Bo" give "Bo".
	 */
	public String getDisplayName() {
		if (name == null || name.trim().equals("")) {
			if (lastName != null && !lastName.trim().equals("")) {
				return lastName.trim();
			} else if (firstName != null && !firstName.trim().equals("")) {
				return firstName.trim();
			} else
				return email;
		} else if (lastName != null && !lastName.trim().equals(""))
			return name.trim() + " " + lastName.trim();
		else
			return name.trim();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public Long getDefaultGroupId() {
		return defaultGroupId;
	}

	public void setDefaultGroupId(Long defaultGroupId) {
		this.defaultGroupId = defaultGroupId;
	}

	public SocialType getSocialType() {
		return socialType;
	}

	/** True when the user signs in through a social or single sign-on account. */
	public boolean isSocialUser() {
		return socialType != null;
	}

	public void setSocialType(SocialType socialType) {
		this.socialType = socialType;
	}

	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public String getColor() {
		return color;
	}

	/** The profile picture as the server sends it (Base64 PNG data); null or empty when none. */
	/** Whether the user owns the account, and so administers it. */
	public boolean isAdmin() {
		// A null role yields false rather than failing.
		return getRole() != null && getRole().isOwner();
	}

	public boolean hasImage() {
		return getImage() != null && !getImage().isEmpty();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof UsernoteUser) {
			UsernoteUser uuser = (UsernoteUser) obj;
			if (!Objects.equals(uuser.getDisplayName(), getDisplayName())) {
				return false;
			} else if (!Objects.equals(uuser.getEmail(), getEmail())) {
				return false;
			} else if (!(this.getName() == null && uuser.getName() == null)
					&& !(this.getName() != null && this.getName().equals(uuser.getName()))) {
				return false;
			} else if (!(this.getRole() == null && uuser.getRole() == null)
					&& !(this.getRole() != null && this.getRole().equals(uuser.getRole()))) {
				return false;
			} else if (!(uuser.getFirstName() == null && this.getFirstName() == null)
					&& !(uuser.getFirstName() != null && uuser.getFirstName().equals(this.getFirstName()))) {
				return false;
			} else if (!(uuser.getLastName() == null && this.getLastName() == null)
					&& !(uuser.getLastName() != null && uuser.getLastName().equals(this.getLastName()))) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Checks every group TeamworkManager returns and keeps those listing this user's id, in that
	 * order. The result is a new list, so changing it leaves the groups untouched.
	 */
	public List<UsernoteGroup2> getGroups() {
		List<UsernoteGroup2> groups = new ArrayList<>();
		for (UsernoteGroup2 ug : TeamworkManager.getInstance().getGroups()) {
			if (ug.containsUser(id)) {
				groups.add(ug);
			}
		}
		return groups;
	}

	/**
	 * Built through the one-id constructor, so the copy draws a fresh color from
	 * UsernoteUserColors instead of keeping this one, and it starts with no listeners.
	 */
	public UsernoteUser copy() {
		UsernoteUser copy = new UsernoteUser(this.id);

		copy.setSortOrder(sortOrder);
		copy.setEmail(email);
		copy.setSecretSet(secretSet);
		copy.setSecret(secret);
		copy.setDefaultGroupId(defaultGroupId);
		copy.setName(name);
		copy.setArchived(archived);
		copy.setRole(role);
		copy.setSocialType(socialType);
		copy.setEnabled(enabled);
		copy.setLastName(lastName);
		copy.setFirstName(firstName);
		copy.setLocked(locked);
		copy.setImage(image);

		return copy;
	}
}
