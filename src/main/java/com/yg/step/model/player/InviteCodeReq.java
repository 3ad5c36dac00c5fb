/*
 * Wraps one invite code string, fixed by the constructor with no accessor.
 */
package com.yg.step.model.player;

public class InviteCodeReq {
    private String invitedCode;

    public InviteCodeReq(String invitedCode) {
        this.invitedCode = invitedCode;
    }
}
