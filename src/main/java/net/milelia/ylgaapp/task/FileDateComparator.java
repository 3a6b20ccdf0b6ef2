/*
 * Orders files by last-modified time, oldest first, for RecordingScanTask's directory sort.
 */
package net.milelia.ylgaapp.task;

import java.io.File;
import java.util.Comparator;

class FileDateComparator implements Comparator<File> {
    final RecordingScanTask scanTask;

    FileDateComparator(RecordingScanTask recordingScanTask) {
        scanTask = recordingScanTask;
    }

    @Override
    public int compare(File one, File other) {
        long v1 = one.lastModified();
        long v2 = other.lastModified();
        // Comparing directly keeps the sign right for any two long times, where a difference cast
        // to int could overflow.
        return v1 < v2 ? -1 : v1 == v2 ? 0 : 1;
    }
}
