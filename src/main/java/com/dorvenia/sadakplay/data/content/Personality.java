/*
 * ORMLite entity for a person record: each annotated field maps to a column, and Lombok generates
 * accessors, equals and hashCode for them.
 */
package com.dorvenia.sadakplay.data.content;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import lombok.Data;

@Data
public class Personality implements Serializable {

    /**
     * Database-generated key, left 0 on objects built by either constructor until the row is
     * inserted.
     */
    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    private String personId;

    @DatabaseField
    private String name;

    @DatabaseField
    private String languages;

    @DatabaseField
    private String facets;

    @DatabaseField
    private String dob;

    @DatabaseField
    private String gender;

    @DatabaseField
    private String description;

    @DatabaseField
    private boolean isActive;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads back.
     */
    public Personality(){}
    public Personality(String personId, String name, String languages, String facets, String dob, String gender, String description, boolean isActive) {
        this.personId = personId;
        this.name = name;
        this.languages = languages;
        this.facets = facets;
        this.dob = dob;
        this.gender = gender;
        this.description = description;
        this.isActive = isActive;
    }

    /**
     * Debug text skips id and description and prints isActive quoted, like the string fields.
     */
    @Override
    public String toString() {
        return "Personality{" +
                "personId='" + personId + '\'' +
                ", name='" + name + '\'' +
                ", languages='" + languages + '\'' +
                ", facets='" + facets + '\'' +
                ", dob='" + dob + '\'' +
                ", gender='" + gender + '\'' +
                ", isActive='" + isActive + '\'' +
                '}';
    }
}
