// Stand-in for AMap's input tip: a suggested place name and where it is.
package com.amap.api.services.help;

public final class Tip {
	private final String name, district;

	Tip(String name, String district) {
		this.name = name;
		this.district = district;
	}

	public String getName() {
		return name;
	}

	/** City and address, e.g. "长沙市芙蓉区五一大道". */
	public String getDistrict() {
		return district;
	}

	@Override
	public String toString() {
		return name;
	}
}
