/*
 * Wraps FilePlayActivity.updateProgress in a Runnable so it can be posted to a thread or Handler
 * for execution.
 */
package net.milelia.ylgaapp;

class FilePlayProgressRunnable implements Runnable {

    final FilePlayActivity filePlayActivity;

    FilePlayProgressRunnable(FilePlayActivity filePlayActivity) {
        this.filePlayActivity = filePlayActivity;
    }

    @Override
    public void run() {
        filePlayActivity.updateProgress();
    }
}
