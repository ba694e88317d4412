/*
 * Enumerates ten activity states by numeric code. Each state carries a status text, a period text
 * and three labels used for the lobby, for activities the user started and for those the user
 * joined. fromValue maps a server code back to its constant.
 */
package com.evroria.setting;

public enum ActionStatus
{
    /**
     * Several states share the same labels, so a label alone does not identify a state; value
     * tells them apart.
     */
    STATUS_0(0,"募集中","募集期","募集中","募集中","募集中"),
    STATUS_1(1,"募集成功","募集期","募集中","募集成功","募集成功"),
    STATUS_2(2,"男性满员","募集期","募集中","男性满员","募集中"),
    STATUS_3(3,"活动满员","募集期","满员","满员","满员"),
    STATUS_4(4,"募集成功截止","募集结束","募集截止","募集成功","募集成功"),
    STATUS_5(5,"募集失败","募集结束","募集截止","募集失败","募集失败"),
    STATUS_6(6,"活动进行中","活动进行中","进行中","进行中","进行中"),
    STATUS_7(7,"活动待回顾","活动待回顾","圆满结束","活动待回顾","圆满结束"),
    STATUS_8(8,"活动已回顾","活动已回顾","圆满结束","活动已回顾","圆满结束"),
    STATUS_9(9,"活动取消","活动取消","已取消","已取消","已取消")
	;


    private int value;

    private String status;

    private String period;

    private String labelForLobby;

    private String labelForMyStart;

    private String labelForMyJoin;



    ActionStatus(int value, String status, String period, String labelForLobby,
                 String labelForMyStart, String labelForMyJoin) {
        this.value = value;
        this.status = status;
        this.period = period;
        this.labelForLobby = labelForLobby;
        this.labelForMyStart = labelForMyStart;
        this.labelForMyJoin = labelForMyJoin;
    }

    public int getValue() {
        return value;
    }

    /**
     * Setters change the single shared enum constant for the whole process, so every later reader
     * sees the new value.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getLabelForLobby() {
        return labelForLobby;
    }

    public String getLabelForMyStart() {
        return labelForMyStart;
    }

    public void setLabelForMyStart(String labelForMyStart) {
        this.labelForMyStart = labelForMyStart;
    }

    public String getLabelForMyJoin() {
        return labelForMyJoin;
    }

    public void setLabelForMyJoin(String labelForMyJoin) {
        this.labelForMyJoin = labelForMyJoin;
    }

    public void setLabelForLobby(String labelForLobby) {
        this.labelForLobby = labelForLobby;
    }

    /**
     * Linear scan over values(). Any code outside 0 to 9 falls back to STATUS_9 instead of
     * returning null, e.g. fromValue(12) yields STATUS_9.
     */
    public static ActionStatus fromValue(int value) {
        for (ActionStatus s:values())
        {
            if (s.getValue()==value)return s;
        }
        return STATUS_9;
    }
}
