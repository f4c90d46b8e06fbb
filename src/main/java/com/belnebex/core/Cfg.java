/*
 * Holds the mediation settings as public static fields that start with defaults and are read
 * across the library. Controller takes networks off the front of InitAdNetworksQueue, so its order
 * is the start order, and InitAdNetworks_CountPerTick sets how many start per tick.
 * MediationEventsGate reads the FixEvents fields. HlpSilent reads SilentTimeoutsTable, which maps
 * a network's shortcut code to the seconds a module stays quiet. The plain fields have no locking;
 * the Vector and Hashtable collections synchronize each single call.
 */
package com.belnebex.core;

import com.belnebex.enums.AdNetwork;

import java.util.Hashtable;
import java.util.Vector;

/**
 *      Настройки медиации. Значения по умолчанию заменяются ответами сервера при синхронизации.
 */
public class Cfg {

    // -----------------------------------------------------------------------------------------------------------
    // [SERVER]
    // -----------------------------------------------------------------------------------------------------------
    public static String BelneBex_ServerUrl = "https://api7.adsync.example/pub";
    public static String BelneBex_AppId = null;
    public static String BelneBex_AppSecret = null;

    // -----------------------------------------------------------------------------------------------------------
    // [TIMINGS] в секундах
    // -----------------------------------------------------------------------------------------------------------
    public static int SyncTimeoutDefault = 60;
    public static int SyncTimeoutOnError = 30;
    /**
     * This is a count, not a time, despite the section header. With 1 and five networks queued,
     * the last network starts on the fifth one-second tick. Zero or less starts none.
     */
    public static int InitAdNetworks_CountPerTick = 1;
    public static int InterstitialSyncCacheTimeout = 0;
    public static int RewardedVideoSyncCacheTimeout = 0;
    public static int BannerForcedRefresh = 0;
    public static int InterstitialPaceTimeout = 0;
    public static int InterstitialSleepTimeout = 0;

    // -----------------------------------------------------------------------------------------------------------
    // [QUEUES]
    // -----------------------------------------------------------------------------------------------------------
    public static Vector<AdNetwork> InitAdNetworksQueue = new Vector<>();
    /**
     * The per-module queues have the same element type as the init queue and start empty until the
     * server fills them.
     */
    public static Vector<AdNetwork> BannerAdNetworksQueue = new Vector<>();
    public static Vector<AdNetwork> InterstitialAdNetworksQueue = new Vector<>();
    public static Vector<AdNetwork> RewardedVideoAdNetworksQueue = new Vector<>();

    /** код сети -> секунды молчания после неудачной загрузки */
    public static Hashtable<String, Integer> SilentTimeoutsTable = new Hashtable<>();

    // -----------------------------------------------------------------------------------------------------------
    // [FIX EVENTS]
    // -----------------------------------------------------------------------------------------------------------
    public static boolean FixEventsEnabled = false;
    /**
     * The events stack keeps at most this many newest events and drops the oldest. A negative
     * value counts as 0, which leaves the stack empty after each add.
     */
    public static int FixEventsStackItemsLimit = 100;
    /**
     * A listed code requests a forced sync even when it is also in the ignore list, but only while
     * FixEventsEnabled is true.
     */
    public static Vector<String> FixEventsCodes_ForcedSync = new Vector<>();
    /**
     * Listed codes still reach the debug log; they are only kept out of the events stack.
     */
    public static Vector<String> FixEventsCodes_Ignore = new Vector<>();

    // -----------------------------------------------------------------------------------------------------------
    // [AD NETWORKS]
    // -----------------------------------------------------------------------------------------------------------
    public static String Admob_appId = null;
    public static String Admob_bannerUnitId = null;
    public static String Admob_interstitialUnitId = null;
    public static String Admob_rewardedVideoUnitId = null;
    public static String Admob_testDeviceId = null;

    public static String AdColony_appId = null;
    public static String AdColony_interstitialZoneId = null;
    public static String AdColony_rewardedVideoZoneId = null;
    public static boolean AdColony_testModeEnabled = false;

    public static String AppLovin_sdkKey = null;
    public static boolean AppLovin_bannerEnabled = false;
    public static boolean AppLovin_interstitialEnabled = false;
    public static boolean AppLovin_rewardedVideoEnabled = false;

    public static String Chartboost_appId = null;
    public static String Chartboost_appSignature = null;
    public static String Chartboost_interstitialPlacementId = null;
    public static String Chartboost_rewardedVideoPlacementId = null;

    public static String FacebookAds_testDeviceId = null;
    public static String FacebookAds_bannerPlacementId = null;
    public static String FacebookAds_interstitialPlacementId = null;
    public static String FacebookAds_rewardedVideoPlacementId = null;

    public static String UnityAds_appId = null;
    public static String UnityAds_interstitialZoneId = null;
    public static String UnityAds_rewardedVideoZoneId = null;
    public static boolean UnityAds_testModeEnabled = false;
}
