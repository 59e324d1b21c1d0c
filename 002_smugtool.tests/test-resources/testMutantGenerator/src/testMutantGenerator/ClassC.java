/*
 * Six boolean methods, one per relational operator, each comparing the fixed fields a=1 and b=2.
 */
package testMutantGenerator;

public class ClassC {
	public boolean greaterThanEquals(){
		return a >= b;
	}

	public boolean greaterThan(){
		return a > b;
	}

	public boolean lessThanEquals(){
		return a <= b;
	}

	public boolean lessThan(){
		return a < b;
	}

	public boolean equalTo(){
		return a == b;
	}

	public boolean notEqualTo(){
		return a != b;
	}

	private int a = 1;
	private int b = 2;
}
