package com.elmeno.app.gmfilemanager.jobs;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Maps a scheduled job's tag to the job that runs it. The app schedules no JobRequest, so no tag
 * has a job and create returns null, which tells JobManager the tag is unknown.
 */
public class GMJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        return null;
    }
}
