/*
 * Serializable record of one download's progress, with public fields and no methods; serializing a
 * non-null downloadList also requires every DownloadTask in it to be serializable.
 */
package com.nortator.fm.model;

import com.nortator.fm.download.DownloadTask;

import java.io.Serializable;
import java.util.ArrayList;

public class PercentUpdatePacket implements Serializable
{

    private static final long serialVersionUID = 1; //should change every time data structure changes

    
    public ArrayList<DownloadTask> downloadList = null;
    public String sound_url;
    public long downloaded = 0;
    public long filesize = 0;
    public String name = "null name";
    
    public int percentage = 0;
    public int action = -1;

}
