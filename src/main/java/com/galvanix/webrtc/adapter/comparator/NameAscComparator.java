/*
 * Orders Friend entries by their firstPinyin key, ignoring case, with "☆" entries first and "#"
 * entries last.
 */
package com.galvanix.webrtc.adapter.comparator;

import com.galvanix.webrtc.entity.Friend;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;

public class NameAscComparator implements Comparator<Friend>, Serializable {
    private static final String UNKNOWN_CHAR = "#";


    @Override
    public int compare(Friend friend,  Friend other) {

        // Two "#" or two "☆" entries are equal, as any two equal keys are.
        if(Objects.equals(friend.firstPinyin, other.firstPinyin)) return 0;

        // The "#" checks come before the "☆" checks. With friend "#" and other "☆", the result is
        // 1, and with friend "A" and other "#", it is -1.
        if(Objects.equals(UNKNOWN_CHAR, other.firstPinyin)) return -1;

        if(Objects.equals(UNKNOWN_CHAR, friend.firstPinyin)) return 1;

        if(Objects.equals("☆", other.firstPinyin)) return 1;

        if(Objects.equals("☆", friend.firstPinyin)) return -1;

        return friend.firstPinyin.compareToIgnoreCase( other.firstPinyin);
    }
}
