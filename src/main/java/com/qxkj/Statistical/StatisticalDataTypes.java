/*
 * Enum of the report kinds the game names when it sends data, covering account, role, payment,
 * tutorial, download, exit and custom events.
 */
package com.qxkj.Statistical;

/**
 * The kinds of data the game reports through SetDatas.
 */
public enum StatisticalDataTypes {
    DATA_USER_REGISTER, DATA_LOGIN, DATA_CREATE_ROLE, DATA_ENTER_GAME, DATA_ROLE_LEVELUP, DATA_TUTORIAL,
    DATA_SERVER_ROLE_INFO, DATA_RECHARGE, DATA_RES_DOWNLOAD_FINISHED, DATA_EXIT_GAME, CUSTOM_EVENT, DATA_VIP_LEVELUP
}
