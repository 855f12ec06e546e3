/*
 * A read-only message record of title, content and creation time, each a string or null when
 * absent.
 */
package com.syleno.youedu.model;

/**
 * One of the user's messages.
 */
public class MessageEntity {
    private String title;
    private String content;
    private String createdTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
