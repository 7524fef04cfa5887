/*
 * A static registry linking the game side with the shell: the shell installs one object per
 * delegate or handler role, and other code fetches it through the matching getter. Each role is a
 * single static field, so a later setter call replaces the earlier object and every caller then
 * sees the newest one. Every slot starts null and stays null until set, so a getter called before
 * registration returns null, and a caller that chains a method onto it throws. The pay and
 * server-partition delegates have setters but no getters here.
 */
package com.mofang.api;

public class MofangAPI {
	private static ICommonDelegate sCommonDelegate = null;
	private static ILoginDelegate sLoginDelegate = null;
	private static IPayDelegate sPayDelegate = null;
	private static ISrvPartitionDelegate sSrvPartitionDelegate = null;
	private static ILoginHandler sLoginHandler = null;
	private static ICommonHandler sCommonHandler = null;
	private static IEventsHandler sEventsHandler = null;
	private static IPayHandler sPayHandler = null;
	private static ISrvPartitionHandler sSrvPartitionHandler = null;

	public static void setCommonDelegate(ICommonDelegate delegate) {
		sCommonDelegate = delegate;
	}

	public static ICommonDelegate getCommonDelegate() {
		return sCommonDelegate;
	}

	public static void setLoginDelegate(ILoginDelegate delegate) {
		sLoginDelegate = delegate;
	}

	public static ILoginDelegate getLoginDelegate() {
		return sLoginDelegate;
	}

	/**
	 * Stored only; nothing in this class reads it back.
	 */
	public static void setPayDelegate(IPayDelegate delegate) {
		sPayDelegate = delegate;
	}

	public static void setSrvPartitionDelegate(ISrvPartitionDelegate delegate) {
		sSrvPartitionDelegate = delegate;
	}

	public static void setLoginHandler(ILoginHandler handler) {
		sLoginHandler = handler;
	}

	public static ILoginHandler getLoginHandler() {
		return sLoginHandler;
	}

	public static void setCommonHandler(ICommonHandler handler) {
		sCommonHandler = handler;
	}

	public static ICommonHandler getCommonHandler() {
		return sCommonHandler;
	}

	public static void setEventsHandler(IEventsHandler handler) {
		sEventsHandler = handler;
	}

	public static IEventsHandler getEventsHandler() {
		return sEventsHandler;
	}

	public static void setPayHandler(IPayHandler handler) {
		sPayHandler = handler;
	}

	public static IPayHandler getPayHandler() {
		return sPayHandler;
	}

	public static void setSrvPartitionHandler(ISrvPartitionHandler handler) {
		sSrvPartitionHandler = handler;
	}

	public static ISrvPartitionHandler getSrvPartitionHandler() {
		return sSrvPartitionHandler;
	}
}
