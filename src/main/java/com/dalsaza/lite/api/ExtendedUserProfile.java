package com.dalsaza.lite.api;

public class ExtendedUserProfile {
    public String screenName;
}
