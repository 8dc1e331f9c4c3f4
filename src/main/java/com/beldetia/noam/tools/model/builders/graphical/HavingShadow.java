/*
 * Implemented by builders that receive a finished Shadow to attach.
 */
package com.beldetia.noam.tools.model.builders.graphical;

import com.beldetia.noam.model.graphical.Shadow;

public interface HavingShadow {

    void setShadow(Shadow shadow);
}
