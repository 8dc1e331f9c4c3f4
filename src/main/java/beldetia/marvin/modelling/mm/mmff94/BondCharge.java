package beldetia.marvin.modelling.mm.mmff94;

/**
 * A bond charge increment of the parameter file: the charge moved along a bond of bond type bt
 * between atom types i and j (to the j atom when positive).
 */
public class BondCharge {
	private int bt;
	private int iType;
	private int jType;
	private double charge;
	private String source;

	public void setBT(int bt) {
		this.bt = bt;
	}

	public void setIType(int iType) {
		this.iType = iType;
	}

	public void setJType(int jType) {
		this.jType = jType;
	}

	public void setCharge(double charge) {
		this.charge = charge;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	/** @return "bt i j", the lookup key */
	public String getKey() {
		return bt + " " + iType + " " + jType;
	}

	public double getCharge() {
		return charge;
	}
}
