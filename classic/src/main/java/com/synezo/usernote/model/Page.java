package com.synezo.usernote.model;

public class Page extends Record {
	
	String subtitle;
	String label;
	String description;
	
	Section section;
	private boolean locked;
	
	boolean bookmarked;

	/** The user's picture, Base64-encoded as the server sends it */
	private String imageBase64;

	/** Whether the user has a picture */
	private boolean hasPicture;

	public Page(Long id, String subtitle, String label, String title, String description, Section section) {
		super(id, title);
		this.label = label;
		this.subtitle = subtitle;
		this.description = description;
		this.section = section;
	}

	@Override
	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}
	
	/**
	 * Order is title plus a non-blank description, then title alone, then description, then label,
	 * then subtitle. Title " A " with description "b " gives "A b".
	 */
	public String getDisplayName(){
		String displayName;
		if(title!=null){
			// A whitespace-only description is skipped here. With a null title, it is returned
			// trimmed to "".
			if(description!=null&&!description.trim().equals("")){
				displayName = new StringBuilder(title.trim()).append(" ").append(description.trim()).toString();
			}else{
				displayName = title.trim();
			}
		}else if(description!=null){
			displayName = description.trim();
		}else if(label!=null){
			displayName = label.trim();
		}else{
			// Subtitle is returned untrimmed and may be null.
			displayName = subtitle;
		}
		return displayName;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean isLocked(){
		return locked;
	}

	public String getImageBase64() {
		return imageBase64;
	}

	public void setImageBase64(String imageBase64) {
		this.imageBase64 = imageBase64;
	}

	public boolean isHasPicture() {
		return hasPicture;
	}

	public void setHasPicture(boolean hasPicture) {
		this.hasPicture = hasPicture;
	}

	/**
	 * @return whether the user has a picture, saved as the user image when the profile is stored
	 */
	public boolean hasImage() {
		return hasPicture;
	}

	/**
	 * @return the user's first name, the page title
	 */
	public String getFirstName() {
		return title;
	}

	/**
	 * @return the user's last name, the page description
	 */
	public String getLastName() {
		return description;
	}

}
