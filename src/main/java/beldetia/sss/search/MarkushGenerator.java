package beldetia.sss.search;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolExporter;
import beldetia.standardizer.Standardizer;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Builds a Markush structure from a scaffold with R-atoms and a set of targets: the scaffold is
 * the root, and each R-group gets as members the different ligands that the R-group decomposition
 * finds in the targets (a hydrogen where an R-atom matches a hydrogen or the empty set), laid out
 * in 2D when they have no coordinates. Targets that do not match are left out.
 */
public class MarkushGenerator {

    private final RGroupDecomposition rgd = new RGroupDecomposition();
    private Molecule query;
    private Molecule[] targets = new Molecule[0];

    public MolSearchOptions getSearchOptions() {
        return rgd.getSearchOptions();
    }

    public void setSearchOptions(MolSearchOptions options) {
        rgd.setSearchOptions(options);
    }

    /**
     * @param standardizer the standardizer run before matching, or null for aromatization
     */
    public void setStandardizer(Standardizer standardizer) {
        rgd.setStandardizer(standardizer);
    }

    /**
     * @param targets the targets
     */
    public void setTargets(Molecule[] targets) {
        this.targets = targets.clone();
    }

    /**
     * @param query the scaffold with R-atoms
     */
    public void setQuery(Molecule query) {
        this.query = query;
        rgd.setQuery(query);
    }

    /**
     * @return the Markush structure
     * @throws SearchException if a search fails
     */
    public RgMolecule generate() throws SearchException {
        if (query == null) {
            throw new SearchException("Query is not set");
        }
        rgd.setAttachmentType(RGroupDecomposition.ATTACHMENT_POINT);
        RgMolecule rg = new RgMolecule();
        rg.setRoot(rgd.getDecompositionQuery().cloneMolecule());
        int[] ids = rgd.getRgroupIds();
        @SuppressWarnings("unchecked")
        Set<String>[] seen = new Set[ids.length];
        for (int k = 0; k < ids.length; k++) {
            seen[k] = new HashSet<>();
        }
        for (Molecule target : targets) {
            rgd.setTarget(target);
            Molecule[] ligands = rgd.findLigands();
            if (ligands == null) {
                continue;
            }
            for (int k = 0; k < ids.length; k++) {
                Molecule member = ligands[k];
                if (member.isEmpty()) {
                    member = new Molecule();
                    MolAtom h = new MolAtom(1);
                    h.setAttach(1);
                    h.setImplicitHcount(0);
                    member.add(h);
                }
                if (seen[k].add(uniqueSmiles(member))) {
                    if (member.getDim() == 0) {
                        Cleaner.clean(member, 2);
                    }
                    rg.addRgroup(ids[k], member);
                }
            }
        }
        return rg;
    }

    private static String uniqueSmiles(Molecule m) throws SearchException {
        try {
            return MolExporter.exportToFormat(m, "smiles:u") + "|" + attachments(m);
        } catch (IOException e) {
            throw new SearchException("Cannot compare ligands: " + e.getMessage(), e);
        }
    }

    private static String attachments(Molecule m) {
        StringBuilder sb = new StringBuilder();
        for (MolAtom a : m.atoms()) {
            sb.append(a.getAttach());
        }
        return sb.toString();
    }
}
