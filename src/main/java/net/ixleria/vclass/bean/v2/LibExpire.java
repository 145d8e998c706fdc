package net.ixleria.vclass.bean.v2;

public class LibExpire extends Basebean {
	/**
	 * A Boolean wrapper, so a missing value stays null. Check for null before unboxing.
	 */
	private Boolean isExpire;

	/**
	 * @return the isExpire
	 */
	public Boolean getExpire() {
		return isExpire;
	}

	/**
	 * @param isExpire
	 *            the isExpire to set
	 */
	public void setExpire(Boolean isExpire) {
		this.isExpire = isExpire;
	}

}
