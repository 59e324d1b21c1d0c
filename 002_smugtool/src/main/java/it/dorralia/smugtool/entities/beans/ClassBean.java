package it.dorralia.smugtool.entities.beans;

/**
 * This bean represents a class. The id is the binary name, e.g. a.b.Outer$Inner.
 */
public class ClassBean {

	private String id;
	private String name;
	private String _package;

	public ClassBean(String id, String name, String _package) {
		this.id = id;
		this.name = name;
		this._package = _package;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackage() {
		return _package;
	}

	/**
	 * The binary name up to its first $, i.e. the top-level class that holds the compilation
	 * unit. For example, a.b.Outer$Inner gives a.b.Outer.
	 */
	public String getTopLevelClassFullyQualifiedName() {
		int index = id.indexOf('$');
		if (index == -1) {
			return id;
		}
		return id.substring(0, index);
	}

	@Override
	public String toString() {
		return "Class [id=" + id + ", name=" + name + ", package=" + _package + "]";
	}
}
