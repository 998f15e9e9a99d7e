package com.galvetec.xapie.localfilestorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.galvetec.xapie.core.LuaExportStatic;
import com.galvetec.xapie.core.LuaLibrary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

/**
 * Library for saving and loading information to local storage.
 * 
 */
@SuppressLint("NewApi")
public class XALocalFileStorageLib extends LuaLibrary
{
    /**
     * Tag for log messages from this library.
     */
    private final String TAG = this.getClass().getSimpleName();


    public XALocalFileStorageLib(Context context)
    {
        super(context);
    }


    @Override
    protected String getLibraryName()
    {
        // Name this library reports to LuaLibrary.
        return "XAPIE.LocalFileStorage";
    }


    /**
     * This function accepts a filename and a userdata object whose Java
     * object is serialized to the file.
     * 
     * @param luaFilename The name of the output file
     * @param luaObject The object to write to the file
     */
    @LuaExportStatic
    public void saveFile(LuaString luaFilename, LuaUserdata luaObject)
    {
        try
        {
            // The Lua filename is taken inside the external storage root: "save.dat" and
            // "/save.dat" both give root + "/save.dat". A name leading out of the root is refused.
            File folder = Environment.getExternalStorageDirectory();
            File file = new File(folder, luaFilename.tojstring());
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
            {
                throw new IOException("Not inside " + folder + ": " + luaFilename);
            }
            FileOutputStream saveFile = new FileOutputStream(file);

            ObjectOutputStream save = new ObjectOutputStream(saveFile);

            // The userdata's Java object must be Serializable. NotSerializableException is an
            // IOException, so it is caught and only printed.
            save.writeObject(luaObject.touserdata());
            // Closing the object stream also closes the file stream under it.
            save.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    @LuaExportStatic
    public LuaString loadFileAsString(LuaString luaPath)
    {

        String path = luaPath.tojstring();

        // This stays null only when opening the file throws. A read error after opening returns
        // whatever lines were already read.
        StringBuffer stringBuffer = null;

        try
        {
            File file = new File(path);
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            stringBuffer = new StringBuffer();
            // readLine strips line terminators and each line gets "\n" back. So "a\r\nb" becomes
            // "a\nb\n", and the result always ends with a newline unless the file is empty.
            while ((line = bufferedReader.readLine()) != null)
            {
                stringBuffer.append(line);
                stringBuffer.append("\n");
            }
            // Closing the FileReader releases the file that the BufferedReader wraps.
            fileReader.close();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // The file could not be opened
        if (stringBuffer == null)
        {
            // A missing file and an empty file both produce "". Callers cannot tell the two apart.
            return LuaString.valueOf("");
        }

        return LuaString.valueOf(stringBuffer.toString());

    }


    /**
     * Make sure the path is properly combined
     * 
     * @param path
     * @param filename
     */
    private String combinePath(String path, String filename)
    {
        String returnValue = "";
        // The path must be non-empty, because substring(length - 1) throws on "". A slash is added
        // only when missing: ("docs", "a.txt") and ("docs/", "a.txt") both give "docs/a.txt".
        if (path.substring(path.length() - 1).equalsIgnoreCase("/") == true)
        {
            returnValue = path + filename;
        }
        else
        {
            returnValue = path + "/" + filename;
        }
        return returnValue;
    }


    /**
     * This function deletes a given File or empty Folder
     * 
     * @param luaPath
     */
    @LuaExportStatic
    public LuaBoolean deleteFile(LuaString luaPath)
    {
        File file = new File(luaPath.tojstring());
        // delete returns false, without throwing, for a missing file or a non-empty directory.
        return LuaBoolean.valueOf(file.delete());
    }


    /**
     * This method will combine two paths into one and ensure that the
     * combination is correct. It should be used in conjunction with other path
     * placing methods.
     * 
     * @param luaPath1
     * @param luaPath2
     * @return A path string
     */
    @LuaExportStatic
    public LuaString combinePaths(LuaString luaPath1, LuaString luaPath2)
    {
        String returnValue = "";
        // Same rule as combinePath: an empty first path throws. A leading slash on the second path
        // is kept, so ("a/", "/b") gives "a//b".
        if (luaPath1.tojstring().substring(luaPath1.tojstring().length() - 1).equalsIgnoreCase("/") == true)
        {
            returnValue = luaPath1.tojstring() + luaPath2.tojstring();
        }
        else
        {
            returnValue = luaPath1.tojstring() + "/"
                    + luaPath2.tojstring();
        }
        return LuaString.valueOf(returnValue);
    }


    /**
     * This function creates a directory at the specified path, relative to the
     * public documents folder (or the external storage root on older
     * versions).
     * 
     * @param luaPath
     * @return true if created, false if not created
     */
    @LuaExportStatic
    public LuaBoolean createDirectory(LuaString luaPath)
    {

        boolean success = false;

        File theDir;

        // DIRECTORY_DOCUMENTS exists only from API 19. Older versions fall back to the storage
        // root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            theDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                    luaPath.tojstring());
        }
        else
        {
            theDir = new File(Environment.getExternalStorageDirectory(),
                    luaPath.tojstring());
        }

        // An existing directory leaves success false. So false means "not created now", not "does
        // not exist". mkdirs also creates missing parent directories.
        if (!theDir.exists())
        {
            try
            {
                success = theDir.mkdirs();
            }
            catch (SecurityException se)
            {
                se.printStackTrace();
                return LuaBoolean.FALSE;
            }
        }

        return LuaBoolean.valueOf(success);
    }


    /**
     * Delete a directory and the files directly inside it.
     * 
     * @param luaPath The path of the directory, relative to the public
     *            documents folder (or the external storage root on older
     *            versions)
     * @return true is deleted false if not
     */
    @LuaExportStatic
    public LuaBoolean deleteDirectory(LuaString luaPath)
    {
        String path = luaPath.tojstring();
        boolean deleted = false;

        // new File(base, "") resolves to the base folder itself. This check keeps an empty path
        // from emptying that folder.
        if (path.equalsIgnoreCase("") == false)
        {

            File dir;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                        luaPath.tojstring());
            }
            else
            {
                dir = new File(Environment.getExternalStorageDirectory(),
                        luaPath.tojstring());
            }
            if (dir.isDirectory())
            {
                String[] children = dir.list();
                // Only direct children are deleted. A child directory that still has content
                // survives, and then dir.delete() below returns false.
                for (int i = 0; i < children.length; i++)
                {
                    new File(dir, children[i]).delete();
                }
                // This succeeds only if every child was removed above.
                deleted = dir.delete();
            }
        }

        return LuaBoolean.valueOf(deleted);

    }


    /**
     * This function returns the names of the entries in the public documents
     * folder (or the external storage root on older versions). The given path
     * is not used.
     * 
     * @param luaPath
     * @return a lua list with the filenames
     */
    @LuaExportStatic
    public LuaTable listContentsOfDirectory(LuaString luaPath)
    {
        String path;

        // luaPath is never read here. The base folder is always listed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        }
        else
        {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        Log.d("Files", "Path: " + path);
        File dir = new File(path);
        File files[] = dir.listFiles();

        LuaTable fileList = new LuaTable();
        // listFiles gives null when the folder is missing or unreadable; the list is then empty.
        for (int i = 0; files != null && i < files.length; i++)
        {
            // Names land at 1..n in listFiles order, which is not sorted.
            fileList.set(i + 1, LuaValue.valueOf(files[i].getName()));
        }

        return fileList;

    }


    /**
     * Not supported; always throws an UnsupportedOperationException.
     * 
     * @param luaExternalPath
     */
    @LuaExportStatic
    public LuaString copyExternalFile(LuaString luaExternalPath)
    {
        throw new UnsupportedOperationException();
    }

}
