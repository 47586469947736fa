// Stand-in for the Honor ad SDK's Style bean; the placeholder ads carry none, so it has no members.
package com.hihonor.mms.ads.ipc.bean;

public class Style {
}
