package com.evroria.intf;

/**
 * Invoked once the user has picked a share channel, with that channel's type code.
 */
public interface ShareListener
{
    /**
     * 当分享方式选择完毕之后.
     * @param type - 分享方式.
     */
    void onSelected(int type);
}
