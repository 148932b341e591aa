package com.synezo.evc.model.events;

import com.synezo.util.Pair;

import java.util.List;

/**
 * A {@link EventCase} of a keyboard event: its blocks run when a given key is pressed with given
 * modifier keys. The modifiers list holds, in this order, the control, shift and alt keys.
 */
public class KeyPressedEventCase extends EventCase {

	private int characterCode;
	/**
	 * Control, shift and alt flags, in this order. Stored as given, not copied.
	 */
	private List<Boolean> modifiers;

	/**
	 * Creates a case for a key with one empty block.
	 * @param characterCode (int) Code of the key
	 * @param modifiers (List<Boolean>) Control, shift and alt flags
	 */
	public KeyPressedEventCase(int characterCode, List<Boolean> modifiers) {
		this(characterCode, modifiers, true);
	}

	/**
	 * Creates a case for a key, optionally with one empty block.
	 * @param characterCode (int) Code of the key
	 * @param modifiers (List<Boolean>) Control, shift and alt flags
	 * @param createDefaultBlock (boolean)
	 */
	public KeyPressedEventCase(int characterCode, List<Boolean> modifiers, boolean createDefaultBlock) {
		super(createDefaultBlock);
		this.characterCode = characterCode;
		this.modifiers = modifiers;
	}

	public int getCharacterCode() {
		return characterCode;
	}

	public List<Boolean> getModifiers() {
		return modifiers;
	}

	public Boolean getControlKey() {
		return modifiers.get(0);
	}

	public Boolean getShiftKey() {
		return modifiers.get(1);
	}

	public Boolean getAltKey() {
		return modifiers.get(2);
	}

	/**
	 * Retrieves the key and its modifiers as a pair. The pair shares this case's modifiers list.
	 * @return Pair<Integer, List<Boolean>>
	 */
	public Pair<Integer, List<Boolean>> getFullCharacter() {
		return new Pair<Integer, List<Boolean>>(characterCode, modifiers);
	}

	/**
	 * Sets the key and its modifiers from a pair.
	 * @param fullCharacter (Pair<Integer, List<Boolean>>)
	 */
	public void setFullCharacter(Pair<Integer, List<Boolean>> fullCharacter) {
		this.characterCode = fullCharacter.first;
		this.modifiers = fullCharacter.second;
	}

	/**
	 * Says if this case is for the given key and modifiers.
	 * @param keyCode (int)
	 * @param modifiers (List<Boolean>) Control, shift and alt flags
	 * @return (boolean)
	 */
	public boolean equals(int keyCode, List<Boolean> modifiers) {
		return keyCode == this.characterCode && this.modifiers.equals(modifiers);
	}

	@Override
	public EventCase getClone() {
		KeyPressedEventCase clon = new KeyPressedEventCase(characterCode, modifiers, false);
		clon.setDescription(this.getDescription());
		for (EventBlock current : this.getBlocks()) {
			clon.addBlock(current.copy());
		}
		return clon;
	}

	@Override
	public EventCaseType getCaseType() {
		return EventCaseType.KEYPRESS;
	}
}
