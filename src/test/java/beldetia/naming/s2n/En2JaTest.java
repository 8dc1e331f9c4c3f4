package beldetia.naming.s2n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class En2JaTest {

    @Test
    void translatesEnglishNamesIntoJapanese() {
        assertEquals("エタノール", En2Ja.translate("ethanol", false));
        assertEquals("2-クロロ安息香酸", En2Ja.translate("2-chlorobenzoic acid", false));
    }
}
