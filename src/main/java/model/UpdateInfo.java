/*
 * A plain data holder for an update check result; no logic runs on it.
 */
package model;

import java.util.List;

/**
 * 升级信息（/zybc/system/updateinfo 的返回）
 */
public class UpdateInfo {
    public boolean forceUpdate;
    public String fileName;
    /** 展示周期，如 "1,3,7" */
    public String cycle;
    public List<String> lines;
    public String versionName;
    public String downloadUrl;
}
