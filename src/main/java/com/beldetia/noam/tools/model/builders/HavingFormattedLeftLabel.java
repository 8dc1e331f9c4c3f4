/*
 * Declares one method passing a list of FormattedText as a left label.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.text.FormattedText;

import java.util.List;

public interface HavingFormattedLeftLabel {

    void addFormattedLeftLabel(List<FormattedText> formattedLeftLabel);

}
