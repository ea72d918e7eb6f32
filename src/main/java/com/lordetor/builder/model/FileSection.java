/*
 * Lets an AlbumBean sit in a sectioned list, either as a content item or as a header row with a
 * title.
 */
package com.lordetor.builder.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class FileSection extends SectionEntity<AlbumBean> {


    public FileSection(AlbumBean albumBean) {
        super(albumBean);
    }

    public FileSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
