package me.DeeCaaD.CrackShotPlus;

/**
 * The skin a WeaponSkinEvent carries: its name and whether it is being added or removed.
 */
public class Skin {

	/**
	 * Both fields are final, so a Skin never changes after it is made.
	 */
	private final String name;
	private final boolean adding;

	public Skin(String name, boolean adding) {
		this.name = name;
		this.adding = adding;
	}

	public String getName() {
		return this.name;
	}

	public boolean isAdding() {
		return this.adding;
	}
}
