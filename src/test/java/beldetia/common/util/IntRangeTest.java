package beldetia.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class IntRangeTest {

    @Test
    void rejectsAnIntervalThatIsNotAPairAndShowsItsValues() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> new IntRange(new int[][] {{1, 2, 3}}));
        assertEquals("Not an interval: 1-2-3", e.getMessage());
    }
}
