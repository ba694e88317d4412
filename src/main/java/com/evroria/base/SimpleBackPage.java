/*
 * Lists the pages SimpleBackActivity can host. Each pairs an int value, a header title and the
 * fragment class to create. getPageByValue scans values() in declaration order and returns the
 * first page whose value matches, or null when none does. Values must therefore stay unique, or
 * only the first page declared with a value can be reached.
 */
package com.evroria.base;

/**
 * Pages shown inside SimpleBackActivity: value (sent in the intent), title (shown in the
 * header) and the page's fragment class. One line per page.
 */
public enum SimpleBackPage {
    REG_SUCCESS(1, "注册成功", com.evroria.fragments.RegSuccessFragment_.class),
    REG_LOTTERY(2, "分享抽奖", com.evroria.fragments.RegLotteryFragment_.class),
    H5_LOTTERY(3, "注册抽奖", com.evroria.fragments.H5LotteryFragment_.class),
    NODE_COMPLAIN(4, "找不到我的公司", com.evroria.fragments.NodeComplainFragment_.class),
    FORGET_PWD(5, "设置新密码", com.evroria.fragments.ForgetPwdFragment_.class),
    SETTING(6, "设置", com.evroria.fragments.SettingFragment_.class),
    RESET_PWD(7, "修改密码", com.evroria.fragments.ResetPwdFragment_.class),
    ACTION_RULE(30, "活动规则", com.evroria.fragments.ActionRuleFragment.class),
    COMPLAIN(60, "投诉活动", com.evroria.fragments.ComplainFragment_.class),
    INVITE_MSG(80, "邀请消息", com.evroria.fragments.InviteMsgFragment_.class),
    SYSTEM_MSG(90, "系统消息", com.evroria.fragments.SystemMsgFragment_.class),
    JOIN_REVIEW(61, "评价活动", com.evroria.fragments.JoinReviewFragment_.class),
    /**
     * The lone semicolon ends the constant list, so a new page is one more line above it ending in
     * a comma.
     */
    ;

    private final int value;
    private final String title;
    private final Class<?> clz;

    /**
     * The class is kept as Class<?>; SimpleBackActivity creates it with newInstance and casts it
     * to Fragment, so it needs a public no-argument constructor.
     */
    SimpleBackPage(int value, String title, Class<?> clz) {
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getClz() {
        return clz;
    }

    /**
     * Linear scan over every page; an unknown value such as -1, which SimpleBackActivity uses when
     * the intent has no page, returns null.
     */
    public static SimpleBackPage getPageByValue(int value) {
        for (SimpleBackPage page : values()) {
            if (page.value == value) {
                return page;
            }
        }
        return null;
    }
}
