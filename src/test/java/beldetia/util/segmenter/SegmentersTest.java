package beldetia.util.segmenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class SegmentersTest {

    @Test
    void splitsMol2InputIntoRecordsAtEachSeparator() {
        List<String> lines = List.of("@<TRIPOS>MOLECULE", "first", "@<TRIPOS>MOLECULE", "second");
        Iterator<String> records = Segmenter.ofFormat("mol2").segments(lines.iterator());

        // hasNext() may be asked again and again without using up a record
        assertTrue(records.hasNext());
        assertTrue(records.hasNext());
        assertEquals("@<TRIPOS>MOLECULE\nfirst\n", records.next());
        assertEquals("@<TRIPOS>MOLECULE\nsecond\n", records.next());
        assertFalse(records.hasNext());
        assertThrows(NoSuchElementException.class, records::next);
    }
}
