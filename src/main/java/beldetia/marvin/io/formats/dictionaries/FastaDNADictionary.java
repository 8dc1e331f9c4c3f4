package beldetia.marvin.io.formats.dictionaries;

import beldetia.marvin.io.formats.fasta.DictionaryUtil;
import beldetia.struc.DefaultDictionary;

/**
 * The DNA residues (2'-deoxynucleotides) by one-letter code. Each residue line gives the
 * nucleotide with its 5' phosphate, the 1-based index of the phosphorus (bound by the previous
 * residue) and of the 3' oxygen (bound to the next residue's phosphorus).
 */
public class FastaDNADictionary extends DefaultDictionary {

    private static final long serialVersionUID = 1L;

    private static final String[] RESIDUES = {
        "A\tNc1ncnc2c1ncn2[C@H]1C[C@H](O)[C@@H](COP(=O)O)O1\t18\t14",
        "C\tNc1ccn([C@H]2C[C@H](O)[C@@H](COP(=O)O)O2)c(=O)n1\t13\t9",
        "G\tNc1nc2n(cnc2c(=O)[nH]1)[C@H]1C[C@H](O)[C@@H](COP(=O)O)O1\t19\t15",
        "T\tCc1cn([C@H]2C[C@H](O)[C@@H](COP(=O)O)O2)c(=O)[nH]c1=O\t12\t8",
    };

    public FastaDNADictionary() {
        DictionaryUtil.readTo2DMolecule(RESIDUES, this);
    }
}
