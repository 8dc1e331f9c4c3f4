package beldetia.marvin.io.formats.mdl;

import beldetia.struc.Sgroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Data holder for one template atom. getOrders and getIndices return the live lists, so callers
 * fill them in place through addOrder and addIndex.
 */
class MDLTemplateAtomInfo {

    // <Daylight internal="" htmleq="" examples="" name="MDLTemplateAtomInfo_classType">Part of the template atom.</Daylight>
    private String classType = null;

    // <Daylight internal="" htmleq="" examples="" name="MDLTemplateAtomInfo_index">Index ID of the the template atom.</Daylight>
    private int index = -1;

    // <Daylight internal="" htmleq="" examples="" name="MDLTemplateAtomInfo_name">Name of the template atom.</Daylight>
    private String name = null;

    /**
     * Alternate name of the TAA structure. There are sometimes more than one
     * name for a group. (For example as in case of Val and Ahx, or the D-variants
     * of modified Asn).
     */
    private String alternateName = null;

    
    /**
     * Filled by addOrder. getOrders returns this same list, not a copy.
     */
    private final List<Integer> orders = new ArrayList<>();
    
    // <Daylight internal="" htmleq="" examples="" name="SgAminoLine_indices">Atom indices.</Daylight>
    private final List<Integer> indices = new ArrayList<>();

    /**
     * Stays 0 until setSeqID is called.
     */
    private int seqID = 0;

    /**
     * This field is filled during the conversion of a TAA structure into S-Group.
     */
    private Sgroup mainSgroup = null;
    
    /**
     * Written only by setState and read by isExpanded. It is false until set.
     */
    private boolean expanded;

    /**
     * @return the classType
     */
    public String getClassType() {
        return classType;
    }

    /**
     * @param classType the classType to set
     */
    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the orders
     */
    public List<Integer> getOrders() {
        return orders;
    }

    /**
     * @return the indices
     */
    public List<Integer> getIndices() {
        return indices;
    }

    /**
     * @return the seqID
     */
    public int getSeqID() {
        return seqID;
    }

    /**
     * @param seqID the seqID to set
     */
    public void setSeqID(int seqID) {
        this.seqID = seqID;
    }

    public void addIndex(int index) {
        indices.add(index);
    }

    public void addOrder(int order) {
        orders.add(order);
    }

    /**
     * Returns -1 until setIndex is called.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Sgroup getMainSgroup() {
        return mainSgroup;
    }

    public void setMainSgroup(Sgroup mainSgroup) {
        this.mainSgroup = mainSgroup;
    }


    /**
     * @return the alternateName
     */
    public String getAlternateName() {
        return alternateName;
    }

    /**
     * @param alternateName the alternateName to set
     */
    public void setAlternateName(String alternateName) {
        this.alternateName = alternateName;
    }

    @Override
    public String toString() {
        // Drops the package part of Object.toString. For example, "a.b.MDLTemplateAtomInfo@1f"
        // becomes "MDLTemplateAtomInfo@1f".
        String str = super.toString();
        int pos = str.lastIndexOf('.');
        StringBuilder sb = new StringBuilder(pos < 0 ? str : str.substring(pos + 1));
        sb.append('[');
        // Unset fields are printed as "null".
        sb.append(classType).append("/");
        sb.append(name).append("/");
        sb.append(alternateName).append(", ");
        sb.append(mainSgroup);
        sb.append(']');
        return sb.toString();
    }

    /**
     * @return the expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @param expanded the expanded to set
     */
    public void setState(boolean expanded) {
        this.expanded = expanded;
    }
}
