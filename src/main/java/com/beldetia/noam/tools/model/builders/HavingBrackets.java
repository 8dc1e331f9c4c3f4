/*
 * Lets a builder collect brackets; GroupCustomizer applies them to its group when built.
 */
package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.model.graphical.Bracket;

public interface HavingBrackets {
    void addBracket(Bracket bracket);
}
