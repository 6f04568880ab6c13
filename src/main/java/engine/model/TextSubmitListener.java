/*
 * Receives the dialog's text with all whitespace removed.
 */
package engine.model;

public interface TextSubmitListener {
	
	public void onSubmit(String text);
}
