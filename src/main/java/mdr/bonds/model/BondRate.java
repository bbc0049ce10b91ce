/*
 * Holds one table row of bond rates as raw text: the maturity label, the current yield and three
 * earlier values, plus an integer type that BondService sets to its treasury, municipal or
 * corporate index. All fields are public and mutable.
 */
package mdr.bonds.model;

// This class holds the rate information for a bond
public class BondRate {
	public int type;
	public String maturity;
	public String yield;
	public String yday;
	public String lweek;
	public String lMonth;

	public BondRate(int type, String mat, String yield, String yday,
			String lweek, String lMonth) {
		super();
		this.type = type;
		this.maturity = mat;
		this.yield = yield;
		this.yday = yday;
		this.lweek = lweek;
		this.lMonth = lMonth;
	}

	@Override
	public String toString() {
		return "BondRate [type=" + type + ", maturity=" + maturity + ", yield="
				+ yield + ", yday=" + yday + ", lweek=" + lweek + ", lMonth="
				+ lMonth + "]";
	}

}
