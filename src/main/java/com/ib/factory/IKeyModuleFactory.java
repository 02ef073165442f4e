package com.ib.factory;

import AlvoVik.IPlatformAccessor;
import AlvoVik.PhoneType;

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
}
