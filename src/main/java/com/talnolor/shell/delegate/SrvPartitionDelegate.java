/*
 * Declares the shell's ISrvPartitionDelegate implementation with an empty body and no members.
 */
package com.talnolor.shell.delegate;

import com.mofang.api.ISrvPartitionDelegate;

public class SrvPartitionDelegate implements ISrvPartitionDelegate {
}
