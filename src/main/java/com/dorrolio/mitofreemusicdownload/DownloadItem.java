package com.dorrolio.mitofreemusicdownload;

/**
 * Plain holder for one search result and the state of its download.
 */
public class DownloadItem {
    public String Title;
    public String Artist;
    public String PageUrl;
    public String DownloadUrl;
    public String DownloadSourceName;
    /**
     * FileSize and Progress start at 0, before any download has run.
     */
    public long FileSize = 0;
    public float Progress = 0;
    public DownloadItem(){

    }
}
