/*
 * Recursively deletes and creates directories, accepting Eclipse IPath values by converting them
 * to File.
 */
package it.dorralia.smugtool.persistence;

import java.io.File;

import org.eclipse.core.runtime.IPath;

public class IOUtils {

    public static void deleteFolder(IPath path) {
        File file = path.toFile();
        deleteFolder(file);
    }

    public static void deleteFolder(File file) {
        //if the destination exists, delete it
        File[] filesInFolder = file.listFiles();
        if (filesInFolder != null) {
            for (File f : filesInFolder) {
                deleteFolder(f);
            }
        }
        file.delete();
    }

    public static void createFolder(IPath path, boolean delete) {
        File file = path.toFile();
        if (delete) {
            deleteFolder(file);
        }
        if (!file.exists()) {
            // mkdir creates only the last path segment and fails silently when a parent is
            // missing.
            file.mkdir();
        }
    }

}
