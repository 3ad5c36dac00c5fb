package com.yg.step.utils.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionListener {

    /**
     * 所有权限均已授予
     */
    void onGranted();

    /**
     * 有权限被拒绝
     *
     * @param deniedPermissions 被拒绝的权限
     * @param grantedPermissions 已授予的权限
     * @param forEverDeniedPermissions 被拒绝且不再询问的权限
     */
    void onDenied(String[] deniedPermissions, String[] grantedPermissions, String[] forEverDeniedPermissions);
}
