package com.talnerix.pubsdk.sdkapi.model;

/**
 * A payment whose order the SDK first saves on the server.
 */
public class PUBClientPayParams extends PUBPayParams {
}
