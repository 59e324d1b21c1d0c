/*
 * Round-trips a generated mutant pool through DAOXMLIComponent. The generator builds a
 * CompositeMutant from the inherited methods and five operator names, save writes it as XML to the
 * temporary directory, and load reads it back.
 */
package it.dorralia.smugtool.persistence;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IComponent;
import it.dorralia.smugtool.entities.mutation.generators.CompositeMutantGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class DAOXMLIComponentTest extends AbstractTest {

    public DAOXMLIComponentTest() {
        super("testMutantGenerator");
    }

    private static final String tmpfileName = System.getProperty("java.io.tmpdir") + File.separator + "mutantPool.xml";

    @Test
    public void testLoadAndSave() throws Exception {
        List<String> operators = new ArrayList<String>();
        operators.add("AOC");
        operators.add("AOP");
        operators.add("LCC");
        operators.add("OMD");
        operators.add("ROC");
        CompositeMutantGenerator compositeMutantGenerator = new CompositeMutantGenerator(methods, operators);
        compositeMutantGenerator.generate();
        CompositeMutant originalMutantPool = compositeMutantGenerator.getMutantPool();

        DAOXMLIComponent.save(tmpfileName, originalMutantPool);

        IComponent loadedMutantPool = DAOXMLIComponent.load(tmpfileName);
        System.out.println(loadedMutantPool.toString());
        // Equality is judged by toString output, so the check covers only what toString prints;
        // fields it leaves out could differ without failing the test.
        Assert.assertEquals(originalMutantPool.toString(), loadedMutantPool.toString());
    }

}
