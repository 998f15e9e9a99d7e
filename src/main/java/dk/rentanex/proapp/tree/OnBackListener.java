package dk.rentanex.proapp.tree;

/**
 * Interface used to inform the menu fragment that the back button was pressed
 */
public interface OnBackListener {
	
	/**
	 * Takes no arguments, so the implementer must track the current menu state itself.
	 */
	public void onBackClicked();
	
}
