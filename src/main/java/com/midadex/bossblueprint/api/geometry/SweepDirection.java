package com.midadex.bossblueprint.api.geometry;

/** The side a sweep travels from and to. */
public enum SweepDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }
