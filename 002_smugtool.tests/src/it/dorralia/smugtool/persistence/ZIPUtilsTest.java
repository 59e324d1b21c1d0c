/*
 * Saves a mutant pool and one group into the project's folder under the plug-in location, then
 * zips that folder and deletes it. The zip is then unzipped into the plug-in location. The test
 * passes only if both files reload to objects whose toString matches the saved ones, which shows
 * the zip entries carry the project folder's name.
 */
package it.dorralia.smugtool.persistence;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.runtime.IPath;
import org.junit.Assert;
import org.junit.Test;

public class ZIPUtilsTest extends AbstractTest {

	public ZIPUtilsTest() {
		super("testMutantExecution");
	}

	/**
	 * Exports as ExportToZIPHandler does, then imports as ImportFromZIPHandler does.
	 */
	@Test
	public void testExportAndImport() throws Exception {
		CompositeMutant pool = generateMutantPool(Arrays.asList("AOP", "LCC"), "testMutantExecution.Class1#plus(int,int)",
				"testMutantExecution.Class1#conditionalAnd(boolean,boolean)");
		CompositeMutant group = new CompositeMutant(null);
		group.addChild(pool.getChildren().get(3));
		IPath homeJavaProject = Activator.getDefault().getPluginLocation().append(projectName);
		IPath poolPath = homeJavaProject.append(Constants.MUTANT_POOL_FILE_NAME);
		IPath groupPath = homeJavaProject.append(Constants.MUTANT_GROUPS_FILE_NAME).append("0.xml");
		IOUtils.createFolder(homeJavaProject, true);
		// The groups folder sits inside the project folder, so it is created after its parent.
		IOUtils.createFolder(groupPath.removeLastSegments(1), true);
		DAOXMLIComponent.save(poolPath.toOSString(), pool);
		DAOXMLIComponent.save(groupPath.toOSString(), group);

		// The base name lives in a fresh temporary folder, and .zip is added at both uses.
		String zipPath = Files.createTempDirectory("export") + File.separator + "mutants";
		ZIPUtils.zipAll(zipPath + ".zip", homeJavaProject.toOSString());
		IOUtils.deleteFolder(homeJavaProject);
		// The target is the parent of the deleted folder, so the files come back at poolPath and
		// groupPath only if their entries keep the project folder in their paths.
		ZIPUtils.unzipAll(zipPath + ".zip", Activator.getDefault().getPluginLocation().toOSString());

		Assert.assertEquals(pool.toString(), DAOXMLIComponent.load(poolPath.toOSString()).toString());
		Assert.assertEquals(group.toString(), DAOXMLIComponent.load(groupPath.toOSString()).toString());
	}
}
