/*
 * Checks that getDepth counts ancestors through the parent links given to the constructor: a root
 * built with null has depth 0, and each further link adds one, up to 3.
 */
package it.dorralia.smugtool.entities.mutation;

import org.junit.Assert;
import org.junit.Test;

public class CompositeMutantTest {

	@Test
	public void testDepth() {
		
		IComponent root = new CompositeMutant(null);
		Assert.assertEquals(0, root.getDepth());
		
		IComponent child1 = new CompositeMutant(root);
		Assert.assertEquals(1, child1.getDepth());
		
		IComponent child2 = new CompositeMutant(child1);
		Assert.assertEquals(2, child2.getDepth());
		
		IComponent child3 = new CompositeMutant(child2);
		Assert.assertEquals(3, child3.getDepth());
		
	}
	
}
