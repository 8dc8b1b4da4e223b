/*
 * A mutable record of what the bridge learns from the game: role and server details from game
 * events, product details from pay requests, the platform id, the user id and the game server's
 * login-check, order and callback URLs. Most fields are only written here and come back out only
 * through toString. The id and URL fields also have getters for the bridge's own use. Nothing is
 * validated, so any field may stay null until it is set.
 */
package com.jalbefen.base;

/**
 * What the game told the bridge of the user, role, product and server URLs.
 */
public class UserInfoBase {
    private String productId;
    private String productName;
    /**
     * Whole units as the game sends them; 0 until a pay request sets it.
     */
    private int price;
    /**
     * Text, unlike price; the pay event's Product_Count ends up here.
     */
    private String amount;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vipLevel;
    private String gameBalance;
    private String partyName;
    private String createTime;
    private String lvUpTime;
    private String platformID;
    private String userId;
    private String loginCheckUrl;
    private String getOrderUrl;
    private String callBackUrl;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLvUpTime(String lvUpTime) {
        this.lvUpTime = lvUpTime;
    }

    public String getPlatformID() {
        return platformID;
    }

    public void setPlatformID(String platformID) {
        this.platformID = platformID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginCheckUrl() {
        return loginCheckUrl;
    }

    public void setLoginCheckUrl(String loginCheckUrl) {
        this.loginCheckUrl = loginCheckUrl;
    }

    public String getGetOrderUrl() {
        return getOrderUrl;
    }

    public void setGetOrderUrl(String getOrderUrl) {
        this.getOrderUrl = getOrderUrl;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    @Override
    public String toString() {
        // Fields print in declaration order and unset ones as "null"; after a pay event with
        // Product_Id p1, Product_Name Gems and Product_Price 6 the text starts
        // "productId=p1,productName=Gems,price=6,", and it also carries the user id and all three
        // URLs.
        return "productId=" + productId + ",productName=" + productName + ",price=" + price + ",amount=" + amount
                + ",roleId=" + roleId + ",roleName=" + roleName + ",roleLevel=" + roleLevel + ",serverId=" + serverId
                + ",serverName=" + serverName + ",vipLevel=" + vipLevel + ",gameBalance=" + gameBalance
                + ",partyName=" + partyName + ",createTime=" + createTime + ",lvUpTime=" + lvUpTime
                + ",platformID=" + platformID + ",userId=" + userId + ",loginCheckUrl=" + loginCheckUrl
                + ",getOrderUrl=" + getOrderUrl + ",callBackUrl=" + callBackUrl;
    }
}
