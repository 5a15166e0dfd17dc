/*
 * Empty event type whose only information is its class.
 */
package com.velvitix.cheonghang.event;

public class UserUpdateRefreshEvent {
}
