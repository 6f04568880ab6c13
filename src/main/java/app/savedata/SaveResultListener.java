/*
 * Callback that receives the result code of a save request.
 */
package app.savedata;

public interface SaveResultListener {
	public void onSaveResult(int result);
}
