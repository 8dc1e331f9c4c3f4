package beldetia.marvin.io.formats.mdl;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.PeriodicSystem;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import org.openscience.cdk.AtomRef;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IPseudoAtom;
import org.openscience.cdk.io.MDLV2000Writer;
import org.openscience.cdk.io.MDLV3000Writer;
import org.openscience.cdk.isomorphism.matchers.QueryAtom;
import org.openscience.cdk.layout.StructureDiagramGenerator;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

/**
 * Exports molecules as MDL molfiles, SDfile records, RXN files and RDfile records, and R-group
 * molecules as V2000 RGfiles; option
 * {@code V3} writes the V3000 form, {@code V2} the V2000 form (the default). Molecules without
 * coordinates get 2D coordinates unless {@code omitClean0D} is given. CDK's MDL writers write the
 * connection tables.
 */
public class MolExport extends MolExportModule {

    private boolean v3 = false;
    private boolean clean0D = true;

    @Override
    public Object open(String fmtopts, MPropertyContainer ggp) throws MolExportException {
        v3 = false;
        clean0D = true;
        Object r = super.open(fmtopts, ggp);
        if (getFormat() != null && getFormat().endsWith("rdf")) {
            return "$RDFILE 1\n$DATM    " + new SimpleDateFormat("MM/dd/yy HH:mm").format(new Date()) + "\n";
        }
        return r;
    }

    @Override
    protected int parseOption(String opts, int i) throws IllegalArgumentException {
        if (opts.startsWith("V3", i)) {
            v3 = true;
            return i + (opts.startsWith("V3000", i) ? 5 : 2);
        }
        if (opts.startsWith("V2", i)) {
            v3 = false;
            return i + (opts.startsWith("V2000", i) ? 5 : 2);
        }
        if (opts.startsWith("omitClean0D", i)) {
            clean0D = false;
            return i + "omitClean0D".length();
        }
        return super.parseOption(opts, i);
    }

    @Override
    public Object convert(Molecule mol) throws MolExportException {
        String fmt = getFormat() == null ? "mol" : getFormat();
        boolean sdf = fmt.endsWith("sdf");
        boolean rdf = fmt.endsWith("rdf");
        StringBuilder sb = new StringBuilder();
        try {
            if (mol instanceof RxnMolecule) {
                if (rdf) {
                    sb.append("$RFMT\n");
                }
                sb.append(writeReaction((RxnMolecule) mol));
            } else if (mol instanceof RgMolecule) {
                sb.append(writeRgfile((RgMolecule) mol));
            } else {
                if (rdf) {
                    sb.append("$MFMT\n");
                }
                sb.append(writeMolfile(mol));
            }
        } catch (CDKException | IOException | RuntimeException e) {
            throw new MolExportException("Cannot write " + fmt + ": " + e.getMessage(), e);
        }
        MPropertyContainer props = mol.properties();
        if (sdf) {
            for (String key : props.getKeys()) {
                String v = props.getString(key);
                if (v != null) {
                    sb.append(">  <").append(key).append(">\n").append(v).append("\n\n");
                }
            }
            sb.append("$$$$\n");
        } else if (rdf) {
            for (String key : props.getKeys()) {
                String v = props.getString(key);
                if (v != null) {
                    sb.append("$DTYPE ").append(key).append("\n$DATUM ").append(v).append('\n');
                }
            }
        }
        return sb.toString();
    }

    private IAtomContainer container(Molecule mol) throws CDKException {
        IAtomContainer ac = CdkMolecules.toAtomContainer(preconvert(mol));
        // the molecule's own chiral flag: CDK sets it when all the stereo centres are absolute
        for (org.openscience.cdk.interfaces.IStereoElement<?, ?> se : ac.stereoElements()) {
            if (!mol.isAbsStereo() && se.getConfigClass() == org.openscience.cdk.interfaces.IStereoElement.TH) {
                se.setGroupInfo(org.openscience.cdk.interfaces.IStereoElement.GRP_RAC1);
            }
        }
        if (mol.getDim() == 0 && clean0D && !ac.isEmpty()) {
            StructureDiagramGenerator sdg = new StructureDiagramGenerator();
            sdg.generateCoordinates(ac);
        }
        return ac;
    }

    private String writeMolfile(Molecule mol) throws CDKException, IOException {
        if (!v3) {
            return v2000(mol);
        }
        StringWriter sw = new StringWriter();
        try (MDLV3000Writer w = new MDLV3000Writer(sw)) {
            w.write(v3Queries(container(mol)));
        }
        return sw.toString();
    }

    /**
     * Writes an R-group molecule as a V2000 RGfile: the root with its R atoms ({@code M  RGP}) and
     * R-group logic ({@code M  LOG}), then for each R-group its members with their attachment
     * points ({@code M  APO}).
     */
    private String writeRgfile(RgMolecule rg) throws CDKException, IOException {
        String[] root = v2000(rg.getRoot()).split("\n", 4);
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < rg.getRgroupCount(); i++) {
            int then = (rg.getRlogic(i) & 0x7fff0000) >> 16;
            if (rg.isRestH(i) || !rg.getRlogicRange(i).isEmpty() || then != 0) {
                log.append(String.format("M  LOG  1%4d%4d%4d   %s\n", rg.getRgroupId(i), then, rg.isRestH(i) ? 1 : 0,
                        rg.getRlogicRange(i)));
            }
        }
        StringBuilder sb = new StringBuilder("$MDL  REV  1\n$MOL\n$HDR\n");
        sb.append(rg.getName() == null ? "" : rg.getName()).append('\n').append(root[1]).append('\n')
                .append(root[2]).append("\n$END HDR\n$CTAB\n").append(beforeEnd(root[3], log)).append("$END CTAB\n");
        for (int i = 0; i < rg.getRgroupCount(); i++) {
            sb.append(String.format("$RGP\n%4d\n", rg.getRgroupId(i)));
            for (int j = 0; j < rg.getRgroupMemberCount(i); j++) {
                Molecule m = rg.getRgroupMember(i, j).cloneMolecule();
                StringBuilder apo = new StringBuilder();
                for (int k = 0; k < m.getAtomCount(); k++) {
                    MolAtom a = m.getAtom(k);
                    if ((a.getAttach() & 3) != 0) {
                        apo.append(String.format("M  APO  1 %3d %3d\n", k + 1, a.getAttach() & 3));
                        // a hydrogen count that only the attachment lowers is left to the reader
                        int h = a.getNonQueryImplicitHcount() - Integer.bitCount(a.getAttach() & 3);
                        if (a.getImplicitHcount() == Math.max(0, h)) {
                            a.setImplicitHcount(-1);
                        }
                    }
                }
                sb.append("$CTAB\n").append(beforeEnd(v2000(m).split("\n", 4)[3], apo)).append("$END CTAB\n");
            }
            sb.append("$END RGP\n");
        }
        return sb.append("$END MOL\n").toString();
    }

    /**
     * CDK's V3000 writer writes a pseudo atom's label as its symbol: an atom list (a query atom of
     * elements joined by OR, negated for a not-list) goes to it as {@code [N,O]} or {@code NOT [N,O]}.
     * It writes the type of a query bond that has no order.
     */
    private static IAtomContainer v3Queries(IAtomContainer ac) {
        for (IBond b : ac.bonds()) {
            if (CdkMolecules.queryBondType(b) != 0) {
                b.setOrder(null); // the writer takes the type of a query bond without an order
            }
        }
        for (int i = 0; i < ac.getAtomCount(); i++) {
            IAtom a = ac.getAtom(i);
            int[] list = CdkMolecules.atomList(a);
            if (AtomRef.deref(a) instanceof QueryAtom && list != null) {
                String label = Arrays.stream(list, 1, list.length).mapToObj(PeriodicSystem::getSymbol)
                        .collect(Collectors.joining(",", list[0] == MolAtom.NOTLIST ? "NOT [" : "[", "]"));
                IPseudoAtom pa = CdkMolecules.builder().newInstance(IPseudoAtom.class, label);
                pa.setPoint2d(a.getPoint2d());
                pa.setPoint3d(a.getPoint3d());
                pa.setImplicitHydrogenCount(0);
                ac.setAtom(i, pa);
            }
        }
        return ac;
    }

    /**
     * CDK's V2000 writer sees no query bond in a container of bond references and writes its order: the
     * query bond types (4 to 8) go into the bond block, whose lines follow the container's bonds.
     * It writes no alias of an element either.
     */
    private static String v2Queries(String molfile, IAtomContainer ac) {
        String[] lines = molfile.split("\n", -1);
        int first = 4 + ac.getAtomCount();
        for (int i = 0; i < ac.getBondCount(); i++) {
            int type = CdkMolecules.queryBondType(ac.getBond(i));
            if (type != 0) {
                lines[first + i] = lines[first + i].substring(0, 6) + String.format("%3d", type)
                        + lines[first + i].substring(9);
            }
        }
        // the aliases of elements, which CDK does not write, after the bond block
        for (int i = 0; i < ac.getAtomCount(); i++) {
            if (ac.getAtom(i).getProperty(CdkMolecules.ALIAS) != null) {
                lines[first + ac.getBondCount() - 1] += String.format("\nA  %3d\n%s", i + 1,
                        ac.getAtom(i).<String>getProperty(CdkMolecules.ALIAS));
            }
        }
        return String.join("\n", lines);
    }

    /** The V2000 molfile of a molecule. */
    private String v2000(Molecule mol) throws CDKException, IOException {
        IAtomContainer ac = container(mol);
        StringWriter sw = new StringWriter();
        try (MDLV2000Writer w = new MDLV2000Writer(sw)) {
            w.write(ac);
        }
        return v2Queries(sw.toString(), ac);
    }

    /** Puts property lines before the {@code M  END} line of a connection table. */
    private static String beforeEnd(String ctab, CharSequence lines) {
        int end = ctab.lastIndexOf("M  END");
        return ctab.substring(0, end) + lines + ctab.substring(end);
    }

    private String writeReaction(RxnMolecule rxn) throws CDKException, IOException {
        if (v3) {
            // $RXN V3000: each component's V3000 connection table between the BEGIN/END blocks
            StringBuilder sb = new StringBuilder("$RXN V3000\n");
            sb.append(rxn.getName() == null ? "" : rxn.getName()).append("\n\n\n");
            sb.append("M  V30 COUNTS ").append(rxn.getReactantCount()).append(' ')
                    .append(rxn.getProductCount()).append(rxn.getAgentCount() > 0 ? " " + rxn.getAgentCount() : "")
                    .append('\n');
            appendV3Block(sb, "REACTANT", rxn.getReactants());
            appendV3Block(sb, "PRODUCT", rxn.getProducts());
            if (rxn.getAgentCount() > 0) {
                appendV3Block(sb, "AGENT", rxn.getAgents());
            }
            sb.append("M  END\n");
            return sb.toString();
        }
        // $RXN: each component's V2000 molfile after a $MOL line
        StringBuilder sb = new StringBuilder("$RXN\n").append(rxn.getName() == null ? "" : rxn.getName())
                .append("\n\n\n").append(String.format("%3d%3d", rxn.getReactantCount(), rxn.getProductCount()))
                .append(rxn.getAgentCount() > 0 ? String.format("%3d", rxn.getAgentCount()) : "").append('\n');
        for (Molecule[] mols : new Molecule[][] {rxn.getReactants(), rxn.getProducts(), rxn.getAgents()}) {
            for (Molecule m : mols) {
                sb.append("$MOL\n").append(v2000(m));
            }
        }
        return sb.toString();
    }

    private void appendV3Block(StringBuilder sb, String kind, Molecule[] mols) throws CDKException, IOException {
        sb.append("M  V30 BEGIN ").append(kind).append('\n');
        for (Molecule m : mols) {
            StringWriter sw = new StringWriter();
            try (MDLV3000Writer w = new MDLV3000Writer(sw)) {
                w.write(v3Queries(container(m)));
            }
            boolean in = false;
            for (String line : sw.toString().split("\n")) {
                if (line.startsWith("M  V30 BEGIN CTAB")) {
                    in = true;
                }
                if (in) {
                    sb.append(line).append('\n');
                }
                if (line.startsWith("M  V30 END CTAB")) {
                    in = false;
                }
            }
        }
        sb.append("M  V30 END ").append(kind).append('\n');
    }
}
