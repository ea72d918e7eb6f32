/*
 * Wraps one entry of a folder listing, either a DocFolderItemModel or a DocFileItemModel, along
 * with a checked state for selection. A non-null folder marks the entry as a folder, and then
 * canOp, isRourceType1 and equals read the folder. Otherwise they read the file, so one of the two
 * must be set before those methods are called.
 */
package com.lordetor.builder.model.docinfo;

import android.text.TextUtils;

import com.lordetor.builder.db.DocFileItemModel;
import com.lordetor.builder.db.DocFolderItemModel;

public class DocShowModel {

    //状态
    private boolean checked;

    private DocFileItemModel file;

    private DocFolderItemModel folder;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public DocFileItemModel getFile() {
        return file;
    }

    public void setFile(DocFileItemModel file) {
        this.file = file;
    }

    public DocFolderItemModel getFolder() {
        return folder;
    }

    public void setFolder(DocFolderItemModel folder) {
        this.folder = folder;
    }

    /**
     * The folder reference alone decides the kind of entry. An entry holding both a folder and a
     * file is treated as a folder.
     */
    public boolean isFolder() {
        return folder != null;
    }

    //是否操作
    public boolean canOp() {
        // A folder can be operated on only when its permission type is 20; a folder with 10 gives
        // false. A file can be operated on when its resource type is 1. If neither reference is
        // set, getFile() returns null and the call fails.
        if (isFolder()) {
            return getFolder().getPermissionType() == 20;
        }
        return getFile().getRourceType() == 1;
    }

    //资源类型是否为1
    public boolean isRourceType1() {
        // Asks the same question, resource type equal to 1, of whichever object the entry wraps.
        // Unlike canOp, it never looks at a folder's permission type.
        if (isFolder()) {
            return getFolder().getRourceType() == 1;
        }
        return getFile().getRourceType() == 1;
    }

    /**
     * Two entries are equal when they wrap the same kind of object and the ids match. Entries with
     * folder ids "A" and "A" are equal even if the folder objects differ. A folder is never equal
     * to a file.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DocShowModel)) return false;
        DocShowModel docShowModel = (DocShowModel) o;

        // TextUtils.equals treats two null ids as equal, so two folders that both lack an id also
        // count as equal.
        if (isFolder() && docShowModel.isFolder()) {
            return TextUtils.equals(getFolder().getId(), docShowModel.getFolder().getId());
        }
        // By this point at most one side is a folder. If either one is, the kinds differ and the
        // result is false.
        if (isFolder() || docShowModel.isFolder()) {
            return false;
        }
        // Both sides are files here. If either file reference is null, this line fails on the
        // getId() call.
        return TextUtils.equals(getFile().getId(), docShowModel.getFile().getId());

    }


}
