/*
 * Read-only holder of update info: version name, version code, update log, force flag and download
 * URL. No constructor or setter assigns the fields, so they keep their defaults unless they are
 * filled by reflection.
 */
package com.evroria.bean;

/**
 * 版本更新信息(GetAppInfo 返回).
 */
public class AppUpdate
{
    /** 版本名称. */
    private String version_name;

    /** 版本号. */
    private int version_code;

    /** 更新日志. */
    private String update_log;

    /** 强制更新标志(1:强制). */
    private int force_flag;

    /** 下载地址. */
    private String download_url;

    public String getVersion_name()
    {
        return version_name;
    }

    /**
     * Primitive int, so an absent version code reads as 0.
     */
    public int getVersion_code()
    {
        return version_code;
    }

    public String getUpdate_log()
    {
        return update_log;
    }

    public int getForce_flag()
    {
        return force_flag;
    }

    public String getDownload_url()
    {
        return download_url;
    }
}
