/*
 * Notification record stored through ORMLite, one column per annotated field, with Lombok @Data
 * generating accessors, equals, hashCode and toString.
 */
package com.dorvenia.sadakplay.data.notification;

import com.j256.ormlite.field.DatabaseField;

import lombok.Data;

@Data
public class Notification {

    public static int MAX_NOTIFICATIONS = 200;

    /**
     * Generated by the database when the row is inserted.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    public String notificationId;
    @DatabaseField
    public String title;
    @DatabaseField
    public String description;
    @DatabaseField
    public long time;
    @DatabaseField
    public String imageURL;
    @DatabaseField
    public String skuId;
    /**
     * Has no DatabaseField annotation, so ORMLite neither stores nor loads it.
     */
    public String nid;


}
