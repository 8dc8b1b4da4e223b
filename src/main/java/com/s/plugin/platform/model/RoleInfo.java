/*
 * Turns the string map of a role report into typed fields, using PayInfo.toInt for the numbers, so
 * a missing number becomes 0 and non-numeric text throws NumberFormatException.
 */
package com.s.plugin.platform.model;

import java.util.Map;

/**
 * The role the game reports in setRoleInfo. A missing value gives null or 0.
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int vipLevel;
    public String zoneId;
    public String zoneName;
    public int balance;
    public boolean isNewRole;

    public RoleInfo(Map<String, String> info) {
        if (info != null) {
            roleId = info.get("roleId");
            roleName = info.get("roleName");
            roleLevel = PayInfo.toInt(info.get("roleLevel"));
            vipLevel = PayInfo.toInt(info.get("vipLevel"));
            zoneId = info.get("zoneId");
            zoneName = info.get("zoneName");
            balance = PayInfo.toInt(info.get("balance"));
            // Only the exact text "1" marks a new role; "true", "0" or a missing key all give
            // false.
            isNewRole = "1".equals(info.get("isNewRole"));
        }
    }
}
