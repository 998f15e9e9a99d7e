/*
 * Single-method callback whose formLoaded takes no arguments and returns nothing.
 */
package dk.rentanex.proapp.forms;

public interface OnFormsLoadedListener {
	public void formLoaded();
}
