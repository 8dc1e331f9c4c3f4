package beldetia.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class CommutativePairTest {

    @Test
    void equalsAndHashIgnoreTheOrderOfTheElements() {
        CommutativePair<String> ab = new CommutativePair<>("a", "b");
        CommutativePair<String> ba = new CommutativePair<>("b", "a");
        assertEquals(ab, ba);
        assertEquals(ab.hashCode(), ba.hashCode());
        assertNotEquals(ab, new CommutativePair<>("a", "c"));
        // a plain pair keeps its order
        assertNotEquals(new Pair<>("a", "b"), new Pair<>("b", "a"));
        assertEquals(new Pair<>("a", "b"), new Pair<>("a", "b"));
    }
}
