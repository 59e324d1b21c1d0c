/*
 * Builds a JDOM document from a mutant tree by double dispatch: accept on a component calls the
 * matching visit method, which creates an element for it. A stack holds the compositeMutant
 * elements still open, so each new element is attached to the element of its nearest enclosing
 * composite, while a component with no parent becomes the document root. Call getDocument after
 * accept on the top node has returned.
 */
package it.dorralia.smugtool.persistence;

import it.dorralia.smugtool.entities.beans.ClassBean;
import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.AOC;
import it.dorralia.smugtool.entities.mutation.AOP;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IComponent;
import it.dorralia.smugtool.entities.mutation.IComponetVisitor;
import it.dorralia.smugtool.entities.mutation.LCC;
import it.dorralia.smugtool.entities.mutation.OMD;
import it.dorralia.smugtool.entities.mutation.ROC;
import it.dorralia.smugtool.entities.testing.TestCase;

import java.util.List;
import java.util.Stack;

import org.jdom2.Document;
import org.jdom2.Element;

public class XMLPrinterVisitor implements IComponetVisitor {

    private Document document;

    /**
     * Holds the compositeMutant elements whose children are being visited. It is empty outside
     * visitCompositeMutant, so visiting must begin at a node whose getParent is null, or peek
     * throws EmptyStackException.
     */
    private Stack<Element> stack = new Stack<Element>();

    public XMLPrinterVisitor() {
        document = new Document();
    }

    @Override
    public void visitCompositeMutant(CompositeMutant compositeMutant) {
        Element elem = new Element("compositeMutant");
        if (compositeMutant.getParent() == null) {
            this.document.setRootElement(elem);
        } else {
            // The parent composite pushed its element before visiting its children, so the top of
            // the stack is the element of this node's parent.
            stack.peek().addContent(elem);
        }
        // Pushed before the children and popped after them, so the next sibling attaches to this
        // composite's parent again. For a root composite holding a composite that holds an AOP,
        // the stack has two elements while the aop element is added to the inner one.
        stack.push(elem);
        List<IComponent> children = compositeMutant.getChildren();
        for (IComponent child : children) {
            child.accept(this);
        }
        stack.pop();
    }

    @Override
    public void visitAOP(AOP aop) {
        createMutantElem(aop, "aop");
    }

    @Override
    public void visitLCC(LCC lcc) {
        createMutantElem(lcc, "lcc");
    }

    @Override
    public void visitROC(ROC roc) {
        createMutantElem(roc, "roc");
    }

    @Override
    public void visitOMD(OMD omd) {
        createMutantElem(omd, "omd");
    }

    @Override
    public void visitAOC(AOC aoc) {
        createMutantElem(aoc, "aoc");
    }

    /**
     * Leaf mutants are never pushed, since they have no children. Child elements are written in
     * the order status, startPos, length, replacement, killingTests, mutatedMethod, and the loader
     * reads them by name, not by position.
     */
    private void createMutantElem(AbstractMutant mutant, String kind) {
        Element mutantElem = new Element(kind);
        if (mutant.getParent() == null) {
            this.document.setRootElement(mutantElem);
        } else {
            stack.peek().addContent(mutantElem);
        }
        //status
        Element elemStatus = new Element("status");
        elemStatus.setText(mutant.getStatus().toString());
        mutantElem.addContent(elemStatus);
        //startPos
        Element startPosElem = new Element("startPos");
        startPosElem.setText(String.valueOf(mutant.getStartPos()));
        mutantElem.addContent(startPosElem);
        //length
        Element lengthElem = new Element("length");
        lengthElem.setText(String.valueOf(mutant.getLength()));
        mutantElem.addContent(lengthElem);
        //replacement
        Element replacementElem = new Element("replacement");
        replacementElem.setText(mutant.getReplacement());
        mutantElem.addContent(replacementElem);
        //killingTests
        Element killingTestsElem = new Element("killingTests");
        // Only test names are written; outcomes and run times are not kept, so the loader cannot
        // restore them.
        for (TestCase killingTest : mutant.getKillingTests()) {
            Element killingTestElem = new Element("killingTest");
            killingTestElem.setText(killingTest.getName());
            killingTestsElem.addContent(killingTestElem);
        }
        mutantElem.addContent(killingTestsElem);
        //mutatedMethod; 
        MethodBean mutatedMethod = mutant.getMutatedMethod();
        Element mutatedMethodElem = createMutatedMethodElem(mutatedMethod);
        mutantElem.addContent(mutatedMethodElem);
    }

    /**
     * The id element is written but not read back by DAOXMLIComponent. The param elements keep the
     * order getParamTypes returns, which the loader relies on when it rebuilds the parameter list.
     */
    private Element createMutatedMethodElem(MethodBean mutatedMethod) {
        Element mutatedMethodElem = new Element("mutatedMethod");
        //id
        Element idElem = new Element("id");
        idElem.setText(mutatedMethod.getId());
        mutatedMethodElem.addContent(idElem);
        //name
        Element nameElem = new Element("name");
        nameElem.setText(mutatedMethod.getName());
        mutatedMethodElem.addContent(nameElem);
        //params
        Element paramsElem = new Element("params");
        mutatedMethodElem.addContent(paramsElem);
        for (String param : mutatedMethod.getParamTypes()) {
            Element paramElem = new Element("param");
            paramElem.setText(param);
            paramsElem.addContent(paramElem);
        }
        //declaringClass
        Element declaringClasseElem = createDeclaringClassElem(mutatedMethod.getDeclaringClass());
        mutatedMethodElem.addContent(declaringClasseElem);
        return mutatedMethodElem;
    }

    private Element createDeclaringClassElem(ClassBean declaringClass) {
        Element classElem = new Element("declaringClass");
        //id
        Element idElem = new Element("id");
        idElem.setText(declaringClass.getId());
        classElem.addContent(idElem);
        //package
        Element packageElem = new Element("package");
        packageElem.setText(declaringClass.getPackage());
        classElem.addContent(packageElem);
        //name
        Element nameElem = new Element("name");
        nameElem.setText(declaringClass.getName());
        classElem.addContent(nameElem);

        return classElem;
    }

    public Document getDocument() {
        return document;
    }
}
