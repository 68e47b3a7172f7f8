/*
 * Maps one store record from the server's JSON to a local ORMLite table row, with Lombok
 * generating accessors, equals, hashCode and toString from every instance field. The one field
 * without @DatabaseField, distance, is never stored but still takes part in equality and toString.
 * The update time can be set either as epoch milliseconds or as a text timestamp that is turned
 * into milliseconds.
 */
package com.dorvenia.sadakplay.data.sadakstores;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Setter
@Getter
@EqualsAndHashCode
public class SadakPlayStoreData implements Serializable, Cloneable {
    /**
     * ORMLite fills this in when the row is inserted, so a record that has not been saved keeps
     * the default 0.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    String objectId;
    @DatabaseField
    String address;
    @DatabaseField
    double lat;
    @DatabaseField
    double lng;
    @DatabaseField
    String storeName;
    @DatabaseField
    String userName;
    @DatabaseField
    String contact;
    @DatabaseField
    boolean isActive;
    @DatabaseField
    int pinCode;
    /**
     * Epoch milliseconds, written by either setUpdatedAt overload.
     */
    @DatabaseField
    long updatedAt;
    @DatabaseField
    String landmark;
    @DatabaseField
    String groupName1;
    @DatabaseField
    String groupName2;
    @DatabaseField
    String headerName;
    @DatabaseField
    String city;
    @DatabaseField
    String state;
    @DatabaseField
    String locality;
    @DatabaseField
    String totalContents;

    /**
     * Not stored, so a row read back from the table has distance null until something sets it.
     */
    String distance;

    /**
     * Parses text such as "yyyy-MM-ddTHH:mm:ss" (no fraction, no zone) into epoch milliseconds,
     * reading it in the device's default time zone; text that does not match leaves updatedAt as
     * it was.
     */
    public void setUpdatedAt(String date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date d = null;
        try {
            d = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // keep the previous value when the date could not be parsed
        if (d != null) {
            updatedAt = d.getTime();
        }
    }

    /**
     * Takes epoch milliseconds as they are, with no conversion.
     */
    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
