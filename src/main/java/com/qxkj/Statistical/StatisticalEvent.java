/*
 * Each submit method passes one fixed event name and the container's parameter map to
 * CPSDK.onEventLog. The map is the container's insertion-ordered map itself, so the SDK receives
 * the parameters in the order the game put them. The methods keep no state and can be called in
 * any order. The custom event alone sends its JSON text instead of a map.
 */
package com.qxkj.Statistical;

import com.fenneto.plugin.utils.ParamsContainer;
import com.talnerix.cpsdk.platform.CPSDK;

/**
 * Sends the game's data to the CP SDK's event log. The role events use the names the SDK knows
 * (create_role, role_login, level_up, role_logout); the others are named after their data type.
 */
public class StatisticalEvent {

    public static void userRegisterDataSubmit(ParamsContainer params) {
        CPSDK.onEventLog("user_register", params.getAll());
    }

    public static void loginDataSubmit(ParamsContainer params) {
        CPSDK.onEventLog("login", params.getAll());
    }

    public static void createRoleDataSubmit(ParamsContainer params) {
        CPSDK.onEventLog("create_role", params.getAll());
    }

    public static void enterGameDataSubmit(ParamsContainer params) {
        CPSDK.onEventLog("role_login", params.getAll());
    }

    public static void levelUpDataSubmit(ParamsContainer params) {
        CPSDK.onEventLog("level_up", params.getAll());
    }

    public static void tutorialDataSubmit(ParamsContainer params) {
        CPSDK.onEventLog("tutorial", params.getAll());
    }

    public static void serverRoleDataSubmit(ParamsContainer params) {
        CPSDK.onEventLog("server_role_info", params.getAll());
    }

    /**
     * Named recharge, the same as its data type, unlike the role events that use the SDK's own
     * names.
     */
    public static void rechargeDataEvent(ParamsContainer params) {
        CPSDK.onEventLog("recharge", params.getAll());
    }

    /**
     * Leaving the game is logged as the role's logout.
     */
    public static void exitGameEvent(ParamsContainer params) {
        CPSDK.onEventLog("role_logout", params.getAll());
    }

    public static void vipLevelUpDataSubmit(ParamsContainer params) {
        CPSDK.onEventLog("vip_level_up", params.getAll());
    }

    /** The raw JSON is the event's data as the game wrote it. */
    public static void setCustomData(String json, ParamsContainer params) {
        // This is a different onEventLog overload from the calls above: it takes the text itself,
        // not a map.
        CPSDK.onEventLog("custom_event", json);
    }
}
