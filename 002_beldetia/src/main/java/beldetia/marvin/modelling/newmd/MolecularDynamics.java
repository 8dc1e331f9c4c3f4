package beldetia.marvin.modelling.newmd;

import beldetia.formats.MolExporter;
import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinateSystem;
import beldetia.marvin.modelling.mm.ForceField;
import beldetia.marvin.modelling.newmd.boundary.Monitor;
import beldetia.marvin.modelling.newmd.boundary.MonitorI;
import beldetia.marvin.modelling.util.StringConversionUtility;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.BitSet;

/**
 * Class drives a molecular dynamics simulation:
 * 
 *  <ul>
 *  <li>NextStep() advances the molecule by one integration time step</li>
 *  <li>The force field is selected from the MD settings</li>
 *  </ul>
 * 
 */
public class MolecularDynamics {

    /**
     * Shared settings object. setTemperature and setIntegrator write into it, and InitMD reads the
     * force field and integrator type from it.
     */
    private MDSettings settings = null;

    /**
     * Molecule to act upon
     */
    private Molecule mol;

    private InternalCoordinateSystem ics = null;
    /**
     * Step counter
     */
    private int stepno = 1000;
    /**
     * Current step number 
     */
    private int elapsedstep = 0;

    /**
     * Elapsed time in fs
     */
    private double elapsedtime = 0.0;
     
    
    /**
     * Coordinate array
     * <p>
     * Linearized array containing the atom coordinates in the order
     * x1,y1,z1,x2,y2,z2...
     * </p>
     * 
     *  
     */
    private double[] c = null;
    /**
     * Monitor notified at the start and at the end of each step
     * 
     * @see Monitor
     * 
     * 
     */
    private Monitor stepMonitor = null;
    /**
     * Numeric monitor passed on to the integrator
     */
    private MonitorI numericMonitor = null;
    /**
     * Analytic monitor passed on to the integrator
     */
    private Monitor analyticMonitor = null;
    /**
     * Handed to the integrator when InitMD creates it, and forwarded again by setVerbose once an
     * integrator exists.
     */
    private int verbose = 0;
    /**
     * 
     * ForceField object used by the integrator
     * 
     */
    private ForceField ff = null;

    /**
     * Actual Integrator
     *
     */
    private ProjectedVelocityVerlet integrator = null;

    /**
     * Values from the most recent NextStep. They stay 0.0 until the first step completes.
     */
    private double lastenergy = 0.0;
    private double lastpotenergy = 0.0;
    private double lastkinenergy = 0.0;
    /**
     * Trajectory file type predefined int value: No trajectory
     */
    
    public final static int TRAJ_NONE = 0;

    /** 
     * Trajectory file type predefined int value : MOL 
     */
    public final static int TRAJ_MOL = 1;
    /** 
     * Trajectory file type predefined int value : SDF 
     */
    public final static int TRAJ_SDF = 2;


    /**
     * saveTrajectory writes only when this selects TRAJ_MOL or TRAJ_SDF. With TRAJ_NONE nothing is
     * written.
     */
    private int trajectorytype=TRAJ_NONE;


    /**
     * Must be set whenever trajectorytype selects a file type, because saveTrajectory writes to it
     * without checking for null.
     */
    MolExporter trajectorymolexporter;

    /**
     * Constructor
     * 
     * @param settings  MD parameters settings object, determines force field, integrator, runtime conditions, etc
     */
    public MolecularDynamics(MDSettings settings)
    {
        // No molecule is given, so InitMD does not run and the integrator stays null until
        // setInputMolecule is called. Level 255 with "-" sends all debug output to System.err.
        this.settings = settings;
        setDebugLevel(255, "-");
    }



    /**
     * Constructor
     * 
     * @param settings  MD parameters settings object, determines force field, integrator, runtime conditions, etc
     * @param inputmol Molecule to be integrated
     * @throw MDException
     */
    public MolecularDynamics(MDSettings settings, Molecule inputmol) throws MDException {
        this.settings = settings;
        // Validates the molecule and builds the force field and integrator immediately.
        setInputMolecule(inputmol);
    }


    public void setTemperature(double temperatureK)
    {
        // Negative temperatures fall back to 300 K. Zero is accepted.
        if(temperatureK >= 0) {
            this.settings.setTemperature(temperatureK);
        } else {
            this.settings.setTemperature(300);
        }
    }

    /**
     * 
     * Sets debug level
     * @param level debug level
     * @param debugoutputstr destination file
     */
    public void setDebugLevel(int level, String debugoutputstr)
    {
        // Debug.debuglevel and Debug.debugstream are static, so this setting applies to every
        // instance.
        closeDebugStream();
        Debug.debuglevel = level;
        if(Debug.debuglevel > 0) {
            if (debugoutputstr == null || debugoutputstr.length() == 0 || debugoutputstr.equals("-")) {
                Debug.debugstream = System.err;
            }
            else {
                // If the file cannot be opened, output falls back to System.err instead of
                // failing.
                try{
                    FileOutputStream debugfile = new FileOutputStream(debugoutputstr);
                    Debug.debugstream = new PrintStream(debugfile);
                } catch(IOException e) {

                    Debug.debugstream = System.err;
                }
            }
            // Bit 8 prints the run parameters and the atom table. Bit 4 prints per-step data. Bit
            // 1 reports the force field choice.
            if((Debug.debuglevel & 8) > 0) {
                Debug.debugstream.println("Calculation parameters:");
                Debug.debugstream.println("TrRot projection: " + this.settings.isCoolTranslationRotation());
                Debug.debugstream.println("Forcefield: " + this.settings.getForceFieldType().getName());
                Debug.debugstream.println("Integrator code: " + this.settings.getIntegratorNames()[this.settings.getIntegratorType()]);
                Debug.debugstream.println("Steptime: " + this.settings.getStepSize() + " fs");
                Debug.debugstream.println("Stepno: " + stepno);
                Debug.debugstream.println("Debug level: " + Debug.debuglevel);
                Debug.debugstream.println("Debug output: " + debugoutputstr + "\n\n");
            }
        } else {
            // Levels of zero or below are normalised to 0, with the stream reset to System.err.
            Debug.debuglevel = 0;
            Debug.debugstream = System.err;
        }
    }

    private static void closeDebugStream() {
        if (Debug.debugstream != null && Debug.debugstream != System.err && Debug.debugstream != System.out) {
            Debug.debugstream.close();
        }
    }

    /**
     * Sets the molecule instance to be integrated
     * 
     * @param inputmol input molecule
     * @throw MDException
     */
    public void setInputMolecule(Molecule inputmol) throws MDException {
        // The field is assigned before validation, so a rejected molecule is still held here.
        this.mol = inputmol;
        
        if(this.mol == null|| mol.isEmpty()) {
            throw new MDException("Molecule is empty");
        }
        
        if(this.mol != null) {
            // A single atom is rejected, so at least two atoms are required.
            if(this.mol.getAtomCount() == 1) {
                throw new MDException("Molecular dynamics is not valid for a single atom molecule.");
            }
        }
        if((Debug.debuglevel & 8) > 0) {

            int atoms = this.mol.getAtomCount();
            Debug.debugstream.println("Atom number: " + this.mol.getName());
            Debug.debugstream.println("No.\tRendszam\tTomeg\tX\tY\tZ\n");
            for(int i=0; i < atoms; i++) {
                MolAtom a = this.mol.getAtom(i);

                Debug.debugstream.println(i + "\t" + a.getAtno() + "\t" + a.getMass() + "\t" + a.getX() + "\t" + a.getY() + "\t" + a.getZ());
            }
            Debug.debugstream.println();
        }
        // Rebuilds the force field and integrator and resets the step counters.
        InitMD();
    }

    /**
     * Std getter method
     * 
     * @return most recently calculated temperature
     */
    public double getLastTemperature() {
        // Requires an input molecule to have been set, because the integrator is only created in
        // InitMD.
        return integrator.getRealTemperature();
    }


    /**
     * Std getter method
     * 
     * @return total elapsed time
     */
    public double getElapsedTime() {
        return elapsedtime;
    }
    /**
     * Std getter method
     * 
     * @return last computed total energy
     */

    public double getLastTotalEnergy() {
        return lastenergy;
    }

    /**
     * Std getter method
     * 
     * @return last computed potential energy
     */
    public double getLastPotentialEnergy() {
        return lastpotenergy;
    }

    /**
     * Std getter method
     * 
     * @return last computed kinetic energy
     */
    public double getLastKineticEnergy() {
        return lastkinenergy;
    }
    
    
    public double[] getVelocities()
    {
        // Requires an initialised integrator, as in getLastTemperature.
        return integrator.getVelocities();
    }
    
    public void setVelocities(double[] newvelocities ) throws MDException
    {
        integrator.setVelocities(newvelocities);
    }

    /**
     * Readies internal elements of the calculation
     * e.g. instantiates ForceField and other objects
     */
    public void InitMD() throws MDException {

        setDebugLevel(0, null);

        // MOVING_ATOMS is parsed into a BitSet whose set bit indices become the active atoms in
        // ascending order. For example, bits 0, 2 and 5 give {0, 2, 5}.
        if(mol.getPropertyObject("MOVING_ATOMS") != null) {
            String move = (String) mol.getPropertyObject("MOVING_ATOMS");
            BitSet ma = StringConversionUtility.bitSetFromString(move);
            int[] activeAtoms = new int[ma.cardinality()];
            int j = 0;
            for (int i = ma.nextSetBit(0); i >= 0; i = ma.nextSetBit(i+1)) {
                System.err.println("j:" + j + " " + ma.get(i) + " " + i);
                activeAtoms[j] = i;
                j++;
            }
            ff = settings.getForceFieldType().getForceField(mol, activeAtoms);
        } else {
            ff = settings.getForceFieldType().getForceFiled(mol);
        }

        if((Debug.debuglevel & 1) > 0) {
            Debug.debugstream.println(settings.getForceFieldType().getName() + " Force field selected");
        }

        // Every integrator type currently leads to ProjectedVelocityVerlet, because only the
        // default branch exists.
        switch (settings.getIntegratorType()) {
            default:
                integrator = new ProjectedVelocityVerlet(settings, mol, ff);
                // Monitors are handed over only here, so the integrator keeps the values they had
                // when InitMD ran.
                integrator.setStepMonitor(stepMonitor);
                integrator.setAnalyticMonitor(analyticMonitor);
                integrator.setNumericMonitor(numericMonitor);
                integrator.setVerbose(getVerbose());
                // An internal coordinate system is passed only if one was already obtained through
                // getIcs.
                if(ics  != null) {
                    integrator.setIcs(ics);
                }
                integrator.setInitialVelocities();
                // Kinetic energy grows with v squared, so velocities are scaled by
                // sqrt(target/current). For example, a target of 20 with a current value of 5
                // gives a factor of 2.
                if(settings.getStarting_kineticEnergy() > 0) {
                    System.err.println("Will adjust kinetic energy to " + settings.getStarting_kineticEnergy() + " " + "kcal/mol.");

                    double kinE = settings.getStarting_kineticEnergy();
                    double oKinE = integrator.getKineticEnergy(getVelocities());

                    double sc = Math.sqrt(kinE/oKinE);
                    double[] velo = JLinAlg.VectScale(getVelocities(), sc);
                    setVelocities(velo);

                    oKinE = integrator.getKineticEnergy(getVelocities());

                    System.err.println("Adjusted kinetic energy to " + oKinE);
                }

        }

        // Each initialisation restarts step and time counting, but stepno keeps running.
        elapsedstep = 0;
        elapsedtime = 0.0;
    }

    /**
     * Selector for integrator type
     * 
     * @param intstr string label of the integrator type
     */
    public void setIntegrator(String intstr)
    {
        // Matching ignores case: positionverlet selects 0, stabilizedvelocityverlet 1 and leapfrog
        // 2. Unknown labels leave the setting unchanged, and null selects 1.
        if(intstr != null) {
            if(intstr.equalsIgnoreCase("positionverlet")) {
                settings.setIntegratorType(0);
            }
            if(intstr.equalsIgnoreCase("leapfrog")) {
                settings.setIntegratorType(2);
            }
            if(intstr.equalsIgnoreCase("stabilizedvelocityverlet")) {
                settings.setIntegratorType(1);
            }
        } else {
            settings.setIntegratorType(1);
        }

    }

    /**
     * Advances the simulation by one integration step
     * 
     * @return the molecule with the updated coordinates
     * @throw MDException
     */
    public Molecule NextStep() throws MDException {

        // start and stop bracket one step. If the integrator throws, stop is not reached.
        if(stepMonitor != null) {
            stepMonitor.start();
        }

        double steptime = settings.getStepSize();

        // Counters advance before integration, so they already count a step that fails. Time
        // accumulates in fs, for example 4 steps of 0.5 fs give 2.0 fs.
        stepno++;
        elapsedstep++;
        elapsedtime += steptime;

        // Three values per atom, for example 5 atoms give 15.
        if(c == null || c.length != mol.getAtomCount()*3) {
            c = new double[mol.getAtomCount()*3];
        }

        // the integrator reports a failure of the step as an MDException
        MDException e = integrator.Update().next();

        // The exception is rethrown unchanged, and the molecule is not updated for this step.
        if(e != null) {
            throw e;
        }

        // Read after Update, so the energies belong to the new positions.
        double pot = integrator.getPotentialEnergy();
        double kin = integrator.getKineticEnergy();

        double sum = kin + pot;
        lastenergy = sum;
        lastkinenergy = kin;
        lastpotenergy = pot;

        if((Debug.debuglevel & 4) > 0) {
            Debug.debugstream.println("Stepno: " + elapsedstep);
            Debug.debugstream.println("Steptime: " + steptime);                        
            Debug.debugstream.println("Time: " + elapsedtime);                        
            Debug.debugstream.println("Pot. energy: " + pot + " kcal/mol");
            Debug.debugstream.println("Kin. energy: " + kin + " kcal/mol");
            Debug.debugstream.println("Sum. energy: " + sum + " kcal/mol");
            Debug.debugstream.println("Temperature: " + integrator.getTemperature() + " K");

            c = integrator.getCoordinates();
            
            for(int i=0; i<c.length; i+=3) {
                Debug.debugstream.println("\t\tx\ty\tz");
                // i is the array offset, not the atom index. Atom 2 is printed as 6.
                Debug.debugstream.println(i + ".\t" + c[i] + "\t" + c[i+1] + "\t" + c[i+2]);
            }
        }


        // Fetched again here because the debug block above runs only when bit 4 is set.
        c = integrator.getCoordinates();
        
        // Copy the integrated coordinates into 'mol'
        integrator.storeCoordinates(mol, c);
        
        // Written after storeCoordinates so each trajectory frame shows the new step.
        saveTrajectory(mol);

        // elapsedstep goes through Double.toString, so step 3 reads "MD Step 3.0".
        mol.setComment("MD Step " + Double.toString(elapsedstep));

        mol.setProperty("Energy", Double.toString(sum));

        // If any monitor exists, notify !
        if(stepMonitor != null) {
            stepMonitor.stop();
        }

        // The same Molecule instance is returned, updated in place on every step.
        return mol;
    }

    private void saveTrajectory(Molecule mol)
    {
        if(this.trajectorytype == TRAJ_MOL || this.trajectorytype == TRAJ_SDF) {

            try{
                this.trajectorymolexporter.write(mol);
            } catch(IOException e) {
                // Write errors are printed and not thrown, so the simulation continues.
                e.printStackTrace();
            }
        }
    }



    public int getVerbose() {
        return verbose;
    }



    public void setVerbose(int verbose) {
        this.verbose = verbose;
        if(this.integrator != null) {
            this.integrator.setVerbose(this.getVerbose());
        }
    }



    public InternalCoordinateSystem getIcs() {
        // Taken from the integrator the first time and then cached. Returns null before any
        // integrator exists.
        if(this.ics == null && integrator != null) {
            this.ics = this.integrator.getIcs();
        }
        return this.ics;
    }
}
