package com.ibpush.service;

/**
 * A scheduled job on whose behalf the push service is started or stopped (e.g. the lockout job).
 * Passing null means the request has no job behind it.
 */
public interface IPushScheduledJob {
}
