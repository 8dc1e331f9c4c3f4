/*
 * Declares one method passing a list of FormattedText to an implementer.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.text.FormattedText;

import java.util.List;

public interface HavingFormattedLabel {

    void addFormattedLabel(List<FormattedText> formattedLabel);

}
