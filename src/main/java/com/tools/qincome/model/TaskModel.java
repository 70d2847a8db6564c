/*
 * Holds one task record as public fields with pass-through getters and setters, plus a nested name
 * and icon tag type. No accessor validates, converts or copies: ints default to 0, strings and
 * both lists stay null until set, and each list is shared by reference. Several field names match
 * CutTaskModel, but the classes are unrelated types, so values must be copied across field by
 * field.
 */
package com.tools.qincome.model;

import java.util.List;

public class TaskModel {

    public String avatar;
    public String details_url;
    /**
     * Counters are plain ints with no bounds checks, and nothing here ties them to each other or
     * to user_avatars.
     */
    public int follow_number;
    public int forward_number;
    public int id;
    public String introduce;
    /**
     * Flags are ints rather than booleans, and no set of allowed values is enforced here.
     */
    public int is_auth;
    public int is_follow;
    public int join_number;
    public int merchant_id;
    public String nickname;
    public String picture;
    /**
     * Both date fields are independent strings; setting one does not update the other.
     */
    public String publish_date;
    public String publish_date_text;
    /**
     * Kept as text, so any number or currency handling happens in callers.
     */
    public String remuneration; // 报酬
    public String service_region;
    public String share_url;
    public String title;
    /**
     * Stored apart from remuneration, and nothing here joins the two.
     */
    public String unit;
    /**
     * May be null as well as empty, so callers need to check both before iterating.
     */
    public List<String> user_avatars;
    public List<TagsBean> tags;

    public String getAvatar() {
        return avatar;
    }

    public String getDetails_url() {
        return details_url;
    }

    public int getFollow_number() {
        return follow_number;
    }

    public int getForward_number() {
        return forward_number;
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

    public int getIs_follow() {
        return is_follow;
    }

    public int getJoin_number() {
        return join_number;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public String getPublish_date_text() {
        return publish_date_text;
    }

    public String getRemuneration() {
        return remuneration;
    }

    public String getService_region() {
        return service_region;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<TagsBean> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public List<String> getUser_avatars() {
        return user_avatars;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDetails_url(String details_url) {
        this.details_url = details_url;
    }

    public void setFollow_number(int follow_number) {
        this.follow_number = follow_number;
    }

    public void setForward_number(int forward_number) {
        this.forward_number = forward_number;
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

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setJoin_number(int join_number) {
        this.join_number = join_number;
    }

    public void setMerchant_id(int merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public void setPublish_date_text(String publish_date_text) {
        this.publish_date_text = publish_date_text;
    }

    public void setRemuneration(String remuneration) {
        this.remuneration = remuneration;
    }

    public void setService_region(String service_region) {
        this.service_region = service_region;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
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

    public void setUser_avatars(List<String> user_avatars) {
        this.user_avatars = user_avatars;
    }

    /**
     * This is not the same type as CutTaskModel.TagsBean, even though both hold a name and an
     * icon.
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
