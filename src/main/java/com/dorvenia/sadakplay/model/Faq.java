/*
 * Serializable value object for one FAQ entry, mapped to an ORMLite table through @DatabaseField.
 * It has an integer id that is generated automatically. Hand-written accessors replace the ones
 * @Data would produce. id has a getter but no setter here, so Lombok still generates setId.
 */
package com.dorvenia.sadakplay.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import lombok.Data;

@Data
public class Faq implements Serializable {
    /**
     * With generatedId, ORMLite assigns the value on insert, so a newly built Faq keeps 0 until it
     * is stored.
     */
    @DatabaseField(generatedId = true)
    int id;
    @DatabaseField
    private String answer;
    @DatabaseField
    private String category;
    @DatabaseField
    private String createdAt;
    @DatabaseField
    private String objectId;
    @DatabaseField
    private String question;
    @DatabaseField
    private String updatedAt;
    @DatabaseField
    private int sequence;
    @DatabaseField
    private boolean isActive;

    /**
     * Leaves out id. Numeric and boolean values are quoted like the strings, so sequence 3 prints
     * as sequence='3'.
     */
    @Override
    public String toString() {
        return "FAQ{" +
                "answer='" + answer + '\'' +
                ", category='" + category + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", isActive='" + isActive + '\'' +
                ", objectId='" + objectId + '\'' +
                ", question='" + question + '\'' +
                ", sequence='" + sequence + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getQuestion() {
        return question;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Because the field is named isActive, Lombok's boolean naming would also yield isActive() and
     * setActive(), so these hand-written versions take their place.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
