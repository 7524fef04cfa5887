// Part of the stand-in for the channel's sign-in and billing SDK (see UCGameSDK).
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}
