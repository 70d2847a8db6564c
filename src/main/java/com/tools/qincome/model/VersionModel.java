/*
 * Plain holder for update information: a channel id, title, version string, download address,
 * prompt text and an int update flag, each with pass-through getters and setters.
 */
package com.tools.qincome.model;

/**
 * desc   : 用于版本更新的实体类
 */

public class VersionModel {

    public int channel_id;
    public String title;
    /**
     * Stored as text, and nothing here compares versions.
     */
    public String version;
    public String download_url;
    public String prompt;
    /**
     * An int rather than a boolean, with no allowed values enforced here.
     */
    public int force_update;

    public int getChannel_id() {
        return channel_id;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getForce_update() {
        return force_update;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
