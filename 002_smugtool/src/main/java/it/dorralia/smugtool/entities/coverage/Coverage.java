/*
 * Collects covered files in insertion order and finds one by its name and package.
 */
package it.dorralia.smugtool.entities.coverage;

import java.util.ArrayList;
import java.util.List;

public class Coverage {

	private List<CoveredFile> coveredFiles;

	public Coverage() {
		coveredFiles = new ArrayList<CoveredFile>();
	}

	public void addCoveredFile(CoveredFile coveredFile) {
		coveredFiles.add(coveredFile);
	}

	public List<CoveredFile> getCoveredFiles() {
		return coveredFiles;
	}

	/**
	 * Looks up a probe CoveredFile with indexOf, so matching follows CoveredFile.equals; returns
	 * the first match, or null when there is none.
	 */
	public CoveredFile searchCoveredFile(String name, String pkg) {
		int index = coveredFiles.indexOf(new CoveredFile(name, pkg));
		if (index == -1) {
			return null;
		}
		return coveredFiles.get(index);
	}

}
