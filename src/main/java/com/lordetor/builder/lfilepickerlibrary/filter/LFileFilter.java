/*
 * Decides which entries a file listing shows. Every directory passes. When a non-empty type list
 * is given, a file passes only if its name ends with one of the types in all-lowercase or
 * all-uppercase form. With a null or empty list, every file passes.
 */
package com.lordetor.builder.lfilepickerlibrary.filter;

import java.io.File;
import java.io.FileFilter;

public class LFileFilter implements FileFilter {
    private String[] mTypes;

    public LFileFilter(String[] mTypes) {
        this.mTypes = mTypes;
    }

    @Override
    public boolean accept(File pathname) {
        if(pathname.isDirectory()){
            return true;
        }
        if(mTypes!=null&&mTypes.length>0){
            for(int i=0;i<mTypes.length;i++){
                // A mixed-case name such as "a.Pdf" matches neither "pdf" nor "PDF" and is
                // rejected.
                if(pathname.getName().endsWith(mTypes[i].toLowerCase())||pathname.getName().endsWith(mTypes[i].toUpperCase())){
                    return true;
                }
            }
            return false;
        }
        return true;
    }

}
