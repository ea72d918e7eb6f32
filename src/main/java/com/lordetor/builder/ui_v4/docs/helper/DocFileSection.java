/*
 * Section list entry: either a header row built from a title string, or an item row wrapping a
 * DocShowModel.
 */
package com.lordetor.builder.ui_v4.docs.helper;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.lordetor.builder.model.docinfo.DocShowModel;

public class DocFileSection extends SectionEntity<DocShowModel> {

    /**
     * Only the header constructor sets this; item rows keep false until setMore is called.
     */
    private boolean isMore;

    public DocFileSection(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    public DocFileSection(DocShowModel t) {
        super(t);
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        this.isMore = more;
    }
}
