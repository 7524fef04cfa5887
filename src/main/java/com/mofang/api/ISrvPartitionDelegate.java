/*
 * Marker type with no methods, stored by MofangAPI as the server-partition delegate.
 */
package com.mofang.api;

public interface ISrvPartitionDelegate {
}
