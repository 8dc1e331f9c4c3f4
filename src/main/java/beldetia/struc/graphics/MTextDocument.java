package beldetia.struc.graphics;

import java.util.ArrayList;
import java.util.List;

/**
 * Formatted text: a sequence of sections, each a string with its attributes.
 */
public class MTextDocument implements java.io.Serializable {

    /** A run of text with one set of attributes. */
    public static class Section implements java.io.Serializable {
        private final String text;
        private MTextAttributes attributes;

        Section(String text, MTextAttributes attributes) {
            this.text = text;
            this.attributes = attributes;
        }
    }

    private final List<Section> sections = new ArrayList<>();

    /**
     * Appends a run of text.
     * @param s the text
     * @param a its attributes
     */
    public void append(String s, MTextAttributes a) {
        if (s != null && !s.isEmpty()) {
            sections.add(new Section(s, a));
        }
    }

    /** @return the plain text */
    public String getString() {
        StringBuilder sb = new StringBuilder();
        sections.forEach(s -> sb.append(s.text));
        return sb.toString();
    }

    /**
     * Sets the colour of the text between two character positions; sections that cross a limit
     * are split.
     */
    void setForeground(int from, int to, java.awt.Color c) {
        List<Section> out = new ArrayList<>();
        int pos = 0;
        for (Section s : sections) {
            int end = pos + s.text.length();
            int a = Math.max(from, pos) - pos;
            int b = Math.min(to, end) - pos;
            if (a >= b) {
                out.add(s);
            } else {
                if (a > 0) {
                    out.add(new Section(s.text.substring(0, a), s.attributes));
                }
                out.add(new Section(s.text.substring(a, b), s.attributes.withForeground(c)));
                if (b < s.text.length()) {
                    out.add(new Section(s.text.substring(b), s.attributes));
                }
            }
            pos = end;
        }
        sections.clear();
        sections.addAll(out);
    }
}
