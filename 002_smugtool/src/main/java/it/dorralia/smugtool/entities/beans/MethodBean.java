/*
 * Holds one method's identity and source: the declaring class, the name, the erased parameter type
 * names, the body text and, optionally, the parsed declaration. equals and hashCode use only the
 * id built from these, so two beans with the same signature are interchangeable in sets and maps.
 */
package it.dorralia.smugtool.entities.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.dom.MethodDeclaration;

/**
 * This bean represents a method
 */
public class MethodBean {

	private String id;
	private String name;
	private List<String> paramTypes = new ArrayList<String>();	//parameter type names (erasures)
	private ClassBean declaringClass;
	private String body;
	
	private MethodDeclaration methodDeclaration;
	
	/**
	 * Only the id is set here; paramTypes stays an empty list and the other fields stay null.
	 */
	public MethodBean(String id) {
		this.id = id;
	}
	
	public MethodBean(String name, List<String> paramTypes, ClassBean declaringClass, String body, MethodDeclaration mDecl) {
		this(name, paramTypes, declaringClass, body);
		methodDeclaration = mDecl;
	}
	
	/**
	 * Builds the id from the class id, '#', the name and the comma-joined parameter types; e.g.
	 * class id a.b.Ext, name foo and types [int, String] give a.b.Ext#foo(int,String).
	 * declaringClass must not be null, since its id is read here.
	 */
	public MethodBean(String name, List<String> paramTypes, ClassBean declaringClass, String body) {
		this.name = name;
		// The list is stored as passed, so later changes to it by the caller show through
		// getParamTypes.
		this.paramTypes = paramTypes;
		this.declaringClass = declaringClass;
		this.body = body;
		//Build and set the id
		id = declaringClass.getId() +  "#" + name + "(" + 
				getParamTypesAsString(paramTypes) + ")";
	}
	
	public String getBody() {
		return body;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}

	public ClassBean getDeclaringClass() {
		return declaringClass;
	}

	public List<String> getParamTypes() {
		return paramTypes;
	}

	public MethodDeclaration getMethodDeclaration() {
		return methodDeclaration;
	}

	/**
	 * Joins with commas and no spaces; an empty list gives an empty string.
	 */
	public String getParamTypesAsString(List<String> paramTypes) {
		String s = "";
		for (int i = 0; i < paramTypes.size(); i++) {
			s += paramTypes.get(i);
			if (i < paramTypes.size()-1) {
				s += ",";
			}
		}
		return s;
	}	
	
	/**
	 * We split the body by newline. If the body in the bean is null we return null
	 * @return the internal body split by lines, null if the body is null
	 */
	public List<String> getLinesOfBody() {
		if(body == null) {
			return null;
		}
		// String.split drops trailing empty strings, so blank lines at the end of the body are not
		// returned.
		String[] tokens = body.split("\n");
		return new ArrayList<String>(Arrays.asList(tokens));
	}
	
	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || (!(obj instanceof MethodBean))) {
			return false;
		}
		MethodBean other = (MethodBean) obj;
		if (!id.equals(other.getId())) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return "Method [id=" + id + ", name=" + name + ", paramTypes="
				+ paramTypes + ", declaringClass=" + declaringClass + ", body=" +  body + "]";
	}
}
