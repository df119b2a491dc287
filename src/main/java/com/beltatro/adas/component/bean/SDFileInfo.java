package com.beltatro.adas.component.bean;

/**
 * A file or folder on the phone's storage, as listed by AppUtils.getFiles and sorted with
 * component.FileComparator. Plain public fields.
 */
public class SDFileInfo {
    public String Name;
    public String Path;
    public boolean IsDirectory;
    public long Size;
}
