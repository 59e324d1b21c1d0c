/*
 * Test that loads a saved mutant pool, shuffles its mutants and writes them out as a fixed number
 * of sub-pool files next to the original. Each slice of the shuffled list is wrapped in a new
 * composite and saved under the pool path with an index suffix.
 */
package it.dorralia.smugtool.utils;

import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IComponent;
import it.dorralia.smugtool.persistence.DAOXMLIComponent;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class Utils {

    @Test
    public void shufflesAndSplitsMutantPool() throws Exception {

        String pathToMutantPool = "D:\\workfolder\\ReTeSTool\\workspaces\\tmp-runtime-workspace-1\\.metadata\\.plugins\\it.dorralia.smugtool\\camel-core-2.9.2\\mutant_pool.xml";
        System.out.println("Path to Mutant Pool: " + pathToMutantPool);
        int noSubMutantPools = 3;
        System.out.println("No. Sub. Mutant Pools " + noSubMutantPools);

        IComponent mutantPool = DAOXMLIComponent.load(pathToMutantPool);
        List<IComponent> mutants = mutantPool.getChildren();
        Collections.shuffle(mutants);
        int size = mutants.size();
        System.out.println("Mutant Pool Size: " + size);

        // Integer division: 100 mutants over 3 pools gives 33 each, so pools 0 and 1 take indexes
        // 0–32 and 33–65, and the last pool takes 66–99 (34 mutants), absorbing the remainder.
        int subMutantPoolSize = size / noSubMutantPools;

        for (int i = 0; i < noSubMutantPools; i++) {
            List<IComponent> subMutants = null;
            if (i != noSubMutantPools - 1) {
                subMutants = mutants.subList(i * subMutantPoolSize, i * subMutantPoolSize + subMutantPoolSize);
            } else {
                // last sub mutant pool gets some additional mutants
                subMutants = mutants.subList(i * subMutantPoolSize, size);
            }
            System.out.println("SubMutantPool_" + i + " Size: " + subMutants.size());
            CompositeMutant compositeMutant = new CompositeMutant(null);
            compositeMutant.addChildren(subMutants);
            // The output name strips ".xml" from the pool path and appends "_" plus the index and
            // ".xml", for example mutant_pool_2.xml for the last pool.
            DAOXMLIComponent.save(pathToMutantPool.replace(".xml", "") + "_" + i + ".xml", compositeMutant);
        }
    }

}
