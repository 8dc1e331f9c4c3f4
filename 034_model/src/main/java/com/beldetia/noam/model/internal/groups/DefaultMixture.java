/*
 * A mixture is a plain group that adds nothing to the shared group base.
 */
package com.beldetia.noam.model.internal.groups;

import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.Mixture;

final class DefaultMixture extends DefaultGroup implements Mixture {
    DefaultMixture(final String id, final Structure parent) {
        super(id, parent);
    }
}
