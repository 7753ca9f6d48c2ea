package com.talnerix.pubsdk.glog.model;

import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;

/**
 * The order fields a pay log reads, mapped from a pay params JSON (a CP or a publisher payment).
 */
public class GDataPayParams extends PUBPayParams {
}
