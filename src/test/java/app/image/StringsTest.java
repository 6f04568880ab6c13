package app.image;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    @Test
    public void textsComeFromTheShippedTableInTheFormsTheirCallersFill() {
        assertEquals("Not enough hearts.", Strings.getString(6, 2));
        assertEquals("Enjoying Zombie? Please rate Zombie in the store!",
                String.format(Strings.getString(6, 64), "Zombie", "Zombie"));
        assertEquals("Defeat 1,500 zombies", Strings.getMissionTitle(10, 1500));
        assertEquals("", Strings.getString(99, 99));
    }
}
