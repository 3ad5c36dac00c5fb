/*
 * Request body naming one task type, picked from the string constants below, plus a version code
 * fixed at 285.
 */
package com.yg.step.model.task;

//任务类型（sign 签到 encourage_video 激励视频）
public class TaskReq {

    /**
     * Callers pass one of these to the type constructor or to setType; the class itself does not
     * check that type is one of them.
     */
    public static final String TASK_TYPE_SIGN="sign";
    public static final String TASK_TYPE_VIDEO="encourage_video";

    public static final String TASK_TYPE_BIND_WECHAT="wechat";
    public static final String TASK_TYPE_BIND_PHONE="phone";

    public static final String TASK_TYPE_WALK="walk";

    public static final String TASK_TYPE_WALK_STAGE="walk_stage";

    public static final String TASK_TYPE_INVITE="invite";

    public static final String TASK_TYPE_LUCKY="lucky";
    public static final String TASK_TYPE_VIDEO1="video_1";
    public static final String TASK_TYPE_VIDEO2="video_2";
    public static final String TASK_TYPE_VIDEO3="video_3";

    public static final String TYPE_SHARE="share";
    public static final String TYPE_LOTTERY="lottery";
    public static final String TYPE_LOTTERY_STAGE="lottery_count";
    public static final String TYPE_SCRATCH="scratch";

    public static final String TASK_TYPE_DRINK="drink";

    public static final String TYPE_SCRATCH_UNLOCK="scratch_unlock";
    public static final String TASK_TYPE_SECRET="tab";

    /**
     * No accessor or setter touches this, so every instance carries the same value.
     */
    private int versionCode=285;
    private String type;

    /**
     * Leaves type null until setType is called.
     */
    public TaskReq(){

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TaskReq(String type){
        this.type=type;
    }
}
