/*
 * Extracts zip archives to disk in two ways, each returning true on success and false on any
 * exception. extract streams an archive file through ZipInputStream into a destination folder.
 * unZip opens a downloaded archive from a folder derived from the DownloadedFile, sends .so
 * entries to GameInstaller.LIBS_PATH and registers them, writes the other entries under that
 * folder, then deletes the archive. Both call isInside to skip entries whose resolved path would
 * leave their target folder.
 */
package com.solsatra.android.GAND.GloftKRHP.GLUtils;

import com.solsatra.android.GAND.GloftKRHP.installer.GameInstaller;
import com.solsatra.android.GAND.GloftKRHP.installer.utils.DownloadedFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFile
{
    /**
     * Reads entries in archive order, copying file entries in 1 KB chunks; directory entries only
     * create folders. On the first failure it returns false and leaves the files already written
     * in place.
     */
    public static boolean extract(String source, String dest)
    {
        ZipInputStream zin = null;
        FileOutputStream fos = null;
        try
        {
            byte[] buffer = new byte[1024];
            
            zin = new ZipInputStream(new
                    FileInputStream(source));
            ZipEntry zipEntry = zin.getNextEntry(); 
            while (zipEntry != null) { 
                String entryName = zipEntry.getName();
                File dir = new File(dest + "/" + entryName);
                // For a file entry the folder to create is its parent, so an entry "a/b.txt" makes
                // dest/a.
                if (!zipEntry.isDirectory()) dir = dir.getParentFile();
                
                String outPath = dest + "/" + entryName;
                // An entry that resolves outside dest, such as "../x", is skipped, and the rest of
                // the archive still extracts.
                if (!isInside(dest, outPath)) {
                    zin.closeEntry();
                    zipEntry = zin.getNextEntry();
                    continue;
                }
                
                dir.mkdirs();
                if (zipEntry.isDirectory()) {
                    zin.closeEntry();
                    zipEntry = zin.getNextEntry();
                    continue;
                }
                fos = new FileOutputStream(outPath);
                int size = 0;
                // ZipInputStream.read returns -1 at the end of the current entry, not at the end
                // of the whole archive.
                while ((size = zin.read(buffer, 0, buffer.length)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            
                fos.close(); 
                zin.closeEntry();
                zipEntry = zin.getNextEntry();   
            }
            zin.close();
            return true;
        }
        catch( Exception e )
        {
            return false;
        }
        finally
        {
            // Closes whatever an exception left open; errors from close are ignored.
            try { if (fos != null) fos.close(); if (zin != null) zin.close(); } catch (IOException e) {}
        }
    }
    
    public static boolean unZip(DownloadedFile df, String externDir)
    {
        String filePath = df.getArchiveName();
        // Turns the folder into a path with forward slashes: a folder written .\data\x becomes
        // data/x, so root is externDir/data/x/, ending in the slash that entry names are appended
        // to.
        String root = externDir + "/" + df.getFolder().replace(".\\\\", "").replace(".\\", "").replace("\\", "/") + "/";
        boolean bUnzipped = false;
        
        java.util.zip.ZipFile zipFile = null;
        try { 
            zipFile = new java.util.zip.ZipFile(root + filePath); 
            for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements();) { 
                ZipEntry entry = (ZipEntry)entries.nextElement(); 
                String destinationPath;
                
                // Unzip .so files in application libs dir
                if(entry.getName().endsWith(".so"))
                {
                    // Native libraries go to the shared libs folder under their full entry name
                    // and are registered only after they pass the containment check.
                    destinationPath = GameInstaller.LIBS_PATH + entry.getName();
                    if (!isInside(GameInstaller.LIBS_PATH, destinationPath))
                        continue;
                    GameInstaller.addNativeLib( entry.getName() );
                }
                else
                {
                    destinationPath = root + entry.getName(); 
                    if (!isInside(root, destinationPath))
                        continue;
                }
                
                File destinationFilePath = new File(destinationPath);
                if (entry.isDirectory()) {
                    destinationFilePath.mkdirs();
                    continue;
                }
                // Creates the parent folder, then replaces any existing file with a new empty one
                // before the bytes are written.
                new File(destinationFilePath.getParent()).mkdirs(); 
                if (destinationFilePath.exists()) {
                    destinationFilePath.delete();
                }
                destinationFilePath.createNewFile();
                
                if(destinationPath.endsWith(".so"))
                    GameInstaller.makeLibExecutable(destinationPath);
                
                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry)); 
                int b; 
                byte buffer[] = new byte[1024*16]; 
                
                FileOutputStream fos = new FileOutputStream(destinationPath); 
                BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length); 
                try {
                while ((b = bis.read(buffer, 0, buffer.length)) != -1) { 
                    bos.write(buffer, 0, b); 
                } 
                
                bos.flush(); 
                } finally {
                bos.close(); 
                 
                fos.close();
                }
                 
                bis.close(); 
            } 
            // The archive is deleted only after every entry has been processed; an exception skips
            // this step and leaves bUnzipped false.
            new File(root + filePath).delete();
        bUnzipped = true;
        } 
        catch (IOException ioe) {
        } 
        catch (Exception e)
        {
        }
        finally
        {
            try { if (zipFile != null) zipFile.close(); } catch (IOException e) {}
        }
        
        return bUnzipped;
    }
    
    /**
     * Compares canonical paths, so ".." segments are resolved first. The trailing separator stops
     * a sibling such as /data/gx from matching the base /data/g. Example: base /data/g with path
     * /data/g/../h/a resolves to /data/h/a, which is outside the base, so the result is false.
     */
    private static boolean isInside(String base, String path) throws IOException
    {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }
}
