/*
 * The contract a pay plugin fulfils: take one CPPayParams and start that payment.
 */
package com.talnerix.cpsdk.impl;

import com.talnerix.cpsdk.model.CPPayParams;

/**
 * The CP pay plugin (type 2 in cp_plugin_config.xml); built with the game's Activity.
 */
public interface CPIPay {
    void pay(CPPayParams param);
}
