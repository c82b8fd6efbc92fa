/*
 * A version reply holding a list of strings, a feature text and two update flags, which Gson maps
 * from the same-named JSON keys; update_directly has a setter but no getter here.
 */
package com.app.model.protocol;

import java.util.List;

public class SoftVersionP extends BaseProtocol {
	private List<String> softs;
	private String feature;
	private boolean force_update;
	private boolean update_directly;

	public List<String> getSofts() {
		return softs;
	}

	public void setSofts(List<String> softs) {
		this.softs = softs;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public boolean isForce_update() {
		return force_update;
	}

	public void setForce_update(boolean force_update) {
		this.force_update = force_update;
	}

	public void setUpdate_directly(boolean update_directly) {
		this.update_directly = update_directly;
	}
}
