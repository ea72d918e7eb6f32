/*
 * Wraps either a directory or a file for display. The isDir flag says which of the two references
 * a reader should use.
 */
package com.lordetor.builder.model.docinfo;

public class DocItemModel {

    //文件夹/文件

    private boolean isDir;

    /**
     * Nothing here keeps docFile and docDir consistent with isDir. A reader that trusts the flag
     * may meet a null reference.
     */
    private DocFileModel docFile;

    private DocDirModel docDir;

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean dir) {
        isDir = dir;
    }

    public DocFileModel getDocFile() {
        return docFile;
    }

    public void setDocFile(DocFileModel docFile) {
        this.docFile = docFile;
    }

    public DocDirModel getDocDir() {
        return docDir;
    }

    public void setDocDir(DocDirModel docDir) {
        this.docDir = docDir;
    }
}
