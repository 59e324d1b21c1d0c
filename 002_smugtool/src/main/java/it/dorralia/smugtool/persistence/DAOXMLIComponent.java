/*
 * Stores a mutant tree as XML and rebuilds it. save lets XMLPrinterVisitor walk the tree into a
 * JDOM document and pretty-prints it to the file. load parses the file and recursively turns
 * compositeMutant elements into CompositeMutant nodes and every other element into a leaf mutant,
 * passing each new node down as the parent of its children. The tag names and child element names
 * read here must match the ones the visitor writes.
 */
package it.dorralia.smugtool.persistence;

import it.dorralia.smugtool.entities.beans.ClassBean;
import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.AOC;
import it.dorralia.smugtool.entities.mutation.AOP;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IComponent;
import it.dorralia.smugtool.entities.mutation.IMutant;
import it.dorralia.smugtool.entities.mutation.LCC;
import it.dorralia.smugtool.entities.mutation.OMD;
import it.dorralia.smugtool.entities.mutation.ROC;
import it.dorralia.smugtool.entities.testing.TestCase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class DAOXMLIComponent {

    /**
     * The stream is closed by try-with-resources even when output fails, and an existing file at
     * fileName is overwritten.
     */
    public static void save(String fileName, IComponent mutant) throws PersistenceException {
        XMLPrinterVisitor visitor = new XMLPrinterVisitor();
        mutant.accept(visitor);
        Document document = visitor.getDocument();
        XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            xmlOutputter.output(document, out);
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

    public static IComponent load(String fileName) throws PersistenceException {
        //apro il file
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities or DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            Document document = builder.build(new File(fileName));
            //accedo all'elemento radice
            Element root = document.getRootElement();
            // The root decides the shape: a single saved mutant has its kind tag as the root, so
            // anything other than compositeMutant is read as one leaf with a null parent.
            String rootName = root.getName();
            if (rootName.equals("compositeMutant")) {
                return createCompositeMutant(root, null);
            } else {
                return createMutant(root, null);
            }
        } catch (JDOMException e) {
            throw new PersistenceException(e);
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * Children are added in document order, which is the order the visitor wrote them, so the
     * rebuilt tree keeps its sibling order.
     */
    private static CompositeMutant createCompositeMutant(Element elem, IComponent parent) {
        CompositeMutant compositeMutant = new CompositeMutant(parent);
        List<Element> childrenElems = elem.getChildren();
        for (Element childElem : childrenElems) {
            if (childElem.getName().equals("compositeMutant")) {
                compositeMutant.addChild(createCompositeMutant(childElem, compositeMutant));
            } else {
                compositeMutant.addChild(createMutant(childElem, compositeMutant));
            }
        }
        return compositeMutant;
    }

    private static AbstractMutant createMutant(Element elem, IComponent parent) {
        // valueOf needs the text to be an exact enum constant name. A missing status element gives
        // null, and valueOf then throws.
        IMutant.Status status = IMutant.Status.valueOf(elem.getChildText("status"));
        int startPos = Integer.parseInt(elem.getChildText("startPos"));
        int length = Integer.parseInt(elem.getChildText("length"));
        String replacement = elem.getChildText("replacement");
        Element killingTestsElem = elem.getChild("killingTests");
        Set<TestCase> killingTests = new HashSet<TestCase>();
        // Only test names are stored, so each killing test is rebuilt with outcome FAILURE and its
        // other fields as the TestCase constructor leaves them.
        for (Element killingTestElem : killingTestsElem.getChildren()) {
            TestCase killingTest = new TestCase(killingTestElem.getText());
            killingTest.setOutcome(TestCase.Outcome.FAILURE);
            killingTests.add(killingTest);
        }
        MethodBean mutatedMethod = createMutatedMethod(elem.getChild("mutatedMethod"));
        AbstractMutant mutant = null;
        // The element name picks the concrete class; the five tags are the ones XMLPrinterVisitor
        // writes from its visit methods.
        if (elem.getName().equals("aop")) {
            mutant = new AOP(mutatedMethod, startPos, length, replacement, parent);
        } else if (elem.getName().equals("lcc")) {
            mutant = new LCC(mutatedMethod, startPos, length, replacement, parent);
        } else if (elem.getName().equals("roc")) {
            mutant = new ROC(mutatedMethod, startPos, length, replacement, parent);
        } else if (elem.getName().equals("omd")) {
            mutant = new OMD(mutatedMethod, startPos, length, replacement, parent);
        } else if (elem.getName().equals("aoc")) {
            mutant = new AOC(mutatedMethod, startPos, length, replacement, parent);
        }
        mutant.setStatus(status);
        mutant.setKilligTests(killingTests);
        return mutant;
    }

    /**
     * Reads name, the ordered param texts and declaringClass. The id element the visitor writes is
     * not read here, and the fourth constructor argument is passed as null.
     */
    private static MethodBean createMutatedMethod(Element elem) {
        String name = elem.getChildText("name");
        Element paramsElem = elem.getChild("params");
        List<String> paramTypes = new ArrayList<String>();
        List<Element> paramElems = paramsElem.getChildren();
        for (Element paramElem : paramElems) {
            paramTypes.add(paramElem.getText());
        }
        ClassBean declaringClass = createDeclaringClass(elem.getChild("declaringClass"));
        return new MethodBean(name, paramTypes, declaringClass, null);
    }

    private static ClassBean createDeclaringClass(Element elem) {
        String id = elem.getChildText("id");
        String _package = elem.getChildText("package");
        String name = elem.getChildText("name");
        // The constructor takes name before package, while the XML lists package before name.
        return new ClassBean(id, name, _package);
    }

}
