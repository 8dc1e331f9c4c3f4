package com.beldetia.noam.model.groups;

import com.beldetia.noam.model.Group;

/**
 * A group identifying specified set of atoms in the molecule
 *
 */
public interface AtomSet extends Group {

}
