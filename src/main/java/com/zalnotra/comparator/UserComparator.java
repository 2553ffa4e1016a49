package com.zalnotra.comparator;

import com.talmeno.manage.ServiceRoom;
import com.velmeren.room.RoomUser;
import com.zalnotra.ui.holders.VideoFrameHolder;

import java.util.Comparator;

/**
 * Orders video tiles by their user's gift count ("giftnumber" in the user's properties, Integer or
 * Long); a tile whose user is gone or has no gifts counts 0. With the sort mode on, most gifts come
 * first; otherwise fewest first.
 */
public class UserComparator implements Comparator<VideoFrameHolder> {

    private boolean descending;

    public void setSortMode(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(VideoFrameHolder a, VideoFrameHolder b) {
        int order = Long.compare(giftsOf(a), giftsOf(b));
        return descending ? -order : order;
    }

    private static long giftsOf(VideoFrameHolder holder) {
        RoomUser user = ServiceRoom.getInstance().getUser(holder.userTag);
        Object num = user == null ? null : user.properties.get("giftnumber");
        return num instanceof Number ? ((Number) num).longValue() : 0;
    }
}
