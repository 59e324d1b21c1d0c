/*
 * AST visitor that makes argument-order mutants. For each method invocation with two or more
 * arguments and a non-varargs binding, it finds every pair of parameter positions whose declared
 * types share a binary name. For each pair it rewrites the call with those two arguments swapped.
 * The resulting text edit's offset, length and inserted text become an AOC mutant added to the
 * shared pool. When coverage is used, uncovered invocations produce nothing but their children are
 * still visited.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.mutation.AOC;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.TextEdit;

public class AOCGenerator extends AbstractMutantGenerator{

	
	public AOCGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool){
		super(mutatedMethod, mutantPool);
	}
	
	public AOCGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool, Coverage coverage){
		super(mutatedMethod, mutantPool, coverage);
	}
	
	@Override
	public boolean visit(MethodInvocation node) {
		//coverage
		if(isCoverageUsed() && !isCovered(node))
			return true;
		
		// Only the size is used here; the list is rebuilt for each pair below.
		List<Object> argSwap = new ArrayList<Object>();

		for (Iterator it = node.arguments().iterator(); it.hasNext();) {
			argSwap.add(it.next());
		}
		
		IMethodBinding methodBinding = node.resolveMethodBinding();
		
		// Varargs calls are skipped because their arguments do not map one to one onto the
		// parameter types.
		if(argSwap.size()>1 && !methodBinding.isVarargs()){
			try {
				// Pairs come from the declared parameter types, not from the types of the argument
				// expressions.
				List<Duplicate> duplicateIndexes = findSameArgumentTypes(
													methodBinding.getParameterTypes());
				if(duplicateIndexes.size()>0){
					for(Duplicate indexesOfDuplicate : duplicateIndexes){
						// A fresh copy for each pair keeps swaps from piling up: on 1, 2, 3 the
						// pair (0,2) gives 3, 2, 1, not a swap applied to the earlier 2, 1, 3.
						argSwap = new ArrayList<Object>();
						for(Iterator it = node.arguments().iterator();it.hasNext();)
							argSwap.add(it.next());
						Collections.swap(argSwap, indexesOfDuplicate.getFirstIndex(), 
								indexesOfDuplicate.getSecondIndex());
						generateMutant(node, argSwap);
					}
				}
			} catch (Exception e) {
				// An exception is printed and visiting goes on; mutants already added for this
				// call stay in the pool.
				e.printStackTrace();
			}
			
			
			
		}
		
		// Whether child nodes are visited is left to the superclass.
		return super.visit(node);
	}
	
	@Override
	protected AbstractMutant newMutant(int startPos, int length,
			String mutatedContent) {
		return new AOC(mutatedMethod, startPos, length, mutatedContent, mutantPool);
	}
	
	
	private void generateMutant(MethodInvocation node, List replacement) 
			throws JavaModelException {
	
		// ast and unit are inherited from the superclass.
		ASTRewrite rewriter = ASTRewrite.create(ast);
		ListRewrite listRewrite = rewriter.getListRewrite(node, MethodInvocation.ARGUMENTS_PROPERTY);
		List<?> originals = listRewrite.getOriginalList();
		// Every original argument is removed and the list is re-inserted in the new order, so the
		// edit replaces the whole argument list.
		for(int i=0; i<originals.size(); i++)
			listRewrite.remove((ASTNode) originals.get(i), null);
		for(int i=0; i<replacement.size(); i++)
			listRewrite.insertLast((ASTNode) replacement.get(i), null);
		// The edits are computed against a copy of the current source; the unit itself is not
		// changed here.
		IDocument document = new Document(unit.getSource());
		TextEdit edits = listRewrite.getASTRewrite().rewriteAST(document, unit.getJavaProject()
				.getOptions(true));
		
		String mutatedContent = "";
		// Only inserted text is collected, so the mutant's content is the new argument text, such
		// as "2, 1, 3".
		for (int i=0; i<edits.getChildrenSize(); i++) {
			TextEdit edit = edits.getChildren()[i];
			if (edit instanceof InsertEdit) {
				mutatedContent += ((InsertEdit)edit).getText();
			}
		}
		// The root edit's range spans all its child edits, so this region covers the original
		// arguments being replaced.
		int startPos = edits.getOffset();
		int length = edits.getLength();
		
		mutantPool.addChild(this.newMutant(startPos, length, mutatedContent));
		

		
		
	}
	
	/**
	 * Compares every ordered pair of positions by binary name and keeps each unordered pair once,
	 * ordered by first index and then second. For String, String, String this yields (0,1), (0,2),
	 * (1,2).
	 */
	private List<Duplicate> findSameArgumentTypes(
			ITypeBinding[] typeArguments) {
		List<Duplicate> duplicates = new ArrayList<Duplicate>();
		List<ITypeBinding> arguments = Arrays.asList(typeArguments);
		for(int i=0;i<arguments.size();i++){
			ITypeBinding t1 = arguments.get(i);
			for(int j=0;j<arguments.size();j++){
				ITypeBinding t2 = arguments.get(j);
				if(t1.getBinaryName().equals(t2.getBinaryName())){
					Duplicate duplicate = new Duplicate(i,j);
					if( i!=j && 
						!duplicates.contains(duplicate) && 
						!duplicates.contains(new Duplicate(j,i))){
						duplicates.add(duplicate);
					}
				}
			}
		}
		return duplicates;
	}
	
	/**
	 * Pair of argument positions; equals compares them in order, so callers check both (i,j) and
	 * (j,i).
	 */
	private class Duplicate{
		private int i,j;
		
		public Duplicate(int i, int j){
			this.i = i;
			this.j = j;
		}
		public int getFirstIndex(){
			return i;
		}
		public int getSecondIndex(){
			return j;
		}
		
		@Override
		public boolean equals(Object obj) {
			Duplicate d = (Duplicate)obj;
			if(this.i==d.getFirstIndex() && this.j==d.getSecondIndex())
				return true;
			else return false;
		}
	}
}
