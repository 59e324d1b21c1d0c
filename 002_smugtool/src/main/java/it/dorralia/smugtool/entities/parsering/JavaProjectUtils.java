package it.dorralia.smugtool.entities.parsering;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.beans.MethodBeanFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTRequestor;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;

/**
 * Reads the methods and the JUnit test classes of the source folders of a Java project.
 */
public class JavaProjectUtils {

	/**
	 * Returns a method bean for every method declaration in the source folders of the project.
	 */
	public static List<MethodBean> getAllMethods(IJavaProject javaProject) throws JavaModelException {
		return getAllMethods(getSourceRoots(javaProject));
	}

	/**
	 * Parses the compilation units of the given roots with bindings, so the declaration of each
	 * bean has a CompilationUnit root whose Java element is the ICompilationUnit. Declarations
	 * whose binding cannot be resolved are dropped.
	 */
	public static List<MethodBean> getAllMethods(List<IPackageFragmentRoot> pkgFragmentRoots) throws JavaModelException {
		final List<MethodBean> methods = new ArrayList<MethodBean>();
		List<ICompilationUnit> units = new ArrayList<ICompilationUnit>();
		for (IPackageFragmentRoot root : pkgFragmentRoots) {
			units.addAll(getCompilationUnits(root));
		}
		if (units.isEmpty()) {
			return methods;
		}
		// The roots come from one project, which resolves the bindings
		ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
		parser.setResolveBindings(true);
		parser.setProject(units.get(0).getJavaProject());
		parser.createASTs(units.toArray(new ICompilationUnit[units.size()]), new String[0], new ASTRequestor() {
			@Override
			public void acceptAST(ICompilationUnit source, CompilationUnit ast) {
				ast.accept(new ASTVisitor() {
					@Override
					public boolean visit(MethodDeclaration node) {
						MethodBean method = MethodBeanFactory.createMethodBean(node);
						if (method != null) {
							methods.add(method);
						}
						return true;
					}
				});
			}
		}, null);
		return methods;
	}

	/**
	 * Returns the binary names, as Class.forName takes them, of the concrete JUnit 4 (@Test) and
	 * JUnit 3 (TestCase subclass) test classes in the source folders of the project.
	 */
	public static Set<String> getJUnitTestClasses(IJavaProject javaProject) throws JavaModelException {
		Set<String> testClasses = new HashSet<String>();
		for (IPackageFragmentRoot root : getSourceRoots(javaProject)) {
			for (ICompilationUnit unit : getCompilationUnits(root)) {
				for (IType type : unit.getAllTypes()) {
					if (type.isClass() && !Flags.isAbstract(type.getFlags()) && !type.isAnonymous()
							&& !type.isLocal() && isJUnitTestClass(type)) {
						testClasses.add(type.getFullyQualifiedName('$'));
					}
				}
			}
		}
		return testClasses;
	}

	/**
	 * A JUnit 3 test class extends junit.framework.TestCase; a JUnit 4 one declares or inherits
	 * a @Test method.
	 */
	private static boolean isJUnitTestClass(IType type) throws JavaModelException {
		List<IType> classes = new ArrayList<IType>();
		classes.add(type);
		classes.addAll(Arrays.asList(type.newSupertypeHierarchy(null).getAllSuperclasses(type)));
		for (IType clazz : classes) {
			if (clazz.getFullyQualifiedName().equals("junit.framework.TestCase")) {
				return true;
			}
			for (IMethod method : clazz.getMethods()) {
				if (method.getAnnotation("Test").exists() || method.getAnnotation("org.junit.Test").exists()) {
					return true;
				}
			}
		}
		return false;
	}

	private static List<IPackageFragmentRoot> getSourceRoots(IJavaProject javaProject) throws JavaModelException {
		List<IPackageFragmentRoot> roots = new ArrayList<IPackageFragmentRoot>();
		for (IPackageFragmentRoot root : javaProject.getPackageFragmentRoots()) {
			if (root.getKind() == IPackageFragmentRoot.K_SOURCE) {
				roots.add(root);
			}
		}
		return roots;
	}

	private static List<ICompilationUnit> getCompilationUnits(IPackageFragmentRoot root) throws JavaModelException {
		List<ICompilationUnit> units = new ArrayList<ICompilationUnit>();
		for (IJavaElement element : root.getChildren()) {
			if (element instanceof IPackageFragment) {
				for (ICompilationUnit unit : ((IPackageFragment) element).getCompilationUnits()) {
					units.add(unit);
				}
			}
		}
		return units;
	}
}
