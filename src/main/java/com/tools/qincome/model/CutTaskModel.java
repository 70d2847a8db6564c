/*
 * Holds one task record as public fields with pass-through getters and setters, plus a nested type
 * for a list of name and icon tags. Nothing is validated, converted or defaulted: strings and the
 * tag list stay null until set and ints start at 0. Each accessor only reads or writes its own
 * field, so direct field access and the accessors are interchangeable.
 */
package com.tools.qincome.model;

import java.util.List;

public class CutTaskModel {

    public String avatar;
    public String details_url;
    public int id;
    public String introduce;
    public int is_auth;
    public int merchant_id;
    public String nickname;
    /**
     * Kept as a string, so any amount formatting or parsing is left to callers.
     */
    public String remuneration;
    public String title;
    public String unit;
    /**
     * Stored and returned by reference, so changes made through the list from getTags are seen by
     * every holder of this object.
     */
    public List<TagsBean> tags;

    public String getAvatar() {
        return avatar;
    }

    public String getDetails_url() {
        return details_url;
    }

    public int getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemuneration() {
        return remuneration;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDetails_url(String details_url) {
        this.details_url = details_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public void setMerchant_id(int merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemuneration(String remuneration) {
        this.remuneration = remuneration;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * This is a separate type from TaskModel.TagsBean even though both hold the same two fields,
     * so one cannot be assigned to the other.
     */
    public static class TagsBean {

        public String name;
        public String icon;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
