/*
 * Parses a coverage XML file into a Coverage object. Each root child named file becomes a
 * CoveredFile built from its name and package attributes, and each line child adds the integer in
 * its num attribute as a covered line. Elements with other names are skipped at both levels.
 */
package it.dorralia.smugtool.persistence;

import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.coverage.CoveredFile;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class DAOXMLCoverage {

    public static Coverage load(String fileName) throws PersistenceException {
        Coverage coverage = new Coverage();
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
            List<Element> fileElems = root.getChildren();
            for (Element fileElem : fileElems) {
                if (fileElem.getName().equals("file")) {
                    String name = fileElem.getAttributeValue("name");
                    String pkg = fileElem.getAttributeValue("package");
                    CoveredFile coveredFile = new CoveredFile(name, pkg);
                    List<Element> lineElems = fileElem.getChildren();
                    for (Element lineElem : lineElems) {
                        if (lineElem.getName().equals("line")) {
                            // A missing or non-numeric num makes parseInt throw
                            // NumberFormatException, which is unchecked and is not wrapped in
                            // PersistenceException.
                            coveredFile.addCoveredLine(Integer.parseInt(lineElem.getAttributeValue("num")));
                        }
                    }
                    coverage.addCoveredFile(coveredFile);
                }
            }
            return coverage;
        } catch (JDOMException e) {
            throw new PersistenceException(e);
        } catch (IOException e) {
            throw new PersistenceException(e);
        }
    }

}
