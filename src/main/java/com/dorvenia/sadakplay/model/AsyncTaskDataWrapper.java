/*
 * Carries one unit of background work: an int command selecting the operation, the input objects
 * to operate on, and the result or exception written back afterwards. Lombok's @Data sits
 * alongside the hand-written accessors. Lombok skips any method already written here and generates
 * the missing ones, such as setExtraOprateObject.
 */
package com.dorvenia.sadakplay.model;

import lombok.Data;

@Data
public class AsyncTaskDataWrapper {

    Object processedObject;
    int command;
    Object oprateObject;
    Object extraOprateObject;
    Exception exception;

    public void setOprateObject(Object oprateObject) {
        this.oprateObject = oprateObject;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setProcessedObject(Object processedObject) {
        this.processedObject = processedObject;
    }

    public Object getProcessedObject() {
        return processedObject;
    }

    public int getCommand() {
        return command;
    }

    public Object getOprateObject() {
        return oprateObject;
    }

    public Object getExtraOprateObject() {
        return extraOprateObject;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Presets only the command; the objects and the exception stay null until they are set.
     */
    public AsyncTaskDataWrapper(int command) {
        this.command = command;
    }

    public AsyncTaskDataWrapper() {
    }
}
