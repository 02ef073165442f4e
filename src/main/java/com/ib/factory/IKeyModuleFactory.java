package com.ib.factory;

import AlvoVik.IPlatformAccessor;
import AlvoVik.KeyCallbackError;
import AlvoVik.PhoneType;

import com.ib.ibkey.BaseIbKeyError;

import java.util.Map;

/**
 * What the key (second factor) module needs from the app: texts, session data and the platform
 * accessor.
 */
public interface IKeyModuleFactory {

    String getPhoneTypeLocaleString(PhoneType phoneType);

    String lastSdsaChallenge();

    void setSeamlessPassedTimestamp();

    Map getOrCreateAuthTokenNamesMap();

    IPlatformAccessor createPlatformAccessor();

    /** The app's error object (with its text for the user) for an error the key module reported. */
    BaseIbKeyError createIbKeyError(KeyCallbackError error);
}
