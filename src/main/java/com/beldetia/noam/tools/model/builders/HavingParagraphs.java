/*
 * Declares one method through which an implementer receives a Paragraph.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.text.Paragraph;

public interface HavingParagraphs {
    void addParagraph(Paragraph paragraph);
}
