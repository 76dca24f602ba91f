// Stand-in for the UC game SDK (the platform's sign-in and billing service), not the real SDK: only what GameActivity calls.
package cn.uc.gamesdk.info;

public class PaymentInfo {
    public String customInfo, notifyUrl;
    public int serverId;
    public float amount;

    public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public void setAmount(float amount) { this.amount = amount; }
}
