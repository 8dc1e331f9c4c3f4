package beldetia.struc;

import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.LinkedHashMap;

/**
 * A residue dictionary for sequence building: residue codes mapped to the superatom S-groups that
 * hold their structures.
 */
public class DefaultDictionary extends LinkedHashMap<String, SuperatomSgroup> {

    private static final long serialVersionUID = 1L;

    /** Creates an empty dictionary. */
    public DefaultDictionary() {
    }
}
