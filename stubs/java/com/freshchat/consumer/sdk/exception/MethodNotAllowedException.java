// Stand-in for the Freshchat support-chat SDK: thrown when the SDK is used before init().
package com.freshchat.consumer.sdk.exception;

public class MethodNotAllowedException extends Exception {
    public MethodNotAllowedException(String message) {
        super(message);
    }
}
