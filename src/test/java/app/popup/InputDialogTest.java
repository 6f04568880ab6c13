/*
 * Shows InputDialog with a title, colour and starting text, and checks the title and text in its
 * views. It then appends one character to the field and presses the left button. The callback must
 * receive the whole text and result 1.
 */
package app.popup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolia.zombieking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void typedTextComesBackWhenTheLeftButtonIsPressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the anonymous callback pass its values out; result starts at -1
        // so a callback that never runs fails the check.
        final String[] got = new String[1];
        final int[] result = {-1};
        InputDialog.show(activity, "Coupon", "#ffffff", "AB", new InputCallback() {
            @Override
            public void onInput(String str, int i) {
                got[0] = str;
                result[0] = i;
            }
        });
        // Idles the main looper so the dialog is showing before it is looked up.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Coupon", ((TextView) dialog.findViewById(R.id.Text)).getText().toString());
        EditText field = dialog.findViewById(R.id.EditText);
        assertEquals("AB", field.getText().toString());
        field.append("C");

        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at 5,5 is dispatched; the test expects that alone to fire the
        // button's handler.
        dialog.findViewById(R.id.Button_Left).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The looper is drained again in case the handler's work was posted, before the callback's
        // values are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ABC", got[0]);
        assertEquals(1, result[0]);
    }
}
