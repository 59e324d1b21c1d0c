package it.dorralia.smugtool.entities.testing;

/**
 * A test case named pkg.Class#method, with the outcome and run time the runner wrote for it.
 */
public class TestCase {

	/**
	 * The runner's two words.
	 */
	public enum Outcome {
		SUCCESS, FAILURE
	}

	private String name;
	private Outcome outcome;
	private long runTime;

	public TestCase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Outcome getOutcome() {
		return outcome;
	}

	public void setOutcome(Outcome outcome) {
		this.outcome = outcome;
	}

	public long getRunTime() {
		return runTime;
	}

	public void setRunTime(long runTime) {
		this.runTime = runTime;
	}

	/**
	 * Identity is the name alone, so a test case built from a name finds the loaded one.
	 */
	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || (!(obj instanceof TestCase))) {
			return false;
		}
		return name.equals(((TestCase) obj).getName());
	}

	@Override
	public String toString() {
		return name;
	}
}
