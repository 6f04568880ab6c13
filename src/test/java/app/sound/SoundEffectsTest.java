package app.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.storage.FileStorage;
import app.storage.StorageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectsTest {
    @After
    public void tearDown() {
        SoundEffects.getInstance().release();
        StorageManager.releaseAll();
    }

    @Test
    public void savedOptionsAreReadBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageManager.setStorage(new FileStorage(activity));
        assertTrue(SoundEffects.getOptions().isMusicOn());

        SoundEffects.getOptions().setMusicOn(false);
        SoundEffects.getOptions().setControlType(1);
        SoundEffects.getInstance().saveOptions();
        SoundEffects.getInstance().release();

        assertFalse(SoundEffects.getOptions().isMusicOn());
        assertEquals(1, SoundEffects.getOptions().getControlType());
        assertTrue(SoundEffects.getOptions().isSoundFxOn());
    }
}
