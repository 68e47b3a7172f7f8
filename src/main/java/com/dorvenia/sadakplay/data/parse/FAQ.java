package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.io.Serializable;

/**
 * Binds this subclass to the server class "FAQ"; renaming the string points it at a different
 * class.
 */
@ParseClassName("FAQ")
public class FAQ extends SyncParseObject implements Serializable {
    /**
     * A non-null value in any of these fields takes precedence over the stored key in its getter.
     * The setters write only the stored keys.
     */
    private String answer;
    private String category;
    private String question;
    /**
     * Only a value above 0 takes precedence; 0 or a negative value falls back to the stored
     * "sequence".
     */
    private int sequence;
    /**
     * Starts true, but isActive() reads the stored key, not this field.
     */
    private boolean isActive = true;

    /**
     * Sets the value of answer
     *
     * @param answer new value
     */
    public void setAnswer(String answer) {
        put("answer", answer);
    }

    /**
     * Gets the value of answer
     *
     * @return value
     */
    public String getAnswer() {
        // The field wins when non-null. Otherwise Parse returns null for a missing key.
        return answer != null ? answer : getString("answer");
    }

    /**
     * Sets the value of category
     *
     * @param category new value
     */
    public void setCategory(String category) {
        put("category", category);
    }

    /**
     * Gets the value of category
     *
     * @return value
     */
    public String getCategory() {
        return category != null ? category : getString("category");
    }

    /**
     * Sets the value of question
     *
     * @param question new value
     */
    public void setQuestion(String question) {
        put("question", question);
    }

    /**
     * Gets the value of question
     *
     * @return value
     */
    public String getQuestion() {
        return question != null ? question : getString("question");
    }

    /**
     * Sets the value of sequence
     *
     * @param sequence new value
     */
    public void setSequence(int sequence) {
        put("sequence", sequence);
    }

    /**
     * Gets the value of sequence
     *
     * @return value
     */
    public int getSequence() {
        // A missing "sequence" key reads as 0, so an unsequenced FAQ and one stored as 0 look the
        // same.
        return sequence > 0 ? sequence : getInt("sequence");
    }

    /**
     * Sets the value of isActive
     *
     * @param active new value
     */
    public void setActive(boolean active) {
        put("isActive", active);
    }

    /**
     * Gets the value of isActive
     *
     * @return value
     */
    public boolean isActive() {
        // A missing key reads as false, unlike the field default of true.
        return getBoolean("isActive");
    }

    public static ParseQuery<FAQ> getQuery() {
        return ParseQuery.getQuery(FAQ.class);
    }

    @Override
    public String toString() {
        // Prints the field, which starts true, so the text can differ from isActive().
        return "Category " + getCategory() + " " + isActive;
    }
}
