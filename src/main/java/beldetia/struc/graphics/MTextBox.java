package beldetia.struc.graphics;

import java.awt.Color;

/**
 * A text box: formatted text in the rectangle of two corners, with a cursor and a selection
 * that editing calls such as {@link #setCurrentForeground(Color)} work on. Alignments:
 * 0 left/top, 1 center/middle, 2 right/bottom.
 */
public class MTextBox extends MRectangle {

    private MTextDocument document = new MTextDocument();
    private int cursorPos;
    private int selectionStart;
    private int horizontalAlignment;
    private int verticalAlignment;

    public MTextBox() {
    }

    public void setDocument(MTextDocument d) {
        document = d == null ? new MTextDocument() : d;
        cursorPos = Math.min(cursorPos, getText().length());
        selectionStart = cursorPos;
    }

    /** @return the plain text */
    public String getText() {
        return document.getString();
    }

    public int getCursorPos() {
        return cursorPos;
    }

    /**
     * Moves the cursor.
     * @param pos the new position
     * @param select true extends the selection to the new position, false clears it
     */
    public void setCursorPos(int pos, boolean select) {
        cursorPos = Math.max(0, Math.min(pos, getText().length()));
        if (!select) {
            selectionStart = cursorPos;
        }
    }

    /** Sets the colour of the selected text. */
    public void setCurrentForeground(Color c) {
        document.setForeground(Math.min(selectionStart, cursorPos), Math.max(selectionStart, cursorPos), c);
    }

    public void setHorizontalAlignment(int a) {
        horizontalAlignment = a;
    }

    public void setVerticalAlignment(int a) {
        verticalAlignment = a;
    }
}
