package beldetia.sss.search;

import beldetia.sss.SearchConstants;
import beldetia.standardizer.Standardizer;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.search.model.MoleculeGraphWrapper;
import com.beldetia.search.transformation.Transformer;
import com.beldetia.search.transformation.transformers.Aromatizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * R-group decomposition: matches a query (scaffold) with R-atoms on a target and gives the ligand
 * of each R-group, that is the part of the target that the R-atom matches, as a row of a table.
 * A target matches only when the scaffold and the ligands cover all its heavy atoms.
 * <p>
 * Columns of a row: the target (when bit 1 of <code>addCols</code> is set), the scaffold (bit 2:
 * the matched part of the target, with R-atoms in place of the ligands), then one ligand per
 * R-group number of the query in increasing order; an R-atom that matches a hydrogen or the empty
 * set gives an empty molecule.
 * <p>
 * Query and target are aromatized with the general method before matching unless a standardizer
 * is set (the default of the decomposition tool, "-S aromatize").
 */
public class RGroupDecomposition {

    /** Attachment symbol: none. */
    public static final int ATTACHMENT_NONE = 0;
    /** Attachment symbol: R-group attachment point on the ligand atom. */
    public static final int ATTACHMENT_POINT = 1;
    /** Attachment symbol: atom map (the R-group number) on the ligand atom. */
    public static final int ATTACHMENT_MAP = 2;
    /** Attachment symbol: an atom labelled with the R-group number. */
    public static final int ATTACHMENT_LABEL = 3;
    /** Attachment symbol: an any-atom. */
    public static final int ATTACHMENT_ANY = 4;
    /** Attachment symbol: an atom labelled "R" and the R-group number. */
    public static final int ATTACHMENT_RLABEL = 5;

    private final MolSearchOptions searchOptions = new MolSearchOptions(SearchConstants.SUBSTRUCTURE);
    private Standardizer standardizer = null;
    private int attachmentType = ATTACHMENT_ANY;
    private boolean align = false;
    private Molecule query;
    private Molecule target;
    private int[] rgroupIds = new int[0];
    private int autoUndefinedRAtom = -1;

    /**
     * Adds a new R-atom in place of each implicit hydrogen of the heavy atoms, numbered after the
     * R-atoms the molecule has. The hydrogens are counted from the valences (a query read as
     * SMARTS sets none), with "single or aromatic" and "double or aromatic" bonds taken as aromatic.
     * @param mol the molecule, changed in place
     * @param bondMode 0: any-bonds, 1: single bonds
     */
    public static void addRGroupsInPlaceOfImplHs(Molecule mol, int bondMode) {
        int next = 1;
        for (MolAtom a : mol.atoms()) {
            if (a.getAtno() == MolAtom.RGROUP) {
                next = Math.max(next, a.getRgroup() + 1);
            }
        }
        Molecule counted = mol.cloneMolecule();
        for (MolBond b : counted.bonds()) {
            if (b.getType() == MolBond.SINGLE_OR_AROMATIC || b.getType() == MolBond.DOUBLE_OR_AROMATIC) {
                b.setType(MolBond.AROMATIC);
            }
        }
        List<MolAtom> atoms = new ArrayList<>(mol.atoms());
        for (int i = 0; i < atoms.size(); i++) {
            MolAtom a = atoms.get(i);
            if (!a.isElement() || a.getAtno() == 1) {
                continue;
            }
            int h = counted.getAtom(i).getNonQueryImplicitHcount();
            for (int k = 0; k < h; k++) {
                MolAtom r = new MolAtom(MolAtom.RGROUP);
                r.setRgroup(next++);
                mol.add(r);
                mol.add(new MolBond(a, r, bondMode == 0 ? MolBond.ANY : MolBond.SINGLE));
            }
            a.setImplicitHcount(0);
        }
    }

    /**
     * @return the search options (live: changes take effect at the next search)
     */
    public MolSearchOptions getSearchOptions() {
        return searchOptions;
    }

    /**
     * @param options the options to copy
     */
    public void setSearchOptions(MolSearchOptions options) {
        if (options != searchOptions) {
            options.clonecopy(searchOptions);
        }
    }

    /**
     * @param standardizer the standardizer run on copies of query and target before matching, or
     * null for general aromatization
     */
    public void setStandardizer(Standardizer standardizer) {
        this.standardizer = standardizer;
    }

    /**
     * @param type the attachment symbol of the ligands ({@link #ATTACHMENT_ANY} ...)
     */
    public void setAttachmentType(int type) {
        attachmentType = type;
    }

    /**
     * @param align whether the output is to be aligned for 2D drawing (kept for the caller; the
     * structures keep the target's coordinates)
     */
    public void setAlign(boolean align) {
        this.align = align;
    }

    /**
     * @param query the scaffold with R-atoms
     */
    public void setQuery(Molecule query) {
        // a query without R-atoms gets them in place of its implicit hydrogens, and they may then
        // match a group, a hydrogen or the empty set unless the options say otherwise
        if (query.atoms().stream().noneMatch(a -> a.getAtno() == MolAtom.RGROUP)) {
            query = query.cloneMolecule();
            addRGroupsInPlaceOfImplHs(query, 0);
            autoUndefinedRAtom = SearchOptions.UNDEF_R_MATCHES_GROUP_H_EMPTY;
        } else {
            autoUndefinedRAtom = -1;
        }
        this.query = query;
        Set<Integer> ids = new TreeSet<>();
        for (MolAtom a : query.atoms()) {
            if (a.getAtno() == MolAtom.RGROUP) {
                ids.add(a.getRgroup());
            }
        }
        rgroupIds = ids.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * @param target the target
     */
    public void setTarget(Molecule target) {
        this.target = target;
    }

    /**
     * @param headerType 1 or 2 (the same cells)
     * @param addCols bit 1: target column, bit 2: scaffold column
     * @param colorTag not used
     * @return the header cells: the query for the target and scaffold columns, an R-atom for each
     * R-group
     */
    public Molecule[] getLigandTableHeader(int headerType, int addCols, String colorTag) {
        List<Molecule> cells = new ArrayList<>();
        Molecule q = query.cloneMolecule();
        // without its name, which a SMILES line would add as one more column
        q.setName(null);
        if ((addCols & 1) != 0) {
            cells.add(q);
        }
        if ((addCols & 2) != 0) {
            cells.add(q.cloneMolecule());
        }
        for (int id : rgroupIds) {
            Molecule m = new Molecule();
            MolAtom r = new MolAtom(MolAtom.RGROUP);
            r.setRgroup(id);
            m.add(r);
            cells.add(m);
        }
        return cells.toArray(new Molecule[0]);
    }

    /**
     * @param addCols bit 1: target column, bit 2: scaffold column
     * @param colorTag not used
     * @return the row of the first decomposition, or null when the target does not match
     * @throws SearchException if the search fails
     */
    public Molecule[] findLigandTableRow(int addCols, String colorTag) throws SearchException {
        List<SearchHit> hits = findDecompositions(true);
        return hits.isEmpty() ? null : row(hits.get(0), addCols);
    }

    /**
     * @param headerType 0: no header row, else the header is the first row
     * @param addCols bit 1: target column, bit 2: scaffold column
     * @param colorTag not used
     * @return a row for each different decomposition, or null when the target does not match
     * @throws SearchException if the search fails
     */
    public Molecule[][] findLigandTable(int headerType, int addCols, String colorTag) throws SearchException {
        List<SearchHit> hits = findDecompositions(false);
        if (hits.isEmpty()) {
            return null;
        }
        List<Molecule[]> rows = new ArrayList<>();
        if (headerType != 0) {
            rows.add(getLigandTableHeader(headerType, addCols, colorTag));
        }
        for (SearchHit hit : hits) {
            rows.add(row(hit, addCols));
        }
        return rows.toArray(new Molecule[0][]);
    }

    /** The hits whose scaffold and ligands cover the target, one per different decomposition. */
    private List<SearchHit> findDecompositions(boolean firstOnly) throws SearchException {
        if (query == null) {
            throw new SearchException("Query is not set");
        }
        if (target == null) {
            throw new SearchException("Target is not set");
        }
        Transformer transformer = standardizer != null ? new StandardizerTransformer(standardizer) : Aromatizer.GENERAL;
        MolSearchOptions options = searchOptions;
        if (autoUndefinedRAtom > 0 && searchOptions.getUndefinedRAtom() < 0) {
            options = new MolSearchOptions(searchOptions.getSearchType());
            searchOptions.clonecopy(options);
            options.setUndefinedRAtom(autoUndefinedRAtom);
        }
        BaseMolSearch search = new BaseMolSearch(transformer, options);
        search.setQuery(query, null);
        search.setTarget(new MoleculeGraphWrapper(target), null);
        List<SearchHit> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (SearchHit hit = search.findFirstHit(); hit != null; hit = search.findNextHit()) {
            if (!covers(hit)) {
                continue;
            }
            if (seen.add(key(hit))) {
                result.add(hit);
                if (firstOnly) {
                    break;
                }
            }
        }
        return result;
    }

    private boolean covers(SearchHit hit) {
        BitSet covered = new BitSet();
        int[] single = hit.getSingleHit();
        int[][] groups = hit.getGroupHit();
        for (int i = 0; i < single.length; i++) {
            if (single[i] >= 0) {
                covered.set(single[i]);
            }
            if (groups != null && groups[i] != null) {
                for (int g : groups[i]) {
                    covered.set(g);
                }
            }
        }
        for (int i = 0; i < target.getAtomCount(); i++) {
            if (!covered.get(i) && target.getAtom(i).getAtno() != 1) {
                return false;
            }
        }
        return true;
    }

    /** Scaffold atoms and the group of each R-group number: equal keys give equal rows. */
    private String key(SearchHit hit) {
        int[] single = hit.getSingleHit();
        TreeSet<Integer> core = new TreeSet<>();
        for (int i = 0; i < single.length; i++) {
            if (query.getAtom(i).getAtno() != MolAtom.RGROUP && single[i] >= 0) {
                core.add(single[i]);
            }
        }
        StringBuilder sb = new StringBuilder(core.toString());
        for (int id : rgroupIds) {
            int r = firstRAtom(id);
            int[][] groups = hit.getGroupHit();
            sb.append('|').append(groups == null || groups[r] == null ? "" : Arrays.toString(groups[r]));
        }
        return sb.toString();
    }

    private int firstRAtom(int id) {
        for (int i = 0; i < query.getAtomCount(); i++) {
            MolAtom a = query.getAtom(i);
            if (a.getAtno() == MolAtom.RGROUP && a.getRgroup() == id) {
                return i;
            }
        }
        return -1;
    }

    private Molecule[] row(SearchHit hit, int addCols) {
        List<Molecule> cells = new ArrayList<>();
        if ((addCols & 1) != 0) {
            // without its name, which a SMILES line would add as one more column
            Molecule t = target.cloneMolecule();
            t.setName(null);
            cells.add(t);
        }
        if ((addCols & 2) != 0) {
            cells.add(scaffold(hit));
        }
        for (int id : rgroupIds) {
            int r = firstRAtom(id);
            int[][] groups = hit.getGroupHit();
            int[] group = groups == null || groups[r] == null ? new int[0] : groups[r];
            cells.add(ligand(group, id));
        }
        return cells.toArray(new Molecule[0]);
    }

    /** The ligand: the group's atoms of the target and, by the attachment type, its attachment marks. */
    private Molecule ligand(int[] group, int id) {
        if (group.length == 0) {
            return new Molecule();
        }
        Molecule m = target.cloneMolecule();
        m.setName(null);
        m.clearProperties();
        BitSet inGroup = new BitSet();
        for (int g : group) {
            inGroup.set(g);
        }
        BitSet marks = new BitSet();
        for (int i = 0; i < m.getBondCount(); i++) {
            MolBond b = m.getBond(i);
            int i1 = m.indexOf(b.getAtom1());
            int i2 = m.indexOf(b.getAtom2());
            if (inGroup.get(i1) != inGroup.get(i2)) {
                int inside = inGroup.get(i1) ? i1 : i2;
                int outside = inGroup.get(i1) ? i2 : i1;
                switch (attachmentType) {
                    case ATTACHMENT_POINT:
                        m.getAtom(inside).setAttach(1);
                        break;
                    case ATTACHMENT_MAP:
                        m.getAtom(inside).setAtomMap(id);
                        break;
                    case ATTACHMENT_NONE:
                        break;
                    default:
                        marks.set(outside);
                }
            }
        }
        List<MolAtom> remove = new ArrayList<>();
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            if (marks.get(i)) {
                makeMark(a, id);
            } else if (!inGroup.get(i)) {
                remove.add(a);
            }
        }
        for (MolAtom a : remove) {
            m.removeAtom(a);
        }
        return m;
    }

    private void makeMark(MolAtom a, int id) {
        a.setCharge(0);
        a.setMassno(0);
        a.setAtomMap(0);
        if (attachmentType == ATTACHMENT_LABEL || attachmentType == ATTACHMENT_RLABEL) {
            a.setAtno(MolAtom.PSEUDO);
            a.setAliasstr((attachmentType == ATTACHMENT_RLABEL ? "R" : "") + id);
        } else {
            a.setAtno(MolAtom.ANY);
        }
        a.setImplicitHcount(0);
    }

    /** The scaffold: the matched core of the target with an R-atom in place of each ligand. */
    private Molecule scaffold(SearchHit hit) {
        Molecule m = target.cloneMolecule();
        m.setName(null);
        m.clearProperties();
        int[] single = hit.getSingleHit();
        int[][] groups = hit.getGroupHit();
        BitSet keep = new BitSet();
        for (int i = 0; i < single.length; i++) {
            if (query.getAtom(i).getAtno() != MolAtom.RGROUP && single[i] >= 0) {
                keep.set(single[i]);
            }
        }
        for (int i = 0; i < single.length; i++) {
            MolAtom qa = query.getAtom(i);
            if (qa.getAtno() == MolAtom.RGROUP && single[i] >= 0 && groups != null && groups[i] != null) {
                MolAtom a = m.getAtom(single[i]);
                a.setAtno(MolAtom.RGROUP);
                a.setRgroup(qa.getRgroup());
                a.setCharge(0);
                a.setMassno(0);
                a.setImplicitHcount(0);
                keep.set(single[i]);
            }
        }
        List<MolAtom> remove = new ArrayList<>();
        for (int i = 0; i < m.getAtomCount(); i++) {
            if (!keep.get(i)) {
                remove.add(m.getAtom(i));
            }
        }
        for (MolAtom a : remove) {
            m.removeAtom(a);
        }
        return m;
    }

    /**
     * @return the first decomposition's ligands by R-group number, for the Markush generator;
     * null when the target does not match
     * @throws SearchException if the search fails
     */
    Molecule[] findLigands() throws SearchException {
        return findLigandTableRow(0, null);
    }

    /**
     * @return the query as matched: with the R-atoms added when it had none
     */
    Molecule getDecompositionQuery() {
        return query;
    }

    /**
     * @return the R-group numbers of the query, increasing
     */
    int[] getRgroupIds() {
        return rgroupIds.clone();
    }
}
