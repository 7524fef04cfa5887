// Part of the stand-in for the channel's sign-in and billing SDK (see UCGameSDK): no pay is made, so no order is filled.
package cn.uc.gamesdk.info;

public class OrderInfo {
	private String mOrderId;
	private float mOrderAmount;
	private int mPayWay;
	private String mPayWayName;

	public String getOrderId() {
		return mOrderId;
	}

	public float getOrderAmount() {
		return mOrderAmount;
	}

	public int getPayWay() {
		return mPayWay;
	}

	public String getPayWayName() {
		return mPayWayName;
	}
}
