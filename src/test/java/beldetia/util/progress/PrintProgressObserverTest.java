package beldetia.util.progress;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PrintProgressObserverTest {

    @Test
    void reportsWorkAgainstTotal() {
        List<String> lines = new ArrayList<>();
        PrintProgressObserver p = new PrintProgressObserver(lines::add, "scan", 0);
        p.switchToDeterminate(4);
        p.worked(1);
        p.worked(1);
        p.close();
        p.close();
        assertEquals(3, lines.size());
        assertTrue(lines.get(2).contains("(2 of 4; 50 %)"), lines.get(2));
        assertThrows(IllegalArgumentException.class, () -> new PrintProgressObserver(lines::add, "x", 0).worked(0));
        assertThrows(IllegalStateException.class, () -> p.switchToDeterminate(5));
    }
}
