package com.torvarel.yangyinetwork.stylizedcamera.domain;

/**
 * A transfer request written under "uploaded_tasks": the uploaded photo's URL and the style name.
 */
public class Job {
    private final String downloadUrl;
    private final String stylename;

    public Job(String downloadUrl, String stylename) {
        this.downloadUrl = downloadUrl;
        this.stylename = stylename;
    }

    /**
     * The getter names give the database keys "downloadUrl" and "stylename", so renaming a getter
     * renames its key.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getStylename() {
        return stylename;
    }
}
