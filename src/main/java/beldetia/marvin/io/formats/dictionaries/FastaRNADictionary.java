package beldetia.marvin.io.formats.dictionaries;

import beldetia.marvin.io.formats.fasta.DictionaryUtil;
import beldetia.struc.DefaultDictionary;

/**
 * The RNA residues (ribonucleotides) by one-letter code. Each residue line gives the nucleotide
 * with its 5' phosphate, the 1-based index of the phosphorus (bound by the previous residue) and
 * of the 3' oxygen (bound to the next residue's phosphorus).
 */
public class FastaRNADictionary extends DefaultDictionary {

    private static final long serialVersionUID = 1L;

    private static final String[] RESIDUES = {
        "A\tNc1ncnc2c1ncn2[C@@H]1O[C@H](COP(=O)O)[C@@H](O)[C@H]1O\t16\t20",
        "C\tNc1ccn([C@@H]2O[C@H](COP(=O)O)[C@@H](O)[C@H]2O)c(=O)n1\t11\t15",
        "G\tNc1nc2n(cnc2c(=O)[nH]1)[C@@H]1O[C@H](COP(=O)O)[C@@H](O)[C@H]1O\t17\t21",
        "U\tO=c1ccn([C@@H]2O[C@H](COP(=O)O)[C@@H](O)[C@H]2O)c(=O)[nH]1\t11\t15",
    };

    public FastaRNADictionary() {
        DictionaryUtil.readTo2DMolecule(RESIDUES, this);
    }
}
