/*
 * In-memory queries over the cached friend and group-member lists in AppConfig. Every query picks
 * its list by a boolean flag, with true selecting MEMBER_LIST.
 */
package com.galvanix.webrtc.app;

import android.text.TextUtils;

import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.tools.AppTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendDatabase {

    private static List<Friend> getCacheList(boolean isGroupMember){
        return isGroupMember?AppConfig.MEMBER_LIST:AppConfig.FRIEND_LIST;
    }

    /**
     * Returns the live cached list, not a copy, so changes by the caller alter AppConfig directly.
     */
    public static List<Friend> findList(boolean isMember) {
        return getCacheList(isMember);
    }

    /**
     * A blank key gives an empty immutable list. Otherwise names are matched by case-sensitive
     * substring; for example, key an matches Dan but not ANN.
     */
    public static List<Friend> findList(boolean isMember,String key){
        if (TextUtils.isEmpty(key.trim())){
            return Collections.emptyList();
        }

        List<Friend> result = new ArrayList<>();
        for (Friend friend : getCacheList(isMember)) {
            if (friend.name.contains(key)){
                result.add(friend);
            }
        }
        return result;
    }


    /**
     * With in true, keeps friends whose id appears in uids; with in false, keeps the rest. The two
     * conditions exclude each other, so each friend is added at most once.
     */
    public static List<Friend> findList(boolean isMember,long[] uids,boolean in) {
        List<Friend> result = new ArrayList<>();
        for (Friend friend : getCacheList(isMember)) {
            if (in && AppTools.contains(uids,friend.id)) {
                result.add(friend);
            }
            if (!in && !AppTools.contains(uids,friend.id)) {
                result.add(friend);
            }
        }
        return result;
    }
}
