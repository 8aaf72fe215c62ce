package de.pelraro.android.mailapp.storage.filelist;

import de.pelraro.android.mailapp.model.StorageFile;

import java.util.Comparator;

/**
 *  Files are sorted by name, ignoring case.
 *
 */
public class FileNameComparator implements Comparator<StorageFile> {

    /**
     * Names that differ only in case compare as 0, so the sort decides their order.
     */
    @Override
    public int compare(StorageFile f1, StorageFile f2) {
        // files are sorted by name
        return f1.getFilename().compareToIgnoreCase(f2.getFilename());
    }

    @Override
    public boolean equals(Object object) {
        return false;
    }
}
