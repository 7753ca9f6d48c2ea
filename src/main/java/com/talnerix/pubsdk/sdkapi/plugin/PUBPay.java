/*
 * Routes game payment requests to a channel pay plugin and records each order for analytics and
 * the game log. clientPay either pays at once as a client payment or first asks the SDK server to
 * create an order, then re-enters pay with the server's order id and extension. pay and the direct
 * client route end in pluginPay, which reads the decoded extension's switchPayment flag to choose
 * between the configured plugin and a lazily created alternate one. init must run first, since
 * pay, innerPay and clientPay return early while payPlugin is null, and payType holds the route
 * last taken for isClientPay.
 */
package com.talnerix.pubsdk.sdkapi.plugin;

import com.talnerix.cpsdk.base.SDKDevelopParams;
import com.talnerix.pubsdk.base.log.Logger;
import com.talnerix.pubsdk.base.net.AsyncCallback;
import com.talnerix.pubsdk.base.net.HttpProxy;
import com.talnerix.pubsdk.base.utils.SDKTools;
import com.talnerix.pubsdk.glog.GLog;
import com.talnerix.pubsdk.sdkapi.channelapi.PUBIPay;
import com.talnerix.pubsdk.sdkapi.manager.PUBConfigManager;
import com.talnerix.pubsdk.sdkapi.manager.PUBSDKPlatform;
import com.talnerix.pubsdk.sdkapi.model.PUBPayParams;
import com.talnerix.pubsdk.sdkapi.plugin.factory.PUBPluginFactory;
import com.alibaba.fastjson.JSONObject;

/**
 * 充值
 */
public class PUBPay {
	private static final String TAG = PUBPay.class.getName();
	/**
	 * Created by init from the factory's configured pay plugin type; null until then or when none
	 * is configured.
	 */
	private PUBIPay payPlugin;
	/**
	 * Built on first use in pluginPay when an order's extension asks for it, then reused for later
	 * orders.
	 */
	private PUBIPay newPayPlugin;
	public static String _CLIENT_PAY = "client";
	public static String _SERVER_PAY = "server";
	private String pubOrderId = "";
	/**
	 * Holds _CLIENT_PAY or _SERVER_PAY as set by the latest route; null before any payment, so
	 * isClientPay is false then.
	 */
	private String payType;

	private PUBPay() {
	}

	private static PUBPay instance;

	public static PUBPay getInstance() {
		if (instance == null) {
			instance = new PUBPay();
		}
		return instance;
	}

	public void pay(PUBPayParams data) {
		if (payPlugin == null || data == null) {
			return;
		}
		// Marked as a server payment before logging, so GLog receives false from isClientPay on
		// this path.
		setPayType(_SERVER_PAY);
        PUBAnalyticsForInner.getInstance().onOrder(data);
		GLog.getInstance().pubOrderEvent(isClientPay(),data.toString());
        pluginPay(data);

	}

	/**
	 * 给内部SDK调用
	 *
	 * @param data
	 */
	public void innerPay(PUBPayParams data) {
		// Unlike pay, this path needs an order id, leaves payType alone, skips the game log and
		// calls payPlugin without the switchPayment check in pluginPay.
		if (payPlugin == null || data == null || data.getOrderID() == null) {
			return;
		}
		PUBAnalyticsForInner.getInstance().onOrder(data);
		payPlugin.pay(data);
	}

	public void clientPay(final PUBPayParams data) {
		if (payPlugin == null || data == null) {
			return;
		}
        Logger.i("clientPay:4.3.47+++");
        // The plugin's class name picks the route: BarleyGamePay goes straight to pluginPay as a
        // client payment, without the analytics and log calls in pay, while any other plugin first
        // needs a server order.
        if(payPlugin.getClass().toString().contains("pubsdk.sdkapi.platform.BarleyGamePay")){
            setPayType(_CLIENT_PAY);
	        pluginPay(data);
		} else{
            //获取服务端的下单接口
            try {
                String accountId = PUBSDKPlatform.getInstance().getPUBUserParams().getPubsdkAccountId();
                String serverOrderUrl=SDKDevelopParams.getInstance().getPubServerUrl() + "/sdk/client/pay/saveorder";
                getOrder(accountId, serverOrderUrl, data, new AsyncCallback() {
                    @Override
                    public void onSuccObj(Object object) {
                        try {
                            Logger.i("服务端下单onSuccObj:" + object.toString());
                            JSONObject json = JSONObject.parseObject(object.toString());
                            // The server's order id and extension overwrite the client values on
                            // the same data object, and pay then runs the full server route with
                            // them.
                            data.setOrderID(json.getString("pubsdkOrderId"));
                            data.setExtension(json.getString("extension"));
                            PUBPay.this.pay(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A response that fails to parse is reported with the same code as a
                            // failed request or a failure while starting it.
                            PUBSDKPlatform.getInstance().onResult(19011, "下单异常");
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        Logger.i("服务端下单onFailed:" + error);
                        PUBSDKPlatform.getInstance().onResult(19011, error);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                PUBSDKPlatform.getInstance().onResult(19011, "下单异常");
            }

        }

	}

    /**
     * 通知服务端客户端支付成功
     */
    public void notifyClientPayOrderSuccess(PUBPayParams data) {
        // Only records the order for analytics and the game log; no plugin is called, and the
        // logged client flag reflects whichever route ran last.
        PUBAnalyticsForInner.getInstance().onOrder(data);
        GLog.getInstance().pubOrderEvent(isClientPay(),data.toString());
    }


    private void pluginPay(PUBPayParams data){
        // Orders without an id are dropped, so a server route must have received pubsdkOrderId
        // before reaching here.
        if (data.getOrderID() == null || data.getOrderID().length() == 0) {
            Logger.d(TAG, "订单ID为空，无法发起支付");
            return;
        }

        try {
            // Example: a decoded extension of {"switchPayment":true} sends the order to the
            // alternate plugin, while false, a missing flag or any exception here falls through to
            // payPlugin.
            JSONObject extension = JSONObject.parseObject(SDKTools.decodeToString(data.getExtension()));
            boolean allowOrderMulti=extension.getBoolean("switchPayment");
            if(allowOrderMulti){
                if(newPayPlugin==null){
                    newPayPlugin = (PUBIPay) PUBPluginFactory
                            .getInstance().initPlugin("com.talnerix.pubsdk.sdkapi.platform.BarleyGamePay");
                }
                newPayPlugin.pay(data);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        payPlugin.pay(data);
    }


    /**
	 * 获取服务端订单
	 *
	 * @param accountId
	 * @param url
	 * @param data
	 * @param callback
	 */
	private void getOrder(String accountId, String url, PUBPayParams data, final AsyncCallback callback) {
		// Builds the order body from channel config, the account and the order fields, with
		// currency fixed to CNY, and passes the HTTP result unchanged to the given callback.
		try {
			JSONObject params = new JSONObject();
			//渠道id
			params.put("channelId", PUBConfigManager.getInstance().getChannelId());
			params.put("adId", PUBConfigManager.getInstance().getAdId());

			//pubsdk平台账号id
			params.put("pubsdkAccountId", accountId);
			//客户端生成订单id
			params.put("cpsdkOrderId", data.getOrderID());
			params.put("productId", data.getProductId());
			params.put("productName", data.getProductName());
			params.put("productNum", data.getBuyNum());
			params.put("orderAmount", data.getProductPrice());
			params.put("currency", "CNY");
			params.put("roleId", data.getRoleId());
			params.put("roleLevel", data.getRoleLevel());
			params.put("roleName", data.getRoleName());
			params.put("serverId", data.getServerId());
			params.put("serverName", data.getServerName());
			//参数用来处理订单点对点通知
			params.put("cpNotifyUrl", data.getPayNotifyUrl());

            params.put("deviceEnv", PUBConfigManager.getInstance().getExtInfo());

			params.put("extension", data.getExtension());
			HttpProxy.postJ(url, params, new AsyncCallback() {
                @Override
				public void onFailed(String error) {
					callback.onFailed(error);
				}

                @Override
				public void onSuccObj(Object object) {
					callback.onSuccObj(object);
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isClientPay(){
		return _CLIENT_PAY.equals(getPayType());
	}

	public void init() {
		// When the factory's loaded config has no pay plugin entry this stays null and the pay
		// entry points do nothing.
		payPlugin = (PUBIPay) PUBPluginFactory.getInstance().initPlugin(PUBIPay.PLUGIN_TYPE);
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPubOrderId() {
		return pubOrderId;
	}

	public void setPubOrderId(String pubOrderId) {
		this.pubOrderId = pubOrderId;
	}

}
