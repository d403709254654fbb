/*
 * Reports, by uid, a group-call invitee who rejected, was busy or quit.
 */
package com.galvanix.webrtc.listener;

public interface WebrtcGroupOfferListener {

    void onOfferMemberRejected(long uid);

    void onOfferMemberBusy(long uid);

    void onOfferMemberQuited(long uid);

}
