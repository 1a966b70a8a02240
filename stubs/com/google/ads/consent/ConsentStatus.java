package com.google.ads.consent;

/** Stand-in for the ads consent SDK's consent status: the three answers the code switches on. */
public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
