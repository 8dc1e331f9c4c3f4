/*
 * Builds a local orthonormal frame for a point set and rotates chosen points inside it. The
 * constructor averages the selected points into the centroid mc, keeps all points in allc and the
 * selected ones in pp, and classifies pp with a Tetrahedron. calcTraxes derives three unit axes
 * from that classification the first time they are needed and keeps them in traxes. twist and bend
 * both delegate to rotate, which writes new coordinates back into the caller's array, while
 * printout draws the points, centroid and axes for debugging.
 */
package beldetia.marvin.modelling.linalg;

import beldetia.marvin.modelling.CleanArgs;
import beldetia.marvin.modelling.debug.DebugPrinter;
import beldetia.marvin.modelling.debug.Drawer;
import beldetia.marvin.modelling.geom.Tetrahedron;
import beldetia.marvin.modelling.util.ArrayUtils;
import beldetia.marvin.modelling.util.VectorUtils;

public class PrincipalAxes {

    double [] mc;
    Tetrahedron t;
    double [][] pp;
    double [][] allc;

    /**
     * @return true if the tetrahedron of the selected points is of planar type.
     */
    public boolean isPlanar() {
	return (t.getType() == 3); 
    }

    
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Twists the specified set of points around their center of gravity:
     * <pre>
     *  *--------------------------------------------
     *  *   /
     *  *  /
     *  * /
     *  *<
     *  * angle
     *  *------------------------------------------------
     * </pre>
     * Traxes[0] is twisted toward traxes[2]
     * @param selected the indeces of the points selected of the molecule
     */
    public void twist(double [][] coords, int[] selected, double angle, Drawer drawer) {
	// Rotates in the plane of axes 0 and 2, so each point's component along axis 1 is kept.
	rotate(coords, selected, 0, 2, 1, angle, drawer);
    }
    

    ////////////////////////////////////////////////////////////////////////////////

    /**
     * Bends the specified part of the set around its the center
     * of gravity:
     *
     * <pre>
     *    *
     *    |
     *  * |
     *   *|
     * *  |   
     *     \
     *      \    angle
     *       <---------
     * </pre>
     * Traxes[1] is twisted toward traxes[2]
     * @param selected the indeces of the points selected of the molecule
     */
    public void bend(double [][] coords, int[] selected, double angle, Drawer drawer) {
	// Rotates in the plane of axes 1 and 2, so each point's component along axis 0 is kept.
	rotate(coords, selected,1, 2, 0, angle, drawer);
    }    

    /**
     * Rotation is about mc in the plane spanned by traxes[axis1] and traxes[axis2], while the
     * traxes[axis3] component is copied unchanged; points are overwritten in place inside coords.
     */
    void rotate(double [][] coords, int[] selected, int axis1, 
		int axis2, int axis3, double angle, Drawer drawer) {
	calcTraxes();
	double sf = Math.sin(angle);
	double cf = Math.cos(angle);
	if (drawer != null) {
	    for (int i = 0; i < coords.length; i++)	drawer.addPoint(coords[i]);

	    drawer.addPointMedr(mc, "mc");

	    double s = VectorUtils.findMaxExtension(coords)/2;
	    
	    drawer.addVector(s, traxes[axis1], mc, "sA1");
	    drawer.addVector(s, traxes[axis2], mc, "sA2");
	    drawer.addVector(s, traxes[axis3], mc, "sA3");
	}
	for (int i = 0; i < selected.length; i++) {
	    // Because traxes is orthonormal, the three dot products give the point's coordinates in
	    // the local frame.
	    double [] tc = VectorUtils.minus(coords[selected[i]], mc);
	    double[] tct = new double[3];
	    for (int j = 0; j < 3; j++) 
		tct[j] = VectorUtils.dot(tc, traxes[j]);
	    
	    double tctr[] = new double[3];
	    // This is a plain 2D rotation; for angle π/2 and local (1, 0, z), axis1 becomes 0 and
	    // axis2 becomes 1.
	    tctr[axis1] = tct[axis1]*cf - tct[axis2]*sf;
	    tctr[axis2] = tct[axis1]*sf + tct[axis2]*cf;
	    tctr[axis3] = tct[axis3];
	    double [] cbef=null;
	    if (drawer != null) {
		// The old position is copied first so a line can be drawn from it after the overwrite
		// below.
		cbef = ArrayUtils.clone(coords[selected[i]]);
		drawer.addPointSmallr(coords[selected[i]]);
	    }
	    // Converts back to global coordinates as mc plus the sum of tctr[k]*traxes[k].
	    coords[selected[i]][0] = mc[0]+tctr[0]*traxes[0][0]+
		tctr[1]*traxes[1][0]+tctr[2]*traxes[2][0];
	    coords[selected[i]][1] = mc[1]+tctr[0]*traxes[0][1]+
		tctr[1]*traxes[1][1]+tctr[2]*traxes[2][1];
	    coords[selected[i]][2] = mc[2]+tctr[0]*traxes[0][2]+
		tctr[1]*traxes[1][2]+tctr[2]*traxes[2][2];
	
	    if (drawer != null) drawer.addLine(cbef, coords[selected[i]]);
	
	    

	} 


    }



    

    /* The 3 axes. Unitvectors normalized and orthogonalized */
    double[][] traxes=null;

    public double[][] getAllC() {
	return allc;
    }
    void calcTraxes() {
	
	// The axes are computed once, so later calls reuse them even if the points have moved.
	if (traxes != null) return; // Already there
	
	traxes = new double[3][];
	
	double [] axis1 = null;
	double [] axis2 = null;
	
	// traxes[0]
	if (pp.length == 1) {
	    // With one selected point, the farthest point from mc is found and axis 0 is set
	    // perpendicular to it.
	    if (allc.length > 1) {
		double [] maxv = null;
		double maxvl = -1;
		for (int i = 0; i < allc.length; i++) {
		    double [] v = VectorUtils.minus(allc[i], mc);
		    
		    double vl = VectorUtils.dot(v);
		    if (maxvl < 0 || maxvl < vl) {
			maxv = v;
			maxvl = vl;
		    }
		    
		}
		// vl is a squared length, so this requires the farthest point to lie more than 1 unit from
		// mc.
		if (maxvl> 1) {
		    VectorUtils.normalize(maxv);
		    // The next v is not parallel to maxv
		    double []v2 = (Math.abs(maxv[0]) > 0.8) ? new double[] {0.,1.,0.} : 
					new double[] {1.,0.,0.};
		
		    axis1 = VectorUtils.vectProd(maxv, v2);
		    VectorUtils.normalize(axis1);
		} 
	    }
	    // If no usable direction was found, the x axis is used.
	    if (axis1 == null) {
		System.err.println("WARNING! Traxes() on single point");
		if (CleanArgs.doVerbose()) 
		    CleanArgs.verbose("WARNING! Traxes() on single point");
		axis1 = new double[] {1.,0.,0.};
	    } 
	    
	} else {
	    // Otherwise axis 0 runs from vertex A1 to vertex A2.
	    axis1 = VectorUtils.minus(pp[t.getA2()], 
						pp[t.getA1()]);
	}
	VectorUtils.normalize(axis1);
	traxes[0] = axis1;

	// traxes[1]
	if (t.getType() == 2) {
	    axis2 = new double[3];
	    double fibest = -1;
	    for (int i = 0; i < allc.length; i++) {
		double [] a2c = VectorUtils.minus(allc[i], mc);
		
		double fi = VectorUtils.angle(axis1, a2c);
		if (fibest < 0 || Math.abs(fibest-Math.PI/2) > Math.abs(fi-Math.PI/2)) {
		    fibest = fi;
		    axis2 = a2c;
		}
	    }
	    // A best angle within 1.5 rad of 0 or π means the offset is nearly parallel to axis 0, so
	    // a unit component is added to tilt it off that line.
	    if (Math.abs(fibest-Math.PI/2) > 1.5) {
		if (Math.abs(axis1[0]) < 0.9) axis2[0] = 1; else axis2[1] = 1;
	    }
	} else if (t.getType() == 4) {
	    // For type 4, axis 1 starts from the edge A1 to A3.
	    axis2 = VectorUtils.minus(pp[t.getA3()], 
						pp[t.getA1()]);
	} else {
	    // For the other types, a fixed helper vector is used: the y axis when axis 0 is mostly
	    // along x, else the x axis.
	    axis2 = (Math.abs(axis1[0]) > 0.8) ? new double[] {0.,1.,0.} : 
					new double[] {1.,0.,0.};
	}
	
	    
	// axis2 is made perpendicular on axis1

	double a2a1dim = VectorUtils.dot(axis1, axis2);
	// A Gram-Schmidt step: removing the projection onto axis 0 leaves only the perpendicular part.
	double [] a2a1 = VectorUtils.dot(a2a1dim, axis1);
	axis2 = VectorUtils.minus(axis2, a2a1);
	VectorUtils.normalize(axis2);

	traxes[1] = axis2;
	
	
	// traxes[2]
	
	traxes[2] = VectorUtils.vectProd(traxes[0], traxes[1]);
	VectorUtils.normalize(traxes[2]);

	if (CleanArgs.doVerbose()) CleanArgs.verbose("Traxes: "+
			    ArrayUtils.toString(traxes));
    }

    public void printout(DebugPrinter printer, String btnlab) {
		
	Drawer dr = new Drawer();
	for (int i = 0; i < allc.length; i++) {
	    dr.addSmallCross(allc[i]);
	}
	for (int i = 0; i < pp.length; i++) {
	    dr.addPointSmallr(pp[i]);
	}
	dr.addPointMedr(mc, "mc");

	// A vertex is drawn only when its index falls inside pp.
	if (t.getA1() < pp.length && t.getA1() >= 0) 
	    dr.addPointBigR(pp[t.getA1()], "A1");
	if (t.getA2() < pp.length && t.getA2() >= 0) 
	    dr.addPointBigR(pp[t.getA2()], "A2");
	if (t.getA3() < pp.length && t.getA3() >= 0) 
	    dr.addPointBigR(pp[t.getA3()], "A3");
	if (t.getA4() < pp.length && t.getA4() >= 0) 
	    dr.addPointBigR(pp[t.getA4()], "A4");
	
	calcTraxes();
	// Arrows are half the largest extent of the point set.
	double s = VectorUtils.findMaxExtension(allc)/2;

	for (int i = 0; i < 3; i++) {
	    dr.addArrow(mc, VectorUtils.plus(mc, 
		VectorUtils.dot(s, traxes[i])), "traxe"+i);
	}
	
	dr.placeApplet(printer, btnlab);
    }


    // If selectedIndices is null, each row of points is assumed to be part of the tetrahedron
    public PrincipalAxes(double [][] points, int[] selectedIndices) {
	mc = new double[3];

		       
	allc = points;
	
	// Without a selection, every point contributes to the centroid.
	int n = (selectedIndices == null) ? points.length : selectedIndices.length;

	if (selectedIndices != null) { 
	    pp = new double[n][];
	}
	else pp = points;
	
	
	for (int i = 0; i < n; i++) {
	    double [] p = points[(selectedIndices == null) ? i : selectedIndices[i] ];
	    VectorUtils.plusWriteBackToa(mc, p);
	    if (selectedIndices != null) pp[i] = p;
	}
	// Dividing the sum by n gives the mean, for example (0,0,0) and (2,0,0) give (1,0,0).
	VectorUtils.dotWriteBackToA(1./n, mc);
	StringBuffer vb = null;
	if (CleanArgs.doVerbose()) vb = new StringBuffer(50);

	t = new Tetrahedron(pp, 0.3, vb);
	if (vb != null) 
	    CleanArgs.verbose("Principal axes tetrahedron: "+vb,
	    t.toString());

	
    }
}
