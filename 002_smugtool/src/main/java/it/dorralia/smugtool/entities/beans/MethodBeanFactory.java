package it.dorralia.smugtool.entities.beans;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;

/**
 * Factory for method beans
 */
public class MethodBeanFactory {


	

	/**
	 * Given a method declaration, this method will create a method bean,
	 * or return null if its binding cannot be resolved
	 */
	public static MethodBean createMethodBean(MethodDeclaration node) {
		IMethodBinding methodBinding = node.resolveBinding();
		
		if(methodBinding==null) {
			//the binding of the declaration could not be resolved
			return null;
		}
	
		ITypeBinding typeBinding = methodBinding.getDeclaringClass();
		ClassBean declClass = new ClassBean(typeBinding.getBinaryName(), methodBinding.getDeclaringClass().getName(), 
				methodBinding.getDeclaringClass().getPackage().getName());
		String name = methodBinding.getName();
		
		List<String> paramTypes = new ArrayList<String>();
		// Nested constructors get synthetic leading parameter types and a binary-style name.
		// Static member classes get a name but no synthetic types.
		if (methodBinding.isConstructor() && typeBinding.isNested()) {
			paramTypes = getSyntheticParamTypes(methodBinding);
			name = getConstructorNameForNestedClass(methodBinding);
		}

		//Getting params types
		for(ITypeBinding paramBinding: methodBinding.getParameterTypes()) {
			paramTypes.add(paramBinding.getErasure().getName());
		}

		//Building body
		Block block = node.getBody();
		String body = null;
		// Body stays null when the declaration has no block, and is empty for a block with no
		// statements. Statements are joined with no separator.
		if(block != null) {
			//TODO this method does not seem to retain the layout of the original body
			body = "";
			@SuppressWarnings("rawtypes")
			List stmts = block.statements();
			for (Object o : stmts) {
				body += o.toString();
			}
		}
		
		//Creating instance using all the above
		MethodBean method = new MethodBean(name, paramTypes, declClass, body, node);
		return method;
	}
	

	/**
	 * This method returns the name of the constructor of a nested class.
	 * <p>
	 * Nested class are non static classes contained in another non static classes, also called 
	 * inner classes, anonymous classes, and local classes.
	 * <p>
	 * The name returned by the <code>JDT</code> for a constructor call is different from the
	 * name returned by <code>JDT</code> for a nested class. e.g.:
	 * <pre> 
	 * package a.b;
	 *  
	 * class Ext {
	 *   void foo() {
	 * 	 	 Base b = new Base() {};
	 * 	 }
	 * }
	 * </pre>
	 * The name of the constructor of the base class will be: Ext$1 
	 * In order to make things uniform and be able to search easily, we want the final constructor name to be: 
	 * <ul>
	 * <li>for a nested class: Ext$1, which is the full-name of the class without its package part </li>
	 * <li>for a normal class, its full-name, without the package part</li>
	 * </ul>
	 */
	private static String getConstructorNameForNestedClass(IMethodBinding methodBinding) {
		// e.g. a.b.Ext$1 gives Ext$1; a name without a dot is returned as is.
		String binaryName = methodBinding.getDeclaringClass().getBinaryName();
		if(binaryName.contains(".")) {
			return binaryName.substring(binaryName.lastIndexOf(".")+1);
		}
		return binaryName;
	}
	
	/**
	 * Returns at most one type, the enclosing class name. It is empty for static member classes,
	 * and for anonymous or local classes in static methods or outside any method.
	 */
	private static List<String> getSyntheticParamTypes(IMethodBinding methodBinding) {
		List<String> syntheticParamTypes = new ArrayList<String>();
		
		ITypeBinding typeBinding = methodBinding.getDeclaringClass();
		ITypeBinding enclosingTypeBinding = typeBinding.getDeclaringClass();
		
		if (typeBinding.isMember() && !Modifier.isStatic(typeBinding.getModifiers())) {
			// inner member class: the enclosing type is a synthetic parameter
			syntheticParamTypes.add(enclosingTypeBinding.getErasure().getName());
		} else if (typeBinding.isAnonymous() || typeBinding.isLocal()) {
			IMethodBinding enclosingMethodBinding = typeBinding.getDeclaringMethod();
			if (enclosingMethodBinding != null && !Modifier.isStatic(enclosingMethodBinding.getModifiers())) {
				// anonymous or local class declared in an instance method
				syntheticParamTypes.add(enclosingTypeBinding.getErasure().getName());
			}
		}
		
		return syntheticParamTypes;
	}

	
}
