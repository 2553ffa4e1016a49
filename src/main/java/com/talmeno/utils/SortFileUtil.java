package com.talmeno.utils;

import com.talmeno.bean.ShareDoc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Sorts a file list of the courseware window by upload time (1), file type (2) or name (3). */
public class SortFileUtil {

    private static final SortFileUtil instance = new SortFileUtil();

    public static SortFileUtil getInstance() {
        return instance;
    }

    /**
     * A sorted copy of the list, ascending when asc is true. The class's own list (isClassFiles) and
     * the library's are sorted the same way; null gives an empty list.
     */
    public List<ShareDoc> toSort(int key, Boolean asc, List<ShareDoc> files, boolean isClassFiles) {
        List<ShareDoc> sorted = files == null ? new ArrayList<>() : new ArrayList<>(files);
        Comparator<ShareDoc> order;
        if (key == 1) {
            order = Comparator.comparingLong(ShareDoc::getUploadtime);
        } else if (key == 2) {
            order = Comparator.comparing(doc -> doc.getFiletype() == null ? "" : doc.getFiletype());
        } else {
            order = Comparator.comparing(doc -> doc.getFilename() == null ? "" : doc.getFilename());
        }
        sorted.sort(asc ? order : order.reversed());
        return sorted;
    }
}
