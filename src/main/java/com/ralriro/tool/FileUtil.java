/*
 * File-system helpers on java.io: creating files along with missing parent directories, opening
 * writers and readers, reading a whole file into a string, listing and filtering directory
 * entries, deleting recursively and summing sizes. createFile is the shared step behind the
 * path-string writer and reader methods, so opening a name that does not exist first creates an
 * empty file and its directories. getFileContent and replaceFileContent catch IOException
 * themselves, printing it and returning partial text or false. The opening methods let it
 * propagate.
 */
package com.ralriro.tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：文件操作工具类
 * 
 */
public class FileUtil {

    /**
     * 根据文件路径创建文件
     * 
     * @param filename
     * @throws IOException
     */
    public static File createFile(String filename) throws IOException {
        File file = new File(filename);
        // The parent is resolved and created first so that createNewFile does not fail on a
        // missing directory.
        File parent = getParentFile(file);
        createDir(parent);
        // An existing file is left untouched, so its content survives this call.
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 功能描述：不存在对象指定的目录.可创建多级目录
     * 
     * @param dirFile
     */
    public static void createDir(File dirFile) {
        // mkdirs creates every missing level, e.g. a/b/c when only a exists.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * 功能描述：不存在对象指定的目录.可创建多级目录
     * 
     * @param dirFileStr
     */
    public static void createDir(String dirFileStr) {
        File dirFile = new File(dirFileStr);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
    }

    /**
     * A relative name with no directory part has no parent, so the path is rebuilt under user.dir.
     * For example, "log.txt" with user.dir "/app" gives "/app/log.txt", whose parent is "/app".
     */
    private static File getParentFile(File file) {
        File parent = file.getParentFile();
        if (parent == null) {
            File file1 = new File(System.getProperty("user.dir") + "/" + file.getPath());
            parent = file1.getParentFile();
        }
        return parent;
    }

    /**
     * 功能描述：判断指定路径是否为文件
     * 
     * @param filePath
     */
    public static boolean isExistFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isFile();
    }

    /**
     * 功能描述：打印向文件进行打印的对象。 输出写入文件的文本
     * 
     * @param file
     * @param append
     *            true 在原文件上进行 追加
     * @throws IOException
     */
    public static PrintWriter getPrintWriter(File file, boolean append) throws IOException {
        // append false truncates an existing file; true writes after its current end. The caller
        // owns the returned writer and must close it.
        FileWriter fileWriter = new FileWriter(file, append);
        return new PrintWriter(fileWriter);
    }

    /**
     * 每次创建新的文件输出流
     * 
     * @param fileName
     * @throws IOException
     */
    public static PrintWriter getPrintWriter(String fileName) throws IOException {
        // This overload always appends, creating the file first if it is absent.
        return getPrintWriter(createFile(fileName), true);
    }

    /**
     * @param fileName
     * @param append
     *            true 在原文件上进行 追加
     * @throws IOException
     */
    public static PrintWriter getPrintWriter(String fileName, boolean append) throws IOException {
        File file = createFile(fileName);
        return getPrintWriter(file, append);
    }

    /**
     * 获得指定文件的字符流，文件不存在时先创建
     * 
     * @param pathname
     * @throws IOException
     */
    public static BufferedReader getBufferedReader(String pathname) throws IOException {
        // Because of createFile, reading a missing path yields a reader over a new empty file
        // instead of a FileNotFoundException.
        File file = createFile(pathname);
        return getBufferedReader(file);
    }

    /**
     * 得到指定文件的字符流
     * 
     * @param file
     * @throws FileNotFoundException
     */
    public static BufferedReader getBufferedReader(File file) throws FileNotFoundException {
        FileReader fr = new FileReader(file);
        return new BufferedReader(fr);
    }

    /**
     * 功能描述：当前系统为window系统
     * 
     */
    public static boolean systemIsWindows() {
        // The lowercased os.name is searched for "window", so "Windows 10" gives true.
        return System.getProperty("os.name").toLowerCase().indexOf("window") > -1;
    }

    /**
     * 功能描述：将指定目录下的所有文件读出来，不是目录时返回null
     * 
     * @param dir
     */
    public static File[] getFilesByDir(String dir) {
        File file = new File(dir);
        // A missing path or a plain file gives null; for a directory, listFiles can itself return
        // null on an I/O error.
        return file.isDirectory() ? file.listFiles() : null;
    }

    /**
     * 功能描述：读取文件文本内容
     * 
     * @param file
     */
    public static String getFileContent(File file) {
        // The result is null for a missing file but "" for an empty one. Each line gets CRLF
        // appended, so "a\nb" becomes "a\r\nb\r\n". If reading fails midway, the lines read so far
        // are returned.
        String result = "";
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedReader br = getBufferedReader(file);

            String line;
            while ((line = br.readLine()) != null) {
                result += line + "\r\n";
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 功能描述：＊读取某个文件夹下的所有符合条件的文件
     * 
     * @param filepath
     * @param suffix
     */
    public static String[] readFileWithSuffix(String filepath, String suffix) {
        File file = new File(filepath);
        String filelist[] = null;
        // For a path that is not a directory, the null from the initialization is returned.
        if (file.isDirectory()) {
            filelist = file.list();
            List<String> newFileList = new ArrayList<String>();
            // 遍历，获取指定类型的文件
            for (int i = filelist.length - 1; i >= 0; i--) {
                String each = filelist[i];
                // A match means the suffix occurs anywhere in the name, not only at its end:
                // ".txt" matches "a.txt.bak".
                if (each.lastIndexOf(suffix) != -1) {
                    newFileList.add(each);
                }
            }
            int size = newFileList.size();
            filelist = newFileList.toArray(new String[size]);
        }
        return filelist;
    }

    /**
     * 功能描述：*删除指定路径文件
     * 
     * @param delpath
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static boolean deleteFile(String delpath) throws FileNotFoundException, IOException {
        File file = new File(delpath);
        // A plain file or missing path is deleted directly. A directory is emptied first, since
        // File.delete removes only empty directories.
        if (!file.isDirectory()) {
            file.delete();
        } else if (file.isDirectory()) {
            String[] filelist = file.list();
            for (int i = 0; i < filelist.length; i++) {
                File delfile = new File(delpath + "/" + filelist[i]);
                // Entries whose names end in ".svn" are kept, so a directory holding one still has
                // content and stays in place after the final delete.
                if (!delfile.getName().endsWith(".svn")) {
                    if (!delfile.isDirectory()) {
                        delfile.delete();
                    } else if (delfile.isDirectory()) {
                        deleteFile(delpath + "/" + filelist[i]);
                    }
                }
            }
            file.delete();
        }
        // Returns true whatever the individual delete calls reported.
        return true;
    }

    /**
     * 功能描述：向指定的文件中写入String内容
     * 
     * @param fileContent
     * @param filePath
     */
    public static boolean replaceFileContent(String filePath, String fileContent) {
        // Overwrites the file (append is false), creating it and its parents if needed; returns
        // false when the file could not be opened for writing.
        try {
            PrintWriter pw = getPrintWriter(filePath, false);
            pw.write(fileContent);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            System.out.println(StringUtil.exceptionToString(e));
            return false;
        }
        return true;
    }
    
    

    /**
     * 删除目录及其中全部文件
     */
    public static void deleteDir(File dir) {
        // Unlike deleteFile, no names are skipped. listFiles gives null for a plain file, so
        // passing a file just deletes it.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDir(f);
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
    }

    /**
     * 目录中文件的总字节数, 加上起始值 size
     */
    public static long getFolderSize(long size, File file) {
        // The recursion ends at a plain file, whose length is added; directories add nothing of
        // their own. For example, a start of 0 and a directory holding files of 10 and 20 bytes
        // gives 30, and an empty directory returns size unchanged.
        File[] files = file.listFiles();
        if (files == null) {
            return size + file.length();
        }
        for (File f : files) {
            size = getFolderSize(size, f);
        }
        return size;
    }
}
