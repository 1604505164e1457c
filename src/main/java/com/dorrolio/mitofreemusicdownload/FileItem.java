/*
 * Plain holder for one audio file's title, artist, size, path and URI.
 */
package com.dorrolio.mitofreemusicdownload;

public class FileItem {
    public String Title;
    public String Artist;
    public long FileSize = 0;
    public String FilePath;
    public String FileUri;
    public FileItem(){

    }
}
