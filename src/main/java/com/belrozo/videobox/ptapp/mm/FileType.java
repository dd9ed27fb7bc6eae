/*
 * Integer codes for kinds of message file; FileType_JPG and FileType_Picture share the value 1, so
 * a code of 1 alone cannot tell them apart.
 */
package com.belrozo.videobox.ptapp.mm;

public interface FileType {
    public static final int FileType_Audio = 2;
    public static final int FileType_CodeSnippet = 6;
    public static final int FileType_GIF = 5;
    public static final int FileType_Integration = 7;
    public static final int FileType_JPG = 1;
    public static final int FileType_OtherFile = 100;
    public static final int FileType_PNG = 4;
    public static final int FileType_Picture = 1;
    public static final int FileType_Video = 3;
}
