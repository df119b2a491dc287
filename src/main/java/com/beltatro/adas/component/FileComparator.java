package com.beltatro.adas.component;

import com.beltatro.adas.component.bean.SDFileInfo;

import java.util.Comparator;

/**
 * 文件排序：文件夹在前，同类按名称（不区分大小写）。
 */
public class FileComparator implements Comparator<SDFileInfo> {

    @Override
    public int compare(SDFileInfo file1, SDFileInfo file2) {
        if (file1.IsDirectory != file2.IsDirectory) {
            return file1.IsDirectory ? -1 : 1;
        }
        return file1.Name.compareToIgnoreCase(file2.Name);
    }
}
