/*
 * Shows a native Android dialog with one single-line text field, holding all of its state in
 * static fields, so only one dialog exists at a time. show stores the arguments and posts a
 * message to the main looper, which builds the layout and dialog on the UI thread. That thread
 * then schedules a forced soft keyboard 100 ms later. The editor action submits the text with
 * whitespace removed, and a text watcher reverts edits that exceed maxBytes. dismiss clears every
 * field and cancels the dialog.
 */
package engine.model;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextInputDialog {
	
	private static TextSubmitListener listener;
	private static LinearLayout layout;
	private static EditText input;
	private static Context context;
	private static AlertDialog dialog;
	private static String title, text;
	/**
	 * Byte limit measured in the EUC-KR encoding, not in characters.
	 */
	private static int maxBytes;
	
	public static void show(String title, Context context, TextSubmitListener listener, String text, int maxBytes) {
		TextInputDialog.title = title;
		TextInputDialog.context = context;
		TextInputDialog.listener = listener;
		TextInputDialog.text = text;
		TextInputDialog.maxBytes = maxBytes;
		// Building the views inside handleMessage puts them on the main looper's thread, whatever
		// thread called show.
		new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				layout = new LinearLayout(TextInputDialog.context);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				layout.setLayoutParams(p);
				layout.setGravity(Gravity.CENTER);
				input = new EditText(TextInputDialog.context);
				layout.addView(input);
				// The cast works because addView has already given the field LinearLayout
				// parameters.
				p = (LinearLayout.LayoutParams) input.getLayoutParams();
				p.width = 300;
				p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				input.setLayoutParams(p);
				input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
				input.setSingleLine();
				input.setText(TextInputDialog.text);
				// Places the cursor after the preset text.
				input.setSelection(input.getText().length(), input.getText().length());
				
	            Handler handler = new Handler(Looper.getMainLooper())
	            {
	                @Override
	                public void handleMessage(Message msg)
	                {
	               		// Both are checked because dismiss may run before the delayed message
	               		// arrives.
	               		if (TextInputDialog.context != null && dialog != null) {  
	               			InputMethodManager mgr = (InputMethodManager) TextInputDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	               			mgr.showSoftInput(input, InputMethodManager.SHOW_FORCED);
	               		}
	                }
	            };
	            handler.sendEmptyMessageDelayed(0, 100);   // Opens the dialog keyboard
	            
	            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	               		InputMethodManager mgr = (InputMethodManager) TextInputDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
	               		mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
						if (input != null) {
							if (TextInputDialog.listener != null) {
								// Removes every whitespace character, not only the ends, so "a b "
								// is submitted as "ab".
								TextInputDialog.listener.onSubmit(input.getText().toString().replaceAll("(\\p{Space})", ""));
							}
						}
						dismiss();
				    	return true;
	                }
	            });
	            input.addTextChangedListener(new TextWatcher() {

	                public void onTextChanged(CharSequence s, int start, int before, int count) {
	                	// Update the allowed text
	                	try {
		                	// Hangul takes two bytes in EUC-KR, so with maxBytes 4 a field holds
		                	// two syllables or four ASCII letters. An over-limit edit restores the
		                	// last accepted text; that setText re-enters this method with text
		                	// within the limit.
		                	byte[] b = s.toString().getBytes("EUC-KR");
		                	if (b != null && b.length > TextInputDialog.maxBytes) {
		                		input.setText(TextInputDialog.text);
		                		input.setSelection(input.getText().length(), input.getText().length());
		                	}
	                	} catch (Exception e) {
	                	}
						// Records the accepted text so that the next over-limit edit reverts to
						// it.
						TextInputDialog.text = input.getText().toString();
	                }

	                public void afterTextChanged(Editable s) {
	                }

	                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	                }
	            });
				dialog = new AlertDialog.Builder(TextInputDialog.context)
	            .setTitle(TextInputDialog.title)
	            .setView(layout)
	            .create();
				// Back cannot close the dialog; only the editor action or dismiss does.
				dialog.setCancelable(false);
				dialog.show();
			}
		}.sendEmptyMessageDelayed(0, 0);
	}
	public static void dismiss() {
		listener = null;
		layout = null;
		input = null;
		context = null;
		title = null;
		text = null;
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}
}
