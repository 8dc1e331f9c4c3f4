package beldetia.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CLQTest {

    @Test
    void optionsFoundAreTakenOutAndTheRestAreInputs() {
        CLQ clq = new CLQ(new String[] {"-g", "in1.sdf", "--precision", "3", "--format=mrv", "in2.smi"}, null);
        assertEquals(3, clq.lookup("-p", "--precision", "", 2, false, false).getInt());
        assertEquals("mrv", clq.lookup("-f", "--format", "", 2, false, false).getString());
        assertNull(clq.lookup("-g", "--ignore-error", "", 1, false, false).getString());
        assertNull(clq.lookup("-o", "--output", "", 2, false, false));
        assertArrayEquals(new String[] {"in1.sdf", "in2.smi"}, clq.getRemainingArgs());
    }

    @Test
    void valuedOptionAtTheEndGetsTheDefaultAndAMissingRequiredOptionThrows() {
        CLQ clq = new CLQ(new String[] {"-S"}, null);
        assertEquals("", clq.lookup("-S", "--standardize", "", 2, false, false).getString());
        assertThrows(IllegalArgumentException.class, () -> clq.lookup("-q", "--query", "", 2, true, false));
    }
}
