package app.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlagFilesTest {
    @Test
    public void markerFilesAreWrittenFoundAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        // MainActivity: the terms were agreed once, so the next start finds the marker.
        assertFalse(FlagFiles.exists(context, "agreed_use.dat"));
        FlagFiles.mark(context, "agreed_use.dat");
        assertTrue(FlagFiles.exists(context, "agreed_use.dat"));
        // TitleHandler sets signout.dat on sign-in and clears it on failure.
        FlagFiles.mark(context, "signout.dat");
        assertTrue(FlagFiles.exists(context, "signout.dat"));
        FlagFiles.delete(context, "signout.dat");
        assertFalse(FlagFiles.exists(context, "signout.dat"));
        assertTrue(FlagFiles.exists(context, "agreed_use.dat"));
    }
}
