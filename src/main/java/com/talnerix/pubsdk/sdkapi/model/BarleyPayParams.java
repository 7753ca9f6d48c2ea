package com.talnerix.pubsdk.sdkapi.model;

/**
 * A payment as the Barley pay page takes it.
 */
public class BarleyPayParams extends PUBPayParams {
}
