/*
 * Holds a role's level, server number, name, numeric and string role IDs, and extra string pairs,
 * each with a plain getter and setter; toString prints all of them on one line.
 */
package com.beldaza.models;

import java.util.Map;

/**
 * 角色数据,由游戏填写
 */
public class PlayerData {

    private int level;
    private String serverNo;
    private String roleName;
    /**
     * A role ID is held in two forms, this long and roleIdStr below; nothing here keeps the two in
     * step.
     */
    private long roleId;
    private String roleIdStr;
    private Map<String, String> ex;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getServerNo() {
        return serverNo;
    }

    public void setServerNo(String serverNo) {
        this.serverNo = serverNo;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public long getRoleId() {
        return roleId;
    }

    public void setRoleId(long roleId) {
        this.roleId = roleId;
    }

    public String getRoleIdStr() {
        return roleIdStr;
    }

    public void setRoleIdStr(String roleIdStr) {
        this.roleIdStr = roleIdStr;
    }

    public Map<String, String> getEx() {
        return ex;
    }

    public void setEx(Map<String, String> ex) {
        this.ex = ex;
    }

    @Override
    public String toString() {
        // Null fields print as "null" through string joining, and ex prints through the map's own
        // toString.
        return "PlayerData{level=" + level + ", serverNo=" + serverNo + ", roleName=" + roleName
                + ", roleId=" + roleId + ", roleIdStr=" + roleIdStr + ", ex=" + ex + "}";
    }
}
