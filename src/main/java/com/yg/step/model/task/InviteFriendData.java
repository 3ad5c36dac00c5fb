/*
 * Holds two integer counters for invitations, an award and a count, both zero until set.
 */
package com.yg.step.model.task;

public class InviteFriendData {
    private int invitedAward;
    private int invitedCount;

    public int getInvitedAward() {
        return invitedAward;
    }

    public int getInvitedCount() {
        return invitedCount;
    }

    public void setInvitedAward(int invitedAward) {
        this.invitedAward = invitedAward;
    }

    public void setInvitedCount(int invitedCount) {
        this.invitedCount = invitedCount;
    }
}
