package com.beltatro.adas.component.bean;

/**
 * A pending cover-picture request: the file and whether the reply is the content
 * (true) or only a thumbnail to save (false).
 */
public class RequestFileInfo {
    private FileInfo fileInfo;
    private boolean content;

    public RequestFileInfo(FileInfo fileInfo, boolean content) {
        this.fileInfo = fileInfo;
        this.content = content;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public boolean isContent() {
        return content;
    }
}
