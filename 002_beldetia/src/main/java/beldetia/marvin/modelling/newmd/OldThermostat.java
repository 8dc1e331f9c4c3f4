/*
 * Holds per-atom masses and a velocity array shared with its creator, and sets or rescales those
 * velocities toward a target temperature taken from MDSettings. The constructor caches the masses
 * and writes the time step and time constant back into settings. setInitialVelocities fills the
 * array with mass-weighted Gaussian values, and scaleTemperature writes rescaled velocities into
 * it. Temperatures come from getKineticEnergy through equipartition, using either 3N degrees of
 * freedom or a count supplied by the caller.
 */
package beldetia.marvin.modelling.newmd;

import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.Random;

public class OldThermostat {
    
    private MDSettings settings = null;
    private Molecule mdmol;
    private int atomcount;
    
    
    
    private double[] atommass;
    
    private double[] velocities = null;
    
    private double currentTemperature=300.0;
    
    private double thermostatTimeConstant = 10.0;
    
    private double timeStep = 0.5;
    
    private double filledTime = 0.0d;
    private double[] lastvelocity = null;
    private final double lastTemperature = 0.0d;
    /**
     * A fixed seed makes the initial velocities repeat from run to run for the same molecule and
     * settings.
     */
    private long rndInit = 1234567891011121314l;
    
    private Random rndGenerator = null;
    
    /**
     * Keeps the velocity array by reference, so setInitialVelocities and scaleTemperature write
     * into the caller's array. That array must hold at least three entries per atom of mol.
     */
    OldThermostat(MDSettings settings, Molecule mol, double[] velocities)
    {
        this.settings = settings;
        setThermostatTimeConstant(settings.getThermostatTimeConstant());
        setTimeStep(settings.getStepSize());
        fillAtomMassTable(mol);
        this.velocities = velocities;
    }
    
    
    /**
     * The atom count and masses are read only here, so the energy and temperature methods keep
     * using these cached values.
     */
    private void fillAtomMassTable(Molecule mol) {
        
        this.mdmol = mol;
        this.atomcount = mdmol.getAtomCount();
        this.atommass = new double[atomcount];
        
        for(int i=0; i< this.atomcount; i++) {
            
            MolAtom molatom = mdmol.getAtom(i);
            this.atommass[i] = molatom.getMass();
        }
    }
    
    
    public void setInitialVelocities() throws MDException {
        double temp = settings.getTemperature();
        
        if(velocities == null) {
            throw new MDException("Atom velocity array is null.");
        }
        // The generator is created on the first call and then reused, so a second call continues
        // the random sequence instead of repeating it.
        if(rndGenerator == null) {
            rndGenerator = new Random(rndInit);
        }
        
        if((Debug.debuglevel & 4) > 0) {
            Debug.debugstream.println("Target temperature: " + temp);
        }
        
        Math.random();
        
        double rand = 0.0d;
        
        for(int i=0; i < atomcount; i++) {

            int j=0;
            for(j=0; j < 3; j++) {

                rand = rndGenerator.nextGaussian();

                // Dividing by the square root of mass gives heavier atoms smaller speeds. The
                // overall level is fixed by the rescaling below.
                velocities[i*3+j] = rand/Math.sqrt(atommass[i]);
            }
        }
        
        double temptemp = getTemperature(velocities);

        // Temperature grows with the square of velocity, so scaling by the square root of the
        // ratio reaches the target. For example, a measured 150 K with a 300 K target gives a
        // scale of sqrt(2) ≈ 1.414.
        double scale = Math.sqrt(temp / temptemp);

        if((Debug.debuglevel & 4) > 0) {
            Debug.debugstream.println("Temporary Temperature set to: " + temptemp);
            Debug.debugstream.println("Scaling: " + scale);
        }
        
        for(int i=0; i<atomcount*3; i++) {
            velocities[i] *= scale;
        }
        
        currentTemperature = getTemperature(velocities);
        
        if((Debug.debuglevel & 4) > 0) {
            Debug.debugstream.println("Current temperature: " + currentTemperature + "K");
        }
        
    }
    
    public void scaleTemperature(double[] newvelocities, int degreesOfFreedom)
    {
        scaleTemperature(newvelocities, settings.getTemperature(), degreesOfFreedom);
    }
    
    /**
     * Reads newvelocities but writes the scaled result into the stored velocities array. Each
     * element is read before it is written, so both arguments may be the same array.
     */
    public void scaleTemperature(double[] newvelocities, double targetTemperature, int degreesOfFreedom)
    {
        
        double newtemp = getRealTemperature(newvelocities, degreesOfFreedom);
        double scalingFactor = 1.0d;
        if(settings.getThermostat() > 1) {
            scalingFactor = (settings.getStepSize())/settings.getThermostatTimeConstant();
        }
        
        // When the thermostat type is above 1, the correction is damped by step size over time
        // constant; otherwise the velocities are rescaled fully to the target. For example, 270 K
        // measured, 300 K target, step 0.5 and constant 10 give sqrt(300/270) − 1 ≈ 0.054, times
        // 0.05, so scale ≈ 1.0027 rather than 1.054.
        double scale = ((Math.sqrt(targetTemperature / newtemp)-1.0)) * scalingFactor + 1.0 ;
        
        if((Debug.debuglevel & 4) > 0) {
            Debug.debugstream.println("Temperature of the molecule: " + newtemp + " K");
            Debug.debugstream.println("Target temperature: " + targetTemperature + "K");
            Debug.debugstream.println("Scaling: " + scale);
        }
        
        for(int i=0; i<atomcount*3; i++) {
            velocities[i] = newvelocities[i] * scale;
        }
        
        currentTemperature = getTemperature(velocities);

        currentTemperature = getRealTemperature(velocities, degreesOfFreedom);
        
        if((Debug.debuglevel & 4) > 0) {
            Debug.debugstream.println("Current temperature: " + currentTemperature + "K");
        }
    }

    
    public double getTemperature()
    {
        return getTemperature(this.velocities);
    }
    
    public double getTemperature(double[] atomvelo)
    {
        
        // Equipartition over all 3N Cartesian degrees of freedom: the temperature is twice the
        // kinetic energy divided by 3N, and the remaining factors are fixed unit constants.
        double temp = 2.0*getKineticEnergy(atomvelo)*4186.8/ 6.02214199E23 / 1.3806505e-23 / ((mdmol.getAtomCount()*3));

        return temp;
    }

    
    public double getRealTemperature(double[] atomvelo, int nDegreesOfFreedom){

        // Uses the same relation as getTemperature but divides by the caller's degree count
        // instead of 3N; this is the value the method returns.
        double temp = 2.0*getKineticEnergy(atomvelo)* 4186.8/ 6.02214199E23 / 1.3806505e-23 / (nDegreesOfFreedom);
        double realT;
        
        // The first call seeds the stored velocities from the input, so the difference check below
        // finds no change on that call.
        if(lastvelocity == null) {
            lastvelocity = JLinAlg.VectCopy(atomvelo);
        }
        
        realT = 0.0d;
        
        // Locks the settings object, which the time-constant and time-step getters called inside
        // also lock. Java monitors are reentrant, so these nested calls do not block.
        synchronized(settings) {

            if(JLinAlg.VLength(JLinAlg.vectSubtract(lastvelocity, atomvelo)) != 0) {
                // Caps the accumulated window so that, after one step is added, it never exceeds
                // the time constant. With constant 10 and step 0.5, filledTime is at most 9.5
                // before the addition and 10 after it.
                filledTime = Math.min(filledTime, getThermostatTimeConstant()-getTimeStep());
                double newFilltime = filledTime+ getTimeStep()  ;
                realT = (filledTime*lastTemperature + getTimeStep()*temp) / (newFilltime);
                filledTime = newFilltime ;
                JLinAlg.VectCopy(atomvelo, lastvelocity);
            } else {
                realT = 0.0d;
            }
        }
        return temp;
    }


    public double getKineticEnergy()
    {
        return getKineticEnergy(this.velocities);
    }

    
    /**
     * Sums m·v²/2 over the atoms, three components each, then divides by a fixed unit factor. The
     * array needs at least 3·atomcount entries.
     */
    public double getKineticEnergy(double[] atomvelo){
        
        double kinenergy = 0.0;
        
        

        for(int i=0; i < atomcount; i++) {
            
            
            double v2 = 0.0;

            for(int j=0; j < 3; j++) {

                v2 += atomvelo[i*3+j]*atomvelo[i*3+j];

            }
            
            kinenergy += atommass[i]*v2 / 2.0;
        }
        
        kinenergy = kinenergy/0.00041868;
        
        return kinenergy;
    }





    /**
     * Writes through to settings as well as to the local field, so other holders of the same
     * MDSettings see the new value.
     */
    public void setThermostatTimeConstant(double thermostatTimeConstant) {
        synchronized(settings) {
            this.settings.setThermostatTimeConstant(thermostatTimeConstant);
        }
        this.thermostatTimeConstant = thermostatTimeConstant;
    }



    /**
     * Re-reads settings on every call, so the cached field follows changes made directly on the
     * MDSettings object.
     */
    public double getThermostatTimeConstant() {
        synchronized(settings) {
            this.thermostatTimeConstant = this.settings.getThermostatTimeConstant();
        }
        return thermostatTimeConstant;
    }



    public void setTimeStep(double timeStep) {
        synchronized(settings) {
            this.settings.setStepSize(timeStep);
        }
        this.timeStep = timeStep;
    }



    /**
     * Like getThermostatTimeConstant, refreshes the cached step size from settings before
     * returning it.
     */
    public double getTimeStep() {
        synchronized(settings) {
            this.timeStep = this.settings.getStepSize();
        }
        return timeStep;
    }
    
    
    
}
