/*
 * Declares the shell's IPayDelegate implementation with an empty body and no members.
 */
package com.talnolor.shell.delegate;

import com.mofang.api.IPayDelegate;

public class PayDelegate implements IPayDelegate {
}
