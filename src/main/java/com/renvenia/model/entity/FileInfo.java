package com.renvenia.model.entity;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FileInfo implements Serializable {
    public String filename;
    public String filepath;
    public String filetype;

    public JSONObject buildJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("filename", filename);
            json.put("filepath", trim(filepath));
            json.put("filetype", filetype);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public String buildJSONString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public File getFile() {
        return new File(filepath, filename);
    }

    public String getOssBucket() {
        Uri uri = Uri.parse(filepath);
        // local paths have no scheme
        if (!"oss".equals(uri.getScheme())) {
            return null;
        }
        return uri.getHost();
    }

    public String getPathFilename() {
        if (!filepath.endsWith("/"))
            return trim(filepath) + "/" + filename;
        else
            return trim(filepath) + filename;
    }

    public Boolean isExist() {
        return getFile().exists();
    }

    public boolean isOssFile() {
        return filepath.startsWith("oss://");
    }

    /**
     * filename and filepath are required and filetype is optional, keeping its old value when
     * absent. A missing filepath returns false after filename was already replaced, and a
     * JSONException is printed while true is still returned.
     */
    public Boolean parseJSONObject(JSONObject obj) {
        try {
            if (obj.has("filename")) {
                filename = obj.getString("filename");
                if (obj.has("filepath")) {
                    filepath = obj.getString("filepath");
                    if (obj.has("filetype")) {
                        filetype = obj.getString("filetype");
                    }

                } else
                    return false;
            } else
                return false;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns the text after the last slash: a/b.png gives b.png, a name with no slash comes back
     * unchanged, and null, empty or a trailing slash give an empty string.
     */
    public static String getFileName(String pathfilename) {
        do {
            if (pathfilename == null)
                break;

            if (pathfilename.length() <= 0)
                break;

            int index = pathfilename.lastIndexOf('/');
            if (index < 0)
                return pathfilename;

            if (index >= pathfilename.length() - 1)
                break;

            String name = pathfilename.substring(pathfilename.lastIndexOf('/') + 1);
            return name;
        } while (false);

        return "";
    }

    public static String getFilePath(String pathfilename) {
        pathfilename = trim(pathfilename);
        do {
            if (pathfilename == null)
                break;

            if (pathfilename.length() <= 0)
                break;

            int index = pathfilename.lastIndexOf('/');
            if (index <= -1)
                break;

            if (index >= pathfilename.length() - 1)
                break;

            String path = pathfilename.substring(0, pathfilename.lastIndexOf('/'));
            return path;
        } while (false);

        return "";
    }

    /**
     * Returns the extension without its dot: a/b.tar.gz gives gz, while a dot only in a folder
     * name, as in dir.v2/file, or a trailing dot gives an empty string.
     */
    public static String getFileType(String pathfilename) {
        do {
            if (pathfilename == null)
                break;

            if (pathfilename.length() <= 0)
                break;

            int index = pathfilename.lastIndexOf('.');
            if (index <= -1 || index < pathfilename.lastIndexOf('/'))
                break;

            if (index >= pathfilename.length() - 1)
                break;

            String type = pathfilename.substring(pathfilename.lastIndexOf('.') + 1);
            return type;
        } while (false);

        return "";
    }

    /**
     * Gson uses the no-argument constructor, so keys missing from the input stay empty strings;
     * malformed JSON returns null.
     */
    public static FileInfo parseJsonString(String input) {
        Gson gson = new Gson();
        try {
            FileInfo img = gson.fromJson(input, FileInfo.class);
            return img;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String trim(String name) {
        return name.replace("file://", "");
    }

    public Boolean setFile(String pathfilename) {
        filename = getFileName(pathfilename);
        filepath = getFilePath(pathfilename);
        filetype = getFileType(pathfilename);

        return true;
    }

    /**
     * Keeps the dot when replacing: filename a.png with type jpg gives a.jpg. With no extension,
     * type is appended as given and no dot is added.
     */
    public Boolean setFileType(String type) {
        String ftype = getFileType(filename);
        if (ftype.isEmpty()) {
            filename += type;
        } else {
            filename = filename.substring(0, filename.length() - ftype.length()) + type;
        }
        filetype = type;

        return true;
    }

    public FileInfo() {
        filename = "";
        filepath = "";
        filetype = "";
    }

    public FileInfo(String pathfilename) {
        filename = getFileName(pathfilename);
        filepath = getFilePath(pathfilename);
        filetype = getFileType(pathfilename);
    }

    public FileInfo(FileInfo copy) {
        filename = copy.filename;
        filepath = copy.filepath;
        filetype = copy.filetype;
    }
}
