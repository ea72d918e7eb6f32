/*
 * Carries a directory listing as two parallel lists, one of DocDirModel entries and one of
 * DocFileModel entries.
 */
package com.lordetor.builder.model.docinfo;

import java.util.List;

public class DocsModel {

    /**
     * Lowercase, while Files is capitalized. Each name has its own accessor pair.
     */
    private List<DocDirModel> docInfos;

    private List<DocFileModel> Files;

    public List<DocDirModel> getDocInfos() {
        return docInfos;
    }

    public void setDocInfos(List<DocDirModel> docInfos) {
        this.docInfos = docInfos;
    }

    public List<DocFileModel> getFiles() {
        return Files;
    }

    public void setFiles(List<DocFileModel> files) {
        Files = files;
    }
}
