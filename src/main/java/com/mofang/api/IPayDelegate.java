/*
 * Marker type with no methods, stored by MofangAPI as the pay delegate.
 */
package com.mofang.api;

public interface IPayDelegate {
}
