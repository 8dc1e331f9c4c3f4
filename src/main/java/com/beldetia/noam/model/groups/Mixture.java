package com.beldetia.noam.model.groups;

import com.beldetia.noam.model.Group;

/**
 * <p>Model of a mixture group.</p>
 *
 */
public interface Mixture extends Group {

}
