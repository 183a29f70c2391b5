package com.ironsource.mediationsdk;

/** Stand-in for the ironSource banner sizes. */
public enum ISBannerSize { SMART }
