package it.dorralia.smugtool.entities.coverage;

import java.util.HashSet;
import java.util.Set;

/**
 * A source file with its executed lines. JaCoCo names it by its file name (e.g. A.java) and its
 * dotted package.
 */
public class CoveredFile {

	private String name;
	private String pkg;
	private Set<Integer> coveredLines;

	public CoveredFile(String name, String pkg) {
		this.name = name;
		this.pkg = pkg;
		this.coveredLines = new HashSet<Integer>();
	}

	public void addCoveredLine(int line) {
		coveredLines.add(line);
	}

	/**
	 * True when at least one line from startLine to endLine, both included, was executed.
	 */
	public boolean isCovered(int startLine, int endLine) {
		for (int line = startLine; line <= endLine; line++) {
			if (coveredLines.contains(line)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Identity is name and package alone, so Coverage can find a file with indexOf.
	 */
	@Override
	public int hashCode() {
		return (name + "/" + pkg).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || (!(obj instanceof CoveredFile))) {
			return false;
		}
		CoveredFile other = (CoveredFile) obj;
		return name.equals(other.name) && pkg.equals(other.pkg);
	}
}
