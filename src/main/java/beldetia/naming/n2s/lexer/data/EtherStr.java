/*
 * Builds the structure for an ether in one of two ways. It can be a lone chalcogen atom of the
 * given atomic number, or it can delegate to a wrapped Str installed by setEther. Before
 * generation, a simple ether moves its substituents' parent locants in front of them. When
 * connecting, substituents are paired with the parent's chalcogens by position if the counts
 * agree.
 */
package beldetia.naming.n2s.lexer.data;

import beldetia.naming.n2s.N2SUtil;
import beldetia.naming.n2s.NameToStructure;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.List;

public class EtherStr extends Str {
	private int atno;
	Str etherStructure = null;

	@Override
	public EtherStr clone() {
		// The wrapped structure is cloned as well, so the copy does not share it with the
		// original.
		EtherStr res = (EtherStr)super.clone();
		if (etherStructure != null)
			res.etherStructure = etherStructure.clone();
		return res;
	}

	public EtherStr(String name, int atno) {
		super(name);
		this.atno = atno;
	}

	@Override
	public MolAtom getAtomInCore(Locant l) {
		if (etherStructure != null)
			return etherStructure.getAtomInCore(l);
		else
			return null;
	}

	@Override
	public Molecule createParentMolecule() {
		// When a wrapped structure exists, its molecule is used and no chalcogen atom is created.
		if (etherStructure != null)
			return etherStructure.getMol();
		Molecule res = N2SUtil.newMolecule();
		MolAtom o = new MolAtom(atno);
		setLocant(o, "ESTERIFIED");
		res.add(o);
		// In group mode, with exactly one substituent of multiplicity 1, an attachment point
		// numbered 1 is bonded to the chalcogen. The chalcogen is also labelled "def".
		if (NameToStructure.getOptions().expectGroup && substituents.size()==1 && (substituents.get(0)).multiplicity==1) {
			MolAtom attach = new MolAtom(MolAtom.ATTACHMENT);
			attach.setRgroupAttachmentPointOrder(1);
			res.add(attach);
			res.add(new MolBond(o,attach));
			setLocant(o, "def");
		}
		return res;
	}

	@Override
	public boolean canSubstitute(MolAtom a, boolean prospective) {
		return true;
	}

	@Override
	protected MolAtom duplicateEsterConnection(MolAtom ester1) {
		return null;
	}

	@Override
	public boolean isSimpleEther() {
		return etherStructure == null;
	}

	@Override
	public void connectToParent(Str parent) {
		List<MolAtom> os = parent.getAllChalcogens(atno);
		// Pairing is by position: with two chalcogens and two substituents, the first substituent
		// goes to the first chalcogen. With any other count, the superclass handles the
		// connection.
		if (os.size() == substituents.size()) {
			int n = 0;
			for (Str sub : substituents) {
				MolAtom connection = os.get(n++);
				parent.connect(sub, connection);
			}
			return;
		}
		super.connectToParent(parent);
	}

	@Override
	public void generate() {
		if (substituents == null)
			throw new RuntimeException("Unsubstituted ether");
		if (etherStructure == null)
			moveLocantsToSubs();
		super.generate();
	}

	private void moveLocantsToSubs() {
		for (Str s : substituents) {
			// A locant moves only when the substituent has a parent locant and no locants before
			// it. The parent locant is cleared only if addLocantsBefore reports success.
			if (s.locantInParent != null && s.locantsBefore.size() == 0) {
				if (s.addLocantsBefore(s.locantInParent))
					s.locantInParent = null;
			}
		}
	}

	public void setEther(Str s) {
		etherStructure = s;
		// The -1 atomic number goes with the wrapped structure; isSimpleEther now returns false,
		// so generate no longer moves locants.
		atno = -1;
		for (MolAtom a : getParentMol().atoms())
			if (isOH(a, 8))
				addLocant(a, "ester");
	}

}
