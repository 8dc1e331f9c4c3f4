/*
 * Runs the fragment-based 3D build for one selected fragment and turns the build command tree into
 * conformers. startCleanOnSingleFragment builds a BuildSequence for the fragment and asks
 * createRootBuildCommand to turn its tree into BuildCommand objects. It then runs the build with
 * the final RMSD, energy and optimization limits from the settings, and maps the energy-sorted
 * coordinates back to molecule atom order. createBuildCommand dispatches on the kind of build
 * step. Proxy steps look up a per-thread list of target commands, so proxies for the same base
 * step within one tree share a single target.
 */
package beldetia.marvin.modelling.build;

import beldetia.calculations.clean.Clean3D;
import beldetia.marvin.modelling.CleanArgs;
import beldetia.marvin.modelling.CleanSettings;
import beldetia.marvin.modelling.debug.DebugPrinter;
import beldetia.marvin.modelling.debug.SimpleVerbosePrinter;
import beldetia.marvin.modelling.debug.VerbosePrinter;
import beldetia.marvin.modelling.diag.Instrumentation;
import beldetia.marvin.modelling.interfacing.CalculationAbortedException;
import beldetia.marvin.modelling.interfacing.CalculationFailedException;
import beldetia.marvin.modelling.interfacing.CalculationInput;
import beldetia.marvin.modelling.interfacing.CxnMoleculeInput;
import beldetia.marvin.modelling.interfacing.MultipleConformerResult;
import beldetia.marvin.modelling.interfacing.MultipleConformersResultImpl;
import beldetia.marvin.modelling.struc.Fragment;
import beldetia.marvin.modelling.struc.MoleculeWrapper;
import beldetia.marvin.modelling.struc.MultiConformerImpl;
import beldetia.marvin.modelling.struc.StereoCriteriaList;

import java.util.Vector;

/** Build sequence based cleaning service
 */
public class FragClean {
	/** Run the fragment build.
	 * @param in the process does not changes this input.
	 * @param settings the settings to be used.
	 * @param invokeSingle if true, only a single conformer is reported.
	 * @throws CalculationFailedException if the build was unsuccessful.
	 * @throws CalculationAbortedException if the build was aborted by the user.
	 */
	public static  MultipleConformerResult startCleanOnSingleFragment(CalculationInput in, 
			CleanSettings settings, boolean invokeSingle)
			throws CalculationFailedException, CalculationAbortedException {
		// The input is cast without a check, so any type other than CxnMoleculeInput ends in a
		// ClassCastException.
		CxnMoleculeInput moli = (CxnMoleculeInput)in;
		Fragment frag = moli.getSelMolFrag(true, settings);
		StereoCriteriaList stereo = frag.getStereo();
		
		VerbosePrinter vp = settings.getVerbosePrinter("startCleanOnSingleFragment()");
		DebugPrinter debug = CleanArgs.getDebug();
		// Clears proxy targets left on this thread by an earlier tree, so they are not reused for
		// this fragment.
		getProxyTargets().clear();
		
		int genConfCount = settings.getGeneratedConformerCount();
		int reportedConfCount = settings.getReportedConformerCount();

		// A single-conformer request caps only the reported count; genConfCount conformers are
		// still generated.
		if (invokeSingle) reportedConfCount = 1;

		if (vp != null) vp.print("Init fragment build tree");
		if (debug != null) debug.incLevel("Init fragment build tree");

		if (CleanArgs.doVerbose()) {
			CleanArgs.verboseInc("Stereo requirements for fragment");
			if (stereo != null)
				for (int j=0; j<stereo.getSize(); j++)
					CleanArgs.verbose(stereo.get(j).toString());
			CleanArgs.verboseDec("");
		}
		// Debug-only dump of the fragment molecule; it has no effect on the build.
		if (debug != null) {
			if (debug != null) debug.println("Debug null " + (CleanArgs.getDebug() == null));
			MoleculeWrapper mol = frag.getFragMol();
			mol.placeApplet("Molecule");
			if (debug != null) debug.println("Debug null " + (CleanArgs.getDebug() == null));
			debug.incLevel("Molecule details");
			if (debug != null) debug.println("Debug null " + (CleanArgs.getDebug() == null));
			mol.printout(debug);
			if (debug != null) debug.println("Debug null " + (CleanArgs.getDebug() == null));
			debug.decLevel();
		}

		if (debug != null) debug.println("Invoke BuildSequence constructor");
		BuildSequence seq = new BuildSequence(frag.getFragMol(), stereo, settings, true);
		if (debug != null) debug.printBC("Build seq -> build tree");
		// The proxy-target list is filled while this tree is created and is cleared again before
		// the call returns.
		BuildCommand cmd = createRootBuildCommand(seq.getTree(), settings, frag.getFragMol(), debug);
		
		
		SimpleVerbosePrinter cap = settings.getVerbosePrinter(CleanSettings.Verbosers.CONFANAL);
		if (cap.isVerbosityLevelEnabled(1)) cmd.setVerbosePrinter(cap);
		
		if (debug != null) debug.decLevel();
		
		// This debug switch stops after the command tree is built and reports it as a failure,
		// closing vp before throwing.
		if (Clean3D.OPT_DEBUG_SKIPBUILD) {
			if (vp != null) vp.close();
			throw new CalculationFailedException();
		}
		
		if (debug != null) debug.printBC("Start cleaning");
		cmd.canFallFAST = true;
		cmd.setUseHBonds(true);
		cmd.setMinRMSD(settings.getFinalRMSDLimit());
		cmd.setDenergyLimit(settings.getFinalDEnergy());
		cmd.setOptLimit(settings.getOptLimitFinaloptValue());
		if (debug != null) debug.println("Invoke startBuild in subtree");
		
		BuildCommandBase.BuildEffort ef 
			= new BuildCommandBase.BuildEffort(false,false,false,false,settings.getCanceller());
		
		// Generates genConfCount conformers at ef's HEAVYEST effort, and ef carries the settings'
		// canceller; the return code is checked below.
		int laststate = cmd.build(genConfCount, false, false, true, ef.HEAVYEST);
		// 3: aborted, 2: failed, 1: ready
		if (laststate == 3) {
			if (vp != null) vp.close();
			throw new CalculationAbortedException();
		}
		if (laststate == 2) {
			if (vp != null) vp.close();
			throw new CalculationFailedException();
		}
		// Hyperfine refinement runs only after a ready build, and only when that option is given.
		if (laststate == 1 && settings.isOptionHyperfineGiven()) {
			laststate = cmd.doHyperfine();
		}

		MultiConformerImpl mi = new MultiConformerImpl();
		mi.setCoordinates(cmd.getCoordinates());
		mi.setEnergies(cmd.getEnergies());
		// After sorting, coordinates and energies taken from mi are in the same energy order.
		mi.sortByEnergy();
		double[][][] coords = mi.getCoordinates();
		int[] alist = cmd.getAtomList();
		// The build stores atoms in its own order, and alist[j] is the molecule atom of build row
		// j; for example, alist [2, 0, 1] puts build row 0 at atom 2. Rows are shared, not copied.
		double[][][] alignedCoords = new double[coords.length][][];
		for (int i=0; i<alignedCoords.length; i++) {
			alignedCoords[i] = new double[coords[i].length][];
			// Each conformer must have exactly one row per listed atom.
			if (coords[i].length != alist.length) throw new UnsupportedOperationException();
			for (int j=0; j<alignedCoords[i].length; j++) {
				alignedCoords[i][alist[j]] = coords[i][j];
			}
		}
		double[] energies = mi.getEnergies();
		
		int storedcount = coords.length;
		// A reported count of zero or less keeps every conformer; otherwise it is capped by the
		// number built, so 5 requested with 3 built gives 3.
		if (reportedConfCount > 0)
			storedcount = Math.min(reportedConfCount, alignedCoords.length);
		MultipleConformerResult ret = new MultipleConformersResultImpl(in, alignedCoords, energies, moli.getAtomCount(), storedcount);
			
		if (vp != null) vp.close();

		return ret;
	}

	/**
	 * One list per thread, so builds running on separate threads keep separate proxy targets.
	 */
	private final static ThreadLocal<Vector<BuildCommand>> proxyTargetsTL = new ThreadLocal<Vector<BuildCommand>>() {

		@Override
		protected Vector<BuildCommand> initialValue() {
			 return new Vector<BuildCommand>();
		}
	};
	
	public static Vector<BuildCommand> getProxyTargets(){
		return proxyTargetsTL.get();
	}
	
	/**
	 * Find the target, create BuildCommandProxy
	 */
	static BuildCommand createProxyBuildCommand(BuildCommand parent, CleanSettings settings, 
			BuildSequence.ProxyBuild cmd,	MoleculeWrapper mol, DebugPrinter debug) {
		if (debug != null) debug.println("Cerate Proxy");
		BuildSequence.Build tc = cmd.getBase();
		BuildCommand bc = null;
		Vector<BuildCommand> proxyTargets = getProxyTargets();
		// Linear search, compared with equals, for a target already created for the same base
		// step.
		for(int i=0; i<proxyTargets.size(); i++) {
			if (proxyTargets.get(i).getCommand().equals(tc)) {
				bc = proxyTargets.get(i);
				break;
			}
			
		}
		
		if (bc == null) {
			// A new target gets no parent because it is shared; each proxy below carries its own
			// parent.
			bc = createBuildCommand(null, settings, tc, mol, debug);
			proxyTargets.add(bc);
		}
		
		BuildCommand ret = new BuildCommandProxy(parent, bc, cmd);
		return ret;
	}
	
	static BuildCommand createDirectBuildCommand(BuildCommand parent, CleanSettings settings, 
	        BuildSequence.BuildFrag cmd, MoleculeWrapper mol, DebugPrinter debug) {
		// A fragment step that already carries a command reuses it instead of creating a direct
		// build.
		if (cmd.getOtherCommand() != null) {
		    if (debug != null) debug.println("Fragment query");
			if (debug != null) cmd.printout(debug, mol);
			return cmd.getOtherCommand();
		}
		BuildCommand ret = new DirectFragmentBuildCommand(parent, settings, cmd, debug);
		return ret;
	}
	
	static BuildCommand createFuseBuildCommand(
			BuildCommand parent, CleanSettings settings, BuildSequence.BuildFuse cmd, 
			MoleculeWrapper mol, DebugPrinter debug) {
		int[] oa = cmd.getResolvedOA();
		int[][] ghosts = cmd.getGhostBonds();
		BuildCommand ret = null;
		// Non-empty resolved OA or ghost-bond arrays select OABuildCommand, and record a flag when
		// the settings have an Instrumentation; otherwise the two fragments are fused directly.
		if (((oa != null) && (oa.length > 0)) || ((ghosts != null) && (ghosts.length > 0))) {
		    if (debug != null) debug.println("Resolve overlapping anch/ghost bonds");
			if (settings.getInst() != null)
				settings.getInst().addFlag(new Instrumentation.OABuildCommandFoundFlag());
			ret = new OABuildCommand(parent, settings, cmd);
		} else {
			ret = new FragFragFuseBuildCommand(parent, settings, cmd, mol, debug);
		}
		
		return ret;
	}

	public static BuildCommand createBuildCommand(BuildCommand parent, 
			CleanSettings settings, BuildSequence.Build cmd, MoleculeWrapper mol, DebugPrinter debug){
	    
		if (BuildSequence.BuildFrag.class.isInstance(cmd))
			return createDirectBuildCommand(parent, settings, (BuildSequence.BuildFrag)cmd, mol, debug);
		
		if (BuildSequence.BuildFuse.class.isInstance(cmd)) {
		    BuildSequence.BuildFuse f = (BuildSequence.BuildFuse)cmd;
		    while (f.getRedirect() != null) f = f.getRedirect();
		    return createFuseBuildCommand(parent, settings, f, mol, debug);
		}
		
		if (BuildSequence.SimpleBuild.class.isInstance(cmd)) {
			return ((BuildSequence.SimpleBuild)cmd).getOtherCommand();
		}

		// Any step not matched above is treated as a ProxyBuild, and any other type fails the
		// cast.
		return createProxyBuildCommand(parent, settings, (BuildSequence.ProxyBuild)cmd, mol, debug);
	}
	
	public static BuildCommand createRootBuildCommand(BuildSequence.Build cmd, CleanSettings settings, 
	        MoleculeWrapper mol, DebugPrinter debug)
	{
		if (debug != null) {
			debug.printB("Create root build command");
			debug.print("<UL><LI>");
		}
		BuildCommand ret = createBuildCommand(null, settings, cmd, mol, debug);
		if (debug != null) debug.print("</UL>");

		// The cache serves only the creation of one tree, so later trees on this thread start
		// empty.
		getProxyTargets().clear();
		return ret;
	}
}
