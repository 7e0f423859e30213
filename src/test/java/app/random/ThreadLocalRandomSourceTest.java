package app.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import kotlin.random.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric: outside its sandbox, Kotlin's random setup would load android.os.Build from
// the android-all jar, which then fails for every later test in the JVM.
@RunWith(RobolectricTestRunner.class)
public class ThreadLocalRandomSourceTest {

    @Test
    public void drawsEveryValueOfTheRangeAndNothingOutside() {
        Random random = new ThreadLocalRandomSource();
        Set<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 1000; i++) {
            int value = random.nextInt(3, 7);
            assertTrue("out of range: " + value, value >= 3 && value < 7);
            seen.add(value);
        }
        assertEquals(Set.of(3, 4, 5, 6), seen);
        assertTrue(random.nextInt(10) < 10);
    }
}
