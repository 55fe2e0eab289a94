/*
 * Bus event for a finished task; its getters read the position, download flag and tag straight
 * from the wrapped struct.
 */
package com.obdarix.manga.download;

import com.obdarix.manga.models.Download_Struct;

public class TaskFinishedEvent {
    public final Download_Struct struct;
    public TaskFinishedEvent(Download_Struct struct) {
        this.struct = struct;
    }
    public int getPosition()
    {
        return struct.get_POS();
    }
    public boolean isDownload()
    {
        return struct.isDownload();
    }
    public int getTag()
    {
        return struct.getTag();
    }
}
