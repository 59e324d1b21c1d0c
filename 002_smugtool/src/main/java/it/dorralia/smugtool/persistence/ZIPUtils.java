/*
 * Wraps the zip4j library to extract a whole archive into a directory and to add a folder to an
 * archive, turning its ZipException into PersistenceException.
 */
package it.dorralia.smugtool.persistence;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZIPUtils {

    public static void unzipAll(String zipPath, String destPath) throws PersistenceException {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            zipFile.extractAll(destPath);
        } catch (ZipException e) {
            throw new PersistenceException(e);
        }
    }

    public static void zipAll(String zipPath, String origPath) throws PersistenceException {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            ZipParameters parameters = new ZipParameters();
            // Deflate at the normal level trades archive size against speed, and both settings
            // apply to every file added from the folder.
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            zipFile.addFolder(origPath, parameters);
        } catch (ZipException e) {
            throw new PersistenceException(e);
        }
    }
}
