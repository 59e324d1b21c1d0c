package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.testing.TestCase;

import java.util.Set;

public interface IMutant {

	/**
	 * Java run-time status after applying a mutation.
	 * 
	 */
	public enum Status {

		/*
		 * No status. The mutant is created but it doesn't exercise.
		 */
		NONE("NONE"),
		/*
		 * Alive when all test cases passed.
		 */
		ALIVE("ALIVE"),
		/*
		 * Killed when at least one test case failed or had an error.
		 */
		KILLED("KILLED"),
		/*
		 * A compilation error.
		 */
		COMPILE_ERROR("COMPILE_ERROR"),
		/*
		 * A run-time error.
		 */
		RUN_ERROR("RUN_ERROR"),
		/*
		 * Execution time out.
		 */
		TIMED_OUT("TIMED_OUT");

		/**
		 * Each text equals the constant's name, so toString output parses back with valueOf.
		 */
		private String name;

		private Status(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return this.name;
		}

	}


	public Status getStatus();

	public int getStartPos();

	public int getLength();

	public String getReplacement();

	public void setKilligTests(Set<TestCase> killingTests);

	public Set<TestCase> getKillingTests();

	public MethodBean getMutatedMethod();

	/**
	 * Returns a new string with the edit applied; the input string is unchanged.
	 */
	public String apply(String sourceFileContent);

	public void setStatus(Status status);

}
