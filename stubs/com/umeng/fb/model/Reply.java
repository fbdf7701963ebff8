package com.umeng.fb.model;

/**
 * Stand-in for one reply of the feedback service, which no registry serves.
 */
public class Reply {
}
